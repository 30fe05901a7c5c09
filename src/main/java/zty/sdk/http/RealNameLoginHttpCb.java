/*
 * Applies the real-name status from the login-time check to the SDK singleton, then hands the
 * result to the listener. A null result and transport errors both reach RealNameFailure; the null
 * case uses error type 0.
 */
package zty.sdk.http;

import android.app.Activity;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.RealNameListener;
import zty.sdk.utils.Util_G;

public class RealNameLoginHttpCb implements HttpCallback<CardInfo> {
    private RealNameListener realNameListener;
    private Activity context;

    public RealNameLoginHttpCb(Activity context, RealNameListener realNameListener) {
        this.realNameListener = realNameListener;
        this.context = context;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        realNameListener.RealNameFailure(errorType, msg);
    }

    @Override
    public void onSuccess(CardInfo result) {
        if (result != null) {
            System.out.println(GameSDK.getOkInstance().isForceAuthen);
            // && binds tighter than ||, so isRealName becomes true for beginCollectData, or for -1
            // when forceAuthen is yes. For example, result -1 with forceAuthen no gives false.
            if (result.getResult().equals("beginCollectData") || result.getResult().equals("-1") && result.getForceAuthen().equals("yes")) {
                GameSDK.getOkInstance().isRealName = true;
            } else {
                GameSDK.getOkInstance().isRealName = false;
            }

            // Unlike isRealName above, an unrecognized forceAuthen keeps the previous
            // isForceAuthen. The same holds for an unrecognized authType below.
            if (result.getForceAuthen().equals("yes")) {
                GameSDK.getOkInstance().isForceAuthen = true;
            } else if (result.getForceAuthen().equals("no")) {
                GameSDK.getOkInstance().isForceAuthen = false;
            }

            if (result.getAuthType().equals("0")) {
                GameSDK.getOkInstance().isRealAuthorization = false;
            } else if (result.getAuthType().equals("1")) {
                GameSDK.getOkInstance().isRealAuthorization = true;
                GameSDK.getOkInstance().authHeadMsg = result.getAuthHeadMsg();

            }

            // The listener is called only after all three flags are written.
            realNameListener.RealNameSuccess(result);
        } else {
            Util_G.debug("实名认证失败");
            onFailure(0, "实名认证失败");
        }
    }
}
