/*
 * Callback pair: failure gets an int code and message, success a CardInfo.
 */
package zty.sdk.listener;

import zty.sdk.http.CardInfo;

public interface RealNameListener {
	void RealNameFailure(int code, String msg);

	void RealNameSuccess(CardInfo info);
}
