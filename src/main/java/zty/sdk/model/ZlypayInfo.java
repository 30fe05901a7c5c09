/*
 * Holds the fields of one payment request: an int amount, plus app id, key, notify address and
 * payment number as text. Values are set field by field, and nothing is checked or defaulted
 * beyond null and 0.
 */
package zty.sdk.model;

public class ZlypayInfo {

	private int amount;
	private String appid, key, notifyUrl, pay_no;

	public int getAmount() {
		return amount;
	}

	public String getAppid() {
		return appid;
	}

	public String getKey() {
		return key;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getPay_no() {
		return pay_no;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setPay_no(String pay_no) {
		this.pay_no = pay_no;
	}

}
