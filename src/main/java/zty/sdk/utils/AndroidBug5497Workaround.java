/*
 * assistActivity hangs a global-layout listener on the first child of the activity's content
 * frame. On every layout pass, resize measures the visible window frame. Only when its height has
 * changed does it either pin the child to that height or restore MATCH_PARENT.
 */
package zty.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/** Full-screen pages: shrinks the content to the visible area while the soft keyboard shows. */
public class AndroidBug5497Workaround {
    private final View child;
    private final FrameLayout.LayoutParams params;
    /**
     * The last height handled. requestLayout below causes another layout pass, and this value
     * makes that pass a no-op instead of a loop.
     */
    private int usedHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = (FrameLayout.LayoutParams) child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom - visible.top;
        if (height != usedHeight) {
            int full = child.getRootView().getHeight();
            // A loss of more than a quarter of the root height counts as the keyboard showing.
            // With a 1920 root and 1100 visible, 820 > 480, so the child is set to 1100. A smaller
            // loss restores full height.
            params.height = full - height > full / 4 ? height : FrameLayout.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            usedHeight = height;
        }
    }
}
