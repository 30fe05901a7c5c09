package zty.sdk.http;

import android.content.Context;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.InitializeListener;
import zty.sdk.model.InitializeResult;
import zty.sdk.utils.LocalStorage;

public class InitializeHttpCb implements HttpCallback<InitializeResult> {
    private InitializeListener initializeListener;
    private Context context;

    public InitializeHttpCb(InitializeListener initializeListener, Context context) {
        this.initializeListener = initializeListener;
        this.context = context;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        // The listener hears the failure once; the game starts the SDK again when it asks anew.
        initializeListener.onFailure(errorType, msg);
    }

    @Override
    public void onSuccess(InitializeResult result) {
        // The device id is set on the SDK and saved under "device_id" before the listener is told.
        GameSDK.getOkInstance().deviceId = result.getDeviceId();
        LocalStorage.getInstance(context).putString("device_id", result.getDeviceId());
        initializeListener.onInitSuccess(result);
    }
}
