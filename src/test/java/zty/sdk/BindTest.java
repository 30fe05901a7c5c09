/*
 * Tests LoginActivity's phone bind and unbind screens and its security-question screen against
 * StandInServer. Before each test a plain game activity starts the SDK, and a fresh account is
 * registered and kept with a phone number derived from its name. bound() binds that phone through
 * the SDK's own calls, and start() opens the login screens on the start page. Tests type into
 * views found by resource name and tap them with the main looper idled. They then check the shown
 * fragment, toasts, dialogs and the fields of sdk.account and sdk.info.
 */
package zty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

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
import standin.StandInServer;
import testing.KeptAccount;
import testing.QuietGame;
import zty.sdk.activity.LoginActivity;
import zty.sdk.fragment.BaseFragment;
import zty.sdk.fragment.Bind2Frag;
import zty.sdk.fragment.LoginUitlFrag;
import zty.sdk.fragment.QStartFrag;
import zty.sdk.fragment.RegistFrag;
import zty.sdk.fragment.SecretFrag;
import zty.sdk.fragment.UntiedPhoneFrag;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.IdentifyCodeListener;
import zty.sdk.listener.RequestCodeListener;
import zty.sdk.model.IdentifyCode;
import zty.sdk.utils.Helper;

/** Binding and unbinding a phone with a code from the stand-in server, and the security question. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindTest {
    /**
     * The SDK started for the test; the screens read and change its account, info and flags.
     */
    private GameSDK sdk;
    private LoginActivity login;
    /**
     * Derived from this test's account name, so each test binds a number of its own.
     */
    private String phone;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The game starts the SDK; an account registered on the server is the one kept on the device. */
    @Before
    public void account() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = QuietGame.startSdk(game);
        // The SDK starts an activity once its init is done; peek only checks for it, as start()
        // builds LoginActivity without that intent.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        String usn = "bind" + System.nanoTime();
        // The last eight characters of the name follow "139", giving eleven digits: a name ending
        // "89012345" yields "13989012345".
        phone = "139" + usn.substring(usn.length() - 8);
        KeptAccount.keep(sdk, game, usn, "pass123", 0);
    }

    /** Binds the account's phone through the SDK's own calls (as a bind screen does). */
    private void bound() throws Exception {
        IdentifyCode[] sent = new IdentifyCode[1];
        boolean[] done = new boolean[1];
        // The failure callback is empty, so a refused request shows up only as the timeout in
        // await.
        sdk.getIdenticode(sdk.account.getUsn(), phone, "pass123", "bind", new RequestCodeListener() {
            public void onRequestCodeFailure(String code, String msg) {
            }

            public void onRequestCodeSuccess(IdentifyCode icode) {
                sent[0] = icode;
            }
        }, null);
        await(() -> sent[0] != null);
        // Puts in the code the server issued for this phone, so the check that follows succeeds.
        sent[0].setCode(BindApi.code(phone));
        sdk.doIdentifyCode(sent[0], "bind", new IdentifyCodeListener() {
            public void onIdentifyCodeFailure(String code, String msg) {
            }

            public void onIdentifyCodeSuccess(IdentifyCode icode) {
                done[0] = true;
            }
        }, null);
        await(() -> done[0]);
        // Records the bind on the kept account, as a bind screen does after a successful check.
        sdk.onBstatusChange("true", phone);
    }

    /** The login screens opened after "switch account": the start screen with the kept account. */
    private void start() {
        // With isBuoyChange set the start page is expected rather than auto-login, as the assert
        // below requires.
        sdk.isBuoyChange = true;
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idles so the fragment transaction commits before shown() is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof QStartFrag);
    }

    private Fragment shown() {
        return login.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private <T extends android.view.View> T view(String id) {
        return login.findViewById(Helper.getResId(login, id));
    }

    private void tap(String id) {
        // isShown is false for a hidden or detached view, so a tap never lands on a button the
        // player could not see.
        assertTrue(id + " can be tapped", view(id).isShown());
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private String str(String key) {
        return login.getString(Helper.getResStr(login, key));
    }

    private void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void show(BaseFragment fragment) {
        login.startFrag(fragment);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindPhoneWithTheServersCodeThenLogsInAgain() throws Exception {
        start();
        // An unbound account's start page offers binding; after bound() the same view offers
        // unbinding.
        assertEquals("绑定手机", ((TextView) view("qstartfrag_phone")).getText().toString());
        tap("qstartfrag_phone");
        assertTrue(shown() instanceof Bind2Frag);
        type("bind_phnum_et", phone);
        tap("bind_getcode_bt");
        awaitToast(str("bind_verc_commit_succ_str"));
        // One second of looper time is let pass after the success toast; the button must then show
        // its countdown format filled with 119.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.format(str("bind_getcode_bt_str2"), 119),
                ((TextView) view("bind_getcode_bt")).getText().toString());
        type("bind_code_et", BindApi.code(phone));
        tap("bind_submit_bt");
        // Binding ends on the auto-login screen; the checks after it read what the bind left in
        // account and info.
        await(() -> shown() instanceof LoginUitlFrag);
        assertEquals("true", sdk.account.getBstatus());
        assertEquals(phone, sdk.account.getPnum());
        assertEquals(1, sdk.info.getType());
        assertEquals(sdk.account.getUsn(), sdk.info.getUsnStr());
    }

    @Test
    public void closingTheLoginScreensDuringTheCountdownStopsIt() throws Exception {
        sdk.isBuoyChange = true;
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        login = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        tap("qstartfrag_phone");
        type("bind_phnum_et", phone);
        tap("bind_getcode_bt");
        awaitToast(str("bind_verc_commit_succ_str"));
        // Destroys the activity mid-countdown; the two seconds of ticks that follow must throw
        // nothing, which is all this test checks.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void bindRefusesShortNumberMissingOrEmptyOrWrongCode() throws Exception {
        start();
        tap("qstartfrag_phone");
        // Seven digits are refused before any request, so the toast is there without waiting.
        type("bind_phnum_et", "1390000");
        tap("bind_getcode_bt");
        assertEquals(str("bind_pnum_error_str"), ShadowToast.getTextOfLatestToast());
        type("bind_phnum_et", phone);
        tap("bind_submit_bt");
        // Submitting before any code was sent gives its own toast.
        assertEquals(str("bind_commit_error_str"), ShadowToast.getTextOfLatestToast());
        tap("bind_getcode_bt");
        awaitToast(str("bind_verc_commit_succ_str"));
        // A code was sent but the code field is still empty.
        tap("bind_submit_bt");
        assertEquals(str("bind_promit_03"), ShadowToast.getTextOfLatestToast());
        // Picks 000000, or 000001 when that is the server's code, so the code is sure to be wrong.
        type("bind_code_et", BindApi.code(phone).equals("000000") ? "000001" : "000000");
        tap("bind_submit_bt");
        awaitToast("验证码错误");
        assertTrue(shown() instanceof Bind2Frag);
        assertEquals("false", sdk.account.getBstatus());
    }

    /** Unbinds with the code sent to the bound phone; the notice, then a fresh bind screen. */
    private void unbind(String getCode, String codeEt, String submit) throws Exception {
        tap(getCode);
        awaitToast(str("bind_verc_commit_succ_str"));
        type(codeEt, BindApi.code(phone));
        // Kept to prove afterwards that a new Bind2Frag instance replaced this one.
        Fragment before = shown();
        tap(submit);
        // Waits until the notice dialog is both the latest dialog and showing, as it appears only
        // after the server answers.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(str("unbindsuc_dialog_notice_str"), shadowOf(notice).getMessage().toString());
        assertEquals("false", sdk.account.getBstatus());
        // Unbinding sets the stored phone to an empty string.
        assertEquals("", sdk.account.getPnum());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof Bind2Frag);
        assertNotSame(before, shown());
        assertEquals(0, sdk.info.getComeFrom());
        assertEquals("Yes", sdk.State_Back);
    }

    @Test
    public void unbindOnTheBindScreenSendsTheCodeToTheBoundPhone() throws Exception {
        bound();
        start();
        // comeFrom is set to 2 before Bind2Frag is shown; unbind() expects it back at 0
        // afterwards.
        sdk.info.setComeFrom(2);
        show(new Bind2Frag());
        unbind("bind_getcode_bt", "bind_code_et", "bind_submit_bt");
    }

    @Test
    public void untiedPhoneScreenShowsTheMaskedNumberAndUnbinds() throws Exception {
        bound();
        start();
        assertEquals("解绑手机", ((TextView) view("qstartfrag_phone")).getText().toString());
        tap("qstartfrag_phone");
        assertTrue(shown() instanceof UntiedPhoneFrag);
        // Digits four to seven are masked: "13989012345" shows as "139****2345".
        assertEquals("当前已绑定的手机号是：" + phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) view("txt_untiedphone")).getText().toString());
        unbind("untiedphone_getcode_bt", "untiedphone_code_et", "untiedphone_submit_bt");
    }

    @Test
    public void securityQuestionIsSetOnceThenRegister() throws Exception {
        start();
        tap("qstartfrag_phone");
        tap("regist_quick_tv2");
        // Waited for, because the screen changes only once the server answers.
        await(() -> shown() instanceof SecretFrag);
        Spinner questions = view("secre_spinner");
        // The question list has thirteen entries; entry 4 is the one whose text the dialog shows
        // below.
        assertEquals(13, questions.getCount());
        questions.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        type("secert_name_et", "王老师");
        tap("secret_bt");
        awaitToast("密保设置成功");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's own layout is the first child of its content; its children 1, 2 and 3 are
        // the question, the answer and the button that closes it.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("您高中班主任的名字是？", ((TextView) content.getChildAt(1)).getText().toString());
        assertEquals("王老师", ((TextView) content.getChildAt(2)).getText().toString());
        content.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof RegistFrag);
        // Closing the dialog leads on to registration and sets sdk.isUserRegist.
        assertTrue(sdk.isUserRegist);

        show(new Bind2Frag());
        // A second attempt for the same account gets a toast and goes straight to registration.
        tap("regist_quick_tv2");
        awaitToast("已有密保");
        await(() -> shown() instanceof RegistFrag);

        // Without a kept account the bind screen hides the security-question link.
        sdk.account = null;
        show(new Bind2Frag());
        assertFalse(view("regist_quick_tv2").isShown());
    }

    @Test
    public void securityAnswerMustBeOneToTenCharsSkipAndBack() throws Exception {
        start();
        show(new SecretFrag());
        // A single space counts as an empty answer.
        type("secert_name_et", " ");
        tap("secret_bt");
        assertEquals("密保答案不能为空", ShadowToast.getTextOfLatestToast());
        // Eleven characters, one over the limit of ten.
        type("secert_name_et", "12345678901");
        tap("secret_bt");
        assertEquals("密保答案长度不能大于10", ShadowToast.getTextOfLatestToast());
        // Skipping goes to registration; back from a new SecretFrag returns to the start page.
        tap("secret_quick_tv");
        assertTrue(shown() instanceof RegistFrag);
        show(new SecretFrag());
        tap("back");
        assertTrue(shown() instanceof QStartFrag);
    }
}
