/*
 * Relays a password-recovery reply to FindPswListener; a state of 1 means success.
 */
package zty.sdk.http;

import zty.sdk.listener.FindPswListener;
import zty.sdk.model.ResetModel;

public class FindPswHttpCb implements HttpCallback<ResetModel> {
	private FindPswListener findPswListener;
	
	public FindPswHttpCb(FindPswListener findPswListener){
		this.findPswListener=findPswListener;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		findPswListener.onFindPswFailure(message);
	}

	@Override
	public void onSuccess(ResetModel resetModel) {
		if(resetModel.getState()==1){
			findPswListener.onFindPswSuccess(resetModel);
		}else{
			// A rejection reuses onFailure with code 0, which forwards only the server message,
			// just as transport failures do.
			onFailure(0, resetModel.getMessage());
		}
		
	}

}
