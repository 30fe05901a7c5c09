/*
 * Drives ThirdActivity through the pay flow against the server StandInServer starts. Each test
 * builds the activity from an intent carrying an OrderInfo, then waits on the paused main looper
 * for the server's answer. It then checks what the activity shows and the result it finishes with.
 * A placed order gets an orderId and a dialog whose WebView loads the pay page. Pausing and
 * resuming then starts a status query (isQuerying), and LanvorioApi.setPaid decides whether that
 * query ends in RESULT_OK or RESULT_CANCELED.
 */
package com.tellatix.zwx.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tellatix.zwx.sdk.model.OrderInfo;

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

import standin.LanvorioApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class; every test here sends its order to this server.
        StandInServer.start();
    }

    /** Starts the SDK's entry as a caller would, with an order over money fen. */
    private static ActivityController<ThirdActivity> start(String money) {
        return start("http://pay.example:8000/tellatix/order?", money);
    }

    private static ActivityController<ThirdActivity> start(String url, String money) {
        // The same money string fills both the second and the last argument.
        OrderInfo order = new OrderInfo(url, money, "app9", "1.0", "CNY", "key9", "cp9", money);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdActivity.class)
                .putExtra(ThirdActivity.EXTRA_ORDER, order);
        // setup() takes the activity through create, start and resume, so the order request is
        // already under way when this returns.
        return Robolectric.buildActivity(ThirdActivity.class, intent).setup();
    }

    /** Places the order and waits for its pay page. */
    private static ActivityController<ThirdActivity> placed() throws InterruptedException {
        ActivityController<ThirdActivity> controller = start("600");
        // orderId stays null until the server's answer is handled, so a non-null id means the
        // order was placed.
        await(() -> controller.get().orderId != null);
        return controller;
    }

    @Test
    public void placedOrderShowsItsPayPage() throws Exception {
        ThirdActivity activity = placed().get();
        // The pay page is the first child of the content view of the latest dialog.
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0);
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("?orderId=" + activity.orderId + "&type=android"));
    }

    @Test
    public void paidOrderFinishesOk() throws Exception {
        ActivityController<ThirdActivity> controller = placed();
        ThirdActivity activity = controller.get();
        LanvorioApi.setPaid(activity.orderId);
        // Pausing and resuming is what starts the status query; isQuerying is checked right after
        // and again once the activity has finished.
        controller.pause().resume();
        assertTrue(activity.isQuerying);
        await(activity::isFinishing);
        assertFalse(activity.isQuerying);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.orderId, shadowOf(activity).getResultIntent().getStringExtra(ThirdActivity.EXTRA_ORDER_ID));
    }

    @Test
    public void unpaidOrderFinishesCanceled() throws Exception {
        ThirdActivity activity = placed().pause().resume().get();
        await(activity::isFinishing);
        assertFalse(activity.isQuerying);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusedOrder1001FinishesWithAMessage() throws Exception {
        // An amount of "0" gets the order refused, so no orderId is set and at least one toast is
        // shown.
        ThirdActivity activity = start("0").get();
        await(activity::isFinishing);
        assertNull(activity.orderId);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void answerWithoutAnOrderFinishesCanceled() throws Exception {
        // Pointing the request at the state page gives an answer with no usable order, so the
        // activity finishes canceled without an id.
        ThirdActivity activity = start("http://pay.example:8000/zwx/h5/state?orderId=none&", "600").get();
        await(activity::isFinishing);
        assertNull(activity.orderId);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
