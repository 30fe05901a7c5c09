package testing;

import android.app.Activity;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.GameSDKListener;

/** The game starts the SDK with a listener that lets what it hears pass. */
public final class QuietGame {
    private QuietGame() {
    }

    public static GameSDK startSdk(Activity game) {
        GameSDK.initSDK(game, new GameSDKListener() {
            public void onLoginSuccess(String timestamp, String loginAccount, int userId, String sign) {
            }

            public void onFailure(int code, String msg) {
            }
        });
        return GameSDK.getOkInstance();
    }
}
