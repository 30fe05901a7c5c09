/*
 * Robolectric tests exercise the SDK's payment flow against the server started by StandInServer,
 * with orders left unpaid unless a test sets the paid switches. Each test signs a player in
 * through player, asks to pay, picks the PaymentActivity intent out of those started, builds it
 * and taps its rows by resource name. ZtyPayApi and BindApi set per-user server answers (pay-way
 * flags, balance, bind code) and report whether an order was paid. The channel plugins expose
 * their last request through static fields, and the testPaid switches are reset before every test.
 * events() counts rows in SydaNia's events table to tell whether a payment was recorded.
 */
package zty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.await;
import static testing.Screens.tap;
import static testing.Screens.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevio.mzyw.MainActivity;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.switfpass.pay.activity.PayPlugin;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import cn.sydania.ads.gtch.google.com.playmadsdk.Model.Data.DatabaseHelper;
import cn.sydania.ads.gtch.google.com.playmadsdk.SydaNia;
import standin.BindApi;
import standin.BuoyApi;
import standin.StandInServer;
import standin.ZtyPayApi;
import testing.KeptAccount;
import testing.QuietGame;
import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;
import zty.sdk.fragment.Bind2Frag;
import zty.sdk.fragment.BuoyMZPayFrag;
import zty.sdk.fragment.PayChoicesFrag;
import zty.sdk.fragment.PayManagerFrag;
import zty.sdk.fragment.WebWXPayFrag;
import zty.sdk.game.Constants;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;
import zty.sdk.utils.LocalStorage;

