/*
 * Hosts the pay screens in the content area. A guest account without a bound phone first sees
 * Bind2Frag; every other account sees PayChoicesFrag. A tapped pay way is routed, by the first
 * entry of the SDK's pay-way flags, either to one of GameSDK's order requests or to the H5 WeChat
 * screen. MZ-coin payment reports back through this activity's own Handler, which closes the
 * activity on success.
 */
package zty.sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import zty.sdk.fragment.BaseFragment;
import zty.sdk.fragment.Bind2Frag;
import zty.sdk.fragment.PayChoicesFrag;
import zty.sdk.fragment.WebWXPayFrag;
import zty.sdk.game.GameSDK;
import zty.sdk.model.MzPayInfo;
import zty.sdk.model.PayObject;
import zty.sdk.model.payType;

/**
 * Host of the pay screens (opened by GameSDK.requestPayWays). A chosen pay way goes to the order
 * request of the channel the server's flag for that way names.
 */
public class PaymentActivity extends FragmentActivity implements PayChoicesFrag.onPayitemClickedListener,
        Handler.Callback {
    /**
     * The handler is created with the activity on the main thread and uses the activity as its
     * callback, so the messages from sdk.mzPay land in handleMessage.
     */
    private final Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore, the fragment manager brings back the shown screen by itself, so adding
        // one here would stack a second screen.
        if (savedInstanceState == null) {
            GameSDK sdk = GameSDK.getOkInstance();
            // getBstatus is compared as text, so a null status also counts as unbound.
            if (sdk.account != null && sdk.account.getIsauto() == 1 && !"true".equals(sdk.account.getBstatus())) {
                // a guest account binds a phone before paying (Bind2Frag mode 3 comes back to PayChoicesFrag)
                sdk.info.setComeFrom(3);
                startFragment(new Bind2Frag());
            } else {
                startFragment(new PayChoicesFrag());
            }
        }
    }

    public void startFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onPayitemClicked(boolean isMzCharge, String payway, ArrayList<PayObject> pays) {
        GameSDK sdk = GameSDK.getOkInstance();
        // Only the first flag set is read; when the list is empty, a freshly made payType stands
        // in.
        payType flags = sdk.paywaysign.isEmpty() ? new payType() : sdk.paywaysign.get(0);
        if (payway.equals("mzpay")) {
            sdk.mzPay(handler, this);
        } else if (payway.equals("alipay")) {
            if ("2".equals(flags.getAlipay_type())) {
                sdk.alipayWftOrder(this);
            } else {
                sdk.alipayNowOrder(this);
            }
        } else if (payway.equals("wxpay")) {
            wxpay(sdk, String.valueOf(flags.getWeixin_type()));
        } else if (payway.equals("unionpay")) {
            sdk.unionpayOrder(this);
        } else {
            sdk.makeToast("当前支付无法使用");
        }
    }

    /** wxpay: flags 4, 6, 7 pay in the H5 page (WebWXPayFrag), the others through an order request. */
    private void wxpay(GameSDK sdk, String flag) {
        if (flag.equals("4") || flag.equals("6") || flag.equals("7")) {
            WebWXPayFrag frag = new WebWXPayFrag();
            // The flag is sent ahead as the message code before the fragment starts; for example,
            // weixin_type 6 queues message 6. parseInt cannot fail here because flag is 4, 6 or 7.
            frag.handler.sendEmptyMessage(Integer.parseInt(flag));
            startFragment(frag);
        } else if (flag.equals("2")) {
            sdk.wechatHyOrder(this);
        } else if (flag.equals("3")) {
            sdk.wechatTjyOrder(this);
        } else if (flag.equals("5")) {
            sdk.wechatZOrder(this);
        } else if (flag.equals("8")) {
            sdk.wechatZlyOrder(this);
        } else {
            // Any other flag, such as 1, ends up here.
            sdk.wechatNowOrder(this);
        }
    }

    /** Message 110 (MzPayHttpCb): paid with MZ coins. */
    @Override
    public boolean handleMessage(Message msg) {
        // Other codes return false so that the Handler's own handleMessage gets them. For code
        // 110, msg.obj must be an MzPayInfo.
        if (msg.what == 110) {
            GameSDK sdk = GameSDK.getOkInstance();
            sdk.mzbalance = ((MzPayInfo) msg.obj).getMz_balance();
            sdk.makeToast("支付成功");
            finish();
            return true;
        }
        return false;
    }
}
