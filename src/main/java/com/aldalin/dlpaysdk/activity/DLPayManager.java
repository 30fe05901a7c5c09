/*
 * Starts a payment: startDLPaysdk resets the static per-payment state that AppUtil.sendData
 * reports, builds an ApiPayment, signs it with the merchant key and posts it to ORDER_URL behind a
 * loading dialog. OrderHandler handles the answer: a non-empty cashUrl opens DLwebViewActivity
 * with that page, otherwise the order fields go to NoViewActivity. Each failure path goes through
 * fail, which stamps the callback time, reports a failure to the callback held in
 * UrlConstant.callback and sends the payment data. Because the state is static, a new
 * startDLPaysdk overwrites the previous payment's values.
 */
package com.aldalin.dlpaysdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.aldalin.dlpaysdk.adapter.DLJsonHelper;
import com.aldalin.dlpaysdk.callback.DLCallBack;
import com.aldalin.dlpaysdk.dao.ApiPayment;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.aldalin.dlpaysdk.net.HttpsHandler;
import com.aldalin.dlpaysdk.net.UrlConstant;
import com.aldalin.dlpaysdk.util.AppUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 支付入口：下单，再按服务端的返回打开收银台页（DLwebViewActivity）或直接支付（NoViewActivity）
 */
public class DLPayManager {

	// 本次支付的结果、方式和确定方式的时间（AppUtil.sendData 上报）
	public static String payResult;
	public static String payType;
	public static String payTypeCertainTime;

	private static String mchntOrderNo;
	private static String payStartTime;
	private static DLPayManager manager;

	private Activity activity;
	private String appid;

	/**
	 * One shared instance; each call replaces its activity and appid, so startDLPaysdk uses the
	 * latest caller's values.
	 */
	public static DLPayManager getInstance(Activity activity, String appid) {
		if (manager == null) {
			manager = new DLPayManager();
		}
		manager.activity = activity;
		manager.appid = appid;
		return manager;
	}

	public static String getMchntOrderNo() {
		return mchntOrderNo;
	}

	public static String getPayStartTime() {
		return payStartTime;
	}

	/**
	 * 发起支付
	 * @param key 商户密钥，用来签名
	 * @param amount 金额（分）
	 * @param payChannel 支付方式，如 "wechat"
	 * @param callBack 支付结果回调
	 */
	public void startDLPaysdk(String key, String goodsName, int amount, String goodsDesc, String mchntOrderNo,
			String notifyUrl, String returnUrl, String attach, String userId, String payChannel, DLCallBack callBack) {
		// Callback and state are set before the request because fail, the pay activities and
		// sendData read them later.
		UrlConstant.callback = callBack;
		DLPayManager.mchntOrderNo = mchntOrderNo;
		payStartTime = System.currentTimeMillis() + "";
		payResult = null;
		payType = payChannel;
		payTypeCertainTime = null;
		DLwebViewActivity.setPayAppid(appid);
		DLwebViewActivity.setPayShowTime(null);
		DLwebViewActivity.payResultCallbackTime = null;

		ApiPayment payment = new ApiPayment();
		payment.setAppId(appid);
		payment.setMchntOrderNo(mchntOrderNo);
		// Amount in fen as a decimal string, e.g. 100 becomes "100".
		payment.setAmount(String.valueOf(amount));
		payment.setGoodsName(goodsName);
		payment.setGoodsDesc(goodsDesc);
		payment.setNotifyUrl(notifyUrl);
		payment.setReturnUrl(returnUrl);
		payment.setAttach(attach);
		payment.setUserId(userId);
		payment.setPayChannelId(payChannel);
		// Signed over the map of the payment's fields while sign is still null, so sign is not
		// part of its own signature.
		payment.setSign(sign(DLJsonHelper.toMap(payment), key));

		// Indeterminate and not cancelable, so it stays until one of OrderHandler's callbacks
		// dismisses it.
		ProgressDialog loadingDialog = ProgressDialog.show(activity, "", "正在加载...", true, false);
		new OrderHandler(activity, loadingDialog).getHttpsResponse(activity, UrlConstant.ORDER_URL,
				DLJsonHelper.toJSON(payment), true, loadingDialog);
	}

	/**
	 * MD5(按参数名排序的非空 k=v 以 & 连接 + "&key=" + 密钥)，大写十六进制
	 */
	@SuppressWarnings("rawtypes")
	private static String sign(Map params, String key) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts keys, e.g. {appId=a1, amount=100, attach=""} with key K gives
		// "amount=100&appId=a1&key=K"; the empty attach is skipped.
		for (Object entry : new TreeMap(params).entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			// Each value is cast to String, which holds for ApiPayment's fields; the sign entry
			// and null or empty values are left out.
			if (!"sign".equals(e.getKey()) && !TextUtils.isEmpty((String) e.getValue())) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=").append(key);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("utf-8"));
			// Signum 1 reads the digest as positive and %032X pads leading zeros, so the result is
			// always 32 uppercase hex digits.
			return String.format("%032X", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void fail(String msg) {
		// The failure time is stamped before sendData so the report includes it.
		DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis() + "";
		payResult = StringUtil.RESULT_PAY_FAIL;
		UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, msg);
		AppUtil.sendData();
	}

	/**
	 * 下单结果
	 */
	private static class OrderHandler extends HttpsHandler {
		private final Activity activity;
		private final ProgressDialog loadingDialog;

		OrderHandler(Activity activity, ProgressDialog loadingDialog) {
			this.activity = activity;
			this.loadingDialog = loadingDialog;
		}

		@Override
		public void onHttpSuccess(Message msg) {
			loadingDialog.dismiss();
			try {
				// The body must be a JSON string; a parse or cast error is reported as a payment
				// failure.
				JSONObject order = new JSONObject((String) msg.obj);
				Bundle bundle = new Bundle();
				Intent intent;
				String cashUrl = order.optString("cashUrl").trim();
				if (!TextUtils.isEmpty(cashUrl)) {
					bundle.putString("cashUrl", cashUrl);
					intent = new Intent(activity, DLwebViewActivity.class);
				} else {
					// Fields missing from the answer fall back to this payment's channel, order
					// number and appid, and resultType defaults to "0".
					bundle.putString("payChannelId", order.optString("payChannelId", payType));
					bundle.putString("extra", order.optString("extra"));
					bundle.putString("orderNo", order.optString("orderNo", mchntOrderNo));
					bundle.putString("channelId", order.optString("channelId"));
					bundle.putString("appId", order.optString("appId", DLwebViewActivity.getPayAppid()));
					bundle.putString("resultType", order.optString("resultType", "0"));
					intent = new Intent(activity, NoViewActivity.class);
				}
				intent.putExtra("bundle", bundle);
				activity.startActivity(intent);
			} catch (Exception e) {
				fail(StringUtil.USER_PAY_FAIL);
			}
		}

		@Override
		public void onHttpSuccesses(Message msg) {
			// Both success callbacks are handled the same way.
			onHttpSuccess(msg);
		}

		@Override
		public void onHttpFailure(Message msg) {
			loadingDialog.dismiss();
			String respMsg = StringUtil.USER_PAY_FAIL;
			try {
				// Uses the server's respMsg when the body is JSON with that key, otherwise the
				// generic failure text.
				respMsg = new JSONObject((String) msg.obj).optString("respMsg", respMsg);
			} catch (Exception e) {
			}
			fail(respMsg);
		}

		@Override
		public void onHttpError(Message msg) {
			loadingDialog.dismiss();
			// The error object becomes the message text, "null" when absent.
			fail(String.valueOf(msg.obj));
		}
	}
}
