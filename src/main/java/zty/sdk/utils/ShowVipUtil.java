/*
 * Both entry points build a drawable name from the prefix and the level, then look it up by name.
 * When no drawable has that name, the id is 0 and the view keeps its current image.
 */
package zty.sdk.utils;

import android.app.Activity;
import android.widget.ImageView;

/** VIP badge: zsvip_N for direct accounts, fzsvip_N for guest accounts; N = level 0..12 ("null" = 0). */
public class ShowVipUtil {
    public static void zsvip_level(String vipLevel, Activity activity, ImageView view) {
        show("zsvip_", vipLevel, activity, view);
    }

    public static void fzsvip_level(String vipLevel, Activity activity, ImageView view) {
        show("fzsvip_", vipLevel, activity, view);
    }

    private static void show(String prefix, String vipLevel, Activity activity, ImageView view) {
        // The text "null" counts as a missing level and maps to 0.
        String level = vipLevel == null || vipLevel.equals("null") ? "0" : vipLevel;
        int id = Helper.getResDraw(activity, prefix + level);
        if (id != 0) {
            view.setImageDrawable(activity.getResources().getDrawable(id));
        }
    }
}
