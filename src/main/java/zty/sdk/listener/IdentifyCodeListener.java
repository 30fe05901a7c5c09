/*
 * Callback pair whose failure code is a String, not an int; success gets an IdentifyCode.
 */
package zty.sdk.listener;

import zty.sdk.model.IdentifyCode;

public interface IdentifyCodeListener {
	void onIdentifyCodeFailure(String code, String msg);

	void onIdentifyCodeSuccess(IdentifyCode identifyCode);
}
