/*
 * Tests ThirdApi.wxPay the way the WeChat pay callbacks call it, from a bare activity under a
 * plain Application. chooser fills the order map, sets the device id, calls wxPay and waits for
 * the pay-method dialog. payWithWeChat taps WeChat, opens the ThirdActivity page the order leads
 * to and, if asked, marks the order paid on LanvorioApi before resuming. Every outcome reaches the
 * test through result, which the callback sets: "paid" or a failure code. JUnit makes a new
 * instance per test, so game and result start fresh each time.
 */
package com.lanvorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.await;
import static testing.Screens.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import standin.LanvorioApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdApiTest {
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Volatile because the callback writes it while the await lambdas read it.
     */
    private volatile String result;

    private final IThirdCallback callback = new IThirdCallback() {
        @Override public void onPayFailed(String code) {
            result = code;
        }

        @Override public void onPaySuccess() {
            result = "paid";
        }
    };

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** wxPay as the zty WeChat callbacks call it; returns once the pay-method dialog shows. */
    private Dialog chooser(String imei) throws InterruptedException {
        // Each test sets its own device id, so reports counted by device do not mix between tests.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        HashMap<String, String> map = new HashMap<>();
        map.put("channelId", "ch7");
        map.put("key", "k");
        map.put("appId", "app7");
        map.put("appName", "游戏");
        map.put("appVersion", "3.9.2");
        map.put("packageName", game.getPackageName());
        map.put("money", "1200");
        map.put("pricePointDec", "60元宝");
        map.put("pricePointName", "元宝");
        map.put("qd", "qd7");
        map.put("cpParam", "cp7");
        // The dialog shown before is remembered, so the wait below only ends on a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        ThirdApi.getInstance().wxPay(game, map, callback, false);
        // An attached decor view means the new dialog is on screen.
        await(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps WeChat, opens the pay page the order leads to, and comes back from paying. */
    private ActivityController<ThirdActivity> payWithWeChat(boolean paid) throws InterruptedException {
        tap(chooser("860000000000001"), "wx");
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        // The pay page's URL must carry payType=2 for the WeChat path.
        assertTrue(page.getStringExtra(ThirdActivity.PAY_URL).contains("payType=2"));
        ActivityController<ThirdActivity> activity = Robolectric.buildActivity(ThirdActivity.class, page).setup();
        if (paid) {
            // The order is marked paid on the server before the page comes back, so the check that
            // follows finds it paid.
            LanvorioApi.setPaid(page.getStringExtra(ThirdActivity.ORDER_ID));
        }
        // Pausing and resuming stands for returning from the pay page; the result arrives after
        // this.
        activity.pause().resume();
        await(() -> result != null);
        // The pay page closes itself once it has reported.
        assertTrue(activity.get().isFinishing());
        return activity;
    }

    @Test
    public void paidOrderReportsSuccess() throws Exception {
        payWithWeChat(true);
        assertEquals("paid", result);
    }

    @Test
    public void unpaidOrderReports1012() throws Exception {
        payWithWeChat(false);
        assertEquals("1012", result);
    }

    @Test
    public void closingTheChooserReports1001() throws Exception {
        Dialog chooser = chooser("860000000000002");
        tap(chooser, "close");
        // Waits for both the 1001 report and the chooser being gone.
        await(() -> result != null && !chooser.getWindow().getDecorView().isAttachedToWindow());
        assertEquals("1001", result);
    }

    @Test
    public void wxPayReportsTheDeviceAsNewUser() throws Exception {
        Dialog chooser = chooser("860000000000003");
        // Exactly one new-user report must exist for this app id and device id.
        await(() -> LanvorioApi.newUserReports("app7", "860000000000003") == 1);
        chooser.dismiss();
        // Waits until the chooser has left the window, so no dialog remains showing.
        await(() -> !chooser.getWindow().getDecorView().isAttachedToWindow());
    }
}
