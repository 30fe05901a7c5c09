/*
 * Callback pair: failure gets an int code and message, success a SecretInfo.
 */
package zty.sdk.listener;

import zty.sdk.model.SecretInfo;

public interface SecretListener {
	void SecretFailure(int code, String msg);

	void SecretSuccess(SecretInfo info);
}
