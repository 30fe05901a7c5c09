/*
 * Callback pair: UnreadNewsError gets an int code and message, UnreadNewsSucc an UnreadNewsInfo.
 */
package zty.sdk.listener;

import zty.sdk.model.UnreadNewsInfo;

public interface UnreadNewsListener {
	void UnreadNewsError(int code, String msg);

	void UnreadNewsSucc(UnreadNewsInfo info);
}
