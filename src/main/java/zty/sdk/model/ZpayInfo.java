/*
 * Holds payment parameters: an int amount, app and channel ids, a key, two extra text values and a
 * flag. No setter runs any check, so each field holds exactly what was last set, or null, 0 or
 * false.
 */
package zty.sdk.model;

public class ZpayInfo {

	private int amount;
	private String app_id, key, channel_id, cp_param, dp;
	private boolean isMZpay;

	public int getAmount() {
		return amount;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getCp_param() {
		return cp_param;
	}

	public String getDp() {
		return dp;
	}

	public String getKey() {
		return key;
	}

	public boolean isMZpay() {
		return isMZpay;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public void setCp_param(String cp_param) {
		this.cp_param = cp_param;
	}

	public void setDp(String dp) {
		this.dp = dp;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The field is isMZpay but the accessors are isMZpay and setMZpay, so bean tools see a
	 * property named MZpay.
	 */
	public void setMZpay(boolean isMZpay) {
		this.isMZpay = isMZpay;
	}

}
