/*
 * Callback pair with a String failure code; success gets an IdentifyCode.
 */
package zty.sdk.listener;

import zty.sdk.model.IdentifyCode;

public interface RequestCodeListener {
	void onRequestCodeFailure(String code, String msg);

	void onRequestCodeSuccess(IdentifyCode identifyCode);
}
