/*
 * Plain bean for a verification-code answer: result and message are stored and returned as given,
 * with no checks.
 */
package zty.sdk.model;

/** Code request answer: result "success" = sent. */
public class IdentifyCode2 {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
