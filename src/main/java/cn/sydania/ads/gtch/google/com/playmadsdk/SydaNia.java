package cn.sydania.ads.gtch.google.com.playmadsdk;

import android.content.Context;

/**
 * Tracking facade: records sign-in and sign-up events.
 */
public class SydaNia {
    private static final SydaNia INSTANCE = new SydaNia();

    public static SydaNia getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void sendSigninEvent(String label, int value) {
    }

    public void sendSignupEvent(String label, int value) {
    }
}
