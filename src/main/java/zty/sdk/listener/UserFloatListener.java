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
	private Intent intent;

	public UserFloatListener(Activity _this, Intent intent) {
		this.intent = intent;
		this.activity=_this;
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
		GameSDK go = GameSDK.getOkInstance();
		if (result != null) {
			final PayFloat pf = (PayFloat) result;
			NativeAccountDao nad = new NativeAccountDao(activity);
			
			// A sign of "error" stops here, before any local account record or the balance is
			// changed.
			if(pf.getSign().equals("error"))
			{
				go.makeToast("签名失败");
				return;
			}
			
			if (!StringUtil.isEmpty(pf.getBindPhone())) {
				nad.upUserPnum(go.account.getUsn(), pf.getBindPhone());
			}
			if (!StringUtil.isEmpty(pf.getUpdateName())) {
				nad.updateupdataName(go.account.getUsn(), pf.getUpdateName());
			}
			nad.upBindstate(go.account.getUsn(), pf.getBindState());
			nad.updateVIP(go.account.getUsn(), pf.getVipLevel());
			nad.upneedUpgrade(go.account.getUsn(), pf.getIsAuto());
			// mzAccount must parse as a decimal int; otherwise Integer.valueOf throws and
			// isRealName below is never reached.
			go.mzbalance = Integer.valueOf(pf.getMzAccount());

			go.isRealName(intent,activity);
		} else {
			// A null result is reported through the same log and toast path as a server error,
			// with code 4001.
			onFailure(4001, "访问网络成功但是返回信息有异常");
		}
	}

}
