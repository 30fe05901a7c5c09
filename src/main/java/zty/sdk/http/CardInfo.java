/*
 * Holds a JSON reply: the constructor copies five string fields, the getters and setters expose
 * them, and toString prints all five for logging.
 */
package zty.sdk.http;

import org.json.JSONObject;

public class CardInfo {


	private String authHeadMsg;
	private String authType;
	private String forceAuthen;
	private String result;
	private String resultMsg;
	
	
	
	public CardInfo(JSONObject json) {
		// optString returns an empty string rather than throwing when a key is absent. Note that
		// the key for forceAuthen is spelled all lower case as "forceauthen".
		result = json.optString("result");
		resultMsg  = json.optString("resultMsg");
		forceAuthen = json.optString("forceauthen");
		authType = json.optString("authType");
		authHeadMsg = json.optString("authHeadMsg");
	}

	
	public String getAuthHeadMsg() {
		return authHeadMsg;
	}

	public String getAuthType() {
		return authType;
	}

	public String getForceAuthen() {
		return forceAuthen;
	}

	public String getResult() {
		return result;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setAuthHeadMsg(String authHeadMsg) {
		this.authHeadMsg = authHeadMsg;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public void setForceAuthen(String forceAuthen) {
		this.forceAuthen = forceAuthen;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	@Override
	public String toString() {
		return "CardInfo [result=" + result + ", resultMsg=" + resultMsg
				+ ", forceAuthen=" + forceAuthen + ", authType=" + authType
				+ ", authHeadMsg=" + authHeadMsg + "]";
	}
	
	
}
