package zty.sdk.model;

/** Order of the wx_now channel: orderInfo is the pay string. */
public class WeiXinOrderInfoNow {
	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

}
