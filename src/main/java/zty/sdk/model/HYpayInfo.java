/*
 * Holds four payment strings: agent id, bill number, pay type and token id. No constructor is
 * declared, so the default one leaves all four null until each setter is called.
 */
package zty.sdk.model;

public class HYpayInfo {
    private String agent_id;
    private String billno;
    private String pay_type;
    private String token_id;

    public String getAgent_id() {
        return agent_id;
    }
    public String getBillno() {
        return billno;
    }
    public String getPay_type() {
        return pay_type;
    }
    public String getToken_id() {
        return token_id;
    }
    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }
    public void setBillno(String billno) {
        this.billno = billno;
    }
    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
    public void setToken_id(String token_id) {
        this.token_id = token_id;
    }
}
