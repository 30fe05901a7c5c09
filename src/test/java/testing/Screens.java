package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import zty.sdk.utils.Helper;

/** A screen's views by resource name, a tap on one, and Back. */
public final class Screens {
    private Screens() {
    }

    public static <T extends View> T view(Activity a, String id) {
        return a.findViewById(Helper.getResId(a, id));
    }

    public static void tap(Activity a, String id) {
        assertTrue(id, view(a, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a dialog's view on the dialog's own looper thread, through the window's handler: the decor view counts as
     * attached before its buttons are, and a button's own post() in that moment may be queued and never run.
     */
    public static void tap(Dialog dialog, String tag) {
        View decor = dialog.getWindow().getDecorView();
        View view = decor.findViewWithTag(tag);
        decor.getHandler().post(view::performClick);
    }

    public static void back(Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
