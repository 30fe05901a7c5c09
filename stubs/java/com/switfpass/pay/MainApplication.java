// Stand-in for the com.switfpass pay SDK's constants (not served).
package com.switfpass.pay;

public class MainApplication {
    /** Trade type: pay in an H5 page. */
    public static final String PAY_NEW_ZFB_WAP = "pay.alipay.wappay";
}
