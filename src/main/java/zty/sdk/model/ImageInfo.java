/*
 * Carries details tied to a game account: game, zone, role and account names, plus proTitle,
 * proDetail, an int proType and an imgs string. Every field starts as null or 0 and is filled only
 * through setters, and nothing here checks the values.
 */
package zty.sdk.model;

public class ImageInfo {
	private String gameName;
	/**
	 * All images share this single string, and the class puts no structure on it.
	 */
	private String imgs;
	private String proDetail;
	private String proTitle;
	/**
	 * As an int, proType reads 0 until it is set, so 0 cannot be told apart from an unset type.
	 */
	private int    proType;
	private String roleName;
	private String userAccount;
	private String zoneName;
	
	public ImageInfo() {
	}

	public String getGameName() {
		return gameName;
	}

	public String getImgs() {
		return imgs;
	}

	public String getProDetail() {
		return proDetail;
	}

	public String getProTitle() {
		return proTitle;
	}

	public int getProType() {
		return proType;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public void setProDetail(String proDetail) {
		this.proDetail = proDetail;
	}

	public void setProTitle(String proTitle) {
		this.proTitle = proTitle;
	}

	public void setProType(int proType) {
		this.proType = proType;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

}
