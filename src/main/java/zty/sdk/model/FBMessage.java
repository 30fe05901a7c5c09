/*
 * Wraps one paged reply read from JSON: a total count, the current page, the rows as raw text, a
 * version, a message, an error code and a success flag. The JSON constructor is the only
 * constructor, and the setters let callers overwrite fields after parsing.
 */
package zty.sdk.model;

import org.json.JSONObject;

/**
 * 返回的信息
 *
 */
public class FBMessage {
	private int total;
	private int curPage;// 当前页
	private String rows;
	private String ver;
	private String msg;
	private String errcode;
	private boolean ret;

	/**
	 * Every field is read with an opt method, so a missing key gives 0, "" or false instead of
	 * throwing. Rows is read as a string, so a JSON array there comes back as its text form, for
	 * example "[1,2]".
	 */
	public FBMessage(JSONObject jsonObject) {
		this.total = jsonObject.optInt("total");
		this.curPage = jsonObject.optInt("curPage");
		this.rows = jsonObject.optString("rows");
		this.ver = jsonObject.optString("ver");
		this.msg = jsonObject.optString("msg");
		this.errcode = jsonObject.optString("errcode");
		this.ret = jsonObject.optBoolean("ret");
	}

	public int getCurPage() {
		return curPage;
	}

	public String getErrcode() {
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

	public String getVer() {
		return ver;
	}

	public boolean isRet() {
		return ret;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public void setErrcode(String errcode) {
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

	public void setVer(String ver) {
		this.ver = ver;
	}

	@Override
	public String toString() {
		return "FBMessage [total=" + total + ", curPage=" + curPage + ", rows="
				+ rows + ", ver=" + ver + ", msg=" + msg + ", errcode="
				+ errcode + ", ret=" + ret + "]";
	}

}
