/*
 * Forwards the unread-news response to the listener. A transport failure reaches UnreadNewsError.
 * A null success result is dropped, so in that case the listener hears nothing.
 */
package zty.sdk.http;

import zty.sdk.listener.UnreadNewsListener;
import zty.sdk.model.UnreadNewsInfo;

public class UnreadNewsHttp implements HttpCallback<UnreadNewsInfo> {

    private UnreadNewsListener unreadNewsListener;


    public UnreadNewsHttp(UnreadNewsListener unreadNewsListener) {
        this.unreadNewsListener = unreadNewsListener;
    }

    @Override
    public void onFailure(int errorType, String msg) {

        unreadNewsListener.UnreadNewsError(errorType, msg);

    }

    @Override
    public void onSuccess(UnreadNewsInfo result) {
        if (result != null) {
            unreadNewsListener.UnreadNewsSucc(result);
        }


    }

}
