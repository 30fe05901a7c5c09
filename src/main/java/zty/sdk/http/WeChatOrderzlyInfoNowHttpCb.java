/*
 * Parses the server's order JSON into a ZlypayInfo and starts a WeChat-channel DLPayManager
 * payment with its app id, key, amount, order number and notify URL. The SDK's string result code
 * is converted to an int and posted to a Handler. The Handler shows a toast for each outcome, and
 * on success it also sends tracking and optional purchase events. The activity is not finished in
 * any branch.
 */
package zty.sdk.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sydania.ads.gtch.google.com.playmadsdk.SydaNia;

import com.alibaba.fastjson.JSON;
import com.aldalin.dlpaysdk.activity.DLPayManager;
import com.aldalin.dlpaysdk.callback.DLCallBack;
import com.ss.android.common.lib.EventUtils;

import zty.sdk.game.GameSDK;
import zty.sdk.model.WeiXinOrderzlyInfoNow;
import zty.sdk.model.ZlypayInfo;
import zty.sdk.utils.Util_G;

public class WeChatOrderzlyInfoNowHttpCb implements HttpCallback<WeiXinOrderzlyInfoNow>{

	Activity mContext;
	ZlypayInfo zlypayInfo;
	/**
	 * Created on each payment for the order's app id.
	 */
	DLPayManager manager;
	
	public WeChatOrderzlyInfoNowHttpCb(Activity context){
		mContext = context;
	}
	
	@Override
	public void onSuccess(WeiXinOrderzlyInfoNow result) {
		zlypayInfo = JSON.parseObject(result.getOrderInfo().toString(),ZlypayInfo.class);
		goPay();
	}

	@Override
	public void onFailure(int errCode, String detail) {
		Toast.makeText(mContext, detail, Toast.LENGTH_SHORT).show();
	}
	
	private void goPay() {
		manager = DLPayManager.getInstance(mContext,zlypayInfo.getAppid());
		// coinName is passed for both name positions; three fields are empty strings, and "wechat"
		// selects the channel.
		manager.startDLPaysdk(zlypayInfo.getKey(), GameSDK.getOkInstance().coinName, zlypayInfo.getAmount(), GameSDK.getOkInstance().coinName
				, zlypayInfo.getPay_no(),zlypayInfo.getNotifyUrl(),"","" ,"","wechat", new DLCallBack() {
					//code 0——成功 -1——失败	1	——取消 2——待支付 
					@Override
					public void dlPayResult(String code, String msg) {
						// The result is forwarded to the handler, so the toasts run on that handler's
						// looper thread.
						Message message=new Message();
						// A null or empty msg is replaced with "空值", so msg.obj is never null when
						// the -1 branch calls toString.
						message.obj = ((null!=msg&&!msg.equals(""))?msg:"空值");
						// parseInt throws NumberFormatException on a non-numeric code; "2", for
						// example, becomes what=2 and shows 待支付.
						message.what = Integer.parseInt(code);
						handler.sendMessage(message);
					}
				});
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only code 0 sends events; the purchase report also requires sendJRTTFlag to be "1".
			case 0:
				Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				SydaNia.getInstance().sendSigninEvent("微信-掌灵云支付", 1);
				if (GameSDK.getOkInstance().sendJRTTFlag.equals("1") ) {
					Util_G.debug("今日头条上报数据");
					EventUtils.setPurchase("支付",GameSDK.getOkInstance().coinName, GameSDK.getOkInstance().coinName, 
	                        Integer.valueOf(GameSDK.getOkInstance().requestAmount), "微信-掌灵云支付", "RMB", true, 
	                        Integer.valueOf(GameSDK.getOkInstance().requestAmount));
				}
				break;
			case -1:
				Toast.makeText(mContext, "支付失败 "+msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContext, "待支付", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(mContext, "用户取消支付", Toast.LENGTH_SHORT).show();
				break;
			// Any code outside 0, -1, 1 and 2, such as 5, falls back to a generic failure toast.
			default:
				Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
}
