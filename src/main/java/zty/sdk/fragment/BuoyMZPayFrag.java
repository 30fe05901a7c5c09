package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;

/** Top up MZ coins: the amount in yuan, then the pay screens (GameSDK.requestPayWays). */
public class BuoyMZPayFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {
    private EditText et_amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "buoymzpayfrag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView balance = findViewById(Helper.getResId(activity, "buoymzpayfrag_balance"));
        balance.setText("我的拇指币：" + sdk.mzbalance);
        et_amount = findViewById(Helper.getResId(activity, "buoymzpayfrag_amount"));
        findViewById(Helper.getResId(activity, "buoymzpayfrag_submit")).setOnClickListener(this);
        BuoyChrome.wire(this, this);
    }

    @Override
    public void onClick(View v) {
        if (BuoyChrome.onClick(this, v, 5, () -> startFragment(new BuoyFrag()))) {
            return;
        }
        String amount = et_amount.getText().toString().trim();
        if (!amount.matches("[1-9]\\d{0,5}")) {
            sdk.makeToast("请输入充值金额");
            return;
        }
        sdk.isMzCharge = true;
        sdk.mzcharge = Integer.parseInt(amount);
        sdk.requestPayWays(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startFragment(new BuoyFrag());
            return true;
        }
        return false;
    }
}
