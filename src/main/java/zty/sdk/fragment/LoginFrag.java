package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;
import zty.sdk.utils.StringUtil;

/** Login with name and password; after a failed login the name and password are filled in again. */
public class LoginFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {
    private int comeFrom;
    private EditText et_usn, et_psd;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "loginfrag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        et_usn = findViewById(Helper.getResId(activity, "loginfrag_usn"));
        et_psd = findViewById(Helper.getResId(activity, "loginfrag_psd"));
        findViewById(Helper.getResId(activity, "loginfrag_submit")).setOnClickListener(this);
        findViewById(Helper.getResId(activity, "loginfrag_regist")).setOnClickListener(this);
        if (sdk.info.getError() == 1) {
            sdk.info.setError(0);
            et_usn.setText(sdk.info.getUsnStr());
            et_psd.setText(sdk.info.getPsdStr());
        } else if (sdk.account != null) {
            et_usn.setText(sdk.account.getUsn());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(activity, "loginfrag_regist")) {
            startFragment(new RegistFrag());
            return;
        }
        String usn = et_usn.getText().toString().trim();
        String psd = et_psd.getText().toString().trim();
        if (StringUtil.isEmpty(usn)) {
            sdk.makeToast("用户名不能为空");
        } else if (StringUtil.isEmpty(psd)) {
            sdk.makeToast("密码不能为空");
        } else {
            sdk.info.setType(1);
            sdk.info.setUsnStr(usn);
            sdk.info.setPsdStr(psd);
            startFragment(new LoginUitlFrag());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startFragment(sdk.account == null ? new NewerFragment() : new QStartFrag());
            return true;
        }
        return false;
    }
}
