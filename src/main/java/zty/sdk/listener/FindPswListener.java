/*
 * Callback pair: failure gets only a message, success a ResetModel.
 */
package zty.sdk.listener;

import zty.sdk.model.ResetModel;

public interface FindPswListener {
	void onFindPswFailure(String msg);

	void onFindPswSuccess(ResetModel resetModel);
}
