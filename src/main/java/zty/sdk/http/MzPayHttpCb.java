/*
 * Handles the pay-order response. A ret of 200 is forwarded as a message to the handler the caller
 * supplied, and any other outcome is shown as a long toast.
 */
package zty.sdk.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import zty.sdk.model.MzPayInfo;

public class MzPayHttpCb implements HttpCallback<MzPayInfo> {
    private Activity mActivity;
    private Handler mhandler;

    public MzPayHttpCb(Handler handler, Activity activity) {
        mhandler = handler;
        mActivity = activity;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(MzPayInfo result) {
        if (result.getRet() == 200) {
            Message msg = Message.obtain();
            // The receiving handler must match what 110, with obj holding the MzPayInfo. A non-200
            // ret goes through onFailure with error type 0 and the server's msg.
            msg.what = 110;
            msg.obj = result;
            mhandler.sendMessage(msg);
        } else {
            onFailure(0, result.getMsg());
        }
    }
}
