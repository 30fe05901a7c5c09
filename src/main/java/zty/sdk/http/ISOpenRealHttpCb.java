/*
 * Passes the string reply to ISOpenRealListener unchanged, or reports a failure.
 */
package zty.sdk.http;

import zty.sdk.listener.ISOpenRealListener;

public class ISOpenRealHttpCb implements HttpCallback<String> {

	private ISOpenRealListener isOpenRealListener;
	public ISOpenRealHttpCb(ISOpenRealListener listener) {
		this.isOpenRealListener = listener;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		isOpenRealListener.ISOpenRealFailure(errorCode, message);
	}

	@Override
	public void onSuccess(String isOpenReal) {
		// Any non-null string, even an empty one, counts as success. Null goes through onFailure
		// with code 0 and a fixed query-failed message.
		if(isOpenReal != null){
			isOpenRealListener.ISOpenRealSuccess(isOpenReal);
		}else{
			onFailure(0, "查询失败");
		}
		
	}

}
