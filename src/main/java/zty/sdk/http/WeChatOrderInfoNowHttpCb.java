/*
 * Runs a WeChat payment through the ipaynow plugin, using the order info the server returns. A
 * failed request or empty order info shows a short toast and stops. Otherwise the plugin is
 * initialized on the activity and given a result receiver, and then pay is called. The receiver
 * builds a toast from the response code, reports a success to two event trackers, and finishes the
 * activity.
 */
package zty.sdk.http;

import android.app.Activity;
import android.widget.Toast;

import cn.sydania.ads.gtch.google.com.playmadsdk.SydaNia;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.ss.android.common.lib.EventUtils;

import zty.sdk.game.GameSDK;
import zty.sdk.model.WeiXinOrderInfoNow;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

public class WeChatOrderInfoNowHttpCb implements HttpCallback<WeiXinOrderInfoNow> {
    private Activity mContext;
    private IpaynowLoading mLoadingDialog;
    private IpaynowPlugin mIpaynowplugin;

    public WeChatOrderInfoNowHttpCb(Activity activity) {
        this.mContext = activity;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(WeiXinOrderInfoNow weiXinOrderInfoNow) {
        String orderInfo = weiXinOrderInfoNow.getOrderInfo();
        if (StringUtil.isEmpty(orderInfo)) {
            Toast.makeText(mContext, "请更换其它支付方式，或稍后再试。", Toast.LENGTH_SHORT).show();

            return;
        }

        // The plugin is set up again on each successful response, before the receiver is attached.
        mIpaynowplugin = IpaynowPlugin.getInstance().init(mContext);
        mIpaynowplugin.unCkeckEnvironment();

        // setCustomLoading(null) supplies no custom loading view. The receiver is attached in the
        // same chain before pay(orderInfo) runs.
        mIpaynowplugin.setCustomLoading(null).setCallResultReceiver(new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams response) {
                // A null response is ignored, which leaves the activity open with no toast.
                if (response == null) {
                    return;
                }
                String resultMsg = "";
                String respCode = response.respCode;
                String errorCode = response.errorCode;
                String respMsg = response.respMsg;
                StringBuilder toastText = new StringBuilder();
                // respCode must be non-null here, and 00 is the only code treated as success.
                if (respCode.equals("00")) {
                    toastText.append("交易状态:成功");
                    SydaNia.getInstance().sendSigninEvent("微信-现在支付", 1);
                    // The purchase event is sent only when sendJRTTFlag is 1. coinName is passed
                    // twice and requestAmount is passed twice.
                    if (GameSDK.getOkInstance().sendJRTTFlag.equals("1")) {
                        Util_G.debug("今日头条上报数据");
                        EventUtils.setPurchase("支付",
                                GameSDK.getOkInstance().coinName,
                                GameSDK.getOkInstance().coinName,
                                GameSDK.getOkInstance().requestAmount,
                                "微信-现在支付", "RMB",
                                true,
                                GameSDK.getOkInstance().requestAmount);
                    }
                } else {
                    // For 02 only resultMsg is set, so toastText starts empty and the toast reads
                    // just 交易状态:取消.
                    if (respCode.equals("02")) {
                        resultMsg = "交易状态:取消";
                    } else if (respCode.equals("01")) {
                        toastText.append("交易状态:失败")
                                .append("\n").append("错误码:").append(errorCode);
                        resultMsg = "原因:" + respMsg;
                    } else if (respCode.equals("03")) {
                        // For 03 the toast is the status line, a newline, then 原因: followed by
                        // respMsg.
                        toastText.append("交易状态:未知").append("\n");
                        resultMsg = "原因:" + respMsg;
                    } else {
                        // Any other code shows respCode= and the code, a newline, then respMsg=
                        // followed by the message, since resultMsg is respMsg itself.
                        toastText.append("respCode=").append(respCode);
                        toastText.append("\n").append("respMsg=");
                        resultMsg = respMsg;
                    }
                    toastText.append(resultMsg);
                }
                // The activity is finished on every non-null response, success or not, and the
                // toast is shown after that.
                mContext.finish();
                Toast.makeText(mContext, toastText.toString(), Toast.LENGTH_LONG).show();
            }
        }).pay(orderInfo);
    }
}
