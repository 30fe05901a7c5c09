/*
 * Helpers for the payment flow: a debug logger, a check for the WeChat app, a report of the
 * current payment's state sent in the background, and a blocking order-status query. sendData
 * reads the static fields of DLPayManager and DLwebViewActivity at the moment it is called, so it
 * reports whatever payment is current then. Both network calls use HttpClientHelper's shared
 * client and release their connection in finally.
 */
package com.aldalin.dlpaysdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.aldalin.dlpaysdk.activity.DLPayManager;
import com.aldalin.dlpaysdk.activity.DLwebViewActivity;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.aldalin.dlpaysdk.net.HttpClientHelper;
import com.aldalin.dlpaysdk.net.UrlConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 工具类
 */
public class AppUtil {

	public static final String TAG = "DLPay";

	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * 是否安装了微信
	 */
	public static boolean isWeixinAvailable(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed; flags
			// 0 asks for no extra details.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 上报本次支付的结果和各环节时间（后台线程）
	 */
	public static void sendData() {
		// Built on the caller's thread before the thread starts, so later changes are not sent;
		// org.json's put with a null value removes the key, so unset times are left out.
		final JSONObject data = new JSONObject();
		try {
			data.put("appId", DLwebViewActivity.getPayAppid());
			data.put("mchntOrderNo", DLPayManager.getMchntOrderNo());
			data.put("payType", DLPayManager.payType);
			data.put("payResult", DLPayManager.payResult);
			data.put("payStartTime", DLPayManager.getPayStartTime());
			data.put("payShowTime", DLwebViewActivity.getPayShowTime());
			data.put("payTypeCertainTime", DLPayManager.payTypeCertainTime);
			data.put("payResultCallbackTime", DLwebViewActivity.getPayResultCallbackTime());
		} catch (Exception e) {
			logDebug("sendData " + e);
			return;
		}
		// Runs on a new thread so the caller never waits; the outcome is only logged and never
		// reaches the caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPost post = new HttpPost(UrlConstant.PAY_DATA_URL);
				post.setEntity(new StringEntity(data.toString(), ContentType.APPLICATION_JSON));
				try {
					HttpResponse response = HttpClientHelper.getHttpClient().execute(post);
					logDebug("sendData " + response.getStatusLine().getStatusCode() + " " + EntityUtils.toString(response.getEntity()));
				} catch (Exception e) {
					logDebug("sendData " + e);
				} finally {
					// Returns the connection to the shared pool.
					post.releaseConnection();
				}
			}
		}).start();
	}

	/**
	 * 查询订单的支付状态（阻塞，在工作线程调用）
	 * @return 状态码（见 NoViewActivity 的处理），查询失败为支付失败 "-1"
	 */
	public static String queryPayResult(String url, String orderNo) {
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("orderNo", orderNo));
			// Form-encoded body with the single field orderNo.
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse response = HttpClientHelper.getHttpClient().execute(post);
			String body = EntityUtils.toString(response.getEntity(), "utf-8");
			logDebug("PayResult " + orderNo + " " + body);
			// Only HTTP 200 with respCode "200" yields the server's payStatus; a missing payStatus
			// throws and falls through to "-1", as does any other status or error.
			if (response.getStatusLine().getStatusCode() == 200) {
				JSONObject json = new JSONObject(body);
				if ("200".equals(json.optString("respCode"))) {
					return json.getString("payStatus");
				}
			}
		} catch (Exception e) {
			logDebug("PayResult " + e);
		} finally {
			post.releaseConnection();
		}
		return StringUtil.RESULT_PAY_FAIL;
	}
}
