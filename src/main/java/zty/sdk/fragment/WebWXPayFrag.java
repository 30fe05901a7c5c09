/*
 * Starts a WeChat payment by loading a server page in a WebView. The payment route is first chosen
 * from a message code passed to handleMessage. initData then builds a JSON order with an MD5 sign,
 * picks the server path for the route and for whether the charge is platform coin or game
 * currency, and loads that path with the Base64 JSON appended. A WebViewClient watches the page's
 * navigations: WeChat pay links are handed to the system, a close link ends the activity, and on
 * one route every other link is also opened externally.
 */
package zty.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

import org.json.JSONObject;

import zty.sdk.alipay.Base64;
import zty.sdk.game.Constants;
import zty.sdk.utils.Helper;
import mzyw.crypto.datas.Rsa;
import zty.sdk.utils.Util_G;

@SuppressLint("SetJavaScriptEnabled")
public class WebWXPayFrag extends BaseFragment {
    private WebView webView;
    /**
     * This is set by handleMessage and read both by initData and by the URL handler, so a route
     * message must have arrived before onActivityCreated runs initData.
     */
    private String payway;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "webwx_pay"), container, false);
    }

    private void initView() {
        webView = findViewById(Helper.getResId(activity, "webwxpay"));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

        initData();
    }

    @Override
    public boolean handleMessage(Message message) {
        // Codes under 100 select the route: 6 gives "bbnwxpay", 7 gives "wxofficialpay" and 4
        // gives "fk_wx_pay". Any other code leaves payway as it was. Every message is still passed
        // to the base class.
        if (message.what < 100) {
            if (message.what == 6) {
                payway = "bbnwxpay";

            } else if (message.what == 7) {
                payway = "wxofficialpay";
            } else if (message.what == 4) {
                payway = "fk_wx_pay";
            }
        }
        return super.handleMessage(message);
    }

    private void initData() {

        JSONObject json = new JSONObject();
        // If any put or encode throws, the exception is ignored and the page still loads with the
        // fields added so far.
        try {

            json.put("level", sdk.level);
            json.put("game_server_id", sdk.serverId);
            json.put("tradeID", "");
            json.put("ver", "3.9.2");

            // The two branches use different field names and different amount sources: mzcharge
            // under "amount" for platform coin, and requestAmount under "total_fee" for game
            // currency.
            if (sdk.isMzCharge) {
                // The sign is the MD5 of gameId, packetId, username and amount joined in that
                // order with the salt, for example 12, "3", "abc" and 600 give "123abc600" plus
                // the salt.
                String pan1 = String.valueOf(sdk.gameId) + sdk.packetId + sdk.account.getUsn() + sdk.mzcharge
                        + "YOUR_PAY_SIGN_SALT";
                String md5edit1 = Rsa.getMD5(pan1, "UTF-8");
                Util_G.debug("sign=" + md5edit1);
                json.put("sign", md5edit1);
                json.put("ratio", sdk.ratio);
                json.put("amount", sdk.mzcharge);
                json.put("username", sdk.account.getUsn());
                // The coin name is URL-encoded before it goes into the JSON, and later the whole
                // JSON is Base64-encoded as well.
                json.put("coin_name", URLEncoder.encode("拇指币", "UTF-8"));
                json.put("cp_verify_host", sdk.cp_verify_host);
                json.put("thirPayId", "");
                json.put("chargeWay", payway);
                json.put("gameId", sdk.gameId);
                json.put("deviceId", sdk.deviceId);
                json.put("packetId", sdk.packetId);
            } else {
                String pan = String.valueOf(sdk.gameId) + sdk.packetId + sdk.account.getUsn() + sdk.requestAmount
                        + "YOUR_PAY_SIGN_SALT";
                String md5edit = Rsa.getMD5(pan, "UTF-8");
                Util_G.debug("sign=" + md5edit);
                json.put("sign", md5edit);
                json.put("total_fee", sdk.requestAmount);
                json.put("ratio", sdk.ratio);
                json.put("coin_name", URLEncoder.encode(sdk.coinName, "UTF-8"));
                json.put("cp_verify_host", sdk.cp_verify_host);
                json.put("cp_order_id", sdk.cpOrderId);
                json.put("user_id", sdk.account.getUsn());
                json.put("payway", payway);
                json.put("game_id", sdk.gameId);
                json.put("device_id", sdk.deviceId);
                json.put("packet_id", sdk.packetId);
            }
        } catch (Exception e) {
        }

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        String payurl = null;
        // Each route has its own server path, and isMzCharge only switches the query flag between
        // 1 and 0.
        if (payway.equals("wxofficialpay")) {
            if (sdk.isMzCharge) {
                payurl = Constants.SERVER_URL + "/wxofficial/order.do?isMzCharge=1&payorderjson=";
            } else {
                payurl = Constants.SERVER_URL + "/wxofficial/order.do?isMzCharge=0&payorderjson=";
            }
        } else if (payway.equals("bbnwxpay")) {
            if (sdk.isMzCharge) {
                payurl = Constants.SERVER_URL + "/param/ThirdPay/CreateOrder.jsp?isMzCharge=1&payorderjson=";
            } else {
                payurl = Constants.SERVER_URL + "/param/ThirdPay/CreateOrder.jsp?isMzCharge=0&payorderjson=";
            }
        } else if (payway.equals("fk_wx_pay")) {
            if (sdk.isMzCharge) {
                payurl = Constants.SERVER_URL + "/feike/pay/wap/wx.do?isMzCharge=1&payorderjson=";
            } else {
                payurl = Constants.SERVER_URL + "/feike/pay/wap/wx.do?isMzCharge=0&payorderjson=";
            }
        }
        Util_G.debug("请求地址是：" + payurl + json.toString());
        // The JSON bytes use the platform default charset and are Base64-encoded straight after
        // "payorderjson=".
        webView.loadUrl(payurl + Base64.encode(json.toString().getBytes()));
        Util_G.debug(payurl + Base64.encode(json.toString().getBytes()));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {//通过WebViewClient监听处理网页的一些操作
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // WeChat pay links are opened through the system, and a toast appears if no app
                // handles them. The activity is finished in either case and the WebView does not
                // load the link.
                if (url.contains("weixin://wap/pay?")) {
                    Intent in = null;
                    if (payway.equals("wxofficialpay")) {
                        Util_G.debug(url);
                        in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    } else {
                        Util_G.debug(url);
                        in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    try {
                        startActivity(in);
                    } catch (ActivityNotFoundException e) {
                        sdk.makeToast("未安装微信");
                    }
                    activity.finish();
                    return true;
                } else if (url.contains("hm://close")) {
                    Util_G.debug("--------------" + url);
                    activity.finish();
                } else if (payway.equals("fk_wx_pay")) {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(it);
                    activity.finish();
                    webView.loadUrl(url);
                    return true;
                }
                return false;//返回true 表示执行自己的代码。
            }
        });

    }
}
