/*
 * Runs one payment attempt in a WebView-backed activity. onCreate reads the channel, payload and
 * order number from the intent's "bundle" extra and hands the payload to wxHandler. wxHandler
 * chooses by prefix: it opens an external app for weixin or alipay links, loads http links in the
 * WebView, and treats any other text as a numeric status code. When an external app returns,
 * onActivityResult queries the server on a background thread and routes the answer back through
 * wxHandler. Each final outcome sets DLPayManager.payResult, notifies UrlConstant.callback, calls
 * AppUtil.sendData and finishes; the page's "dopay" script bridge and the Back key also end the
 * flow this way.
 */
package com.aldalin.dlpaysdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldalin.dlpaysdk.callback.DLPayResulthandler;
import com.aldalin.dlpaysdk.callback.WXPayResulthandler;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.aldalin.dlpaysdk.net.UrlConstant;
import com.aldalin.dlpaysdk.util.AppUtil;

public class NoViewActivity extends Activity{

	private WebView webView;
	
	private String payChannelId;
	private String extra;
	/**
	 * Static so the query threads started in onActivityResult can read it; it is overwritten by
	 * each onCreate.
	 */
	private static String orderNo;
	private String channelId;
	private String appId;
	protected ProgressDialog loadingDialog = null;
	 
	int flag2zwx=0;
	/**
	 * Taken once in onCreate and used only for latency logging.
	 */
	long getResultTime=0;
	
	/**
	 * Set when the payload is an http page or an alipay link. onActivityResult then runs one
	 * server query for a request code other than 11 and clears the flag.
	 */
	private static boolean canReq = false;
	
	private static NoViewActivity nv;
	
	/**
	 * Returns the most recently created instance, or null once that instance is destroyed.
	 */
	public static NoViewActivity getNv(){
		return nv;
	}
	
	public void dismissLoadingDialog()
    {
   	 // Nulling the field makes the next showLoadingDialog build a new dialog rather than reuse a
   	 // dismissed one.
   	 if(loadingDialog!=null)
   	 {
   		loadingDialog.dismiss();
   		loadingDialog = null;
   	 }
    }
   public void showLoadingDialog()
   {
	   if(loadingDialog == null)
			 loadingDialog = ProgressDialog.show(this, "", "正在加载...",true,false);
	   else
		 loadingDialog.show();	
   }
	
   private String resultType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nv = this;
		// The "bundle" extra must be present, and payChannelId and resultType must be non-null,
		// since equals is called on both below.
		payChannelId =getIntent().getBundleExtra("bundle").getString("payChannelId");
		extra = getIntent().getBundleExtra("bundle").getString("extra");
		orderNo = getIntent().getBundleExtra("bundle").getString("orderNo");
		channelId = getIntent().getBundleExtra("bundle").getString("channelId");
		appId = getIntent().getBundleExtra("bundle").getString("appId");
		
		getResultTime=System.currentTimeMillis();// 获取服务器返回值时间
		
		AppUtil.logDebug("订单号为"+DLPayManager.getMchntOrderNo()+"获取到服务器返回值时间："+getResultTime);
		
		// getPayStartTime must hold a decimal millisecond string; for example, a start of 1000 and
		// getResultTime of 1250 logs 250ms.
		AppUtil.logDebug("订单号为"+DLPayManager.getMchntOrderNo()+"起调支付到响应时间差："+(getResultTime-Long.parseLong(DLPayManager.getPayStartTime()))+"ms");
		
