/*
 * Relays a real-name card submission. A response whose authentication result is null or empty
 * becomes a failure with type 0 and a fixed message. Any non-empty value, whatever it says, goes
 * to SubCardSuccess.
 */
package zty.sdk.http;

import android.app.Activity;

import zty.sdk.listener.SubCardListener;
import zty.sdk.model.subCardInfo;

public class SubCardHttpCb implements HttpCallback<subCardInfo> {
    private SubCardListener subCardListener;
    private Activity activity;

    public SubCardHttpCb(SubCardListener subCardListener, Activity activity) {
        this.subCardListener = subCardListener;
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        subCardListener.SubCardFailure(errorType, msg);
    }

    @Override
    public void onSuccess(subCardInfo result) {
        if (result.getAuthenResult() == null || result.getAuthenResult().equals("")) {
            onFailure(0, "实名认证失败");
        } else {
            subCardListener.SubCardSuccess(result);
        }
    }
}