/** The pay jobs: the game's pay call, the pay screens, each channel against the stand-in server (unpaid). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayTest {
    /**
     * Toast expected when a way cannot be used, whether the server turned it off or the way has no
     * working channel.
     */
    private static final String OFF = "当前支付无法使用";
    private GameSDK sdk;
    private String usn;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * testPaid is static, so it is reset to false before every test and a paid test cannot leak
     * into the next; SydaNia is initialised against this test's application so events() reads its
     * database.
     */
    @Before
    public void setUp() {
        IpaynowPlugin.testPaid = false;
        ZtyPayApi.testPaid = false;
        SydaNia.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** The game starts the SDK; a player with an account (guest: isauto 1) is signed in. */
    private void player(Activity game, int isauto) {
        // The username is unique per call through nanoTime, so every test has its own account and
        // orders on the server.
        sdk = QuietGame.startSdk(game);
        usn = "pay" + System.nanoTime();
        KeptAccount.keep(sdk, game, usn, "secret1", isauto);
    }

    /** The pay screen that `from` opens (other started activities, e.g. the login screen, are skipped). */
    private ActivityController<PaymentActivity> opened(Activity from) {
        // The one-element array lets the lambda keep the found intent. Each poll takes one started
        // intent off the queue, so any other intent, such as one for the login screen, is consumed
        // and dropped until a PaymentActivity intent appears.
        Intent[] next = new Intent[1];
        await(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && PaymentActivity.class.getName().equals(i.getComponent().getClassName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        // Setup and then an idle, so that the pay screen's first fragment is on screen when the
        // controller is returned.
        ActivityController<PaymentActivity> c = Robolectric.buildActivity(PaymentActivity.class, next[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** The game (an own account unless said) pays 6 yuan; its pay screen. */
    private PaymentActivity payScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        player(game, 0);
        // Arguments are amount, cp order id, server id and level, matching the JSON keys of the
        // game's pay call below.
        sdk.pay(game, 6, "cp-" + usn, "s1", "10");
        return opened(game).get();
    }

    /**
     * Unlike shown() in NewsTest, this does not idle, so callers rely on tap() or await having run
     * pending work.
     */
    private static Fragment shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Every pay way (PayManagerFrag), then the way's row. */
    private static void choose(PaymentActivity p, String row) {
        tap(p, "paychoicesfrag_more");
        assertTrue(shown(p) instanceof PayManagerFrag);
        tap(p, row);
    }

    /**
     * Passes as soon as any toast exists, so tests that need a new toast reset ShadowToast first;
     * otherwise an earlier toast would end the wait.
     */
    private static String awaitToast() {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Counts every row of the events table through a fresh DatabaseHelper; try-with-resources
     * closes the cursor.
     */
    private static int events() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), null, null, null);
        try (Cursor c = db.rawQuery("select act from events", null)) {
            return c.getCount();
        }
    }

    @Test
    public void gameAsksToPayAndItsOrderStaysUnpaid() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        player(main.get(), 0);
        // The JSON keys carry the same values as the arguments of sdk.pay.
        main.get().nativeAndroid.callFromGame("pay", "{\"amount\":6,\"cpOrderId\":\"g-1\",\"serverId\":\"s1\",\"level\":\"10\"}");
        PaymentActivity p = opened(main.get()).get();
        assertTrue(shown(p) instanceof PayChoicesFrag);
        // 6 yuan shows 60 of the game coin, ten per yuan; the personal-centre top-up shows the
        // same ratio, 10 giving 100.
        assertEquals("支付金额：6元", ((TextView) view(p, "paychoicesfrag_amount")).getText().toString());
        assertEquals("获得：60元宝", ((TextView) view(p, "paychoicesfrag_coin")).getText().toString());
        ViewGroup ways = (ViewGroup) view(p, "paychoicesfrag_ways");
        // The first of the 8 ways is tagged mzpay.
        assertEquals("mzpay", ways.getChildAt(0).getTag());
        assertEquals(8, ways.getChildCount());
        // The second way goes through IpaynowPlugin and is cancelled because testPaid is false.
        // alipay is still stored as the chosen payway, and the server reports the order unpaid.
        ways.getChildAt(1).performClick();
        assertEquals("onIpaynowTransResult:交易状态:取消", awaitToast());
        assertEquals("alipay", LocalStorage.getInstance(p).getString("payway", null));
        assertEquals(Boolean.FALSE, ZtyPayApi.paid(usn, "g-1"));
    }

    @Test
    public void paidOrderShowsSuccessRecordsTheEventAndCloses() {
        PaymentActivity p = payScreen();
        // Both switches are set after the screen opens but before the way is chosen, so only the
        // payment itself succeeds.
        IpaynowPlugin.testPaid = true;
        ZtyPayApi.testPaid = true;
        choose(p, "Lin_Wac");
        assertEquals("交易状态:成功", awaitToast());
        // Exactly one event row is recorded for the paid order, and the pay screen closes.
        assertEquals(1, events());
        assertTrue(p.isFinishing());
        assertEquals(Boolean.TRUE, ZtyPayApi.paid(usn, "cp-" + usn));
    }

    @Test
    public void guestBindsAPhoneBeforePaying() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        player(game, 1);
        sdk.pay(game, 6, "cp-g", "s1", "10");
        PaymentActivity p = opened(game).get();
        assertTrue(shown(p) instanceof Bind2Frag);
        // A guest (isauto 1) is sent to Bind2Frag first, with comeFrom set to 3.
        assertEquals(3, sdk.info.getComeFrom());
        // The number is 139 followed by the last 8 digits of usn: for usn pay123456789012345 it is
        // 13989012345, which gives each run its own phone.
        String phone = "139" + usn.substring(usn.length() - 8);
        ((EditText) view(p, "bind_phnum_et")).setText(phone);
        tap(p, "bind_getcode_bt");
        awaitToast();
        ((EditText) view(p, "bind_code_et")).setText(BindApi.code(phone));
        tap(p, "bind_submit_bt");
        await(() -> shown(p) instanceof PayChoicesFrag);
        assertEquals("true", sdk.account.getBstatus());
    }

    @Test
    public void turnedOffWayIsGreyAndRefused() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        player(game, 0);
        // alipay_type 0 turns the way off for this user: its row shows ali_gray, and a tap raises
        // OFF without storing a payway.
        ZtyPayApi.setWay(usn, "alipay_type", "0");
        sdk.pay(game, 6, "cp-off", "s1", "10");
        PaymentActivity p = opened(game).get();
        tap(p, "paychoicesfrag_more");
        ImageView ali = (ImageView) view(p, "img_ali");
        assertEquals(Helper.getResDraw(p, "ali_gray"), shadowOf(ali.getDrawable()).getCreatedFromResId());
        tap(p, "Lin_ALi");
        assertEquals(OFF, ShadowToast.getTextOfLatestToast());
        assertNull(LocalStorage.getInstance(p).getString("payway", null));
    }

    @Test
    public void waysNoCodeTakesEndInTheNotAvailableToast() {
        PaymentActivity p = payScreen();
        tap(p, "paychoicesfrag_more");
        // Unlike a turned-off way, each of these rows stores its payway before the OFF toast.
        String[][] rows = {{"Lin_CFT", "tenpay"}, {"Lin_CZK", "yeemb"}, {"Lin_DK", "yeegc"}, {"Lin_ONLY", "onlypay"}};
        for (String[] row : rows) {
            // Reset so each row must raise its own toast.
            ShadowToast.reset();
            tap(p, row[0]);
            assertEquals(OFF, ShadowToast.getTextOfLatestToast());
            assertEquals(row[1], LocalStorage.getInstance(p).getString("payway", null));
        }
    }

    @Test
    public void whiteLabelHidesTheSdkOwnWays() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        player(game, 0);
        // With is_logo set to 1 only 2 ways show and the MZB row is invisible; the flag is set
        // back to 0 at the end.
        sdk.is_logo = "1";
        sdk.pay(game, 6, "cp-logo", "s1", "10");
        PaymentActivity p = opened(game).get();
        assertEquals(2, ((ViewGroup) view(p, "paychoicesfrag_ways")).getChildCount());
        tap(p, "paychoicesfrag_more");
        assertEquals(View.INVISIBLE, view(p, "Lin_MZB").getVisibility());
        assertEquals(View.VISIBLE, view(p, "Lin_Wac").getVisibility());
        sdk.is_logo = "0";
    }

    @Test
    public void weChatH5PutsTheOrderOnTheServersPageAndHandsOnToWeChat() throws Exception {
        // Each pair is a weixin_type flag and the server path its pay page loads from; every pass
        // builds a new game, player and order.
        String[][] flags = {{"7", "/wxofficial/order.do"}, {"6", "/param/ThirdPay/CreateOrder.jsp"}, {"4", "/feike/pay/wap/wx.do"}};
        for (String[] flag : flags) {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            player(game, 0);
            ZtyPayApi.setWay(usn, "weixin_type", flag[0]);
            sdk.pay(game, 6, "cp-h5", "s1", "10");
            PaymentActivity p = opened(game).get();
            choose(p, "Lin_Wac");
            assertTrue(shown(p) instanceof WebWXPayFrag);
            WebView web = (WebView) view(p, "webwxpay");
            String url = shadowOf(web).getLastLoadedUrl();
            // The order travels as standard Base64 JSON after payorderjson=. total_fee is 6 here,
            // in yuan, while the IpayNow order below carries 600.
            String prefix = Constants.SERVER_URL + flag[1] + "?isMzCharge=0&payorderjson=";
            assertTrue(url, url.startsWith(prefix));
            JSONObject order = new JSONObject(new String(Base64.getDecoder().decode(url.substring(prefix.length())),
                    StandardCharsets.UTF_8));
            assertEquals(6, order.getInt("total_fee"));
            assertEquals("cp-h5", order.getString("cp_order_id"));
            String link = flag[0].equals("6") ? "hm://close" : "weixin://wap/pay?prepayid=1";
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
            assertTrue(p.isFinishing());
            Intent weChat = shadowOf(p).getNextStartedActivity();
            assertEquals(flag[0].equals("6") ? null : link, weChat == null ? null : weChat.getDataString());
        }
    }

    @Test
    public void weChatH5WithoutTheWalletAppTellsSoAndCloses() {
        PaymentActivity p = channel("weixin_type", "7", "Lin_Wac");
        WebView web = (WebView) view(p, "webwxpay");
        // checkActivities(true) makes the weixin link unresolvable, so the no-wallet toast shows;
        // the finally block switches the check off again even if the call throws.
        shadowOf(p.getApplication()).checkActivities(true);
        try {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        } finally {
            shadowOf(p.getApplication()).checkActivities(false);
        }
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    /** Pays through one way whose server flag picks the channel; the channel's answer to the user. */
    private PaymentActivity channel(String key, String flag, String row) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        player(game, 0);
        ZtyPayApi.setWay(usn, key, flag);
        sdk.pay(game, 6, "cp-" + key + flag, "s1", "10");
        PaymentActivity p = opened(game).get();
        choose(p, row);
        return p;
    }

    @Test
    public void weChatThroughIPayNowIsCancelledAndCloses() {
        PaymentActivity p = channel("weixin_type", "1", "Lin_Wac");
        // WeChat through flag 1 is cancelled, closes the screen and records no event.
        assertEquals("交易状态:取消", awaitToast());
        assertTrue(p.isFinishing());
        assertEquals(0, events());
    }

    @Test
    public void weChatHyHandsTheDecodedOrderToIPayNow() throws Exception {
        PaymentActivity p = channel("weixin_type", "2", "Lin_Wac");
        assertEquals("onIpaynowTransResult:交易状态:取消", awaitToast());
        // The order handed to IpayNow starts with an order number beginning ZTY, and its amount is
        // 600 for 6 yuan.
        assertTrue(IpaynowPlugin.lastOrder.startsWith("mhtOrderNo=ZTY"));
        assertTrue(IpaynowPlugin.lastOrder.contains("&mhtOrderAmt=600&"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void weChatThroughLanvorioReachesItsChooserAndTellsItsFailure() {
        // The previous dialog is remembered so the wait needs a new dialog that is attached to its
        // window; tapping its close view must raise the failure toast for both flags 3 and 5.
        for (String flag : new String[]{"3", "5"}) {
            Dialog before = ShadowDialog.getLatestDialog();
            channel("weixin_type", flag, "Lin_Wac");
            await(() -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
            ShadowToast.reset();
            tap(ShadowDialog.getLatestDialog(), "close");
            assertEquals("支付失败", awaitToast());
            assertEquals(0, events());
        }
    }

    @Test
    public void weChatThroughAldalinTellsItsFailure() {
        channel("weixin_type", "8", "Lin_Wac");
        // Flag 8 ends in a failure toast with no event recorded.
        assertEquals("支付失败 网络通信错误", awaitToast());
        assertEquals(0, events());
    }

    @Test
    public void alipayThroughIPayNowIsCancelledAndStaysOpen() {
        PaymentActivity p = channel("alipay_type", "1", "Lin_ALi");
        assertEquals("onIpaynowTransResult:交易状态:取消", awaitToast());
        // A cancelled Alipay through flag 1 leaves the pay screen open, whereas WeChat through
        // flag 1 closes it.
        assertFalse(p.isFinishing());
    }

    @Test
    public void alipayThroughSwiftPassReadsTheXmlOrder() {
        channel("alipay_type", "2", "Lin_ALi");
        assertEquals("加载支付宝", awaitToast());
        // The SwiftPass request carries 6.0 as money and a token id starting with ZTY.
        assertEquals(6.0, PayPlugin.lastRequest.getMoney(), 0);
        assertTrue(PayPlugin.lastRequest.getTokenId().startsWith("ZTY"));
    }

    @Test
    public void unionPayGetsTheOrdersTn() {
        // lastTn is static and cleared first, so the wait only ends on this test's value, which
        // must be all digits.
        UPPayAssistEx.lastTn = null;
        channel("unionpay", "1", "Lin_YHK");
        await(() -> UPPayAssistEx.lastTn != null);
        assertTrue(UPPayAssistEx.lastTn.matches("\\d+"));
    }

    @Test
    public void mzCoinsPayWhenTheBalanceCovers() {
        PaymentActivity p = channel("mzpay", "1", "Lin_MZB");
        // With no balance the first tap fails and the screen stays open. After the balance is set
        // to 100 a second tap pays, leaving 40, so the 6-yuan order cost 60 coins.
        assertEquals("拇指币余额不足", awaitToast());
        assertFalse(p.isFinishing());
        ZtyPayApi.setBalance(usn, 100);
        ShadowToast.reset();
        tap(p, "Lin_MZB");
        assertEquals("支付成功", awaitToast());
        assertTrue(p.isFinishing());
        assertEquals(40, sdk.mzbalance);
    }

    @Test
    public void mzCoinTopUpFromThePersonalCentreRunsThePayFlow() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        player(game, 0);
        // The personal centre's top-up of 10 opens a pay screen worth 100 coins, whose first way
        // is alipay and whose MZB row is gone. The order reaches IpayNow as 1000, and isMzCharge
        // is set.
        LoginActivity centre = Robolectric.buildActivity(LoginActivity.class).setup().get();
        centre.startFrag(new BuoyMZPayFrag());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view(centre, "buoymzpayfrag_amount")).setText("10");
        tap(centre, "buoymzpayfrag_submit");
        PaymentActivity p = opened(centre).get();
        assertEquals("获得：100拇指币", ((TextView) view(p, "paychoicesfrag_coin")).getText().toString());
        assertEquals("alipay", ((ViewGroup) view(p, "paychoicesfrag_ways")).getChildAt(0).getTag());
        tap(p, "paychoicesfrag_more");
        assertEquals(View.GONE, view(p, "Lin_MZB").getVisibility());
        tap(p, "Lin_ALi");
        assertEquals("onIpaynowTransResult:交易状态:取消", awaitToast());
        assertTrue(IpaynowPlugin.lastOrder.contains("&mhtOrderAmt=1000&"));
        assertTrue(sdk.isMzCharge);
    }
}
