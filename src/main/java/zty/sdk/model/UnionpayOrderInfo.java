package zty.sdk.model;

/** Order of the unionpay channel: orderInfo is the transaction number. */
public class UnionpayOrderInfo {
	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

}
