/*
 * Walks the SDK's login screens as a player would, against StandInServer. start() has the game's
 * MainActivity ask for a login, then builds the LoginActivity the SDK started. The helpers find
 * views by resource name, type into them and tap them with the main looper idled. Accounts are
 * made directly on the server with account(), and LoginApi adds real-name requirements and
 * notices. Results are read from the shown fragment, toasts, dialogs, the account saved on the
 * device and the messages the game's page received. Those messages pile up within a test because
 * one game activity is reused.
 */
package zty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.await;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevio.mzyw.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;

import standin.LoginApi;
import standin.StandInServer;
import zty.sdk.activity.LoginActivity;
import zty.sdk.db.NativeAccountDao;
import zty.sdk.fragment.Agreement2Frag;
import zty.sdk.fragment.AgreementFrag;
import zty.sdk.fragment.LoginFrag;
import zty.sdk.fragment.LoginUitlFrag;
import zty.sdk.fragment.NewerFragment;
import zty.sdk.fragment.QStartFrag;
import zty.sdk.fragment.RealNameFrag;
import zty.sdk.fragment.RegistFrag;
import zty.sdk.fragment.SaveUsnpsdFrag;
import zty.sdk.fragment.WelcomeLoginFrag;
import zty.sdk.game.Constants;
import zty.sdk.game.GameSDK;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.utils.CommomDialog;
import zty.sdk.utils.Helper;

