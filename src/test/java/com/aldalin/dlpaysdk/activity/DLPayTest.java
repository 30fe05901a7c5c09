/*
 * Robolectric tests of a payment SDK's order flow and its two web pay pages. The server helper
 * starts once for the class. One DLCallBack records every result as "code msg" in heard, and
 * before each test it is also installed as UrlConstant.callback. order starts a payment from a
 * bare activity and waits until some result is heard. cashier and noView launch the two pages with
 * their bundle extras. webView and dopay reach a page's WebView and its "dopay" JavaScript
 * interface, so tests can call the bridge as the page script would.
 */
package com.aldalin.dlpaysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.aldalin.dlpaysdk.callback.DLCallBack;
import com.aldalin.dlpaysdk.net.HttpsHandler;
import com.aldalin.dlpaysdk.net.UrlConstant;
import com.aldalin.dlpaysdk.util.AppUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DLPayTest {
    /**
     * Every result lands here in arrival order. Tests that run several cases clear it between them
     * so each assertion sees only its own case.
     */
    private final List<String> heard = new ArrayList<>();
    private final DLCallBack callBack = new DLCallBack() {
        @Override
        public void dlPayResult(String code, String msg) {
            heard.add(code + " " + msg);
        }
    };

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // Setting the static callback makes results reported through UrlConstant land in heard,
        // not only those sent through the callBack argument.
        UrlConstant.callback = callBack;
    }

    /** Orders through the SDK as zty does; the stand-in's answer can't be decrypted, so it ends failed. */
    private void order(String orderNo) {
        // A fresh activity stands in as the game screen that starts the payment.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DLPayManager.getInstance(game, "app-7").startDLPaysdk("k3y", "元宝", 600, "元宝", orderNo,
                "http://sdk.gamesdk.example:8090/notify", "", "", "", "wechat", callBack);
        // Waits until at least one result has been heard, so later steps see the SDK's final
        // answer.
        await(() -> !heard.isEmpty());
    }

    @Test
    public void orderAgainstTheStandInEndsInTheErrorPath() {
        order("dl-1");
        // The order ends with a single -1 network-error result. payResult keeps the same code.
        assertEquals(List.of("-1 网络通信错误"), heard);
        assertEquals("-1", DLPayManager.payResult);
        // The loading dialog must be closed once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutNetworkTheSdkAsksForSettingsAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the SDK see no connection, so it shows the no-network alert
        // instead of sending an order.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DLPayManager.getInstance(game, "app-7").startDLPaysdk("k3y", "元宝", 600, "元宝", "dl-2", "", "", "", "",
                "wechat", callBack);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲，没有网络哦", shadowOf(alert).getMessage().toString());
        // The first dialog shown is the loading one, which is open before the alert appears.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        // The negative button must close the loading dialog and report nothing. Idling the main
        // looper runs the work it posts before the checks.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void cashierBridgePassesEachResultAndClosesThePage() {
        // Each pair is the status the page passes to callback and the result that must be heard: 2
        // gives code 0, 4 gives -1 and 9 gives 2. Every case must also finish the page.
        String[][] cases = {{"2", "0 支付成功"}, {"4", "-1 支付失败"}, {"9", "2 支付结果确认中"}};
        for (String[] c : cases) {
            heard.clear();
            DLwebViewActivity page = cashier();
            // Calls the bridge directly, as the cashier page's script would.
            dopay(page).callback(c[0], "");
            assertEquals(List.of(c[1]), heard);
            assertTrue(page.isFinishing());
        }
        heard.clear();
        DLwebViewActivity page = cashier();
        // Status 0 reports nothing and leaves the page open.
        dopay(page).callback("0", "");
        assertTrue(heard.isEmpty());
        assertFalse(page.isFinishing());
        // Only acfinish then reports the code-1 cancel and closes the page.
        dopay(page).acfinish();
        assertEquals(List.of("1 用户取消支付"), heard);
        assertTrue(page.isFinishing());

        heard.clear();
        page = cashier();
        // startPayWay with an app link that nothing can open reports -1 and closes the page.
        dopay(page).startPayWay("wechat", "weixin://wap/pay?prepayid=1", "1", "0");
        assertEquals(List.of("-1 未发现有效应用"), heard);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backOnTheCashierCancels() {
        DLwebViewActivity page = cashier();
        // Back on the cashier reports the same code-1 cancel as acfinish and finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("1 用户取消支付"), heard);
        assertTrue(page.isFinishing());
    }

    @Test
    public void noViewBridgePassesEachResultAndCloses() throws Exception {
        order("dl-3");
        // On this page status 1, not 9, maps to code 2.
        String[][] cases = {{"2", "0 支付成功"}, {"4", "-1 支付失败"}, {"1", "2 支付结果确认中"}};
        for (String[] c : cases) {
            heard.clear();
            NoViewActivity page = noView("alipay", "1", "", "dl-3");
            // The interface is fetched as a plain Object, so its callback(String, String) is found
            // and invoked by reflection.
            Object dopay = shadowOf(webView(page)).getJavascriptInterface("dopay");
            dopay.getClass().getMethod("callback", String.class, String.class).invoke(dopay, c[0], "");
            assertEquals(List.of(c[1]), heard);
            assertTrue(page.isFinishing());
        }
        heard.clear();
        // resultType "0" with a link in extra makes the page open the link at once. With no app to
        // take it, the page reports -1 during creation and closes.
        NoViewActivity page = noView("wechat", "0", "weixin://wap/pay?prepayid=1", "dl-3");
        assertEquals(List.of("-1 未发现有效应用"), heard);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backFromThePayAppQueriesTheOrderWhichIsUnpaid() {
        order("dl-4");
        heard.clear();
        NoViewActivity page = noView("alipay", "0", "alipays://platformapi/startapp?orderNo=dl-4", "dl-4");
        shadowOf(Looper.getMainLooper()).idle();
        // The pay app must be started for a result with request code 11.
        ShadowActivity.IntentForResult payApp = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(11, payApp.requestCode);
        // Returning RESULT_OK makes the page query the order. The server reports it unpaid, so
        // code 2 is heard and the page closes.
        shadowOf(page).receiveResult(payApp.intent, Activity.RESULT_OK, null);
        await(() -> !heard.isEmpty());
        assertEquals(List.of("2 支付结果确认中"), heard);
        assertTrue(page.isFinishing());
    }

    @Test
    public void payAppLinkWithoutTheAppFailsInsteadOfCrashing() {
        order("dl-6");
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // on a device without the pay app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Activity page : List.of(noView("alipay", "1", "", "dl-6"), cashier())) {
            WebView view = webView(page);
            for (String url : List.of("alipays://platformapi/startapp?orderNo=dl-6", "mqqapi://forward/url?src_type=web")) {
                heard.clear();
                // For both pages and both app-scheme links, shouldOverrideUrlLoading must return
                // true and report -1 with the app-error text rather than let the exception escape.
                assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
                assertEquals(List.of("-1 应用异常"), heard);
            }
        }
        heard.clear();
        // The same missing app, reached through the page's own launch of extra, gives the
        // no-valid-app result instead.
        NoViewActivity page = noView("alipay", "0", "alipays://platformapi/startapp?orderNo=dl-6", "dl-6");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("-1 未发现有效应用"), heard);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageAlertsAreConfirmed() {
        order("dl-7");
        for (Activity page : List.of(noView("alipay", "1", "", "dl-7"), cashier())) {
            List<JsResult> done = new ArrayList<>();
            // The lambda records the JsResult once the page confirms or cancels it.
            JsResult result = new JsResult(done::add);
            // onJsAlert must return true, meaning it handled the alert, and must settle it exactly
            // once, as checked below.
            assertTrue(shadowOf(webView(page)).getWebChromeClient().onJsAlert(webView(page), "", "hi", result));
            assertEquals(List.of(result), done);
        }
    }

    @Test
    public void handlerSendsJsonAsItIsReportsARefusedPostAndKeepsTheCookie() {
        List<String> errors = new ArrayList<>();
        HttpsHandler handler = new HttpsHandler() {
            @Override
            public void onHttpError(Message msg) {
                errors.add(String.valueOf(msg.obj));
            }
        };
        Context ctx = RuntimeEnvironment.getApplication();
        // The JSON body is posted as given. The server refuses it, so the first onHttpError is
        // reached.
        handler.getHttpsResponse(ctx, UrlConstant.ORDER_URL, "{\"appId\":\"app-7\",\"mchntOrderNo\":\"dl-8\","
                + "\"amount\":\"600\",\"payChannelId\":\"wechat\",\"sign\":\"S\"}");
        await(() -> !errors.isEmpty());
        // queryPayResult for this order returns "0".
        assertEquals("0", AppUtil.queryPayResult("http://trans.payment.example/sdk/v1.0/payResult_sdk", "dl-8"));
        // A POST to an unknown path yields the maintenance message as the second error.
        handler.postHttp(ctx, "http://trans.payment.example/sdk/v1.0/none", "a=1", null, null, null);
        await(() -> errors.size() == 2);
        assertEquals("系统维护中, 请稍后重试", errors.get(1));
        // saveCookie keeps the whole header text, attributes included, and getCookie returns it
        // unchanged.
        handler.saveCookie("JSESSIONID=dl8; Path=/");
        assertEquals("JSESSIONID=dl8; Path=/", handler.getCookie());
    }

    private static DLwebViewActivity cashier() {
        Bundle bundle = new Bundle();
        // Both pages read their parameters from a Bundle stored under the "bundle" extra. The
        // cashier needs only cashUrl.
        bundle.putString("cashUrl", "http://trans.payment.example/sdk/v1.0/cashier/dl-5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DLwebViewActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(DLwebViewActivity.class, intent).setup().get();
    }

    private static NoViewActivity noView(String payChannelId, String resultType, String extra, String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("payChannelId", payChannelId);
        bundle.putString("extra", extra);
        bundle.putString("orderNo", orderNo);
        bundle.putString("channelId", "c1");
        bundle.putString("appId", "app-7");
        bundle.putString("resultType", resultType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoViewActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(NoViewActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity page) {
        // Each page's WebView is the first child of its content frame. Both helpers below depend
        // on that layout.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static DLwebViewActivity.PayJsInterface dopay(DLwebViewActivity page) {
        // The cast works because the cashier registers its own PayJsInterface under the name
        // "dopay".
        return (DLwebViewActivity.PayJsInterface) shadowOf(webView(page)).getJavascriptInterface("dopay");
    }

}