		resultType = getIntent().getBundleExtra("bundle").getString("resultType");
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);	
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setDomStorageEnabled(true);;
		showLoadingDialog();
		
		// For wechat and alipay, the payload is sent only when resultType is "0". The two numeric
		// channel ids always send it, after setting payType to "bank" or "qq". Any other channel
		// sends nothing.
		if(payChannelId.equals("wechat")){
			if(AppUtil.isWeixinAvailable(this)){
				if(resultType.equals("0")){
					DLPayManager.payType = "wechat";
					Message msg = new Message();
					msg.obj = extra;
					wxHandler.sendMessage(msg);
				}
			}else{
				// Returning right after finish skips the WebView setup and the script bridge
				// below.
				DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
				DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
				AppUtil.sendData();
				finish();
				return;
			}
		}else if(payChannelId.equals("alipay")){
			if(resultType.equals("0")){
				DLPayManager.payType = "alipay";
				Message msg = new Message();
				msg.obj = extra;
				wxHandler.sendMessage(msg);
			}
		}else if(payChannelId.equals("5000000001") || payChannelId.equals("4000000001")){
			if (payChannelId.equals("5000000001")) {
				DLPayManager.payType = "bank";
			}else if(payChannelId.equals("4000000001")){
				DLPayManager.payType = "qq";
			}
			Message msg = new Message();
			msg.obj = extra;
			wxHandler.sendMessage(msg);
		}

		// Every JavaScript alert is confirmed at once, so no alert dialog is shown.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				result.confirm();
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoadingDialog();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoadingDialog();
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// A page with a certificate error is not loaded.
				handler.cancel();
			}

			// Links that start with weixin, or that contain alipay or qq, are opened externally.
			// The alipay and weixin branches use request code 11, so their return triggers a
			// server query. The qq branch uses startActivity, so it yields no result callback.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// 支付应用的url交给外部应用处理
				if(url == null || url.equals("") || url.startsWith("weixin") || url.contains("alipay") || url.contains("qq")){
					try{
						if(url.contains("alipay")){
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setData(Uri.parse(url));
							startActivityForResult(intent,11);
						}else if(url.contains("qq")){
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setData(Uri.parse(url));
							startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setData(Uri.parse(url));
							startActivityForResult(intent,11);
						}
					}catch(Throwable t){
						DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
						DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
						
						UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "应用异常");
						AppUtil.sendData();
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(webView, url);
			}
		});
		
		// Script-facing "dopay.callback". A result of "0" or "3" is ignored and the page stays,
		// although the callback time is already stamped. "2" maps to success, "4" to fail, and any
		// other value to in progress, after which the data is sent and the activity closes.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void callback(String result, String msg) {
				DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
				if(TextUtils.equals("0", result)||TextUtils.equals("3", result)){
					return;
				}else if(TextUtils.equals("2", result)){
					DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
				}else if(TextUtils.equals("4", result)){
					DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
				}else{
					DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);
				}
				
				AppUtil.sendData();
				finish();
			}

		}, "dopay");
		setContentView(webView);
	}
	
	/**
	 * Takes both the initial payload and later server query answers. The http and alipay branches
	 * return early and wait for a page or app to report. Every other path falls through to
	 * sendData and finish.
	 */
	private WXPayResulthandler wxHandler = new WXPayResulthandler() {

		@Override
		protected void wxPayResult(String result,
				String errMsg) {

			// A weixin link is opened with request code 11 only if the app is installed. Otherwise
			// it is a fail that ends the activity.
			if(result.startsWith("weixin")){
				if(AppUtil.isWeixinAvailable(NoViewActivity.this)){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(result));
					startActivityForResult(intent,11);
					return;
				}else{
					DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
					DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
				}
			}else{
				if(result.startsWith("http")){
					canReq = true;
					webView.loadUrl(result);
					return;
				}else if(result.startsWith("alipay")){
					canReq = true;
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(result));
					try{
						startActivityForResult(intent,11);
						return;
					}catch(ActivityNotFoundException e){
						DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
						UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
						DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
					}
				}
				else{
					
					// Any text without a known prefix must be an integer, or parseInt throws here.
					// Unlike the "dopay" bridge, 4 means cancel here. 1 and 0 mean in progress,
					// and values such as 3 or -1 fall to fail.
					int code = Integer.parseInt(result);
					switch(code){
					case 4:
						DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
						UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
						break;
					case 2:// 支付成功
						DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
						UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
						break;
					case 1:// 支付中
					case 0:
						DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
						UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);
						break;
					default:// 支付失败
						DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
						UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
						break;
					}
					DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
				}
			}
			AppUtil.sendData();
			finish();
		}
	};
	
	/**
	 * Maps an SDK result string directly. An unrecognised value is forwarded unchanged, with the
	 * in-progress message.
	 */
	private DLPayResulthandler resulthandler = new DLPayResulthandler() {
		
		@Override
		protected void dlPayresult(String result, String msg) {
			DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
			if (TextUtils.equals(StringUtil.RESULT_PAY_CANCLE, result)) {
				DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
			}else if(result.equals(StringUtil.RESULT_PAY_FAIL)){
				DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
			}else if (result.equals(StringUtil.RESULT_PAY_SUCCESS)) {
				DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
			}else{
				DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
				UrlConstant.callback.dlPayResult(result, StringUtil.USER_PAY_ING);
			}
			
			AppUtil.sendData();
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11: 从外部支付应用返回，查询后台支付结果
		if (requestCode == 11) {
			// The network query runs off the main thread. Its answer, whether a status code or a
			// link, re-enters wxHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.obj = AppUtil.queryPayResult(
							"http://trans.payment.example/sdk/v1.0/payResult_sdk", orderNo);
	
			
					wxHandler.sendMessage(msg);
				}
			}).start();
		}else if(canReq){
			canReq =false;
			 try {
				 Thread.sleep(1500);
			
			 } catch (InterruptedException e) {
			 }
			
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.obj = AppUtil.queryPayResult(
									"http://trans.payment.example/sdk/v1.0/payResult_sdk", orderNo);
							wxHandler.sendMessage(msg);
						}
					}).start();
		}else{
			// Otherwise the outcome is taken from the returned intent's "pay_result" extra,
			// compared case-insensitively.
			if(data == null){
				DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
				DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
				AppUtil.sendData();
				finish();
				return;
			}
			String result = data.getExtras().getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
				// 支付成功
				DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
				DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
			} else {
				if (result.equalsIgnoreCase("fail")) {
					// 支付失败
					DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
					DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
				} else if (result.equalsIgnoreCase("cancel")) {
					// 支付取消
					DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
					DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
				} else {
					// An unrecognised pay_result neither reports nor finishes, so the activity
					// stays open.
					return;
				}
			}
			AppUtil.sendData();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
		// Destroys the WebView created in onCreate, along with the "dopay" bridge it holds.
		webView.destroy();
		// Cleared only when still pointing at this instance, so a newer instance registered in
		// onCreate is kept.
		if(nv == this)
			nv = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back always ends the attempt as a user cancel, without querying the server.
		case KeyEvent.KEYCODE_BACK:
			dismissLoadingDialog();
			DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis()+"";
			DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
			UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
			AppUtil.sendData();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is dropped whenever the activity leaves the foreground, for example when an
		// external payment app opens. onPageStarted shows it again on the next page load.
		dismissLoadingDialog();
	}
}
