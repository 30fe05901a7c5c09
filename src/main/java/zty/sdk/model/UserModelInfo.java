/*
 * Plain holder for login and registration form state: a type, an origin and an error code, display
 * counts, username, password and other text, and three flags. It has no constructor or logic, so
 * every field starts as 0, null or false until it is set.
 */
package zty.sdk.model;

public class UserModelInfo {

	/**
	 * Five ints whose meaning comes only from the callers that set them. 0 is both the default and
	 * a possible set value.
	 */
	private int type, comeFrom, error, showNum, showShow;
	private String usnStr, psdStr, pricePath, PhoneName; // 用户名密码
	private boolean userregist, showQueck, checkBind;

	public int getComeFrom() {
		return comeFrom;
	}

	public int getError() {
		return error;
	}

	public String getPhoneName() {
		return PhoneName;
	}

	public String getPricePath() {
		return pricePath;
	}

	public String getPsdStr() {
		return psdStr;
	}

	public int getShowNum() {
		return showNum;
	}

	public int getShowShow() {
		return showShow;
	}

	public int getType() {
		return type;
	}

	public String getUsnStr() {
		return usnStr;
	}

	public boolean isCheckBind() {
		return checkBind;
	}

	public boolean isShowQueck() {
		return showQueck;
	}

	public boolean isUserregist() {
		return userregist;
	}

	public void setCheckBind(boolean checkBind) {
		this.checkBind = checkBind;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}

	public void setError(int error) {
		this.error = error;
	}

	/**
	 * The field name starts upper-case while the parameter is phoneName, so no this. is needed to
	 * tell them apart.
	 */
	public void setPhoneName(String phoneName) {
		PhoneName = phoneName;
	}

	public void setPricePath(String pricePath) {
		this.pricePath = pricePath;
	}

	public void setPsdStr(String psdStr) {
		this.psdStr = psdStr;
	}

	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}

	public void setShowQueck(boolean showQueck) {
		this.showQueck = showQueck;
	}

	public void setShowShow(int showShow) {
		this.showShow = showShow;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserregist(boolean userregist) {
		this.userregist = userregist;
	}

	public void setUsnStr(String usnStr) {
		this.usnStr = usnStr;
	}

}
