package zty.sdk.buoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.back;
import static testing.Screens.tap;
import static testing.Screens.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevio.mzyw.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import standin.BindApi;
import standin.BuoyApi;
import standin.StandInServer;
import standin.ZtyPayApi;
import testing.KeptAccount;
import testing.MainLooper;
import testing.QuietGame;
import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;
import zty.sdk.db.NativeAccountDao;
import zty.sdk.fragment.BuoyAgreementFrag;
import zty.sdk.fragment.BuoyBindFrag;
import zty.sdk.fragment.BuoyChangePsdFrag;
import zty.sdk.fragment.BuoyFrag;
import zty.sdk.fragment.BuoyMZPayFrag;
import zty.sdk.fragment.BuoyPayRecordFrag;
import zty.sdk.fragment.BuoyRealNameFrag;
import zty.sdk.fragment.BuoyUpgradeFrag;
import zty.sdk.fragment.OnlineQFrag;
import zty.sdk.fragment.PackectFrag;
import zty.sdk.fragment.QStartFrag;
import zty.sdk.game.Constants;
import zty.sdk.game.GameSDK;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.utils.Helper;

/** The float button and the personal centre behind it, over the game's activity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuoyTest {
    /**
     * The game activity the SDK runs over; the float and the centre are started from it.
     */
    private Activity game;
    private GameSDK sdk;
    /**
     * Intent for the login screens that starting the SDK asks the game to open.
     */
    private Intent loginScreens;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void gameStartsTheSdk() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = QuietGame.startSdk(game);
        sdk.is_MZBsel = false;
        sdk.isBuoyChange = false;
        // Taken here so later checks of started activities only see what the test itself triggers.
        MainLooper.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        loginScreens = shadowOf(game).getNextStartedActivity();
    }

    /**
     * Resetting after the match stops the next expectation of the same text from matching this
     * toast.
     */
    static void toast(String expected) throws Exception {
        MainLooper.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /**
     * Idling first commits pending fragment transactions, so the fragment in the content view is
     * the current one.
     */
    static Fragment shown(LoginActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /** An account registered on the server and kept on the device, as a login leaves it. */
    private NativeAccountInfor account(int isAuto) throws Exception {
        // The nanoTime suffix gives each call a name the server has not seen; isAuto 1 marks a
        // guest and 0 a normal account.
        return KeptAccount.keep(sdk, game, "buoy" + System.nanoTime(), "secret1", isAuto);
    }

    /** The personal centre as goToseleMZB opens it. */
    private LoginActivity centre(int isAuto) throws Exception {
        account(isAuto);
        // With is_MZBsel set, a LoginActivity built without extras opens the centre instead of the
        // login screens.
        sdk.is_MZBsel = true;
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(shown(a) instanceof BuoyFrag);
        return a;
    }

    /**
     * Single-pointer event whose down time equals its event time, fed straight to the view's touch
     * handler.
     */
    private static void touch(FloatView v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static int image(FloatView v) {
        // The drawable resource id is compared with Helper.getResDraw ids to tell the float's
        // images apart.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void floatButtonAfterLoginDragsToTheEdgeKeepsItsPlaceAndDims() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginScreens).setup().get();
        // A guest quick registration logs in, and the login brings up the float.
        tap(login, "f_newer_qregist");
        // Runs three seconds of main-looper time so delayed work after login completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainLooper.await(() -> FloatManager.floatView != null && FloatManager.floatView.isAttachedToWindow());
        FloatView fv = FloatManager.floatView;
        assertEquals(Helper.getResDraw(game, "float_light"), image(fv));
        // A second createView keeps the existing view instead of adding another.
        GameSDK.floatManager.createView();
        assertEquals(fv, FloatManager.floatView);

        int width = game.getResources().getDisplayMetrics().widthPixels;
        touch(fv, MotionEvent.ACTION_DOWN, 10, 10);
        // The finger goes down at y 10 on the view and moves to y 200, so the kept Y is 200 - 10 =
        // 190.
        touch(fv, MotionEvent.ACTION_MOVE, width - 20, 200);
        touch(fv, MotionEvent.ACTION_UP, width - 20, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PreferenceManager kept = new PreferenceManager(game);
        // Released near the right edge, the float is kept on the right side.
        assertTrue(kept.isDisplayRight());
        assertEquals(190f, kept.getFloatY(), 0.1);
        // The window's x must match the stored x after the snap to the edge.
        assertEquals(kept.getFloatX(), FloatManager.windowParams.x, 0.1);

        // Left idle, the float dims first to float_dark, then to float_dark_right because it sits
        // on the right.
        MainLooper.await(() -> image(fv) == Helper.getResDraw(game, "float_dark"));
        MainLooper.await(() -> image(fv) == Helper.getResDraw(game, "float_dark_right"));

        GameSDK.floatManager.removeView();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fv.isAttachedToWindow());
        // Zeroing x means the new manager below can only reach the kept x by reading the stored
        // position.
        FloatManager.windowParams.x = 0;
        new FloatManager(game).createView();
        assertEquals(kept.getFloatX(), FloatManager.windowParams.x, 0.1);
        // The stored Y of 190 from the drag is restored as an int.
        assertEquals(190, FloatManager.windowParams.y);
        GameSDK.floatManager.removeView();
    }

    /** The game asks for the login: a guest registers, or the kept account logs in by itself; the float it then shows. */
    private static FloatView floatAfterLogin(MainActivity g, boolean register) {
        // Login requested through the game's bridge, as the game itself would call it.
        g.nativeAndroid.callFromGame("login", "");
        MainLooper.await(() -> shadowOf(g).peekNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
        // On the first run a guest registers; on the second, the kept account logs in without a
        // tap.
        if (register) {
            tap(login, "f_newer_qregist");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The float must belong to this activity instance, not to one built earlier.
        MainLooper.await(() -> FloatManager.floatView != null && FloatManager.floatView.getContext() == g
                && FloatManager.floatView.isAttachedToWindow());
        return FloatManager.floatView;
    }

    @Test
    public void aRecreatedGameActivityShowsTheFloatAgainAtTheNextLogin() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        FloatView old = floatAfterLogin(first.get(), true);
        // Destroying the game activity must detach its float.
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(old.isAttachedToWindow());
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        // A new activity must get a new float at its own login.
        floatAfterLogin(again.get(), false);
        again.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the float button: the personal centre the game's activity is asked to open. */
    private LoginActivity fromFloat() throws Exception {
        // Cleared so the peek below only sees the centre's intent.
        shadowOf(game).clearNextStartedActivities();
        // Down and up at the same point count as a tap, not a drag.
        touch(FloatManager.floatView, MotionEvent.ACTION_DOWN, 5, 5);
        touch(FloatManager.floatView, MotionEvent.ACTION_UP, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainLooper.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        LoginActivity c = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertTrue(shown(c) instanceof BuoyFrag);
        return c;
    }

    @Test
    public void tapOnTheFloatOpensThePersonalCentreWithTheServersState() throws Exception {
        // A normal account with a server balance of 30, 2 + 3 new messages and a local bind state
        // of "stale".
        NativeAccountInfor a = account(0);
        ZtyPayApi.setBalance(a.getUsn(), 30);
        BuoyApi.newMessages(a.getUsn(), 2, 3);
        new NativeAccountDao(game).upBindstate(a.getUsn(), "stale");
        sdk.isHoverFlag = "1";
        // Hover flag "1" lets showFloatIfEnabled show the float.
        sdk.showFloatIfEnabled();
        LoginActivity c = fromFloat();
        // Opening the centre replaces the stale local bind state with the server's "false".
        assertEquals("false", new NativeAccountDao(game).readLastAccount().getBstatus());
        TextView badge = view(c, "txt_news_num");
        MainLooper.await(() -> badge.getVisibility() == View.VISIBLE);
        // The badge shows the sum of both message counts, 2 + 3 = 5.
        assertEquals("5", badge.getText().toString());
        MainLooper.await(() -> "我的拇指币：30".equals(((TextView) view(c, "txt_MZBsel")).getText().toString()));
        assertEquals(a.getUsn(), ((TextView) view(c, "txt_usn")).getText().toString());
        assertEquals(a.getUserid(), ((TextView) view(c, "txt_userid")).getText().toString());
        // A normal account without a bound phone shows "未绑定".
        assertEquals("未绑定", ((TextView) view(c, "txt_upgrade")).getText().toString());
        assertEquals("V3.9.2", ((TextView) view(c, "txt_ver")).getText().toString());
        // VIP level 0 shows the zsvip_0 image.
        assertEquals(Helper.getResDraw(c, "zsvip_0"), shadowOf(((ImageView) view(c, "img_vip")).getDrawable()).getCreatedFromResId());
        tap(c, "txt_exit");
        assertTrue(c.isFinishing());
        GameSDK.floatManager.removeView();
    }

    @Test
    public void floatInfoOfAnAccountTheServerDoesNotKnowIsRefused() throws Exception {
        account(1);
        // A username the server never registered; the info request fails, a sign failure toast
        // appears and no activity starts.
        sdk.account.setUsn("nobody" + System.nanoTime());
        shadowOf(game).clearNextStartedActivities();
        sdk.goToseleMZB(game, new Intent(game, LoginActivity.class));
        toast("签名失败");
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void guestCentreShowsUpgradeAndOffersBindingInsteadOfPasswordChange() throws Exception {
        // A guest account (isAuto 1) shows the upgrade entry and greys out password change.
        LoginActivity c = centre(1);
        assertEquals("账号升级", ((TextView) view(c, "txt_upgrade")).getText().toString());
        assertEquals(c.getResources().getColor(Helper.getResColor(c, "huise")), ((TextView) view(c, "txt_changepsd")).getCurrentTextColor());
        TextView badge = view(c, "txt_news_num");
        assertEquals(View.GONE, badge.getVisibility());
        // For a guest, the password-change entry opens a dialog with the bind notice instead of
        // the change page.
        tap(c, "txt_changepsd");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(c.getString(Helper.getResStr(c, "bind_dialog_notice_str")), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void changePasswordRefusalsThenAtTheServer() throws Exception {
        LoginActivity c = centre(0);
        tap(c, "txt_changepsd");
        assertTrue(shown(c) instanceof BuoyChangePsdFrag);
        // Each row is old password, new password and the string resource name of the expected
        // refusal; the checks run in this order.
        String[][] refused = {{"", "newpass1", "changepsd_psd_et_str0"}, {"secret1", "", "changepsd_psd_et_str2"},
                {"secret1", "abc", "regist_commit_notice2"}, {"secret1", "secret1", "changepsd_psd_et_str4"}};
        for (String[] r : refused) {
            type(c, "et_oldpsd", r[0]);
            type(c, "et_newpsd", r[1]);
            tap(c, "img_bt_sub");
            toast(c.getString(Helper.getResStr(c, r[2])));
        }
        // Passes the local checks, so the refusal comes from the server.
        type(c, "et_oldpsd", "wrong12");
        type(c, "et_newpsd", "newpass1");
        tap(c, "img_bt_sub");
        toast("原密码错误");
        type(c, "et_oldpsd", "secret1");
        tap(c, "img_bt_sub");
        toast("密码修改成功");
        // A successful change updates both the SDK's account and the kept one.
        assertEquals("newpass1", sdk.account.getPsd());
        assertEquals("newpass1", new NativeAccountDao(c).readLastAccount().getPsd());
        back(c);
        assertTrue(shown(c) instanceof BuoyFrag);
    }

    @Test
    public void upgradeGuestRefusalsTakenNameThenSavedUnderTheNewName() throws Exception {
        // An earlier registered account whose name is taken, used to get "用户名已存在"; centre() then
        // keeps a newer guest as the last account.
        String taken = account(0).getUsn();
        LoginActivity c = centre(1);
        // With a bind state of "true", the upgrade entry opens the upgrade page directly, not the
        // bind page.
        sdk.account.setBstatus("true");
        tap(c, "txt_upgrade");
        assertTrue(shown(c) instanceof BuoyUpgradeFrag);
        // Each row is name, password and expected toast; local rules are checked first, and the
        // taken name last, at the server.
        String[][] refused = {{"", "pass123", "用户名不能为空"}, {"12345", "pass123", "不能使用纯数字"},
                {"newname", "", "密码不能为空"}, {"newname", "pass1", "密码必须大于6位"}, {taken, "pass123", "用户名已存在"}};
        for (String[] r : refused) {
            type(c, "login_name_et", r[0]);
            type(c, "login_psd_et", r[1]);
            tap(c, "bt_sub");
            toast(r[2]);
        }
        String name = "up" + System.nanoTime();
        type(c, "login_name_et", name);
        type(c, "login_psd_et", "pass123");
        tap(c, "bt_sub");
        // The rename reaches the SDK's account asynchronously.
        MainLooper.await(() -> name.equals(sdk.account.getUsn()));
        NativeAccountInfor kept = new NativeAccountDao(c).readLastAccount();
        assertEquals(name, kept.getUsn());
        assertEquals("pass123", kept.getPsd());
        // After the upgrade the account is no longer a guest, so its auto flag becomes 0.
        assertEquals(0, kept.getIsauto());
        assertEquals("pass123", sdk.info.getPsdStr());
        // A media-scanner broadcast is sent as part of the upgrade.
        assertTrue(shadowOf(c.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        assertTrue(shown(c) instanceof BuoyFrag);
    }

    @Test
    public void bindPhoneFromTheCentreThenUpgrade() throws Exception {
        // An unbound guest reaches the bind page; txt_tg skips ahead to the upgrade page.
        LoginActivity c = centre(1);
        tap(c, "txt_upgrade");
        assertTrue(shown(c) instanceof BuoyBindFrag);
        tap(c, "txt_tg");
        assertTrue(shown(c) instanceof BuoyUpgradeFrag);
        // These two taps lead back to the bind page, where the phone checks start.
        tap(c, "img_userimage");
        tap(c, "txt_upgrade");
        // A seven-digit number is refused before any request is sent.
        type(c, "et_input_phone", "1380013");
        tap(c, "get_buoy_getcode");
        toast(c.getString(Helper.getResStr(c, "bind_pnum_error_str")));
        // "139" plus eight digits of nanoTime gives an eleven-digit phone number that differs on
        // each run.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(c, "et_input_phone", phone);
        // Submitting before any code has been sent is refused.
        tap(c, "bt_sub");
        toast(c.getString(Helper.getResStr(c, "bind_commit_error_str")));
        tap(c, "get_buoy_getcode");
        toast(c.getString(Helper.getResStr(c, "bind_verc_commit_succ_str")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after the code is sent, the button shows 119 in its countdown text.
        assertEquals(String.format(c.getString(Helper.getResStr(c, "bind_getcode_bt_str2")), 119),
                ((TextView) view(c, "get_buoy_getcode")).getText().toString());
        tap(c, "bt_sub");
        // Submitting with an empty code field is refused.
        toast(c.getString(Helper.getResStr(c, "bind_promit_03")));
        String code = BindApi.code(phone);
        // Picks a code that is certain to differ from the one the server sent.
        type(c, "et_input_code", code.equals("000000") ? "000001" : "000000");
        tap(c, "bt_sub");
        toast("验证码错误");
        type(c, "et_input_code", code);
        tap(c, "bt_sub");
        toast("绑定成功");
        assertEquals("true", sdk.account.getBstatus());
        assertEquals(phone, new NativeAccountDao(c).readLastAccount().getPnum());
        // After binding, the page returns to the upgrade form.
        assertTrue(shown(c) instanceof BuoyUpgradeFrag);
    }

    @Test
    public void leavingTheBindPageDuringTheCountdownStopsIt() throws Exception {
        LoginActivity c = centre(1);
        tap(c, "txt_upgrade");
        type(c, "et_input_phone", "139" + String.valueOf(System.nanoTime()).substring(0, 8));
        tap(c, "get_buoy_getcode");
        toast(c.getString(Helper.getResStr(c, "bind_verc_commit_succ_str")));
        // Leaves the bind page while its countdown runs; two more seconds of ticks must leave the
        // gift page in place.
        tap(c, "txt_lb");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown(c) instanceof PackectFrag);
    }

    @Test
    public void switchAccountRemovesTheFloatClosesTheCentreAndOpensTheLoginScreens() throws Exception {
        account(0);
        sdk.isHoverFlag = "1";
        sdk.showFloatIfEnabled();
        FloatView fv = FloatManager.floatView;
        LoginActivity c = fromFloat();
        // While the centre is open, no popup or second float view exists.
        assertNull(FloatManager.popupWindow);
        assertNull(FloatManager.secondFloatView);
        tap(c, "txt_otherusn");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fv.isAttachedToWindow());
        assertTrue(c.isFinishing());
        Intent again = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // The restarted login screens open on the quick-start page.
        assertTrue(shown(Robolectric.buildActivity(LoginActivity.class, again).setup().get()) instanceof QStartFrag);
    }

    @Test
    public void centresOtherPagesAndTheirWayBack() throws Exception {
        LoginActivity c = centre(0);
        tap(c, "img_zxtw");
        assertTrue(shown(c) instanceof OnlineQFrag);
        back(c);
        assertTrue(shown(c) instanceof BuoyFrag);

        tap(c, "txt_lb");
        assertTrue(shown(c) instanceof PackectFrag);
        String usn = sdk.account.getUsn();
        // The gift page loads the server's gift URL with game id 431 and the account's username.
        assertEquals(Constants.SERVER_URL + "/sdk/gift?game_id=431&usn=" + usn,
                shadowOf((WebView) view(c, "packectfrag_web")).getLastLoadedUrl());
        tap(c, "img_back");
        assertTrue(shown(c) instanceof BuoyFrag);

        tap(c, "lin_payrecord");
        assertTrue(shown(c) instanceof BuoyPayRecordFrag);
        assertEquals(Constants.SERVER_URL + "/sdk/pay/records?game_id=431&usn=" + usn,
                shadowOf((WebView) view(c, "buoypayrecordfrag_web")).getLastLoadedUrl());
        // Real-name verification opened from the pay record page; back returns to that page first,
        // then to the centre.
        tap(c, "txt_smrz");
        assertTrue(shown(c) instanceof BuoyRealNameFrag);
        tap(c, "img_card_smt");
        // An empty name is refused locally.
        toast("姓名不能为空！");
        back(c);
        assertTrue(shown(c) instanceof BuoyPayRecordFrag);
        back(c);
        assertTrue(shown(c) instanceof BuoyFrag);

        tap(c, "img_bt_pay");
        assertTrue(shown(c) instanceof BuoyMZPayFrag);
        // Charging 6 marks a coin charge on the SDK and starts PaymentActivity from the centre.
        type(c, "buoymzpayfrag_amount", "6");
        tap(c, "buoymzpayfrag_submit");
        assertTrue(sdk.isMzCharge);
        assertEquals(6, sdk.mzcharge);
        MainLooper.await(() -> shadowOf(c).peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        back(c);
        assertTrue(shown(c) instanceof BuoyFrag);

        // A page opened from the password-change page returns to it on back, not to the centre.
        tap(c, "txt_changepsd");
        tap(c, "txt_lb");
        back(c);
        assertTrue(shown(c) instanceof BuoyChangePsdFrag);
        back(c);
        assertTrue(shown(c) instanceof BuoyFrag);
    }

    @Test
    public void agreementFromTheUpgradePageGoesBackToIt() throws Exception {
        LoginActivity c = centre(1);
        sdk.account.setBstatus("true");
        tap(c, "txt_upgrade");
        // The agreement opened from the upgrade page returns to it on back.
        tap(c, "txt_zcxy");
        assertTrue(shown(c) instanceof BuoyAgreementFrag);
        back(c);
        assertTrue(shown(c) instanceof BuoyUpgradeFrag);
    }
}
