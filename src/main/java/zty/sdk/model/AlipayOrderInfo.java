/*
 * Holds three strings for an Alipay payment request: the order info, its signature and the
 * signature type. The class has no parsing, so each field stays null until its setter is called.
 */
package zty.sdk.model;

public class AlipayOrderInfo {

    private String orderInfo;
    private String sign;
    private String signType;

    public AlipayOrderInfo(){
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as 'null'.
        return "AlipayOrderInfo{" +
                "orderInfo='" + orderInfo + '\'' +
                ", sign='" + sign + '\'' +
                ", signType='" + signType + '\'' +
                '}';
    }
}
