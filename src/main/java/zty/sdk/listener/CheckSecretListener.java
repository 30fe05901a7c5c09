/*
 * Callback pair: failure gets an int code and message, success a CheckSecretInfo.
 */
package zty.sdk.listener;

import zty.sdk.model.CheckSecretInfo;

public interface CheckSecretListener {
	void CheckSecretFailure(int code, String msg);

	void CheckSecretSuccess(CheckSecretInfo info);
}
