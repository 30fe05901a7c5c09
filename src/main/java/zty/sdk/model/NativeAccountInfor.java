/*
 * Plain bean for the account kept on the device: eight fields are stored and returned unchanged,
 * with no validation or derived values. Strings stay null until a setter runs. isauto is the only
 * int field, so it reads 0 until it is set.
 */
package zty.sdk.model;

/** The account kept on this device (GameSDK.account, NativeAccountDao). */
public class NativeAccountInfor {
	private String usn;
	private String psd;
	private String pnum;
	private String bstatus;
	/**
	 * An int rather than a boolean, so callers compare it with a number; it reads 0 when never
	 * set.
	 */
	private int isauto;
	private String vip_level;
	private String userid;
	private String update_username;

	public String getUsn() {
		return usn;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public String getPsd() {
		return psd;
	}

	public void setPsd(String psd) {
		this.psd = psd;
	}

	public String getPnum() {
		return pnum;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public String getBstatus() {
		return bstatus;
	}

	public void setBstatus(String bstatus) {
		this.bstatus = bstatus;
	}

	public int getIsauto() {
		return isauto;
	}

	public void setIsauto(int isauto) {
		this.isauto = isauto;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUpdate_username() {
		return update_username;
	}

	public void setUpdate_username(String update_username) {
		this.update_username = update_username;
	}

}
