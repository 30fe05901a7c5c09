package zty.sdk.model;

/** Order of the alipay_wft channel: orderInfo is the XML reply of the unified order. */
public class WftAlipayOrderInfo {
	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

}
