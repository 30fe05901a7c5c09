/*
 * Passes the string reply to ISRealNameListener unchanged, or reports a failure.
 */
package zty.sdk.http;

import zty.sdk.listener.ISRealNameListener;

public class ISRealNameHttpCb implements HttpCallback<String> {

	private ISRealNameListener isrealNameListener;
	public ISRealNameHttpCb(ISRealNameListener listener) {
		this.isrealNameListener = listener;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		isrealNameListener.ISRealNameFailure(errorCode, message);
	}

	@Override
	public void onSuccess(String isRealName) {
		// Any non-null string, even an empty one, counts as success. Null goes through onFailure
		// with code 0 and a fixed query-failed message.
		if(isRealName != null){
			isrealNameListener.ISRealNameSuccess(isRealName);
		}else{
			onFailure(0, "查询失败");
		}
		
	}

}
