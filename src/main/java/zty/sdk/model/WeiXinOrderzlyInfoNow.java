package zty.sdk.model;

/** Order of the wx_zly channel: orderInfo is the JSON text of a ZlypayInfo. */
public class WeiXinOrderzlyInfoNow {
	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

}
