/*
 * Bridges a password-change reply to ChangePsdListener, treating only a result of 1 as success.
 */
package zty.sdk.http;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.ChangePsdListener;
import zty.sdk.model.UserInfo;

public class ChangePsdHttpCb implements HttpCallback<UserInfo> {
	
	private ChangePsdListener changePsdListener;
	
	public ChangePsdHttpCb(ChangePsdListener changePsdListener){
		this.changePsdListener=changePsdListener;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		changePsdListener.onFailure(errorCode, message);
	}

	@Override
	public void onSuccess(UserInfo userInfo) {
		// On success the returned UserInfo replaces the one stored on GameSDK before the listener
		// is told. Any other result is forwarded as the error code together with the server
		// message.
		if(userInfo.getResult() == 1){
			GameSDK.getOkInstance().userInfo  = userInfo;
			
			changePsdListener.onChangeSuccess(userInfo);
			
			
		}else{
			changePsdListener.onFailure(userInfo.getResult(), userInfo.getMessage());
		}
		
	}

	
	

}
