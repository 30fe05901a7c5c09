package com.tellatix.zwx.sdk.manager;

public interface IThirdCallback {
    /** The order is placed (ok, with its id) or refused. */
    void payResult(String orderId, boolean ok, String msg);

    void paySuccess(String msg);
}
