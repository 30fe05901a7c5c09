/*
 * Relays the secret request to the listener. Only a result equal to fail counts as failure,
 * reported with error type 0 and the server's msg. Any other non-null result, including an
 * unexpected one, goes to SecretSuccess.
 */
package zty.sdk.http;

import android.app.Activity;

import zty.sdk.listener.SecretListener;
import zty.sdk.model.SecretInfo;

public class SecretHttpCb implements HttpCallback<SecretInfo> {
    private SecretListener secretListener;
    private Activity activity;

    public SecretHttpCb(SecretListener secretListener, Activity activity) {
        this.secretListener = secretListener;
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        secretListener.SecretFailure(errorType, msg);
    }

    @Override
    public void onSuccess(SecretInfo result) {
        if (result.getResult().equals("fail")) {
            secretListener.SecretFailure(0, result.getMsg());
        } else {
            secretListener.SecretSuccess(result);

        }
    }
}
