/*
 * Takes the order string returned by the server, sends it through a main-thread Handler that
 * URL-decodes it as UTF-8 and starts an ipaynow plugin payment, and then shows the payment result.
 * The instance registers itself as the plugin's result receiver, so onIpaynowTransResult receives
 * the outcome. That method builds a toast message from the response code and closes the activity.
 */
package zty.sdk.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import zty.sdk.model.WeiXinOrderhyInfoNow;
import zty.sdk.utils.Util_G;

/**
 * 微信支付回调
 * 
 */
public class WeChatOrderhyInfoNowHttpCb implements ReceivePayResult,HttpCallback<WeiXinOrderhyInfoNow> {

	/**
	 * The activity that initialises the plugin and shows the toasts; it is finished once any pay
	 * result arrives.
	 */
	private Activity mContext;
	
	public WeChatOrderhyInfoNowHttpCb(Activity context){
		this.mContext = context;
	}
	
	@Override
	public void onSuccess(WeiXinOrderhyInfoNow result) {
		// Hands over the order info still URL-encoded; decoding happens later in the handler.
		goto_url(result.getOrderInfo());
	}

	/**
	 *  微信支付   Handler  解码URLEncoder
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the string that goto_url stored, and the handler ignores msg.what.
			String url = (String) msg.obj;
			try {
			  // Passing this object as the result receiver is what routes the outcome back to
			  // onIpaynowTransResult.
			  IpaynowPlugin.getInstance().init(WeChatOrderhyInfoNowHttpCb.this.mContext)
              .setCallResultReceiver(WeChatOrderhyInfoNowHttpCb.this)
              .setMiniProgramEnv(0)
              .pay(URLDecoder.decode(url, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset that every Java platform must support, so this branch exists
				// only because decode declares a checked exception.
				e.printStackTrace();
			}
		}
	};
	
	public void goto_url(String orderInfo)
	{
		Util_G.debug_i("LINILQTEST", "wechat== "+orderInfo);
		
        // Code 1 is set but never checked, so any message posted here starts a payment.
        Message msg = handler.obtainMessage(1);
        msg.obj = orderInfo;
        msg.sendToTarget();
	}

	@Override
	public void onFailure(int errCode, String detail) {
		Toast.makeText(this.mContext, detail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onIpaynowTransResult(ResponseParams response) {
		// 接收到回调结果
		String respCode = response.respCode;//应答码
		String errorCode = response.errorCode;//错误码
		String respMsg = response.respMsg;
		
		StringBuilder sb = new StringBuilder();
		// For example, respCode "01" with errorCode "E1" and respMsg "m" builds
		// "交易状态:失败\n错误码:E1原因:m".
		if (respCode.equals("00")) {
			respMsg = "交易状态:成功";
		} else if(respCode.equals("01")){
			sb.append("交易状态:失败").append("\n").append("错误码:").append(errorCode);
			respMsg = "原因:"+respMsg;
		} else if(respCode.equals("02")){
			respMsg = "交易状态:取消";
		} else if(respCode.equals("03")){
			sb.append("交易状态:未知").append("\n");
			respMsg = "原因:"+respMsg;
		}else{
			// An unlisted code such as "99" gives "respCode=99\nrespMsg=" followed by the raw
			// respMsg.
			sb.append("respCode=").append(respCode).append("\n").append("respMsg=");
		}
		
		sb.append(respMsg);
		
		Toast.makeText(this.mContext, "onIpaynowTransResult:"+sb.toString(), Toast.LENGTH_LONG).show();
		// The activity closes after every outcome, including failure and cancel.
		this.mContext.finish();
	}
}
