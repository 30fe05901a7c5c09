/*
 * Holds one paged reply read from a JSONObject. Every field is kept as raw text, including counts
 * and page numbers, so callers parse them as needed. The JSON constructor fills all seven fields
 * at once, while the no-argument constructor leaves them null until the setters run.
 */
package zty.sdk.model;

import org.json.JSONObject;

public class QuestionInfo {
	private String ret, total, ver, msg, rows, curPage, errcode;

	public QuestionInfo() {
		super();
	}

	/**
	 * Each optString call yields an empty string for an absent key, so after this constructor a
	 * field is "" rather than null. A null res throws NullPointerException.
	 */
	public QuestionInfo(JSONObject res) {
		super();
		ret = res.optString("ret");
		total = res.optString("total");
		ver = res.optString("ver");
		msg = res.optString("msg");

		rows = res.optString("rows");
		curPage = res.optString("curPage");
		errcode = res.optString("errcode");
	}

	public String getCurPage() {
		return curPage;
	}

	public String getErrcode() {
		return errcode;
	}

	public String getMsg() {
		return msg;
	}

	public String getRet() {
		return ret;
	}

	public String getRows() {
		return rows;
	}

	public String getTotal() {
		return total;
	}

	public String getVer() {
		return ver;
	}

	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	@Override
	public String toString() {
		return "QuestionInfo [ret=" + ret + ", total=" + total + ", ver=" + ver + ", msg=" + msg + ", curPage="
				+ curPage + ", errcode=" + errcode + ", rows=" + rows + "]";
	}

}
