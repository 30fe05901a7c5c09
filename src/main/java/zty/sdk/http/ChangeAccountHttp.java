/*
 * Adapts an HTTP reply to ChangeAccountListener: any failure calls changeError and any success
 * calls changeSucc, discarding the error code, message and CardInfo body.
 */
package zty.sdk.http;

import zty.sdk.listener.ChangeAccountListener;

public class ChangeAccountHttp implements HttpCallback<CardInfo> {

	private ChangeAccountListener listener;
	
	
	public ChangeAccountHttp(ChangeAccountListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		listener.changeError();
	}

	@Override
	public void onSuccess(CardInfo t) {
		listener.changeSucc();
	}

}