/** The login screens as a player taps through them: the game's activity starts the SDK, the stand-in server answers. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Null at the start of each test, since JUnit makes a new instance per test; start() creates
     * it once, and later logins in the same test see the first one's saved account and messages.
     */
    private MainActivity game;
    private LoginActivity login;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The game asks for the login: the SDK starts and opens LoginActivity. */
    private void start() {
        if (game == null) {
            game = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // The game's request that makes the SDK open its login activity.
        game.nativeAndroid.callFromGame("login", "");
        // peek waits without taking the intent; getNextStartedActivity on the next line takes it,
        // so a second start() waits for a new one.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Lets the first fragment commit before shown() is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return login.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String id) {
        return (T) login.findViewById(Helper.getResId(login, id));
    }

    private void tap(String id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's page got from the app. */
    private String toGame() {
        return String.join("\n", game.nativeAndroid.toGame);
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static int drawable(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private int drawable(String name) {
        return Helper.getResDraw(login, name);
    }

    /** A new name, and its account on the server. */
    private static String account(String psd) throws Exception {
        // "u" plus up to nine digits of the clock, so each call names a new account.
        String usn = "u" + System.nanoTime() % 1000000000L;
        // Opening and closing the stream sends the register request; its answer is not read.
        new URL(Constants.SERVER_URL + "/sdk/register?usn=" + usn + "&psd=" + psd).openStream().close();
        return usn;
    }

    /** Logs in through the login form: from the guest page, or past the saved account's auto-login. */
    private void loginForm(String usn, String psd) {
        // A kept account's auto-login screen needs switch, then another-account, to reach the
        // form; the guest page has a direct login button.
        if (shown() instanceof LoginUitlFrag) {
            tap("imageView2");
            tap("qstartfrag_other");
        } else {
            tap("f_newer_login");
        }
        type("loginfrag_usn", usn);
        type("loginfrag_psd", psd);
        tap("loginfrag_submit");
    }

    /** A resident ID number with its check digit. */
    private static String id(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        // For "11010119900307123" the weighted sum is 174, and 174 % 11 = 9 picks '3', giving
        // "110101199003071233".
        return first17 + "10X98765432".charAt(sum % 11);
    }

    /** Logs in an account that must verify its real name, up to the verification form. */
    private String realNameForm(boolean forced) throws Exception {
        String usn = account("secret1");
        LoginApi.requireRealName(usn, forced);
        start();
        loginForm(usn, "secret1");
        // Also waits for a view, since the fragment can be found before its layout is in place.
        await(() -> shown() instanceof RealNameFrag && view("et_Name") != null);
        return usn;
    }

    private void submitRealName(String name, String card) {
        type("et_Name", name);
        type("et_Card", card);
        tap("img_card_smt");
    }

    @Test
    public void networkFailureAtStartReachesTheGame() throws Exception {
        // The init route closes the exchange without an answer, so the SDK's start fails as on a
        // lost network.
        StandInServer.route(StandInServer.SDK_PORT, "/sdk/init", exchange -> exchange.close());
        try {
            game = Robolectric.buildActivity(MainActivity.class).setup().get();
            game.nativeAndroid.callFromGame("login", "");
            await(() -> toGame().contains("\"code\":\"" + Constants.ERROR_CODE_NET + "\""));
            // When init fails no login activity is opened.
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            // Restores the normal routes even when an assertion fails, as the server serves every
            // test in the class.
            StandInServer.restoreRoutes();
        }
    }

    @Test
    public void guestQuickRegisterThenAutoLoginOfTheSavedAccount() {
        // Truncated to whole seconds so a picture still counts where file times keep only whole
        // seconds.
        long before = System.currentTimeMillis() / 1000 * 1000;
        start();
        assertTrue(shown() instanceof NewerFragment);
        tap("f_newer_qregist");
        assertEquals("正在为您生成账号...", text("txt_username"));
        await(() -> login.isFinishing());
        NativeAccountInfor account = new NativeAccountDao(game).readLastAccount();
        String usn = account.getUsn();
        // The generated name is "mz" plus nine digits, the password eight digits, and quick
        // registration turns auto-login on.
        assertTrue(usn, usn.matches("mz\\d{9}") && account.getPsd().matches("\\d{8}"));
        assertEquals(1, account.getIsauto());
        assertTrue(toGame(), toGame().contains("\"account\":\"" + usn + "\""));
        assertTrue(ShadowToast.showedToast(login.getString(Helper.getResStr(login, "save_usn_psd"))));
        // Only pictures written since the test began; they are deleted after the check.
        File[] pictures = new File("/sdcard").listFiles((dir, name) -> name.endsWith(".png") && new File(dir, name).lastModified() >= before);
        assertTrue(pictures.length > 0);
        for (File picture : pictures) {
            picture.delete();
        }

        // The second start() finds the saved account and opens the auto-login screen.
        start();
        assertTrue(shown() instanceof LoginUitlFrag);
        assertEquals("正在登录...", text("txt_username"));
        assertEquals(usn, text("txt_admin_welcome"));
        assertEquals(drawable("fzsvip_0"), drawable((ImageView) view("image_you_or_vip")));
        // Splitting on the name gives one more piece for each further occurrence, so the
        // auto-login must add exactly one message naming the account.
        int told = toGame().split(usn).length;
        await(() -> login.isFinishing());
        assertEquals(told + 1, toGame().split(usn).length);
    }

    @Test
    public void accountPictureThatCannotBeWrittenIsNotSaidSaved() throws Exception {
        start();
        // SaveUsnpsdFrag is given a kept account with a name.
        GameSDK.getOkInstance().account = new NativeAccountInfor();
        GameSDK.getOkInstance().account.setUsn("mz1");
        // For this second and the next two, a directory is made at the name this date pattern
        // gives, so a picture saved then finds a directory in its place; any file left there is
        // deleted first.
        File[] taken = new File[3];
        long now = System.currentTimeMillis();
        for (int i = 0; i < taken.length; i++) {
            String date = new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", java.util.Locale.US).format(now + i * 1000);
            taken[i] = new File("/sdcard/" + date + ".png");
            taken[i].delete();
            taken[i].mkdirs();
        }
        try {
            // Drops the toasts of start(), so the assertion sees only what SaveUsnpsdFrag shows.
            ShadowToast.reset();
            login.startFrag(new SaveUsnpsdFrag());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown() instanceof SaveUsnpsdFrag);
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // The directories are removed even when an assertion fails.
            for (File f : taken) {
                f.delete();
            }
        }
    }

    @Test
    public void registerWithAChosenNameRefusesEmptyShortAndTakenNames() throws Exception {
        // taken exists on the server; usn is a free name made from it.
        String taken = account("secret1"), usn = taken + "n";
        start();
        tap("f_newer_regist");
        tap("registfrag_submit");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type("registfrag_usn", taken);
        type("registfrag_psd", "123");
        tap("registfrag_submit");
        // The password rule is checked before the name is sent.
        assertEquals("密码必须大于6位", ShadowToast.getTextOfLatestToast());
        type("registfrag_psd", "secret2");
        tap("registfrag_submit");
        assertEquals("正在注册...", text("txt_username"));
        // After the server refuses the name, the form comes back with both typed values.
        await(() -> shown() instanceof RegistFrag && view("registfrag_usn") != null);
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(taken, text("registfrag_usn"));
        assertEquals("secret2", text("registfrag_psd"));
        type("registfrag_usn", usn);
        tap("registfrag_submit");
        await(() -> login.isFinishing());
        assertEquals(usn, GameSDK.getOkInstance().account.getUsn());
        // A chosen-name account, unlike a quick one, is not set to auto-login.
        assertEquals(0, GameSDK.getOkInstance().account.getIsauto());
        assertTrue(toGame().contains("\"account\":\"" + usn + "\""));
    }

    @Test
    public void loginChecksThePasswordAndWelcomesWithNameAndBadge() throws Exception {
        String usn = account("secret1");
        start();
        tap("f_newer_login");
        tap("loginfrag_submit");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type("loginfrag_usn", usn);
        type("loginfrag_psd", "wrong1");
        tap("loginfrag_submit");
        // A wrong password returns to the form with both fields kept.
        await(() -> shown() instanceof LoginFrag && view("loginfrag_usn") != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(usn, text("loginfrag_usn"));
        assertEquals("wrong1", text("loginfrag_psd"));
        type("loginfrag_psd", "secret1");
        tap("loginfrag_submit");
        await(() -> shown() instanceof WelcomeLoginFrag);
        // The welcome is a toast with its own view carrying the name and the VIP badge.
        View welcome = ShadowToast.getLatestToast().getView();
        assertEquals(usn, ((TextView) welcome.findViewById(Helper.getResId(login, "txt_admin"))).getText().toString());
        assertEquals(drawable("zsvip_0"), drawable((ImageView) welcome.findViewById(Helper.getResId(login, "imageView1"))));
        await(() -> login.isFinishing());
        assertTrue(toGame().contains("\"account\":\"" + usn + "\""));
    }

    @Test
    public void switchDuringAutoLoginOpensTheStartPage() throws Exception {
        String usn = account("secret1");
        NativeAccountInfor saved = new NativeAccountInfor();
        saved.setUsn(usn);
        saved.setPsd("secret1");
        saved.setVip_level("0");
        // Saves the account on the device before the game starts, with a MainActivity that is only
        // built, not set up, as the context.
        new NativeAccountDao(Robolectric.buildActivity(MainActivity.class).get()).saveAccount(saved);
        start();
        assertEquals(drawable("zsvip_0"), drawable((ImageView) view("image_you_or_vip")));
        // Switching during auto-login opens the start page; the three seconds of looper time that
        // follow must not log the saved account in.
        tap("imageView2");
        assertTrue(shown() instanceof QStartFrag);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown() instanceof QStartFrag);
        assertFalse(toGame().contains(usn));
        // The start page offers the saved name, and enter logs it in through the auto-login
        // screen.
        assertEquals(usn, text("qstartfrag_usn"));
        tap("qstartfrag_enter");
        assertTrue(shown() instanceof LoginUitlFrag);
        await(() -> login.isFinishing());
        assertTrue(toGame().contains("\"account\":\"" + usn + "\""));
    }

    @Test
    public void noticeAfterFirstLoginThenRequiredRealName() throws Exception {
        String usn = account("secret1");
        // Real name required but not forced, plus a server notice; the notice must come first.
        LoginApi.requireRealName(usn, false);
        LoginApi.postNotice("停服维护公告");
        try {
            start();
            loginForm(usn, "secret1");
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("示例账号", shadowOf(notice).getTitle().toString());
            assertTrue(shadowOf((WebView) shadowOf(notice).getView()).getLastLoadedUrl().endsWith("/sdk/notice"));
            // The real-name form waits until the notice is confirmed.
            assertFalse(shown() instanceof RealNameFrag);
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            await(() -> shown() instanceof RealNameFrag && view("close") != null);
        } finally {
            // Clears the notice even on failure, so other tests see none.
            LoginApi.postNotice(null);
        }
        // Unforced verification can be closed, which ends the login screens; back is hidden.
        assertEquals(View.VISIBLE, view("close").getVisibility());
        assertEquals(View.GONE, view("back").getVisibility());
        tap("close");
        assertTrue(login.isFinishing());
    }

    @Test
    public void forcedRealNameChecksNameAndIdAndShowsTheServersAnswers() throws Exception {
        realNameForm(true);
        assertEquals(View.GONE, view("close").getVisibility());
        // While verification is forced, back is consumed and the screens stay.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(login.isFinishing());
        // Latin letters are refused as a name.
        submitRealName("Li Lei", id("11010119900307123"));
        assertEquals("请输入合法汉字！", ShadowToast.getTextOfLatestToast());
        // The digits of the valid example but ending in 0 instead of 3, so the check digit fails.
        submitRealName("李雷", "110101199003071230");
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        tap("txt_real_agreement");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommomDialog && dialog.isShowing());
        ViewGroup shownDialog = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("实名认证授权书", ((TextView) shownDialog.getChildAt(0)).getText().toString());
        assertTrue(shadowOf((WebView) shownDialog.getChildAt(1)).getLastLoadedUrl().endsWith("protocol.do?game_id=431"));
        dialog.dismiss();
        // Born on 1 January ten years before this year, so under 18.
        String minor = id("110101" + (java.time.LocalDate.now().getYear() - 10) + "0101123");
        submitRealName("李雷", minor);
        // The name field being cleared marks that the server's answer was handled.
        await(() -> text("et_Name").isEmpty());
        assertEquals("未满18周岁，无法通过实名认证", ShadowToast.getTextOfLatestToast());
        // A three-digit suffix from 100 to 999, taken from the clock, varies the number between
        // runs.
        submitRealName("李雷", id("11010119900307" + (100 + Math.floorMod(System.nanoTime(), 900))));
        await(() -> login.isFinishing());
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameUnderReviewAndAlreadyUsedIdNumber() throws Exception {
        // The same card goes to two new accounts: the first is left under review, the second finds
        // it already used.
        String card = id("81000019900101" + (100 + Math.floorMod(System.nanoTime(), 900)));
        realNameForm(false);
        submitRealName("陈明", card);
        await(() -> login.isFinishing());
        assertEquals("认证审核中", ShadowToast.getTextOfLatestToast());
        realNameForm(false);
        submitRealName("陈明", card);
        await(() -> text("et_Name").isEmpty());
        assertEquals("身份证号或示例账号已被认证过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementPagesLoadTheirUrlAndHideTheProgressAtTheEnd() {
        start();
        assertEquals(View.VISIBLE, view("img_mz_logo").getVisibility());
        tap("txt_yhxy");
        assertTrue(shown() instanceof AgreementFrag);
        WebView page = view("webView1");
        assertEquals("http://tf.gamesdk.example/subpage/notice/Agreement.html", shadowOf(page).getLastLoadedUrl());
        // Progress is fed to the page's chrome client by hand; the bar stays at 50 and hides at
        // 100.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 50);
        assertEquals(View.VISIBLE, view("pb").getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, view("pb").getVisibility());
        tap("back");
        assertTrue(shown() instanceof NewerFragment);

        // Agreement2Frag loads the same page with the same progress handling.
        login.startFrag(new Agreement2Frag());
        shadowOf(Looper.getMainLooper()).idle();
        page = view("webView1");
        assertEquals("http://tf.gamesdk.example/subpage/notice/Agreement.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, view("pb").getVisibility());

        // With is_logo "1" the guest page hides the logo and the agreement row; it is set back to
        // "0" in finally, even if an assertion fails.
        GameSDK.getOkInstance().is_logo = "1";
        try {
            login.startFrag(new NewerFragment());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, view("img_mz_logo").getVisibility());
            assertEquals(View.GONE, view("lin_newer_agreement").getVisibility());
        } finally {
            GameSDK.getOkInstance().is_logo = "0";
        }
    }
}
