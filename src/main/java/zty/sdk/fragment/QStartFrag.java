/*
 * First login screen. With a kept account it shows the name, an enter button and a bind or unbind
 * phone link, chosen by the account's bind state. Without an account those three are hidden and
 * only other-login and register remain. Back is swallowed, so the key cannot leave this screen.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;

/** Start screen: go on with the account kept on this device, or log in / register another. */
public class QStartFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "qstartfrag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView usn = findViewById(Helper.getResId(activity, "qstartfrag_usn"));
        View enter = findViewById(Helper.getResId(activity, "qstartfrag_enter"));
        TextView phone = findViewById(Helper.getResId(activity, "qstartfrag_phone"));
        // Listeners are still set on the hidden views below, but hidden views take no taps, so
        // enter and phone run only when there is an account.
        if (sdk.account == null) {
            usn.setVisibility(View.GONE);
            enter.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
        } else {
            usn.setText(sdk.account.getUsn());
            // Only the exact text "true" counts as bound.
            phone.setText("true".equals(sdk.account.getBstatus()) ? "解绑手机" : "绑定手机");
        }
        enter.setOnClickListener(this);
        phone.setOnClickListener(this);
        findViewById(Helper.getResId(activity, "qstartfrag_other")).setOnClickListener(this);
        findViewById(Helper.getResId(activity, "qstartfrag_regist")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(activity, "qstartfrag_enter")) {
            // Type 1 with the kept name and password is the same login LoginFrag submits, here
            // without the form.
            sdk.info.setType(1);
            sdk.info.setUsnStr(sdk.account.getUsn());
            sdk.info.setPsdStr(sdk.account.getPsd());
            startFragment(new LoginUitlFrag());
        } else if (v.getId() == Helper.getResId(activity, "qstartfrag_phone")) {
            // the kept account's phone: unbind the bound one, else bind one (Bind2Frag's mode 1)
            sdk.info.setComeFrom(1);
            startFragment("true".equals(sdk.account.getBstatus()) ? new UntiedPhoneFrag() : new Bind2Frag());
        } else if (v.getId() == Helper.getResId(activity, "qstartfrag_other")) {
            startFragment(new LoginFrag());
        } else {
            // The register button is the only other view wired.
            startFragment(new RegistFrag());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for a first Back press without doing anything, so the key is consumed;
        // repeats and other keys go on.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }
}
