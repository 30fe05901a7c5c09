/*
 * Robolectric tests drive the SDK's message centre and account-appeal screens inside
 * LoginActivity, including sending pictures and photos to the server. personalCentre or appeal
 * must run first in each test, since they set the shared controller and login fields that the
 * other helpers read. messageCentre and appeal put the fragment on screen and return its WebView,
 * whose JavaScript bridge methods js calls by reflection, as the page would. Picture flows follow
 * the intents started for a result: answer delivers a result to the host and returns what it
 * starts next, and process runs ProcessActivity on that. A camera shadow and the Media provider
 * control what the camera and the picker see.
 */
package zty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.await;
import static testing.Screens.back;
import static testing.Screens.tap;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.garnevio.mzyw.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import standin.StandInServer;
import testing.KeptAccount;
import zty.sdk.activity.LoginActivity;
import zty.sdk.appealimage.ImageGridActivity;
import zty.sdk.appealimage.ImageItem;
import zty.sdk.appealimage.ImagePicker;
import zty.sdk.fragment.AppealFrag;
import zty.sdk.fragment.BuoyFrag;
import zty.sdk.fragment.ContactusFrag;
import zty.sdk.fragment.LoginFrag;
import zty.sdk.fragment.NewsCenterFrag;
import zty.sdk.game.GameSDK;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.photo.ProcessActivity;
import zty.sdk.utils.Helper;

