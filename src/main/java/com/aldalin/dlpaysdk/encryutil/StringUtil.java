/*
 * Result codes passed to DLCallBack and the user-facing texts that go with them; each RESULT_ code
 * pairs with the USER_ text of the same suffix.
 */
package com.aldalin.dlpaysdk.encryutil;

/**
 * 支付结果码和提示
 */
public class StringUtil {

	// 结果码：0 成功，-1 失败，1 取消，2 待支付
	public static final String RESULT_PAY_SUCCESS = "0";
	/**
	 * Also the fallback that AppUtil.queryPayResult returns when the query fails.
	 */
	public static final String RESULT_PAY_FAIL = "-1";
	public static final String RESULT_PAY_CANCLE = "1";
	public static final String RESULT_PAY_ING = "2";

	public static final String USER_PAY_SUCCESS = "支付成功";
	public static final String USER_PAY_FAIL = "支付失败";
	public static final String USER_PAY_CANCLE = "用户取消支付";
	public static final String USER_PAY_ING = "支付结果确认中";
}
