/*
 * Holds a result text and a message, taken either from a JSONObject reply or from the setters when
 * the object is built empty.
 */
package zty.sdk.model;

import org.json.JSONObject;

public class SecretInfo {
	private String result, msg;

	public SecretInfo() {
		super();
	}

	public SecretInfo(JSONObject res) {
		super();
		// The result field is filled from the "ret" key, not from a "result" key.
		result = res.optString("ret");
		msg = res.optString("msg");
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
