/*
 * Same shape as RequestCodeListener, but success delivers an IdentifyCode2.
 */
package zty.sdk.listener;

import zty.sdk.model.IdentifyCode2;

public interface RequestCodeListener2 {
	void onRequestCodeFailure(String code, String msg);

	void onRequestCodeSuccess(IdentifyCode2 identifyCode);
}
