package zty.sdk.model;

/** Order of the alipay_now channel: orderInfo is the pay string. */
public class BJNowAlipayOrderInfo {
	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

}
