package zty.sdk.http;

import android.content.Context;

import zty.sdk.game.Constants;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.InitializeListener;
import zty.sdk.model.InitializeResult;
import zty.sdk.utils.LocalStorage;

public class InitializeHttpCb implements HttpCallback<InitializeResult> {
    private InitializeListener initializeListener;
    private Context context;
    /** Set while the one retry after a failure is under way. */
    private static boolean retried;

    public InitializeHttpCb(InitializeListener initializeListener, Context context) {
        this.initializeListener = initializeListener;
        this.context = context;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        initializeListener.onFailure(errorType, msg);
        // The listener hears every failure, but initialize is called again only when the error is
        // not the network error code, and only once in a row.
        if (errorType != Constants.ERROR_CODE_NET && !retried) {
            retried = true;
            GameSDK.getOkInstance().initialize();
        } else {
            retried = false;
        }
    }

    @Override
    public void onSuccess(InitializeResult result) {
        retried = false;
        // The device id is set on the SDK and saved under "device_id" before the listener is told.
        GameSDK.getOkInstance().deviceId = result.getDeviceId();
        LocalStorage.getInstance(context).putString("device_id", result.getDeviceId());
        initializeListener.onInitSuccess(result);
    }
}
