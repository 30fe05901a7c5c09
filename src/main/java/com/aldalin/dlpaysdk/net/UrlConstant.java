package com.aldalin.dlpaysdk.net;

import com.aldalin.dlpaysdk.callback.DLCallBack;

/**
 * 接口地址和支付结果回调
 */
public class UrlConstant {

	// 下单
	public static final String ORDER_URL = "http://order.payment.example/sdk/v1.0/order_sdk";
	// 支付数据上报
	public static final String PAY_DATA_URL = "http://trans.payment.example/sdk/v1.0/payData_sdk";

	// 当前订单的回调，由 DLPayManager.startDLPaysdk 设置
	public static DLCallBack callback;
}
