package com.aldalin.dlpaysdk.callback;

/**
 * 支付结果回调：code 见 StringUtil.RESULT_PAY_*，msg 为给用户看的说明
 */
public interface DLCallBack {

	void dlPayResult(String code, String msg);
}
