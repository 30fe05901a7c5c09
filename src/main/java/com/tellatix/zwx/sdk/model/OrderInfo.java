/*
 * Immutable, serializable order data that ThirdActivity reads from its intent under EXTRA_ORDER.
 * Its first six fields match, in order, the parameters of SignUtils.sign.
 */
package com.tellatix.zwx.sdk.model;

import java.io.Serializable;

/** An order as the caller hands it to ThirdActivity (fee and money in fen). */
public class OrderInfo implements Serializable {
    private final String url;
    private final String fee;
    private final String appId;
    private final String version;
    private final String currency;
    /**
     * The key is the last item joined into SignUtils.sign's input string.
     */
    private final String signKey;
    private final String cpParam;
    private final String money;

    /**
     * No argument is checked, so any field may be null. Because the class is Serializable, every
     * field travels with the order through the intent.
     */
    public OrderInfo(String url, String fee, String appId, String version, String currency, String signKey,
                     String cpParam, String money) {
        this.url = url;
        this.fee = fee;
        this.appId = appId;
        this.version = version;
        this.currency = currency;
        this.signKey = signKey;
        this.cpParam = cpParam;
        this.money = money;
    }

    public String getUrl() {
        return url;
    }

    public String getFee() {
        return fee;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getCpParam() {
        return cpParam;
    }

    public String getMoney() {
        return money;
    }
}
