package zty.sdk.http;

import zty.sdk.listener.SynchronizeListener;
import zty.sdk.model.SynchronizeInfo;

/**
 * Forwards both outcomes to the listener unchanged; no result check is made here.
 */
public class SynchronizeHttpCb implements HttpCallback<SynchronizeInfo> {
    private SynchronizeListener Slistener;

    public SynchronizeHttpCb(SynchronizeListener l) {
        this.Slistener = l;
    }

    @Override
    public void onFailure(int errorType, String msg) {

        Slistener.SynchronizeError(errorType, msg);
    }

    @Override
    public void onSuccess(SynchronizeInfo result) {
        Slistener.SynchronizeSucc(result);

    }
}
