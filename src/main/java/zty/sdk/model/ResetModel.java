/*
 * Plain bean for a password-reset answer: state and message are stored as given, and state reads 0
 * until set.
 */
package zty.sdk.model;

/** Password reset answer: state 1 = done. */
public class ResetModel {
	private int state;
	private String message;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
