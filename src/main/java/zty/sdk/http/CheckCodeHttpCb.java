/*
 * Turns the reply to a code check into CheckCodeListener calls, where a state of 1 means the check
 * passed.
 */
package zty.sdk.http;

import zty.sdk.listener.CheckCodeListener;
import zty.sdk.model.CheckCode;
import zty.sdk.utils.Util_G;

public class CheckCodeHttpCb implements HttpCallback<CheckCode> {

	private CheckCodeListener checkCodeListener;
	
	public CheckCodeHttpCb(CheckCodeListener checkCodeListener){
		this.checkCodeListener=checkCodeListener;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		checkCodeListener.onCheckCodeFailure(errorCode, message);
		
	}

	@Override
	public void onSuccess(CheckCode checkCode) {
		// Transport failures keep their own error code, while a reply with any other state is
		// reported with code 0 and the server message.
		if(checkCode.getState()==1){
			Util_G.debug("验证成功");
			if(checkCode!=null){
				
				checkCodeListener.onCheckCodeSuccess(checkCode);
			}
			
		}else{
			Util_G.debug("验证失败");
			checkCodeListener.onCheckCodeFailure(0, checkCode.getMessage());
		}
		
	}
	
	

}
