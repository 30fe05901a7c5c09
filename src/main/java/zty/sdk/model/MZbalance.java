package zty.sdk.model;

/** MZ-coin balance of an account. */
public class MZbalance {
	private int mz_balance;

	public int getMz_balance() {
		return mz_balance;
	}

	public void setMz_balance(int mz_balance) {
		this.mz_balance = mz_balance;
	}

}
