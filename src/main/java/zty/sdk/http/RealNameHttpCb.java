/*
 * Handles the real-name status check made before a screen is opened. On a non-null result it sets
 * the SDK's real-name, forced-authentication and authorization flags, then starts the given intent
 * with a slide animation. A null result goes through onFailure, which retries the check once and
 * shows a toast on the second failure in a row. The static retried flag is shared by all
 * instances, so one instance's failure affects another's retry.
 */
package zty.sdk.http;

import android.app.Activity;
import android.content.Intent;

import zty.sdk.game.GameSDK;
import zty.sdk.utils.Util_G;

public class RealNameHttpCb implements HttpCallback<CardInfo> {
    private Intent intent;
    private Activity activity;
    /** Set while the one retry after a failure is under way. */
    private static boolean retried;

    public RealNameHttpCb(Intent intent, Activity activity) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        // Any failure, including a null result field, calls isRealName again once with the same
        // intent and activity; a second failure in a row is told to the user.
        if (!retried) {
            retried = true;
            GameSDK.getOkInstance().isRealName(intent, activity);
        } else {
            retried = false;
            GameSDK.getOkInstance().makeToast(msg);
        }
    }

    @Override
    public void onSuccess(CardInfo result) {
        if (result.getResult() != null) {
            // Clearing the flag here lets the next failure retry again.
            retried = false;
            // Any result other than beginCollectData, for example -1, leaves isRealName false.
            if (result.getResult().equals("beginCollectData")) {
                GameSDK.getOkInstance().isRealName = true;
            } else {
                GameSDK.getOkInstance().isRealName = false;
            }

            // getForceAuthen and getAuthType must be non-null here or equals throws. A value other
            // than yes or no leaves isForceAuthen as it was.
            if (result.getForceAuthen().equals("yes")) {
                GameSDK.getOkInstance().isForceAuthen = true;
            } else if (result.getForceAuthen().equals("no")) {
                GameSDK.getOkInstance().isForceAuthen = false;
            }

            if (result.getAuthType().equals("0")) {
                GameSDK.getOkInstance().isRealAuthorization = false;
            } else if (result.getAuthType().equals("1")) {
                // authHeadMsg is updated only for auth type 1. Any other value keeps the earlier
                // message and, unless it is 0, the earlier flag.
                GameSDK.getOkInstance().isRealAuthorization = true;
                GameSDK.getOkInstance().authHeadMsg = result.getAuthHeadMsg();
            }

            // The screen is started only after all flags are written.
            activity.startActivity(intent);
            activity.overridePendingTransition(
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            Util_G.debug_e("", "访问网络成功");
        } else {
            onFailure(0, "实名认证失败");
        }
    }
}
