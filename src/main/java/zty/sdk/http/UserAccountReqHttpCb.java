/*
 * Relays the user-account request result to the listener as a PayPreMessage without checking any
 * field. Transport failures are passed through with their error type and message.
 */
package zty.sdk.http;

import zty.sdk.listener.UserAccountListener;
import zty.sdk.model.PayPreMessage;

public class UserAccountReqHttpCb implements HttpCallback<PayPreMessage> {
    private UserAccountListener userAccountListener;

    public UserAccountReqHttpCb(UserAccountListener userAccountListener) {
        this.userAccountListener = userAccountListener;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        userAccountListener.onFailure(errorType, msg);
    }

    @Override
    public void onSuccess(PayPreMessage pf) {
        userAccountListener.onSimpleCallSuccess(pf);
    }
}
