/*
 * Parses the server's order JSON into a ZpayInfo, then builds a parameter map from it and from
 * GameSDK globals. It then posts a message whose handler calls ThirdApi.wxPay with that map and
 * payCallback. onSuccess must fill zpayInfo and run map() before goto_url, because the handler
 * reads the map field directly. A successful payment shows a toast, sends tracking and optional
 * purchase events, and finishes the activity. A failed payment only shows a toast.
 */
package zty.sdk.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sydania.ads.gtch.google.com.playmadsdk.SydaNia;

import com.alibaba.fastjson.JSON;
import com.ss.android.common.lib.EventUtils;
import com.lanvorio.sdk.IThirdCallback;
import com.lanvorio.sdk.ThirdApi;

import java.util.HashMap;

import zty.sdk.game.GameSDK;
import zty.sdk.model.WeiXinOrdertjyInfoNow;
import zty.sdk.model.ZpayInfo;
import zty.sdk.utils.Util_G;

public class WeChatOrdertjyInfoNowHttpCb implements HttpCallback<WeiXinOrdertjyInfoNow>{

	/**
	 * Set by onSuccess and read by map(), so parsing must happen first.
	 */
	private ZpayInfo zpayInfo;
	private Activity mContext;
	private static String pricePointDec = "道具购买";
	/**
	 * Null until map() runs, and read by the handler when the message is delivered.
	 */
	private HashMap<String, String> map;

	public WeChatOrdertjyInfoNowHttpCb(Activity context){
		this.mContext = context;
	}
	
	@Override
	public void onSuccess(WeiXinOrdertjyInfoNow result) {
		// The order info is turned into text with toString and parsed by fastjson into the
		// ZpayInfo fields.
		zpayInfo = JSON.parseObject(result.getOrderInfo().toString(), ZpayInfo.class);
		map();
		// The key travels as msg.obj, but the handler reads map instead.
		goto_url(zpayInfo.getKey());
	}
	
	private void map() {
		
		// Integer.valueOf throws NumberFormatException if requestAmount is not a decimal integer
		// string.
		int money = Integer.valueOf(GameSDK.getOkInstance().requestAmount);
		
		map = new HashMap<String, String>();
		map.put("channelId", zpayInfo.getChannel_id() );//渠道ID
		map.put("key", zpayInfo.getKey());//签名key
		map.put("appId", zpayInfo.getApp_id());//应用ID
		map.put("appName", GameSDK.getOkInstance().gameName);//应用名称
		map.put("appVersion", "3.9.2");//应用版本号
		map.put("packageName", mContext.getPackageName());//应用包名
		// The order amount is sent in fen, so an amount of 600 becomes "600", which is 6 yuan.
		map.put("money", String.valueOf(zpayInfo.getAmount()) );//金额，单位：分
		System.out.println("-------------------因为拓建源支付金额单位是分"+String.valueOf(zpayInfo.getAmount()));
		map.put("pricePointDec", pricePointDec);//计费点说明
		map.put("pricePointName",GameSDK.getOkInstance().coinName );//计费点名称
		map.put("qd", zpayInfo.getDp());//渠道号
		map.put("cpParam", zpayInfo.getCp_param());//自定义参数
	}
	
	 /**
	  * A failure only shows a toast and leaves the activity open; only a success finishes it.
	  */
	 IThirdCallback payCallback = new IThirdCallback() {
		@Override
		public void onPayFailed(final String msg) {
			Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
		}
		@Override
		public void onPaySuccess() {
			Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
			SydaNia.getInstance().sendSigninEvent("微信-拓建源支付", 1);
			// The purchase event is sent only when the flag is exactly "1"; requestAmount is
			// parsed again and passed in both amount positions.
			if (GameSDK.getOkInstance().sendJRTTFlag.equals("1") ) {
				Util_G.debug("今日头条上报数据");
				EventUtils.setPurchase("支付",GameSDK.getOkInstance().coinName, GameSDK.getOkInstance().coinName, 
                        Integer.valueOf(GameSDK.getOkInstance().requestAmount), "拓建源支付-微信", "RMB", true, 
                        Integer.valueOf(GameSDK.getOkInstance().requestAmount));
			}
			mContext.finish();
		}
	};

	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	// msg.obj is not read; the payment uses the map that map() built.
        	ThirdApi.getInstance().wxPay(mContext, map, payCallback, false);
        }
    };

    public void goto_url(String url) {
        Util_G.debug_i("LINILQTEST", "wechat== "+url);
        Message msg = handler.obtainMessage(1);
        msg.obj = url;
        msg.sendToTarget();
    }

	@Override
	public void onFailure(int errCode, String detail) {
		Toast.makeText(this.mContext, detail, Toast.LENGTH_SHORT).show();
	}
}
