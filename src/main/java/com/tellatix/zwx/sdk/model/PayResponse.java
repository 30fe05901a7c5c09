/*
 * Immutable result of ResponseParser.parse. A key missing from the server's JSON leaves its field
 * as an empty string, not null.
 */
package com.tellatix.zwx.sdk.model;

public class PayResponse {
    private final String token;
    private final String payUrl;
    private final String orderId;

    public PayResponse(String token, String payUrl, String orderId) {
        this.token = token;
        this.payUrl = payUrl;
        this.orderId = orderId;
    }

    public String getToken() {
        return token;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getOrderId() {
        return orderId;
    }
}
