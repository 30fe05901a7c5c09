package zty.sdk.model;

/** Alipay order (iPayNow): orderInfo is the pay string. */
public class BJNowAlipayOrderInfo {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

}
