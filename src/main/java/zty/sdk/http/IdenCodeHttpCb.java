/*
 * Reports the reply to a code request to IdentifyCodeListener, whose failure callback takes the
 * code as a string.
 */
package zty.sdk.http;

import zty.sdk.listener.IdentifyCodeListener;
import zty.sdk.model.IdentifyCode;

public class IdenCodeHttpCb implements HttpCallback<IdentifyCode> {

	private IdentifyCodeListener idCodeListener;
	public IdenCodeHttpCb(IdentifyCodeListener listener) {
		this.idCodeListener = listener;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		// Numeric transport codes are turned into text, so 404 becomes "404", matching the string
		// result codes the server returns.
		idCodeListener.onIdentifyCodeFailure(errorCode+"", message);
	}

	@Override
	public void onSuccess(IdentifyCode t) {
		// Only the result "000" is success; otherwise the server's own result string is passed on
		// as the code.
		if(t.getResult().equals("000")){
			idCodeListener.onIdentifyCodeSuccess(t);
		}else{
			idCodeListener.onIdentifyCodeFailure(t.getResult(), t.getMessage());
		}
		
	}

}
