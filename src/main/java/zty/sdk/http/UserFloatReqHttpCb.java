/*
 * Relays the float request result to the listener as a PayFloat without checking any field.
 * Transport failures pass through with their type and message.
 */
package zty.sdk.http;

import zty.sdk.listener.UserFloatListener;
import zty.sdk.model.PayFloat;

public class UserFloatReqHttpCb implements HttpCallback<PayFloat> {
    private UserFloatListener userFloatListener;

    public UserFloatReqHttpCb(UserFloatListener userFloatListener) {
        this.userFloatListener = userFloatListener;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        userFloatListener.onFailure(errorType, msg);
    }

    @Override
    public void onSuccess(PayFloat pf) {
        userFloatListener.onSimpleCallSuccess(pf);
    }
}
