/*
 * Starts a UnionPay payment from the order info the server returns. It shows a short toast instead
 * when the request fails or the order info is empty.
 */
package zty.sdk.http;

import android.app.Activity;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;

import zty.sdk.model.UnionpayOrderInfo;
import zty.sdk.utils.StringUtil;

public class UnionpayOrderInfoHttpCb implements HttpCallback<UnionpayOrderInfo> {
    private Activity activity;

    public UnionpayOrderInfoHttpCb(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorType, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(UnionpayOrderInfo unionpayOrderInfo) {
        String orderInfo = unionpayOrderInfo.getOrderInfo();
        // A missing or empty order info stops here with a generic payment-failed toast, and no
        // payment is launched.
        if (StringUtil.isEmpty(orderInfo)) {
            Toast.makeText(activity, "支付失败，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        UPPayAssistEx.startPay(activity, null, null, orderInfo, "00");
    }
}
