/*
 * Parses the server's order JSON into a ZpayInfo and builds a map of channel, key, app and amount
 * fields. It then posts a message whose handler passes that map and payCallback to ThirdApi.wxPay.
 * The calls must run in this order: onSuccess parses, map() fills the field, and goto_url posts.
 * The handler reads map when the message is delivered, so it is null until map() has run. On
 * success the callback shows a toast, sends tracking events, and finishes the activity.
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
import zty.sdk.model.WeiXinOrderzInfoNow;
import zty.sdk.model.ZpayInfo;
import zty.sdk.utils.Util_G;

/**
 * 微信支付回调
 * 
 */
public class WeChatOrderzInfoNowHttpCb implements HttpCallback<WeiXinOrderzInfoNow> {

	/**
	 * Filled by onSuccess before map() reads its getters.
	 */
	private ZpayInfo zpayInfo;
	private Activity mContext;
	private Handler mhandler;
	private static String pricePointDec = "道具购买";
	/**
	 * Replaced by a new HashMap on each onSuccess and read by the handler.
	 */
	private HashMap<String, String> map;

	public WeChatOrderzInfoNowHttpCb(Activity context){
		this.mContext = context;
	}
	
	/**
	 * Keeps a caller's handler as well as the activity.
	 */
	public WeChatOrderzInfoNowHttpCb(Handler mhandler,Activity context){
		this.mhandler = mhandler;
		this.mContext = context;
	}

	@Override
	public void onSuccess(WeiXinOrderzInfoNow result) {
        
        // fastjson maps the JSON text from toString onto the ZpayInfo fields.
        zpayInfo = JSON.parseObject(result.getOrderInfo().toString(), ZpayInfo.class);
        
		map();
		// Posting the key is only a trigger; the handler builds the payment from map.
		goto_url(zpayInfo.getKey());
	}
	
	 IThirdCallback payCallback = new IThirdCallback() {
			@Override
			public void onPayFailed(final String msg) {
				// Failure leaves the activity open.
				Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onPaySuccess() {
				Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
				SydaNia.getInstance().sendSigninEvent("微信-掌支付", 1);
				// The flag must equal "1"; Integer.valueOf throws on a non-numeric requestAmount.
				if (GameSDK.getOkInstance().sendJRTTFlag.equals("1") ) {
					Util_G.debug("今日头条上报数据");
					EventUtils.setPurchase("支付",GameSDK.getOkInstance().coinName, GameSDK.getOkInstance().coinName, 
	                        Integer.valueOf(GameSDK.getOkInstance().requestAmount), "掌支付-微信", "RMB", true, 
	                        Integer.valueOf(GameSDK.getOkInstance().requestAmount));
				}
				// The activity finishes only on success.
				mContext.finish();
			}
		};

	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	// Prints the message and the whole parameter map, including the signing key, to
        	// standard output.
        	System.out.println("--------------"+msg);
        	System.out.println("--------------"+map);
        	ThirdApi.getInstance().wxPay(mContext, map , payCallback, false);
        }
    };
    
    /**
     * Reads the activity package name and GameSDK's gameName and coinName at build time, so those
     * must already be set.
     */
    private void map() {
		map = new HashMap<String, String>();
		map.put("channelId", zpayInfo.getChannel_id() );//渠道ID
		map.put("key", zpayInfo.getKey());//签名key
		map.put("appId", zpayInfo.getApp_id());//应用ID
		map.put("appName", GameSDK.getOkInstance().gameName);//应用名称
		map.put("appVersion", "3.9.2");//应用版本号
		map.put("packageName", mContext.getPackageName());//应用包名
		// The amount is in fen, so 1200 is sent as "1200", which is 12 yuan.
		map.put("money", String.valueOf(zpayInfo.getAmount()));//金额，单位：分
		System.out.println("--------------------因为掌支付金额单位是分"+String.valueOf(zpayInfo.getAmount()));
		map.put("pricePointDec", pricePointDec);//计费点说明
		map.put("pricePointName",GameSDK.getOkInstance().coinName );//计费点名称
		map.put("qd", zpayInfo.getDp());//渠道号
		map.put("cpParam", zpayInfo.getCp_param());//自定义参数

	}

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
