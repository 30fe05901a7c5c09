/*
 * Callback pair: failure gets an int code and message, success a subCardInfo.
 */
package zty.sdk.listener;

import zty.sdk.model.subCardInfo;

public interface SubCardListener {
	void SubCardFailure(int code, String msg);

	void SubCardSuccess(subCardInfo info);
}
