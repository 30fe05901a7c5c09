/*
 * Receives an XML order response and, after an empty check, parses it into a map. If the status
 * field is "0", it starts an Alipay H5 payment through PayPlugin with the token_id and the amount
 * from GameSDK; otherwise it shows an error toast. Both the empty check and the status check show
 * the same retry message.
 */
package zty.sdk.http;

import android.app.Activity;
import android.widget.Toast;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.utils.XmlUtils;

import java.util.Map;

import zty.sdk.game.GameSDK;
import zty.sdk.model.WftAlipayOrderInfo;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

public class WftAlipayOrderInfoHttpCb implements HttpCallback<WftAlipayOrderInfo>{

	private Activity mContext;
	
	public WftAlipayOrderInfoHttpCb(Activity context){
		this.mContext = context;
	}
	
	@Override
	public void onSuccess(WftAlipayOrderInfo result) {
		System.out.println("-------------第三方支付宝返回数据");
		
		final String orderInfo = result.getOrderInfo();
		
		// A null or empty order ends here, before XML parsing.
		if(StringUtil.isEmpty(orderInfo)){
			Toast.makeText(this.mContext, "获取订单失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		this.goto_url(orderInfo);
	}
	
	/**
	 * 威富通支付宝开始支付
	 * 
	 */
	public void goto_url(String orderInfo)
	{
		Util_G.debug_i("LINILQTEST", "wechat支付请求信息："+orderInfo);
		Map<String, String> map = XmlUtils.parse(orderInfo);
	    // The status value must be present, because equalsIgnoreCase is called on it directly.
	    if (map.get("status").equalsIgnoreCase("0")) {
	        Toast.makeText(mContext, "加载支付宝",Toast.LENGTH_LONG).show();
	        RequestMsg msg = new RequestMsg();
	        // The amount comes from GameSDK's requestAmount, not from the XML, and must be a
	        // decimal integer string.
	        int money = Integer.valueOf(GameSDK.getOkInstance().requestAmount);
	        msg.setMoney(money);
	        msg.setTokenId(map.get("token_id"));	//map是获取统一下单接口返回的参数
	        // This trade type picks the Alipay WAP flow in the plugin.
	        msg.setTradeType(MainApplication.PAY_NEW_ZFB_WAP);
	        PayPlugin.unifiedH5Pay(mContext, msg);  
	    }else {
	        Toast.makeText(mContext, "获取订单失败，请稍后重试", Toast.LENGTH_LONG).show();
	    }
	}

	@Override
	public void onFailure(int errCode, String detail) {
		Toast.makeText(this.mContext, detail, Toast.LENGTH_SHORT).show();
	}
}
