/*
 * Plain bean for an MZ-coin payment answer: ret, msg and the balance after paying are stored as
 * given, and the ints read 0 until set.
 */
package zty.sdk.model;

/** MZ-coin pay answer: ret 200 = paid; balance after paying. */
public class MzPayInfo {
	private int ret;
	private String msg;
	private int mz_balance;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getMz_balance() {
		return mz_balance;
	}

	public void setMz_balance(int mz_balance) {
		this.mz_balance = mz_balance;
	}

}
