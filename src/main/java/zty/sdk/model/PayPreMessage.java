package zty.sdk.model;

import java.util.List;

/** Pay-way answer: the pay-way flags (payways, one payType), the account's balance (olbalance) and the charge's settings. */
public class PayPreMessage {
	private List<payType> payways;
	private int olbalance;
	private int ratio;
	private String cp_verify_host;

	public List<payType> getPayways() {
		return payways;
	}

	public void setPayways(List<payType> payways) {
		this.payways = payways;
	}

	public int getOlbalance() {
		return olbalance;
	}

	public void setOlbalance(int olbalance) {
		this.olbalance = olbalance;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getCp_verify_host() {
		return cp_verify_host;
	}

	public void setCp_verify_host(String cp_verify_host) {
		this.cp_verify_host = cp_verify_host;
	}

}
