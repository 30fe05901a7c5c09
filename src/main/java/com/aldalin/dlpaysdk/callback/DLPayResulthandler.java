/*
 * Abstract Handler that turns payment-result messages into a dlPayresult callback: what 0 reports
 * "alipay" and what 1 reports "baidu", with obj's toString as the text. Messages with a null obj,
 * or with any other what value, produce no callback.
 */
package com.aldalin.dlpaysdk.callback;

import android.os.Handler;
import android.os.Message;

/**
 * 
 * 支付结果通知接口
 *
 */
public abstract class DLPayResulthandler extends Handler{
	
	// 支付宝
	public static final int ALIPAY_WAY = 0x00;
	// 百付宝
	public static final int BAIFUBAO_WAY = 0x01;
	
	/**
	 * 
	 * @param msg 返回信息
	 * @param way alipay 或 baidu
	 */
	protected abstract void dlPayresult(String msg,String way);
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 使用支付宝支付
		case ALIPAY_WAY:
			if (msg.obj != null) {
				dlPayresult(msg.obj.toString(),"alipay");
			}
			break;
		// 使用百度钱包支付
		case BAIFUBAO_WAY:
			if (msg.obj != null) {
				dlPayresult(msg.obj.toString(),"baidu");
			}
			break;
		default:
			break;
		}
	}
}
