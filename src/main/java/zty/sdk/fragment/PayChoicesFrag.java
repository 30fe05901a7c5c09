package zty.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import zty.sdk.model.PayObject;
import zty.sdk.utils.Helper;

/** The pay screen: what is paid, and the pay ways (PayManagerFrag) below it. */
public class PayChoicesFrag extends BaseFragment {
    /** The host (PaymentActivity) gets the chosen pay way. */
    public interface onPayitemClickedListener {
        void onPayitemClicked(boolean isMzCharge, String payway, ArrayList<PayObject> pays);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "paychoicesfrag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView amount = findViewById(Helper.getResId(activity, "paychoicesfrag_amount"));
        amount.setText(sdk.isMzCharge ? "充值拇指币：" + sdk.mzcharge + "元" : "支付金额：" + sdk.requestAmount + "元");
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(Helper.getResId(activity, "paychoicesfrag_ways"), new PayManagerFrag()).commit();
        }
    }
}
