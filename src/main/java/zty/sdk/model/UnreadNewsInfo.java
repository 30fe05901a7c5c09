/*
 * Holds a paged unread-news reply read once from a JSONObject. Counts, page and error code are
 * ints, the result is a boolean and the rows stay raw text. Absent numeric keys become 0, and an
 * absent ret becomes false.
 */
package zty.sdk.model;

import org.json.JSONObject;

public class UnreadNewsInfo {
	private int ver, errcode, total, curPage;
	private String msg, rows;
	private boolean ret;

	public UnreadNewsInfo(JSONObject res) {
		super();
		total = res.optInt("total");
		rows = res.optString("rows");
		ver = res.optInt("ver");
		ret = res.optBoolean("ret");
		msg = res.optString("msg");
		// An errcode of 0 that comes from an absent key looks the same as a reply that actually
		// sent 0.
		errcode = res.optInt("errcode");
		curPage = res.optInt("curPage");
	}

	public int getCurPage() {
		return curPage;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getMsg() {
		return msg;
	}

	public String getRows() {
		return rows;
	}

	public int getTotal() {
		return total;
	}

	public int getVer() {
		return ver;
	}

	public boolean isRet() {
		return ret;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRet(boolean ret) {
		this.ret = ret;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

}
