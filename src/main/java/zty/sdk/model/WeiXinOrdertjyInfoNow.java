package zty.sdk.model;

/** Order of the wx_tjy channel: orderInfo is the JSON text of a ZpayInfo. */
public class WeiXinOrdertjyInfoNow {
	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

}