/** Message centre (online page, pictures and photos sent to the server) and the appeal with pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = NewsTest.CameraNeedsPermission.class)
public class NewsTest {
    /** As on a device: the camera opens only with the camera permission. */
    @Implements(Camera.class)
    public static class CameraNeedsPermission extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Once the permission is granted, opening is delegated to camera 0 of ShadowCamera.
            return ShadowCamera.open(0);
        }
    }

    /** The device's pictures (MediaStore) for the picker. */
    public static class Media extends ContentProvider {
        /**
         * Paths of the two pictures the provider reports; the appeal test fills both before
         * registering the provider, and a null entry would make new File(path) throw inside query.
         */
        static final String[] FILES = new String[2];

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores selection, arguments and order and returns one row per FILES entry, holding the
         * file name and then the full path; MatrixCursor.addRow rejects a row whose length differs
         * from the projection, so callers must ask for exactly two columns in that order.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String path : FILES) {
                c.addRow(new Object[]{new File(path).getName(), path});
            }
            return c;
        }

        public String getType(Uri uri) {
            // Every uri is reported as PNG, which matches the files that picture() writes.
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns no uri, and delete and update report zero rows
         * changed.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Controller of the LoginActivity under test; answer() pauses and resumes it and turn() sends
     * it configuration changes.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    /**
     * Starts StandInServer once for the whole class, before any test makes a network call.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The game starts the SDK; an account registers and is kept as after a login; the float button opens the personal centre. */
    private GameSDK personalCentre(boolean onServer) throws Exception {
        // A plain activity plays the game. initSDK starts an activity from it, which is awaited
        // and then cleared so that later peeks only see what the test itself starts.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameSDK.initSDK(game, null);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        shadowOf(game).clearNextStartedActivities();
        GameSDK sdk = GameSDK.getOkInstance();
        // The username is unique per call because of nanoTime, so tests and repeated runs never
        // share an account; isauto 0 keeps an own account rather than a guest.
        NativeAccountInfor a = KeptAccount.keep(sdk, game, "news" + System.nanoTime(), "secret1", 0);
        // With onServer false, a suffix makes the kept username one the server does not know; the
        // refused-upload test depends on this to get an upload failure.
        if (!onServer) {
            a.setUsn(a.getUsn() + "gone");
        }
        sdk.is_MZBsel = true;
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
        // Runs posted main-looper work so LoginActivity's first fragment is in place before a test
        // starts its own fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return sdk;
    }

    private WebView messageCentre() {
        NewsCenterFrag news = new NewsCenterFrag();
        // Message 3 is sent on the fragment's handler before the fragment is started; the idle()
        // below runs the queued work and the fragment transaction, after which web_news can be
        // looked up by resource name.
        news.handler.sendEmptyMessage(3);
        login.startFrag(news);
        shadowOf(Looper.getMainLooper()).idle();
        return login.findViewById(Helper.getResId(login, "web_news"));
    }

    /**
     * Idles first so that pending fragment transactions from taps, back presses or links are
     * applied, then returns whatever fragment fills android.R.id.content.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return login.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Fetches the interface registered on the WebView under name and invokes the first declared
     * method with a matching name, so overloads are not told apart and args must fit that method's
     * parameters. getDeclaredMethods skips inherited methods, and setAccessible lets non-public
     * ones be called. An AssertionError carrying the method name is thrown when nothing matches.
     */
    private static Object js(WebView web, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError(method);
    }

    /** The other app (gallery, camera, ProcessActivity) answers; the host resumes as on a device. */
    private ShadowActivity.IntentForResult answer(ShadowActivity.IntentForResult started, int code, Intent data) {
        // Pausing before receiveResult and resuming after it reproduces a device, where the host
        // is paused while the other activity is in front. The return value is the next intent the
        // host starts for a result, or null when it starts none.
        controller.pause();
        shadowOf(login).receiveResult(started.intent, code, data);
        controller.resume();
        return shadowOf(login).getNextStartedActivityForResult();
    }

    /** ProcessActivity prepares the picture it is given and answers. */
    private void process(ShadowActivity.IntentForResult started) throws Exception {
        // ProcessActivity is built from the very intent the host started and is only created; it
        // must finish within onCreate. Its result code and intent go back to the host, which must
        // not start another activity for a result.
        assertEquals(ProcessActivity.class.getName(), started.intent.getComponent().getClassName());
        ProcessActivity p = Robolectric.buildActivity(ProcessActivity.class, started.intent).create().get();
        assertTrue(p.isFinishing());
        assertNull(answer(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent()));
    }

    /**
     * Writes a 40×30 single-colour PNG; the quality of 100 has no effect on PNG output. Each test
     * uses a different colour and name, and the same File is returned so calls can be chained.
     */
    private static File picture(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Waits for the given toast, then checks that the page was told through javascript:updateMsg;
     * the tests pass 1 together with the success toast and 2 together with the failure toast.
     */
    private static void sent(WebView web, String toast, int update) throws Exception {
        await(() -> ShadowToast.showedToast(toast));
        assertEquals("javascript:updateMsg(" + update + ")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void messageCentreAnswersThePageAndGoesBack() throws Exception {
        GameSDK sdk = personalCentre(true);
        WebView web = messageCentre();
        assertEquals("http://game.example/htmlsupport/androidH5/online.html", shadowOf(web).getLastLoadedUrl());
        // The bridge hands the page the kept account's id and username, read back from
        // sdk.account.
        assertEquals(sdk.account.getUserid(), js(web, "ContactJs", "getAccountId"));
        assertEquals("431", js(web, "ContactJs", "getGameId"));
        assertEquals(sdk.account.getUsn(), js(web, "ContactJs", "getUsername"));
        assertEquals("/res/drawable/float_dark.png", js(web, "ContactJs", "getUserIcon"));

        // Error code -2 (WebViewClient.ERROR_HOST_LOOKUP) must raise the toast checked next; the
        // description and url are not checked here.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://game.example/");
        assertEquals("请连接网络后重试", ShadowToast.getTextOfLatestToast());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "usfun://back"));
        assertTrue(shown() instanceof BuoyFrag);
        // messageCentre starts a new fragment on every call, so mzBack runs on the bridge of a
        // fresh WebView.
        js(messageCentre(), "ContactJs", "mzBack");
        assertTrue(shown() instanceof BuoyFrag);
        messageCentre();
        back(login);
        assertTrue(shown() instanceof BuoyFrag);
        assertFalse(login.isFinishing());
    }

    @Test
    public void linksOffThePageOpenOutsideItOnce() throws Exception {
        personalCentre(true);
        WebView web = messageCentre();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A page on the same host is loaded inside the WebView. A link to another host leaves the
        // last loaded url unchanged and is started as an intent that carries it as data.
        String next = "http://game.example/htmlsupport/androidH5/next.html";
        assertTrue(client.shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://elsewhere.example/", shadowOf(login).getNextStartedActivity().getDataString());
        // checkActivities(true) makes startActivity fail when no activity resolves the intent; the
        // unknown noapp scheme must still be consumed (true) and must leave the message centre on
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "noapp://open"));
        assertTrue(shown() instanceof NewsCenterFrag);
    }

    @Test
    public void pictureFromTheGalleryIsSent() throws Exception {
        GameSDK sdk = personalCentre(true);
        WebView web = messageCentre();
        js(web, "ContactJs", "picture", "chat1");
        // Calling picture on the bridge starts the gallery with ACTION_PICK for a result.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File png = picture(new File(login.getCacheDir(), "g.png"), Color.RED);
        // The gallery answers with a file uri; the host passes that file's path to ProcessActivity
        // as the "path" extra.
        ShadowActivity.IntentForResult processing = answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(png.getPath(), processing.intent.getStringExtra("path"));
        process(processing);
        sent(web, "发送成功", 1);
        // After a successful send imagePaths is empty, whereas the refused upload below leaves 2
        // entries in it.
        assertEquals(0, sdk.imagePaths.size());
    }

    @Test
    public void refusedUploadIsReportedToThePage() throws Exception {
        GameSDK sdk = personalCentre(false);
        WebView web = messageCentre();
        js(web, "ContactJs", "picture", "chat2");
        File png = picture(new File(login.getCacheDir(), "r.png"), Color.GREEN);
        process(answer(shadowOf(login).getNextStartedActivityForResult(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png))));
        sent(web, "图片上传失败", 2);
        assertEquals(2, sdk.imagePaths.size());
    }

    @Test
    public void photoIsTakenWithTheCameraPermissionElseItIsAskedFor() throws Exception {
        personalCentre(true);
        WebView web = messageCentre();
        js(web, "ContactJs", "takePhoto", "chat3");
        // Without the camera permission, takePhoto both requests it and shows a dialog with the
        // camera notice; in Robolectric the request also appears as a started activity with the
        // REQUEST_PERMISSIONS action.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(Helper.getResStr(login, "camera_dialog_notice_str")),
                shadowOf(dialog).getMessage().toString());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(login).getNextStartedActivity().getAction());
        // The dialog's positive button opens the app-details settings screen for this package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(login).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + login.getPackageName(), settings.getDataString());
        // Drops the intents started so far, so the following steps only see what the permission
        // result and the second takePhoto start.
        shadowOf(login).clearNextStartedActivities();
        // A result of 0 (PERMISSION_GRANTED) is delivered while the application still lacks the
        // permission; the only thing checked is that the host logs 111111 under the tag zty.sdk.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertTrue(ShadowLog.getLogsForTag("zty.sdk").stream().anyMatch(l -> l.msg.equals("111111")));

        // Once the application holds the permission, takePhoto starts ACTION_IMAGE_CAPTURE with an
        // EXTRA_OUTPUT uri. The test writes the photo to that path itself and answers with no data
        // intent, because the picture is already at the output path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        js(web, "ContactJs", "takePhoto", "chat3");
        ShadowActivity.IntentForResult camera = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()), Color.BLUE);
        process(answer(camera, Activity.RESULT_OK, null));
        sent(web, "发送成功", 1);
    }

    /** A new player: the game's login call, 账号登录, then the login form's 联系客服 and 账号申诉. */
    private WebView appeal() {
        // MainActivity's login call starts LoginActivity, and that intent is used to build it. The
        // appeal is then reached through taps on views looked up by resource name, with the
        // fragment checked after each step.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.nativeAndroid.callFromGame("login", "");
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        login = controller.get();
        // Used here only for its idle, so that the first screen is attached before the first tap.
        shown();
        tap(login, "f_newer_login");
        assertTrue(shown() instanceof LoginFrag);
        tap(login, "loginfrag_contactus");
        assertTrue(shown() instanceof ContactusFrag);
        tap(login, "contactusfrag_appeal");
        assertTrue(shown() instanceof AppealFrag);
        return login.findViewById(Helper.getResId(login, "web_appeal"));
    }

    @Test
    public void appealSendsTheChosenPicturesToThePage() throws Exception {
        WebView web = appeal();
        // The appeal page url carries the SDK's packetId as a query parameter.
        assertEquals("http://game.gamesdk.example/userAppeal/appealMsg.html?packetId=" + GameSDK.getOkInstance().packetId,
                shadowOf(web).getLastLoadedUrl());
        // In the default portrait configuration the notice image is gone; the landscape test
        // expects it to be visible.
        assertEquals(View.GONE, login.findViewById(Helper.getResId(login, "img_appeal")).getVisibility());
        // A link to another host is started as an intent, and the WebView stays on the
        // game.gamesdk host.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", shadowOf(login).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://game.gamesdk.example/"));

        js(web, "AppealJs", "getImage");
        // Advances the main looper by 3 seconds so that any delayed work posted by getImage runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(login).getNextStartedActivityForResult().intent.getAction());
        // While the permission dialog waits for the user, no IMAGE_PICKER message may be pending
        // on the fragment's handler.
        assertFalse("asked once, no re-check while the user answers", ((AppealFrag) shown()).handler.hasMessages(AppealFrag.IMAGE_PICKER));
        shadowOf(login).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the permission is granted and the result is delivered, the fragment starts
        // ImageGridActivity for a result.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());

        // Both pictures are listed as MediaStore content; registering Media under
        // MediaStore.AUTHORITY sends the grid's queries to it.
        Media.FILES[0] = picture(new File(login.getCacheDir(), "a1.png"), Color.RED).getPath();
        Media.FILES[1] = picture(new File(login.getCacheDir(), "a2.png"), Color.BLUE).getPath();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        // The grid screen's root layout has the button at child 0 and the GridView at child 1.
        // Positions 1 and 2 are clicked to select two items, and the button then confirms the
        // selection.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        GridView images = (GridView) root.getChildAt(1);
        images.performItemClick(null, 1, 1);
        images.performItemClick(null, 2, 2);
        ((Button) root.getChildAt(0)).performClick();
        // The grid finishes with result code 1004, which is passed back to the host unchanged.
        assertEquals(1004, shadowOf(grid).getResultCode());
        answer(pick, 1004, shadowOf(grid).getResultIntent());
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("javascript:jsNoParam('") && page.endsWith("')"));
        // Index 22 is the length of the javascript:jsNoParam(' prefix (11 + 9 + 2), and the last 2
        // characters are the closing ')'. The payload splits on @mz@ into one Base64 string per
        // picture. Bytes 1 to 3 of a decoded PNG spell PNG, so each string must hold a whole PNG
        // file.
        String[] sent = page.substring(22, page.length() - 2).split("@mz@");
        assertEquals(2, sent.length);
        for (String s : sent) {
            assertEquals("PNG", new String(Base64.decode(s, Base64.NO_WRAP), 1, 3, "US-ASCII"));
        }

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appeal://back"));
        assertTrue(shown() instanceof ContactusFrag);
        tap(login, "contactusfrag_appeal");
        assertTrue(shown() instanceof AppealFrag);
        back(login);
        assertTrue(shown() instanceof ContactusFrag);
        back(login);
        assertTrue(shown() instanceof LoginFrag);
    }

    @Test
    public void cameraRecheckStopsOnceTheAppealIsLeft() throws Exception {
        // After the permission request, the test leaves the appeal and only then grants the
        // permission. Two seconds of main-looper time let delayed rechecks run, yet nothing may be
        // started for a result.
        js(appeal(), "AppealJs", "getImage");
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        back(login);
        assertTrue(shown() instanceof ContactusFrag);
        shadowOf(login).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    @Config(qualifiers = "land")
    public void appealInLandscapeShowsTheNoticeAndThePageOnceTurnedToPortrait() throws Exception {
        // Before the fragment opens, the picker's loader is nulled and a stray ImageItem is
        // selected. Once the screen is turned to portrait, the loader must be set again and the
        // selection emptied.
        personalCentre(true);
        ImagePicker.getInstance().setImageLoader(null);
        ImagePicker.getInstance().getSelectedImages().add(new ImageItem());
        AppealFrag appeal = new AppealFrag();
        // Message 1 is sent on the handler before the fragment is started, and shown() then idles
        // both.
        appeal.handler.sendEmptyMessage(1);
        login.startFrag(appeal);
        shown();
        WebView web = login.findViewById(Helper.getResId(login, "web_appeal"));
        // In landscape the notice image is visible and the WebView is hidden.
        assertEquals(View.VISIBLE, login.findViewById(Helper.getResId(login, "img_appeal")).getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        turn("port");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNotNull(ImagePicker.getInstance().getImageLoader());
        assertTrue(ImagePicker.getInstance().getSelectedImages().isEmpty());
        String step2 = "http://game.gamesdk.example/userAppeal/step2.html";
        // step2 is loaded through the client; it must still be the last loaded url after turning
        // to landscape and back.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, step2);
        turn("land");
        turn("port");
        assertEquals("the page and its form stay", step2, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Changes the resource qualifiers, has the controller apply the configuration change to the
     * activity, and idles so the fragment state that follows is what gets checked.
     */
    private void turn(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange();
        shown();
    }
}
