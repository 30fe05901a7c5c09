/*
 * Applies a server reply for the current account. A successful reply is written into the local
 * account store under the SDK account's username, sets the SDK balance, and then starts the
 * real-name check. A failure or null reply shows its code and message in a toast.
 */
package zty.sdk.listener;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import zty.sdk.db.NativeAccountDao;
import zty.sdk.game.GameSDK;
import zty.sdk.model.PayFloat;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

public class UserFloatListener implements SimpleListener{
	/**
	 * Kept only to pass to the real-name check after a successful reply.
	 */
	private Intent intent;

	public UserFloatListener(Activity activity, Intent intent) {
		this.intent = intent;
		this.activity=activity;
	}

	@Override
	public void onFailure(int statusCode, String error_msg) {
		Util_G.debug_i("LINILQTEST", "访问网络成功但是返回信息有异常出错！错误代码：" + statusCode
				+ ",信息：" + error_msg);
		Toast.makeText(activity, "出错！错误代码：" + statusCode + ",信息："
				+ error_msg, Toast.LENGTH_SHORT).show();
	}

	private Activity activity;

	@Override
	public void onSimpleCallSuccess(Object result) {
		GameSDK sdk = GameSDK.getOkInstance();
		if (result != null) {
			// If the sign is "error", the method returns before anything is written to local
			// storage.
			final PayFloat pf = (PayFloat) result;
			NativeAccountDao dao = new NativeAccountDao(activity);
			
			if(pf.getSign().equals("error"))
			{
				sdk.makeToast("签名失败");
				return;
			}
			
			// Phone and update name overwrite stored values only when non-empty; the other fields
			// are written unconditionally.
			if (!StringUtil.isEmpty(pf.getBindPhone())) {
				dao.upUserPnum(sdk.account.getUsn(), pf.getBindPhone());
			}
			if (!StringUtil.isEmpty(pf.getUpdateName())) {
				dao.updateUpdateName(sdk.account.getUsn(), pf.getUpdateName());
			}
			dao.upBindstate(sdk.account.getUsn(), pf.getBindState());
			dao.updateVIP(sdk.account.getUsn(), pf.getVipLevel());
			dao.upneedUpgrade(sdk.account.getUsn(), pf.getIsAuto());
			// Integer.valueOf throws NumberFormatException if this text is not a whole number.
			sdk.mzbalance = Integer.valueOf(pf.getMzAccount());

			sdk.isRealName(intent,activity);
		} else {
			// A null result is reported through the same failure path, using code 4001.
			onFailure(4001, "访问网络成功但是返回信息有异常");
		}
	}

}
