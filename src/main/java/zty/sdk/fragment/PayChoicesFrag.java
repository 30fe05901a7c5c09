/*
 * Builds the pay screen from GameSDK's pay fields: the amount and the coins it buys, then one
 * button for each first pay way this pay may use. A tapped button saves its way and hands it to
 * the host activity, which must implement onPayitemClickedListener. The more control opens the
 * full list in PayManagerFrag.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import zty.sdk.model.PayObject;
import zty.sdk.utils.Helper;
import zty.sdk.utils.PayManager;

/**
 * The pay screen: what is paid and what it buys, a button per first pay way (PayManager), and a
 * control that opens every pay way (PayManagerFrag).
 */
public class PayChoicesFrag extends BaseFragment {
    /** The host (PaymentActivity) gets the chosen pay way. */
    public interface onPayitemClickedListener {
        /**
         * pays is the card list for the game-card and mobile-card ways, and null for every other
         * way.
         */
        void onPayitemClicked(boolean isMzCharge, String payway, ArrayList<PayObject> pays);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "paychoicesfrag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A top-up uses the amount typed in BuoyMZPayFrag, and a game pay uses the one passed to
        // pay().
        int amount = sdk.isMzCharge ? sdk.mzcharge : sdk.requestAmount;
        TextView amountView = findViewById(Helper.getResId(activity, "paychoicesfrag_amount"));
        amountView.setText((sdk.isMzCharge ? "充值金额：" : "支付金额：") + amount + "元");
        TextView coin = findViewById(Helper.getResId(activity, "paychoicesfrag_coin"));
        // Coins are amount × ratio from the pay-way answer; for example, 6 yuan at ratio 10 shows
        // 60. A top-up names MZ coins, a game pay the coin name from the settings.
        coin.setText("获得：" + amount * sdk.ratio + (sdk.isMzCharge ? "拇指币" : sdk.coinName));
        LinearLayout ways = findViewById(Helper.getResId(activity, "paychoicesfrag_ways"));
        for (final PayObject pay : PayManager.initFirstFinalPays(sdk)) {
            // the ways PayManagerFrag hides for an MZ-coin top-up and for is_logo "1"
            if (sdk.isMzCharge && Arrays.asList("mzpay", "onlypay", "yeemb", "yeegc").contains(pay.getPayWay())
                    || sdk.is_logo.equals("1") && !Arrays.asList("alipay", "wxpay").contains(pay.getPayWay())) {
                // && binds before ||, so an MZ top-up drops those four ways, and with is_logo "1"
                // only alipay and wxpay are left, whatever the pay.
                continue;
            }
            Button way = new Button(activity);
            way.setText(pay.getPayName());
            way.setTag(pay.getPayWay());
            way.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sdk.savePayway(pay.getPayWay());
                    ((onPayitemClickedListener) activity).onPayitemClicked(sdk.isMzCharge, pay.getPayWay(),
                            pay.getPayWay().equals(PayManager.PAYWAY_YEE_GAMECARD) ? PayManager.initGCPays(sdk)
                                    : pay.getPayWay().equals(PayManager.PAYWAY_YEE_MOBILECARD) ? PayManager.initMBPays(sdk)
                                    : null);
                }
            });
            ways.addView(way);
        }
        findViewById(Helper.getResId(activity, "paychoicesfrag_more")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new PayManagerFrag());
            }
        });
    }
}
