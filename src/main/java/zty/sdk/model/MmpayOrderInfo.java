/*
 * Pairs an int ret code with an order number string. The accessors use the name OrderNo while the
 * field is order_no, so code that looks for the field by name must use the underscored form.
 */
package zty.sdk.model;

public class MmpayOrderInfo {

    private int ret;
    private String order_no;

    public MmpayOrderInfo() {
    }

    public String getOrderNo() {
        return order_no;
    }

    public int getRet() {
        return ret;
    }

    public void setOrderNo(String orderNo) {
        this.order_no = orderNo;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "MmpayOrderInfo{" +
                "ret=" + ret +
                ", order_no='" + order_no + '\'' +
                '}';
    }
}
