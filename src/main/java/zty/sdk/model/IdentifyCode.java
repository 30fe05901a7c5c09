package zty.sdk.model;

/** A verification code: the server's answer to a code request (result "000" = sent), then the code the player typed (setCode), sent back to check it. */
public class IdentifyCode {
	private String result;
	private String message;
	private String usn;
	private String phone;
	private String code;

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

	public String getUsn() {
		return usn;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
