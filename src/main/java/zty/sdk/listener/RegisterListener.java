/*
 * Callback pair: onFailure gets an int code and message, onRegisterSuccess a UserInfo.
 */
package zty.sdk.listener;

import zty.sdk.model.UserInfo;

public interface RegisterListener {
	void onFailure(int code, String msg);

	void onRegisterSuccess(UserInfo userInfo);
}
