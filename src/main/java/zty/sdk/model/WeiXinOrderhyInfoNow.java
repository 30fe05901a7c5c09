package zty.sdk.model;

/** Order of the wx_hy channel: orderInfo is URL-encoded. */
public class WeiXinOrderhyInfoNow {
	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

}
