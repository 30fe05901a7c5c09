/*
 * Plain holder for one account record. It has no constructor or parsing of its own, so the code
 * that fills it must call the setters. Fields never set stay null, or 0 for the two int fields.
 * Upper-case fields such as ACCOUNT_ID sit beside lower-case ones, and the accessor names follow
 * them as written, for example getACCOUNT_ID and getIs_newAccount.
 */
package zty.sdk.model;

public class Row {
	/**
	 * Thirteen text fields. pnum, sign and timestamp share names with fields of UserInfo, but
	 * nothing in this class copies values between the two.
	 */
	private String ACCOUNT_ID, LOGIN_ACCOUNT, UPDATE_LOGIN_ACCOUNT, UPDATE_LOGIN_PASSWORD, account_type, bindstatus,
			hoverFlag, is_newAccount, needUpgrade, pass, pnum, sign, timestamp;
	/**
	 * These are kept as int, so an unset value reads as 0 and can't be told apart from a stored 0.
	 */
	private int isAuto, viplevel;

	public String getACCOUNT_ID() {
		return ACCOUNT_ID;
	}

	public String getAccount_type() {
		return account_type;
	}

	public String getBindstatus() {
		return bindstatus;
	}

	public String getHoverFlag() {
		return hoverFlag;
	}

	public int getIsAuto() {
		return isAuto;
	}

	public String getIs_newAccount() {
		return is_newAccount;
	}

	public String getLOGIN_ACCOUNT() {
		return LOGIN_ACCOUNT;
	}

	public String getNeedUpgrade() {
		return needUpgrade;
	}

	public String getPass() {
		return pass;
	}

	public String getPnum() {
		return pnum;
	}

	public String getSign() {
		return sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getUPDATE_LOGIN_ACCOUNT() {
		return UPDATE_LOGIN_ACCOUNT;
	}

	public String getUPDATE_LOGIN_PASSWORD() {
		return UPDATE_LOGIN_PASSWORD;
	}

	public int getViplevel() {
		return viplevel;
	}

	/**
	 * The parameter's first letter is lower-case, so the plain assignment without this. still
	 * targets the field.
	 */
	public void setACCOUNT_ID(String aCCOUNT_ID) {
		ACCOUNT_ID = aCCOUNT_ID;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public void setBindstatus(String bindstatus) {
		this.bindstatus = bindstatus;
	}

	public void setHoverFlag(String hoverFlag) {
		this.hoverFlag = hoverFlag;
	}

	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}

	public void setIs_newAccount(String is_newAccount) {
		this.is_newAccount = is_newAccount;
	}

	public void setLOGIN_ACCOUNT(String lOGIN_ACCOUNT) {
		LOGIN_ACCOUNT = lOGIN_ACCOUNT;
	}

	public void setNeedUpgrade(String needUpgrade) {
		this.needUpgrade = needUpgrade;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUPDATE_LOGIN_ACCOUNT(String uPDATE_LOGIN_ACCOUNT) {
		UPDATE_LOGIN_ACCOUNT = uPDATE_LOGIN_ACCOUNT;
	}

	public void setUPDATE_LOGIN_PASSWORD(String uPDATE_LOGIN_PASSWORD) {
		UPDATE_LOGIN_PASSWORD = uPDATE_LOGIN_PASSWORD;
	}

	public void setViplevel(int viplevel) {
		this.viplevel = viplevel;
	}

}
