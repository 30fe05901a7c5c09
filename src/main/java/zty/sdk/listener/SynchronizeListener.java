/*
 * Callback pair: SynchronizeError gets an int code and message, SynchronizeSucc a SynchronizeInfo.
 */
package zty.sdk.listener;

import zty.sdk.model.SynchronizeInfo;

public interface SynchronizeListener {
	void SynchronizeError(int code, String msg);

	void SynchronizeSucc(SynchronizeInfo info);
}
