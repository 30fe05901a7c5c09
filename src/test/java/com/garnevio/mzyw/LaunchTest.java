/*
 * Drives LaunchActivity against StandInServer with LaunchApi set to serve no patch and a chosen
 * game version. The tests cover the start-up hot-fix check failing, and a same version going
 * straight to MainActivity. A newer version raises the update question, downloads and unpacks the
 * game into GAME_DIR, then starts the game, and a second start skips the question. A missing or
 * truncated game zip leaves an error in the dialog and starts nothing. tapUpdate and awaitStarted
 * are shared by the tests. tapUpdate answers the update dialog and grants storage. awaitStarted
 * waits for the intent that opens MainActivity. The server settings are static, so each test sets
 * the version it needs.
 */
package com.garnevio.mzyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miderel.HotfixPatchManipulate;
import com.miderel.PatchCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.LaunchApi;
import standin.StandInServer;

/** The app starts with no patch on the server; then the version check, the update (and updates that fail), the game's start and the next start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The unpacked update lands here; tests read the game's files back from it and check the zip
     * is removed.
     */
    private static final File GAME_DIR = new File("/sdcard/egretGame/http/update.example/update/game/");

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
        // Set before any activity or check runs, so the app's start-up patch check finds nothing.
        LaunchApi.setHasPatch(false);
    }

    @AfterClass
    public static void restoreServer() {
        // Puts the server back to offering a patch at version 1.0.1 for test classes run after
        // this one.
        LaunchApi.setHasPatch(true);
        LaunchApi.setVersion("1.0.1");
    }

    @Test
    public void noPatchOnTheServerEndsInFailure() throws Exception {
        AppStart.await(() -> PatchCallback.applied != null);
        // False rather than null: the check finished and applied nothing, loaded nothing, and left
        // no verified file.
        assertFalse(PatchCallback.applied);
        assertFalse(HotfixPatchManipulate.loaded);
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "robust/patch").exists());
    }

    @Test
    public void sameVersionStartsTheGame() throws Exception {
        // At 1.0.0 no update is offered; LaunchActivity starts MainActivity with the preload
        // folder as the extra.
        LaunchApi.setVersion("1.0.0");
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        Intent started = awaitStarted(shadowOf(launch));
        assertEquals("/sdcard/egretGame/", started.getStringExtra("preloadPath"));
    }

    @Test
    public void newerVersionUpdatesTheGameThenStartsIt() throws Exception {
        LaunchApi.setVersion("1.0.2");
        // Wipes the whole game tree so files from earlier tests cannot satisfy the checks below.
        delete(new File("/sdcard/egretGame"));
        GAME_DIR.mkdirs();
        Files.writeString(new File(GAME_DIR, "game.zip").toPath(), "partial"); // left by a broken download
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        Dialog dialog = tapUpdate(launch);
        TextView text = dialog.findViewById(R.id.tv_text);
        // The game starts only after the update has finished.
        Intent started = awaitStarted(shadowOf(launch));
        assertEquals("游戏更新完成，启动游戏中", text.getText().toString());
        // Every file LaunchApi serves must appear in GAME_DIR with exactly its content.
        for (String name : LaunchApi.gameFiles().keySet()) {
            assertEquals(LaunchApi.gameFiles().get(name), Files.readString(new File(GAME_DIR, name).toPath()));
        }
        // Unpacking removes the zip, including the partial one written above.
        assertFalse(new File(GAME_DIR, "game.zip").exists());

        // the next start at the same server version goes straight to the game
        LaunchActivity again = Robolectric.setupActivity(LaunchActivity.class);
        awaitStarted(shadowOf(again));
        // The same dialog object is still the latest, so the second start showed no update
        // question.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Builds the game from the very intent LaunchActivity started, extras included.
        MainActivity game = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        TextView page = (TextView) game.nativeAndroid.getRootFrameLayout().getChildAt(0);
        // The page text is filled in later on the main looper, so wait until it is non-empty.
        AppStart.await(() -> page.getText().length() > 0);
        // The page shows the updated version and the path of the unpacked index.html.
        assertEquals("游戏 1.0.2\n" + new File(GAME_DIR, "index.html"), page.getText().toString());
        // Both calls from the game must be accepted, returning true.
        assertTrue(game.nativeAndroid.callFromGame("login", "{}"));
        assertTrue(game.nativeAndroid.callFromGame("pay", "{}"));
    }

    @Test
    public void aMissingOrBrokenGameZipSaysSoAndStartsNothing() throws Exception {
        LaunchApi.setVersion("1.0.2");
        try {
            // Each pass needs its own LaunchActivity and dialog; the limit on the served zip's
            // size picks the failure.
            for (int bytes : new int[]{0, 34}) { // a 404; an archive cut off in its first file's name
                LaunchApi.setZipBytes(bytes);
                LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
                Dialog dialog = tapUpdate(launch);
                TextView text = dialog.findViewById(R.id.tv_text);
                // The expected message depends on the case: a download error for 0 bytes, an
                // unpack error for 34 bytes.
                String error = bytes == 0 ? "更新出错，请检查网络是否连接" : "解压更新包出错";
                AppStart.await(() -> text.getText().toString().equals(error));
                shadowOf(launch).getNextStartedActivity(); // the permission's screen
                // After the error nothing else was started, in particular not MainActivity.
                assertNull(shadowOf(launch).getNextStartedActivity());
                dialog.dismiss(); // the next pass waits for its own launcher's question, not this error
            }
        } finally {
            // Runs even when an assertion fails, so later tests are not left with a limited zip.
            LaunchApi.setZipBytes(-1);
        }
    }

    @Test
    public void compareVersionOrdersSegments() {
        LaunchActivity launch = new LaunchActivity();
        // Segments compare as numbers, so 10 beats 9 where a text comparison would not.
        assertEquals(1, launch.compareVersion("1.0.10", "1.0.9"));
        // Missing segments count as zero: the fourth segment 1 beats 0, so 1.1 is older.
        assertEquals(-1, launch.compareVersion("1.1", "1.1.0.1"));
        assertEquals(1, launch.compareVersion("1.1.2", "1.1"));
        // Trailing zero segments make no difference.
        assertEquals(0, launch.compareVersion("1.1.0", "1.1"));
        // Underscores split segments like dots: 1_0_2 is read as 1.0.2, newer than 1.0.1.
        assertEquals(1, launch.compareVersion("1_0_2", "1.0.1"));
        assertEquals(0, launch.compareVersion("2_0", "2.0"));
        assertEquals(0, launch.compareVersion("2.0", "2.0"));
    }

    /** The update question: pressing 更新 or 退出 does nothing until the finger lifts; a tap on 更新 asks for storage, granted. */
    private static Dialog tapUpdate(LaunchActivity launch) {
        // The dialog appears only after the version check answers, so wait until one is showing.
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv_text);
        String question = "检测到系统有更新，是否更新？建议在WIFI环境下更新";
        assertEquals(question, text.getText().toString());
        // The second button is visible, so the update can be declined.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn2).getVisibility());
        for (int id : new int[]{R.id.btn1, R.id.btn2}) {
            // Only ACTION_DOWN is sent; the checks below prove neither button acts before the
            // finger lifts.
            dialog.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        assertNull(shadowOf(launch).getLastRequestedPermission());
        assertFalse(launch.isFinishing());

        // A full down-and-up tap on the first button triggers the permission request.
        AppStart.tap(dialog.findViewById(R.id.btn1));
        // The text is still the question, so the download waits for the permission result.
        assertEquals(question, text.getText().toString()); // nothing downloads before the permission's answer
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        shadowOf(launch).grantPermissions(request.requestedPermissions);
        // Hands the granted result to the activity; from here the download runs.
        launch.onRequestPermissionsResult(111, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return dialog;
    }

    private static Intent awaitStarted(ShadowActivity shadow) throws InterruptedException {
        // The permission's own screen arrives as an intent without a component, so only an intent
        // with a component counts.
        AppStart.await(() -> shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() != null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void delete(File dir) throws Exception {
        if (dir.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
                // Reverse order puts deeper paths first, so each folder is already empty when its
                // own delete runs.
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }
}
