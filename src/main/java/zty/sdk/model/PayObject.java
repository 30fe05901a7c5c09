/*
 * Pairs a pay way with a pay name. Both fields start as empty strings rather than null, so the
 * getters return "" until the setters are called.
 */
package zty.sdk.model;

public class PayObject {
    private String payWay = "";
    private String payName = "";

    public String getPayName() {
        return payName;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }
}
