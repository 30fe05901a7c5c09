package zty.sdk.utils;

import android.content.Context;

/** Looks the SDK's resources up by name in the app's package (the SDK ships no R of its own). */
public class Helper {
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getResId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getResStr(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getResDraw(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getResColor(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getResStyle(Context context, String name) {
        return get(context, name, "style");
    }
}
