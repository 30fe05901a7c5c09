package zty.sdk.model;

/** WeChat order (iPayNow): orderInfo is the pay string. */
public class WeiXinOrderInfoNow {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

}
