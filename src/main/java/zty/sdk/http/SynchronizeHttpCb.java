/*
 * Passes the synchronize response straight to the listener without checking any field, so whatever
 * SynchronizeInfo holds reaches SynchronizeSucc. Only transport failures reach SynchronizeError.
 */
package zty.sdk.http;

import zty.sdk.listener.SynchronizeListener;
import zty.sdk.model.SynchronizeInfo;

public class SynchronizeHttpCb implements HttpCallback<SynchronizeInfo> {
    private SynchronizeListener synchronizeListener;

    public SynchronizeHttpCb(SynchronizeListener synchronizeListener) {
        this.synchronizeListener = synchronizeListener;
    }

    @Override
    public void onFailure(int errorType, String msg) {

        synchronizeListener.SynchronizeError(errorType, msg);
    }

    @Override
    public void onSuccess(SynchronizeInfo result) {
        synchronizeListener.SynchronizeSucc(result);

    }
}
