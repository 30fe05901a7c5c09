/*
 * Runnable that hands a stored response object to an IThirdHttpListener's onResponse when it is
 * executed.
 */
package com.lanvorio.sdk.common.http;

public final class ResponseDispatchTask implements Runnable {
    final ThirdHttpManager httpManager ;

    private final IThirdHttpListener listener;
    private final Object response;

    ResponseDispatchTask(ThirdHttpManager httpManager, IThirdHttpListener listener, Object response) {
        this.httpManager=httpManager;
        this.listener = listener;
        this.response = response;
    }

    @Override public final void run() {
        // When there is no listener, the response is dropped and nothing is thrown.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
