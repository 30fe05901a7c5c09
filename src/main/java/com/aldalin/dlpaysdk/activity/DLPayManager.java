package com.aldalin.dlpaysdk.activity;

import android.app.Activity;

import com.aldalin.dlpaysdk.callback.DLCallBack;

/**
 * 支付入口
 */
public class DLPayManager {

	private static DLPayManager manager;

	private Activity activity;
	private String appid;

	public static DLPayManager getInstance(Activity activity, String appid) {
		if (manager == null) {
			manager = new DLPayManager();
		}
		manager.activity = activity;
		manager.appid = appid;
		return manager;
	}

	public void startDLPaysdk(String key, String goodsName, int amount, String goodsDesc, String mchntOrderNo,
			String notifyUrl, String extra, String userId, String reserved, String payChannel, DLCallBack callBack) {
	}
}
