/*
 * Hosts an H5 cashier page in a WebView and turns the page's payment choices and results into
 * calls on the SDK's result callback. The page reaches native code through PayJsInterface,
 * registered under the name "dopay". Its startPayWay overloads record the chosen pay type in
 * DLPayManager and post the payment URL to the handler, which loads it on the UI thread. The
 * WebViewClient sends URLs that name weixin, alipay or qq to outside apps, and only the weixin
 * path comes back here, through onActivityResult with request code 20. Results from the page, the
 * result handler, onActivityResult and the back key share one sequence: stamp
 * payResultCallbackTime, set DLPayManager.payResult, notify UrlConstant.callback, call
 * AppUtil.sendData, and usually finish.
 */
package com.aldalin.dlpaysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldalin.dlpaysdk.callback.DLPayResulthandler;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.aldalin.dlpaysdk.net.UrlConstant;
import com.aldalin.dlpaysdk.util.AppUtil;

/**
 * 调取支付页-h5
 */
@SuppressLint("SetJavaScriptEnabled")
public class DLwebViewActivity extends Activity {

    /**
     * Base cashier URL, read from the launching intent's "bundle" extra in onCreate; "/0" is
     * appended to it before loading.
     */
    private String cashUrl;
    /**
     * Built in code rather than from a layout and used as the whole content view, so it is null
     * until onCreate runs.
     */
    private WebView webView;
    // 支付宝
    private String alipayCode = "alipay";
    // 微信
    private String wechatCode = "wechat";
    // qq
    private String qqCode = "4000000001";
    // 调用支付时间
    private static String payShowTime;
    // 支付回调时间
    public static String payResultCallbackTime;
    /**
     * Only written through setPayAppid; nothing in this class reads it except getPayAppid.
     */
    private static String payAppid;
    // 加载dialog
    protected ProgressDialog loadingDialog;
    /**
     * Most recently created instance, set in onCreate and handed out by getDlv; it is never
     * cleared, including in onDestroy.
     */
    private static DLwebViewActivity dlv;

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only msg.obj is read; it must be a non-null URL string.
            webView.loadUrl(msg.obj.toString());
        }


    };

    /**
     * Clearing the field after dismissing makes the next showLoadingDialog build a fresh dialog.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Called from onPageStarted on every page load; the dialog is indeterminate and not cancelable
     * by the user, so only onPageFinished or onDestroy removes it.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(DLwebViewActivity.this, "", "正在加载...", true, false);
        } else {
            loadingDialog.show();
        }
    }

    // 自定义js对象
    final class PayJsInterface {
        /**
         * Four-argument form used for wechat only. If WeChat is missing it reports failure and
         * closes; otherwise it loads payData only when orderType is "0", so any other orderType
         * just records the time. orderType must be non-null.
         */
        @JavascriptInterface
        public void startPayWay(String payWay, String payData, String payType, String orderType) {
            if (TextUtils.equals(payWay, wechatCode)) {
                if (!AppUtil.isWeixinAvailable(DLwebViewActivity.this)) {
                    payResultCallbackTime = System.currentTimeMillis() + "";
                    UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
                    // 更新支付结果
                    DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                    AppUtil.sendData();
                    finish();
                } else {
                    DLPayManager.payTypeCertainTime = System.currentTimeMillis() + "";
                    // equals is called on orderType itself, so a null orderType from the page
                    // throws here.
                    if (orderType.equals("0")) {
                        DLPayManager.payType = "wechat";
                        Message message = new Message();
                        message.obj = payData;
                        handler.sendMessage(message);
                    }
                }
            }
        }

        /**
         * Alipay form; payWay values other than alipayCode only update payTypeCertainTime.
         * requestCode must parse as an int, since Integer.parseInt throws NumberFormatException on
         * text such as "" or "abc".
         */
        @JavascriptInterface
        public void startPayWay(String payWay, String payData, String requestCode) {
            DLPayManager.payTypeCertainTime = System.currentTimeMillis() + "";

            if (TextUtils.equals(payWay, alipayCode)) {
                DLPayManager.payType = "alipay";
                // 调取支付宝，下单的参数
                Message message = new Message();
                message.obj = payData;
                message.what = Integer.parseInt(requestCode);
                handler.sendMessage(message);
            }
        }

        /**
         * Two-argument form for wechat and QQ; for wechat the app check runs before anything is
         * loaded, and its failure path returns so no URL is posted.
         */
        @JavascriptInterface
        public void startPayWay(String payWay, String payData) {
            DLPayManager.payTypeCertainTime = System.currentTimeMillis() + "";

            if (TextUtils.equals(payWay, wechatCode) || TextUtils.equals(payWay, qqCode)) {
                if (TextUtils.equals(payWay, wechatCode)) {
                    DLPayManager.payType = "wechat";
                    if (!AppUtil.isWeixinAvailable(DLwebViewActivity.this)) {
                        payResultCallbackTime = System.currentTimeMillis() + "";
                        UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
                        DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                        AppUtil.sendData();
                        finish();
                        return;
                    }
                } else if (TextUtils.equals(payWay, qqCode)) {
                    DLPayManager.payType = "qq";
                }
                Message message = new Message();
                message.obj = payData;
                handler.sendMessage(message);
            }
        }

        /**
         * Result codes sent by the page: "0" is ignored, "3" shows desc in a dialog and keeps the
         * page open, "2" is success, "4" is failure, and any other value, null included, is
         * reported as still in progress and closes the activity. The callback time is stamped even
         * for "0".
         */
        @JavascriptInterface
        public void callback(String result, String desc) {
            payResultCallbackTime = System.currentTimeMillis() + "";
            if (TextUtils.equals("0", result)) {
                // "0" 不做处理
                return;
            }else if(TextUtils.equals("3", result)){
                showDialog("",desc,"确定");
            }else if(TextUtils.equals("2", result)){
                DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
                UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
                AppUtil.sendData();
                finish();
            }else if(TextUtils.equals("4", result)){
                DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
                AppUtil.sendData();
                finish();
            }else {
                DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
                UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);
                AppUtil.sendData();
                finish();
            }
        }

        /**
         * The page's own close action, reported the same way as the back key at the root page:
         * cancel, then finish.
         */
        @JavascriptInterface
        public void acfinish() {
            payResultCallbackTime = System.currentTimeMillis() + "";
            DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
            UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
            AppUtil.sendData();
            finish();
        }
    }

    /**
     * Cancel hands control back to the page by running its cancelPay() function and keeps the
     * activity open; fail, success and any other status are reported and close it.
     */
    private DLPayResulthandler resulthandler = new DLPayResulthandler() {

        @Override
        protected void dlPayresult(String s, String result_msg) {
            payResultCallbackTime = System.currentTimeMillis() + "";
            if (TextUtils.equals(StringUtil.RESULT_PAY_CANCLE, s)) {
                webView.loadUrl("javascript:cancelPay()");
            } else if(s.equals(StringUtil.RESULT_PAY_FAIL)){
                DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                UrlConstant.callback.dlPayResult(s, StringUtil.USER_PAY_FAIL);
                AppUtil.sendData();
                finish();
            }else if(s.equals(StringUtil.RESULT_PAY_SUCCESS)){
                DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
                UrlConstant.callback.dlPayResult(s, StringUtil.USER_PAY_SUCCESS);
                AppUtil.sendData();
                finish();
            }else {
                DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
                UrlConstant.callback.dlPayResult(s, StringUtil.USER_PAY_ING);
                AppUtil.sendData();
                finish();
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the request code used in shouldOverrideUrlLoading for weixin URLs; the result is
        // asked from the page through payResult() instead of being read from the intent.
        if (requestCode == 20) {
            // 微信调完，再调一次h5微信支付结果接口
            webView.loadUrl("javascript:payResult()");
        } else if (data == null) {
            payResultCallbackTime = System.currentTimeMillis() + "";
            DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
            UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
            AppUtil.sendData();
            finish();
        } else {
            /** 支付结果回调 */
            String pay_result = data.getExtras().getString("pay_result");
            if (pay_result.equalsIgnoreCase("success")) {
                // 支付结果：成功
                payResultCallbackTime = System.currentTimeMillis() + "";
                DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
                UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
                AppUtil.sendData();
                finish();
            } else if (pay_result.equalsIgnoreCase("fail")) {
                // 支付结果：失败
                payResultCallbackTime = System.currentTimeMillis() + "";
                DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
                AppUtil.sendData();
                finish();
            } else if (pay_result.equalsIgnoreCase("cancel")) {
                // 取消支付
                payResultCallbackTime = System.currentTimeMillis() + "";
                DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
                UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
                AppUtil.sendData();
                finish();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        payShowTime = System.currentTimeMillis() + "";
        // The caller must supply a "bundle" extra holding "cashUrl"; without the bundle this line
        // throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        cashUrl = bundle.getString("cashUrl");
        dlv = this;
        webView = new WebView(this);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setSupportZoom(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setDomStorageEnabled(true);
        // Exposes the bridge to page script as window.dopay, for example
        // dopay.startPayWay("alipay", data, "1").
        webView.addJavascriptInterface(new PayJsInterface(), "dopay");
        webView.setWebViewClient(new WebViewClient() {

            // Any certificate error cancels the load, so the page does not continue over that
            // connection.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String payUrl) {
                // URLs that are non-empty, do not start with "weixin" and contain neither "alipay"
                // nor "qq" stay inside the WebView. Matching is by substring, so a URL with "qq"
                // anywhere in it is sent to an outside app.
                if (payUrl != null && !payUrl.equals("") && !payUrl.startsWith("weixin")
                        && !payUrl.contains("alipay") && !payUrl.contains("qq")) {
                    return super.shouldOverrideUrlLoading(webView, payUrl);
                }
                // 处理微信或者支付宝、QQ
                try {
                    // A null payUrl reaches this line and throws NullPointerException, which the
                    // catch below turns into a failure report.
                    if (payUrl.contains("alipay") || payUrl.contains("qq")) {
                        Intent i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        i.setData(Uri.parse(payUrl));
                        // 其他应用支付，不走onActivityResult
                        startActivity(i);
                        return true;
                    }
                    Intent i = new Intent();
                    i.setAction("android.intent.action.VIEW");
                    i.setData(Uri.parse(payUrl));
                    // 微信客户端处理完，会跑onActivityResult
                    startActivityForResult(i, 20);
                } catch (Throwable e) {
                    payResultCallbackTime = System.currentTimeMillis() + "";
                    DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
                    UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL, "应用异常");
                    AppUtil.sendData();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            // Confirms every JS alert at once without showing it, so page script that calls
            // alert() carries on without waiting.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }
        });
        // For example, a cashUrl of "base/cash" loads "base/cash/0".
        webView.loadUrl(cashUrl + "/" + "0");
        setContentView(webView);
    }

    public static DLwebViewActivity getDlv() {
        return dlv;
    }

    public static String getPayShowTime() {
        return payShowTime;
    }

    public static String getPayResultCallbackTime() {
        return payResultCallbackTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    /**
     * Back first walks the WebView's history; only on the first page does it report cancel and
     * close. KEYCODE_BACK is always consumed by returning true, and other keys go to the default
     * handling.
     */
    @SuppressLint("Override")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                payResultCallbackTime = System.currentTimeMillis() + "";
                // 返回键返回
                DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
                UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
                AppUtil.sendData();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used by the page callback for result "3"; the dialog cannot be dismissed by touching outside
     * it or pressing back, only by its single button.
     */
    public void showDialog(String title, String msg, String btnStr) {

        AlertDialog.Builder builder = new AlertDialog.Builder(DLwebViewActivity.this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(btnStr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();

    }

    public static String getPayAppid() {
        return payAppid;
    }

    public static void setPayAppid(String payAppid) {
        DLwebViewActivity.payAppid = payAppid;
    }

    /**
     * Overwrites the value that onCreate stamps when the page is shown.
     */
    public static void setPayShowTime(String payShowTime) {
        DLwebViewActivity.payShowTime = payShowTime;
    }

}
