/*
 * Callback pair: failure gets an int code and message, success an FBMessage.
 */
package zty.sdk.listener;

import zty.sdk.model.FBMessage;

public interface thirdLoginListener {
	void thirdLoginFailure(int code, String msg);

	void thirdLoginSuccess(FBMessage message);
}
