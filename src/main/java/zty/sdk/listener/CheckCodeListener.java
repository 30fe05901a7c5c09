/*
 * Callback pair: failure gets an int code and message, success a CheckCode.
 */
package zty.sdk.listener;

import zty.sdk.model.CheckCode;

public interface CheckCodeListener {
	void onCheckCodeFailure(int code, String msg);

	void onCheckCodeSuccess(CheckCode checkCode);
}
