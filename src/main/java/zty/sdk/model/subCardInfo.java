/*
 * Holds a card-verification result and its message read from a JSONObject. Absent keys become
 * empty strings, and a null object throws NullPointerException.
 */
package zty.sdk.model;

import org.json.JSONObject;

public class subCardInfo {

	private String authenResult;
	private String authenResultMsg;

	public subCardInfo(JSONObject res) {
		super();
		authenResult = res.optString("authenResult");
		authenResultMsg = res.optString("authenResultMsg");
	}

	public String getAuthenResult() {
		return authenResult;
	}

	public String getAuthenResultMsg() {
		return authenResultMsg;
	}

	public void setAuthenResult(String authenResult) {
		this.authenResult = authenResult;
	}

	public void setAuthenResultMsg(String authenResultMsg) {
		this.authenResultMsg = authenResultMsg;
	}

	@Override
	public String toString() {
		// The printed text starts with CardInfo rather than the class name, so log searches must
		// use that label.
		return "CardInfo [authenResult=" + authenResult + ", authenResultMsg=" + authenResultMsg + "]";
	}

}
