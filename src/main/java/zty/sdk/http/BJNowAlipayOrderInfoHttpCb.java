/*
 * Takes a payment order from the server and, if it carries a non-empty order string, hands that
 * string to IpaynowPlugin to start paying. The plugin's result callback turns the response code
 * into a long toast. The Activity passed to the second constructor is used to init the plugin, to
 * show every toast and to finish on success, so it must be set before any callback runs.
 */
package zty.sdk.http;

import android.app.Activity;
import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import zty.sdk.model.BJNowAlipayOrderInfo;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

public class BJNowAlipayOrderInfoHttpCb implements HttpCallback<BJNowAlipayOrderInfo> {

	private Activity mContext;
	
	public BJNowAlipayOrderInfoHttpCb(){
		
	}
	
	public BJNowAlipayOrderInfoHttpCb(Activity mContext){
		this.mContext = mContext;
	}
	
	public void goto_url(String url) {

		Util_G.debug_i("LINILQTEST", "北京现在支付宝请求信息："+url);
			// One chained call runs init, then the loading style, then the result receiver, then
			// pay. The receiver is therefore registered before pay starts the transaction.
			IpaynowPlugin.getInstance().init(mContext).setCustomLoading(null).setCallResultReceiver(new ReceivePayResult() {
			@Override
			public void onIpaynowTransResult(ResponseParams responseParams) {
				String respCode = responseParams.respCode;
				String errorCode = responseParams.errorCode;
				String respMsg = responseParams.respMsg;
				StringBuilder toastText = new StringBuilder();

				// Code "00" closes the host Activity, "01" adds the error code and message, "03"
				// adds the message, and any other code is shown raw with its message.
				if (respCode.equals("00")) {
					toastText.append("交易状态:成功");
					mContext.finish();
				} else if (respCode.equals("02")) {
					toastText.append(respMsg);
					toastText = new StringBuilder();
					toastText.append("交易状态:取消");
				} else if (respCode.equals("01")) {
					toastText.append("交易状态:失败");
					toastText.append("\n");
					toastText.append("错误码:");
					toastText.append(errorCode);
					toastText.append("原因:");
					toastText.append(respMsg);
				} else if (respCode.equals("03")) {
					toastText.append("交易状态:未知");
					toastText.append("\n");
					toastText.append("原因:");
					toastText.append(respMsg);
				} else {
					toastText.append("respCode=").append(respCode);
					toastText.append("\n");
					toastText.append("respMsg=").append(respMsg);
				}
				// Every branch ends here, so the user always sees one long toast prefixed with the
				// callback name.
				Toast.makeText(mContext, "onIpaynowTransResult:" + toastText.toString(), Toast.LENGTH_LONG).show();
			}
		}).pay(url);

	}
	
	@Override
	public void onFailure(int errorCode, String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(BJNowAlipayOrderInfo t) {
		Util_G.debug("-------------第三方（现在支付）支付宝返回数据");
		String url = t.getOrderInfo();
		// An empty order string shows the retry-later toast and skips payment entirely.
		if(StringUtil.isEmpty(url)){
			Toast.makeText(mContext, "您的操作过于频繁，请退出支付界面后重试！", Toast.LENGTH_SHORT).show();
		}else{
			goto_url(url);
		}
		
	}

}
