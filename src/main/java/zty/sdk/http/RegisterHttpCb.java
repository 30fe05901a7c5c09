/*
 * Relays the registration response. A result code of 1 stores the new user on the SDK singleton
 * before telling the listener. Any other code is passed to onFailure with the server's message.
 */
package zty.sdk.http;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.RegisterListener;
import zty.sdk.model.UserInfo;

public class RegisterHttpCb implements HttpCallback<UserInfo> {
    private RegisterListener registerListener;

    public RegisterHttpCb(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        registerListener.onFailure(errorType, msg);
    }

    @Override
    public void onSuccess(UserInfo result) {
        if (result.getResult() == 1) {
            GameSDK.getOkInstance().userInfo = result;
            registerListener.onRegisterSuccess(result);
        } else {
            registerListener.onFailure(result.getResult(), result.getMessage());
        }
    }
}
