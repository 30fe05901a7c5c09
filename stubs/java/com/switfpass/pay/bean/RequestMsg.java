// Stand-in for the com.switfpass pay SDK's RequestMsg (not served): one pay request.
package com.switfpass.pay.bean;

public class RequestMsg {
    private double money;
    private String tokenId;
    private String tradeType;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
