// Stand-in for the SwiftPass pay SDK's constants (not served).
package com.switfpass.pay;

public class MainApplication {
    /** Trade type: Alipay in an H5 page. */
    public static final String PAY_NEW_ZFB_WAP = "pay.alipay.wappay";
}
