/*
 * Relays the outcome of a verification-code request, where failures carry a string code. A
 * transport error passes its int type as text, and a response whose result is not success passes
 * that result string itself as the code.
 */
package zty.sdk.http;

import zty.sdk.listener.RequestCodeListener2;
import zty.sdk.model.IdentifyCode2;

public class ReqICodeHttpCb2 implements HttpCallback<IdentifyCode2> {
    private RequestCodeListener2 reqICodeListener;

    public ReqICodeHttpCb2(RequestCodeListener2 reqICodeListener) {
        this.reqICodeListener = reqICodeListener;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        reqICodeListener.onRequestCodeFailure(errorType + "", msg);
    }

    @Override
    public void onSuccess(IdentifyCode2 ic) {
        if (ic.getResult().equals("success")) {
            reqICodeListener.onRequestCodeSuccess(ic);
        } else {
            reqICodeListener.onRequestCodeFailure(ic.getResult(), ic.getMessage());
        }
    }
}
