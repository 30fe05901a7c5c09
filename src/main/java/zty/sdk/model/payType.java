/*
 * Holds twelve text entries, one per recharge channel such as alipay_type, tenpay, unionpay and
 * weixin_type, each with its own getter and setter. There is no constructor or parsing, so each
 * entry is null until a setter runs, and nothing links the entries to one another.
 */
package zty.sdk.model;

public class payType {
	/**
	 * 当前充值方式
	 */
	private String alipay_type, zong_you_card, mzpay, tenpay, jun_wang_card, unicompay, three_two_ka, olpay, weixin_type,
			unionpay, movepay, telepay;

	/**
	 * Each getter returns the stored text as set, with no default, so a caller checking a channel
	 * must handle null for one that was never set.
	 */
	public String getAlipay_type() {
		return alipay_type;
	}

	public String getJun_wang_card() {
		return jun_wang_card;
	}

	public String getMovepay() {
		return movepay;
	}

	public String getMzpay() {
		return mzpay;
	}

	public String getOlpay() {
		return olpay;
	}

	public String getTelepay() {
		return telepay;
	}

	public String getTenpay() {
		return tenpay;
	}

	public String getThree_two_ka() {
		return three_two_ka;
	}

	public String getUnicompay() {
		return unicompay;
	}

	public String getUnionpay() {
		return unionpay;
	}

	public String getWeixin_type() {
		return weixin_type;
	}

	public String getZong_you_card() {
		return zong_you_card;
	}

	public void setAlipay_type(String alipay_type) {
		this.alipay_type = alipay_type;
	}

	public void setJun_wang_card(String jun_wang_card) {
		this.jun_wang_card = jun_wang_card;
	}

	public void setMovepay(String movepay) {
		this.movepay = movepay;
	}

	public void setMzpay(String mzpay) {
		this.mzpay = mzpay;
	}

	public void setOlpay(String olpay) {
		this.olpay = olpay;
	}

	public void setTelepay(String telepay) {
		this.telepay = telepay;
	}

	public void setTenpay(String tenpay) {
		this.tenpay = tenpay;
	}

	public void setThree_two_ka(String three_two_ka) {
		this.three_two_ka = three_two_ka;
	}

	public void setUnicompay(String unicompay) {
		this.unicompay = unicompay;
	}

	public void setUnionpay(String unionpay) {
		this.unionpay = unionpay;
	}

	public void setWeixin_type(String weixin_type) {
		this.weixin_type = weixin_type;
	}

	public void setZong_you_card(String zong_you_card) {
		this.zong_you_card = zong_you_card;
	}
}
