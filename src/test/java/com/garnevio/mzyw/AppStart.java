package com.garnevio.mzyw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miderel.PatchCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import testing.MainLooper;
import zty.sdk.utils.Helper;

/**
 * The README's start command: starts the stand-in server and the app as Android does (the manifest's application,
 * then its launcher activity), and prints what each screen shows. Standing in for the user, it taps the first
 * button of a dialog that offers one and grants what the app asks for; it follows each activity the app starts.
 * When the game's page is up, the game asks for the login; the runner then taps through the SDK's login screens
 * as a new player (the guest quick register) and prints them, each toast and what the game is told.
 * It also serves as the app-start test: the app must reach the game page and the game must hear the login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final long QUIET_MS = 5000, LIMIT_MS = 90000;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName() + " created");
        await(() -> PatchCallback.applied != null);
        say("hot-fix check: " + (Boolean.TRUE.equals(PatchCallback.applied)
                ? "patch applied from " + PatchCallback.patch.getTempPath() : "no patch applied"));

        Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        List<Activity> below = new ArrayList<>();
        List<Object> used = new ArrayList<>();
        String shown = null;
        boolean loginAsked = false;
        int toasts = 0, told = 0;
        long quietSince = System.currentTimeMillis(), limit = System.currentTimeMillis() + LIMIT_MS;
        while (System.currentTimeMillis() < limit && System.currentTimeMillis() - quietSince < QUIET_MS) {
            // the app's clock runs along (its timers fire)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<Toast> shownToasts = shadowOf(app).getShownToasts();
            for (; toasts < shownToasts.size(); toasts++) {
                Toast toast = shownToasts.get(toasts);
                say("toast: " + (toast.getView() != null ? "\n" + describe(toast.getView(), false)
                        : ReflectionHelpers.getField(Shadow.extract(toast), "text")));
                quietSince = System.currentTimeMillis();
            }
            List<String> toGame = activity instanceof MainActivity ? ((MainActivity) activity).nativeAndroid.toGame : List.of();
            for (; told < toGame.size(); told++) {
                say("the game is told " + toGame.get(told));
            }
            if (activity.isFinishing() && !below.isEmpty()) {
                say(activity.getClass().getSimpleName() + " closes");
                activity = below.remove(below.size() - 1);
                shown = "";
            }
            ShadowActivity shadow = shadowOf(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String screen = describe(activity.getWindow().getDecorView())
                    + (dialog != null && dialog.isShowing() ? "  dialog:\n" + describe(dialog.getWindow().getDecorView()) : "");
            if (!screen.equals(shown)) {
                say(activity.getClass().getSimpleName() + " shows:\n" + (screen.isEmpty() ? "    (nothing)\n" : screen));
                shown = screen;
                quietSince = System.currentTimeMillis();
            }
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            Button button = dialog != null && dialog.isShowing() ? firstButton(dialog.getWindow().getDecorView()) : null;
            Intent next = null;
            if (request != null && !used.contains(request)) {
                used.add(request);
                shadow.getNextStartedActivity();
                say("permission asked: " + String.join(", ", request.requestedPermissions) + " -> granted");
                shadow.grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            } else if ((next = shadow.getNextStartedActivity()) != null && next.getComponent() == null) {
                say("system screen " + next.getAction());
            } else if (next != null) {
                say("starts " + next.getComponent().getClassName() + " " + next.getExtras());
                below.add(activity);
                activity = launch(next);
                shown = "";
                quietSince = System.currentTimeMillis();
            } else if (button != null && !used.contains(button)) {
                used.add(button);
                say("tap '" + button.getText() + "'");
                tap(button);
            } else if (activity instanceof MainActivity && !loginAsked && !screen.isEmpty()) {
                loginAsked = true;
                say("the game asks for the login");
                ((MainActivity) activity).nativeAndroid.callFromGame("login", "");
                quietSince = System.currentTimeMillis();
            } else if (activity.findViewById(Helper.getResId(activity, "f_newer_qregist")) != null
                    && !used.contains("guest")) {
                used.add("guest");
                say("tap the guest quick register");
                tap(activity.findViewById(Helper.getResId(activity, "f_newer_qregist")));
            } else {
                Thread.sleep(20);
            }
        }
        if (!(activity instanceof MainActivity)) {
            throw new AssertionError("the app did not reach the game: " + activity);
        }
        if (told == 0 || !((MainActivity) activity).nativeAndroid.toGame.get(0).startsWith("login:{\"timestamp")) {
            throw new AssertionError("the game did not hear the login");
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        say("start " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The visible texts and buttons of a window, one a line. */
    private static String describe(View view) {
        return describe(view, true);
    }

    /** The same for a view in a window or (inWindow false) one not yet in one, such as a toast's. */
    private static String describe(View view, boolean inWindow) {
        StringBuilder out = new StringBuilder();
        if (!(inWindow ? view.isShown() : view.getVisibility() == View.VISIBLE)) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof Button ? "    [" : "    ").append(((TextView) view).getText().toString().replace("\n", " | "))
                    .append(view instanceof Button ? "]\n" : "\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i), inWindow));
            }
        }
        return out.toString();
    }

    private static Button firstButton(View view) {
        if (view.isShown() && view instanceof Button) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = firstButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap: down, then up. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Idles the main looper until done holds (10 s at most), then once more. */
    static void await(BooleanSupplier done) {
        MainLooper.await(done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void say(String line) {
        System.out.println("[app] " + line);
    }
}
