/*
 * Holds account state read from a JSON reply: a bind state, the bound phone and its message, a
 * username, mzAccount, the current VIP level, the name needed for the next level, an isAuto flag
 * and a sign string. An instance is built from JSON by the second constructor or built empty and
 * filled through setters, and toString lists every field.
 */
package zty.sdk.model;

import org.json.JSONObject;

public class PayFloat {

	private String bindState;

	/**
	 * isAuto is the only int field, so its unset value is 0 rather than null.
	 */
	private int isAuto;
	private String username;
	private String bindPhone;
	private String bindMsg;
	private String mzAccount;
	private String vipLevel;//现在VIP等级
	private String updateName;//下次所需名称
	/**
	 * sign is only stored and returned, and this class does nothing else with it.
	 */
	private String sign;
	
	public PayFloat() {
	}

	/**
	 * Each string key is read with optString, so a missing key gives an empty string, while the
	 * no-argument constructor leaves the same fields null. Callers testing for absence must
	 * therefore handle both "" and null.
	 */
	public PayFloat(JSONObject jsonObj) {
        this.bindState = jsonObj.optString("bindState");
        // isAuto is read as a number (1, "1" or 1.0 give 1); a missing or non-numeric value gives 0.
        this.isAuto = jsonObj.optInt("isAuto");
        this.username = jsonObj.optString("username");
        this.bindPhone = jsonObj.optString("bindPhone");
        this.bindMsg = jsonObj.optString("bindMsg");
        this.mzAccount = jsonObj.optString("mzAccount");
        this.vipLevel = jsonObj.optString("vipLevel");
        this.updateName = jsonObj.optString("updateName");
        this.sign = jsonObj.optString("sign");
	}

	public String getBindMsg() {
		return bindMsg;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public String getBindState() {
		return bindState;
	}

	public int getIsAuto() {
		return isAuto;
	}

	public String getMzAccount() {
		return mzAccount;
	}

	public String getSign() {
		return sign;
	}

	public String getUpdateName() {
		return updateName;
	}

	public String getUsername() {
		return username;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setBindMsg(String bindMsg) {
		this.bindMsg = bindMsg;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public void setBindState(String bindState) {
		this.bindState = bindState;
	}

	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}

	public void setMzAccount(String mzAccount) {
		this.mzAccount = mzAccount;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setUpdateName(String updateName) {
		this.updateName = updateName;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	@Override
	public String toString() {
		return "PayFloat [bindState=" + bindState + ", isAuto=" + isAuto
				+ ", username=" + username + ", bindPhone=" + bindPhone
				+ ", bindMsg=" + bindMsg + ", mzAccount=" + mzAccount
				+ ", vipLevel=" + vipLevel + ", updateName=" + updateName
				+ ", sign=" + sign + "]";
	}
	
}
