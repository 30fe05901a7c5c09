/*
 * Carries a user's session data: id and login account, VIP level, amounts, sign and timestamp,
 * state flags and a message. It is filled either by the setters or by the two-argument
 * constructor, which sets only userId and loginAccount and leaves the other text fields null and
 * the numbers 0. Because it implements Serializable, it can be written out by Java serialization,
 * and every field is a String or int, which serialize by default.
 */
package zty.sdk.model;

import java.io.Serializable;

import zty.sdk.utils.StringUtil;

public class UserInfo implements Serializable, SDKObject {

	/**
	 * Twelve text fields. Only timestamp passes through any check in its setter; the rest store
	 * the value exactly as given.
	 */
	private String message, timestamp, sign, b_status, pnum, state, loginAccount, UPDATE_LOGIN_ACCOUNT,
			noturl, isReportReg, update_username, hoverFlag;
	/**
	 * Six ints. isAuto is an int here but text in SynchronizeInfo.
	 */
	private int userId, vip_level, isAuto, result, amount, max_amount;

	public UserInfo() {
		super();
	}

	public UserInfo(int userId, String loginAccount) {
		super();
		this.userId = userId;
		this.loginAccount = loginAccount;
	}

	public int getAmount() {
		return amount;
	}

	public String getB_status() {
		return b_status;
	}

	public String getHoverFlag() {
		return hoverFlag;
	}

	public int getIsAuto() {
		return isAuto;
	}

	public String getIsReportReg() {
		return isReportReg;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public int getMax_amount() {
		return max_amount;
	}

	public String getMessage() {
		return message;
	}

	public String getNoturl() {
		return noturl;
	}

	public String getPnum() {
		return pnum;
	}

	public int getResult() {
		return result;
	}

	public String getSign() {
		return sign;
	}

	public String getState() {
		return state;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getUPDATE_LOGIN_ACCOUNT() {
		return UPDATE_LOGIN_ACCOUNT;
	}

	public String getUpdate_username() {
		return update_username;
	}

	public int getUserId() {
		return userId;
	}

	public int getVip_level() {
		return vip_level;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setB_status(String b_status) {
		this.b_status = b_status;
	}

	public void setHoverFlag(String hoverFlag) {
		this.hoverFlag = hoverFlag;
	}

	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}

	public void setIsReportReg(String isReportReg) {
		this.isReportReg = isReportReg;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public void setMax_amount(int max_amount) {
		this.max_amount = max_amount;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNoturl(String noturl) {
		this.noturl = noturl;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Any value that StringUtil.isEmpty reports as empty is replaced with "", so getTimestamp
	 * returns "" in that case rather than the value passed in.
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = StringUtil.isEmpty(timestamp) ? "" : timestamp;
	}

	/**
	 * The parameter starts lower-case, so the bare assignment still reaches the upper-case field.
	 */
	public void setUPDATE_LOGIN_ACCOUNT(String uPDATE_LOGIN_ACCOUNT) {
		UPDATE_LOGIN_ACCOUNT = uPDATE_LOGIN_ACCOUNT;
	}

	public void setUpdate_username(String update_username) {
		this.update_username = update_username;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVip_level(int vip_level) {
		this.vip_level = vip_level;
	}

	@Override
	public String toString() {
		// Prints all eighteen fields, sign included, so the returned text holds everything the
		// object holds.
		return "UserInfo [userId=" + userId + ", loginAccount=" + loginAccount + ", vip_level=" + vip_level
				+ ", noturl=" + noturl + ", isReportReg=" + isReportReg + ", isAuto=" + isAuto + ", result=" + result
				+ ", amount=" + amount + ", max_amount=" + max_amount + ", message=" + message
				+ ", UPDATE_LOGIN_ACCOUNT=" + UPDATE_LOGIN_ACCOUNT + ", timestamp=" + timestamp + ", sign=" + sign
				+ ", b_status=" + b_status + ", pnum=" + pnum + ", state=" + state + ", update_username="
				+ update_username + ", hoverFlag=" + hoverFlag + "]";
	}

}
