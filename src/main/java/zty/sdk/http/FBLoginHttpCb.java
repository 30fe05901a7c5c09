package zty.sdk.http;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.thirdLoginListener;
import zty.sdk.model.FBMessage;

public class FBLoginHttpCb implements HttpCallback<FBMessage> {

	private thirdLoginListener thirdLoginListener;
	
	public FBLoginHttpCb(thirdLoginListener listener) {
		this.thirdLoginListener = listener;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		thirdLoginListener.thirdLoginFailure(errorCode, message);
	}
		
	@Override
	public void onSuccess(FBMessage fbMessage) {	
		// A null payload is ignored, so neither listener callback fires. The message is stored on
		// GameSDK before the listener is told, and showFloatIfEnabled runs after it.
		if(fbMessage!=null){
			GameSDK.getOkInstance().fbMessage = fbMessage;	
			thirdLoginListener.thirdLoginSuccess(fbMessage);
			GameSDK.getOkInstance().showFloatIfEnabled();
		}
	}
	
}
