/*
 * Holds account sync data read once from a JSONObject: a bind flag, a VIP level, the bound phone
 * and its message, and login details. Only the JSON constructor exists, so every instance starts
 * from a reply, and the setters then overwrite single fields.
 */
package zty.sdk.model;

import org.json.JSONObject;

public class SynchronizeInfo {
	/**
	 * 同步游戏平台数据
	 */
	private boolean bindState;// 是否绑定
	/**
	 * Read with optInt, so an absent or non-numeric value becomes 0.
	 */
	private int vipLevel;
	/**
	 * isAuto is text here, unlike the int isAuto in Row and UserInfo, so copying it across needs a
	 * conversion.
	 */
	private String bindPhone, bindMsg, pass, isAuto, updateName, username;

	public SynchronizeInfo(JSONObject res) {
		super();
		// optBoolean gives false when the key is absent, so a missing flag reads the same as not
		// bound.
		bindState = res.optBoolean("bindState");
		vipLevel = res.optInt("vipLevel");
		bindPhone = res.optString("bindPhone");
		bindMsg = res.optString("bindMsg");
		pass = res.optString("pass");
		isAuto = res.optString("isAuto");
		updateName = res.optString("updateName");
		username = res.optString("username");
	}

	public String getBindMsg() {
		return bindMsg;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public String getIsAuto() {
		return isAuto;
	}

	public String getPass() {
		return pass;
	}

	public String getUpdateName() {
		return updateName;
	}

	public String getUsername() {
		return username;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public boolean isBindState() {
		return bindState;
	}

	public void setBindMsg(String bindMsg) {
		this.bindMsg = bindMsg;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public void setBindState(boolean bindState) {
		this.bindState = bindState;
	}

	public void setIsAuto(String isAuto) {
		this.isAuto = isAuto;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setUpdateName(String updateName) {
		this.updateName = updateName;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	@Override
	public String toString() {
		return "SynchronizeInfo [bindState=" + bindState + ", bindPhone=" + bindPhone + ", bindMsg=" + bindMsg
				+ ", pass=" + pass + ", vipLevel=" + vipLevel + ", isAuto=" + isAuto + ", updateName=" + updateName
				+ ", username=" + username + "]";
	}

}
