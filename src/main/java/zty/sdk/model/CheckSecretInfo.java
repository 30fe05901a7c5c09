/*
 * Holds a result string and a message string. They are either set through setters or read from a
 * JSON object by the second constructor.
 */
package zty.sdk.model;

import org.json.JSONObject;

public class CheckSecretInfo {
	
	private String result;
	private String msg;
	
	public CheckSecretInfo() {
	}
	
	/**
	 * optString turns a missing key into an empty string, not null, and a null jsonObj throws
	 * NullPointerException.
	 */
	public CheckSecretInfo(JSONObject jsonObj) {
        this.result = jsonObj.optString("result");
        this.msg = jsonObj.optString("msg");
	}
	
	public String getMsg() {
		return msg;
	}
	public String getResult() {
		return result;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "SecretInfo [result=" + result + ", msg=" + msg + "]";
	}

}
