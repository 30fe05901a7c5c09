/*
 * Reads a top-up amount in yuan and shows the current MZ-coin balance; on submit it marks the SDK
 * as doing a top-up, then asks for pay ways.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import zty.sdk.utils.Helper;

/** Top up MZ coins: the amount in yuan, then the pay screens (GameSDK.requestPayWays). */
public class BuoyMZPayFrag extends BuoyPage {
    private EditText et_amount;

    public BuoyMZPayFrag() {
        // Origin codes: the message centre opens with 5 and the gift page with 10, which
        // PackectFrag maps back to this page.
        super("buoymzpayfrag", 5, 10);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView balance = findViewById(Helper.getResId(activity, "buoymzpayfrag_balance"));
        balance.setText("我的拇指币：" + sdk.mzbalance);
        et_amount = findViewById(Helper.getResId(activity, "buoymzpayfrag_amount"));
        findViewById(Helper.getResId(activity, "buoymzpayfrag_submit")).setOnClickListener(this);
    }

    @Override
    void onPageClick(View v) {
        String amount = et_amount.getText().toString().trim();
        // Only a whole number from 1 to 999999 with no leading zero passes; "0", "050", "12.5" and
        // an empty field are refused.
        if (!amount.matches("[1-9]\\d{0,5}")) {
            sdk.makeToast("请输入充值金额");
            return;
        }
        sdk.isMzCharge = true;
        sdk.mzcharge = Integer.parseInt(amount);
        sdk.requestPayWays(activity);
    }
}
