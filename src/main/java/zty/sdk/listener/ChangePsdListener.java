/*
 * Callback pair: onFailure gets an int code and message, onChangeSuccess a UserInfo.
 */
package zty.sdk.listener;

import zty.sdk.model.UserInfo;

public interface ChangePsdListener {
	void onFailure(int code, String msg);

	void onChangeSuccess(UserInfo userInfo);
}
