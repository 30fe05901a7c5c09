package zty.sdk.model;

/** WeChat order (z): orderInfo is the JSON text of a ZpayInfo. */
public class WeiXinOrderzInfoNow {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

}
