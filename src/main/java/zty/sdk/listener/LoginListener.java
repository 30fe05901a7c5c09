/*
 * Callback pair: onFailure gets an int code and message, onLoginSuccess a UserInfo.
 */
package zty.sdk.listener;

import zty.sdk.model.UserInfo;

public interface LoginListener {
	void onFailure(int code, String msg);

	void onLoginSuccess(UserInfo userInfo);
}
