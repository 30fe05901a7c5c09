package zty.sdk.model;

/** WeChat order (hy): orderInfo is URL-encoded. */
public class WeiXinOrderhyInfoNow {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

}
