package zty.sdk.model;

/** UnionPay order: orderInfo is the transaction number. */
public class UnionpayOrderInfo {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

}
