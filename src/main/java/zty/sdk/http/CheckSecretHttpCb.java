/*
 * Maps a secret-check reply onto CheckSecretListener; neither callback reads the stored Activity.
 */
package zty.sdk.http;

import android.app.Activity;

import zty.sdk.listener.CheckSecretListener;
import zty.sdk.model.CheckSecretInfo;

public class CheckSecretHttpCb implements HttpCallback<CheckSecretInfo>{
	private CheckSecretListener checkSecretListener;
	private Activity activity;
	
	public CheckSecretHttpCb(CheckSecretListener checkSecretListener,Activity activity){
		this.activity=activity;
		this.checkSecretListener=checkSecretListener;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		checkSecretListener.CheckSecretFailure(errorCode, message);
		
	}

	@Override
	public void onSuccess(CheckSecretInfo t) {
		// Only the exact result "fail" counts as failure and is reported with code 0. Every other
		// result string, including unexpected ones, is passed on as success, and getResult must
		// not be null here.
		if(t.getResult().equals("fail")){
			checkSecretListener.CheckSecretFailure(0, t.getMsg());
		}else{
			checkSecretListener.CheckSecretSuccess(t);
		}
		
		
	}

}
