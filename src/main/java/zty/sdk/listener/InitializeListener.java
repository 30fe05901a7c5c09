/*
 * Callback pair: onFailure gets an int code and message, onInitSuccess an InitializeResult.
 */
package zty.sdk.listener;

import zty.sdk.model.InitializeResult;

public interface InitializeListener {
	void onFailure(int code, String msg);

	void onInitSuccess(InitializeResult result);
}
