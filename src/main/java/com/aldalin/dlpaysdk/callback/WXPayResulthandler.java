/*
 * Handler base that turns each message with what 0 and a non-null obj into a wxPayResult call with
 * the obj's text and an empty error message.
 */
package com.aldalin.dlpaysdk.callback;

import android.os.Handler;
import android.os.Message;

/**
 * 
 * 微信等支付应用的结果通知接口
 *
 */
public abstract class WXPayResulthandler extends Handler{

	/**
	 * 
	 * @param result 支付地址或结果码
	 * @param errMsg 错误信息
	 */
	protected abstract void wxPayResult(String result,String errMsg);

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0 && msg.obj != null) {
			wxPayResult(msg.obj.toString(), "");
		}
	}
}
