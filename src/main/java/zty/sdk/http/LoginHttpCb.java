/*
 * Turns a login response into listener calls. A result code of 1 counts as success, and any other
 * code goes to onFailure with the server's code and message. Transport errors are passed through
 * unchanged.
 */
package zty.sdk.http;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.LoginListener;
import zty.sdk.model.UserInfo;

public class LoginHttpCb implements HttpCallback<UserInfo> {
    private LoginListener loginListener;

    public LoginHttpCb(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        loginListener.onFailure(errorType, msg);
    }

    @Override
    public void onSuccess(UserInfo result) {
        if (result.getResult() == 1) {
            // The user is stored on the SDK before the listener runs and before showFloatIfEnabled is called.
            GameSDK.getOkInstance().userInfo = result;

            // Because the user was stored just above, the listener can already read it from the
            // SDK singleton.
            loginListener.onLoginSuccess(result);
            GameSDK.getOkInstance().showFloatIfEnabled();
        } else {
            loginListener.onFailure(result.getResult(), result.getMessage());
        }
    }
}
