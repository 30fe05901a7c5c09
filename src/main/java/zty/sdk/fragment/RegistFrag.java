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

/** Register with a chosen name and password (LoginUitlFrag sends it); agreement link. */
public class RegistFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {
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
        return inflater.inflate(Helper.getLayoutId(activity, "registfrag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        et_usn = findViewById(Helper.getResId(activity, "registfrag_usn"));
        et_psd = findViewById(Helper.getResId(activity, "registfrag_psd"));
        findViewById(Helper.getResId(activity, "registfrag_submit")).setOnClickListener(this);
        findViewById(Helper.getResId(activity, "registfrag_agreement")).setOnClickListener(this);
        if (sdk.info.getError() == 1) {
            sdk.info.setError(0);
            et_usn.setText(sdk.info.getUsnStr());
            et_psd.setText(sdk.info.getPsdStr());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(activity, "registfrag_agreement")) {
            AgreementFrag agreementFrag = new AgreementFrag();
            agreementFrag.handler.sendEmptyMessage(2);
            startFragment(agreementFrag);
            return;
        }
        String usn = et_usn.getText().toString().trim();
        String psd = et_psd.getText().toString().trim();
        if (StringUtil.isEmpty(usn)) {
            sdk.makeToast("用户名不能为空");
        } else if (usn.matches("\\d+")) {
            sdk.makeToast("不能使用纯数字");
        } else if (psd.length() < 6) {
            sdk.makeToast("密码必须大于6位");
        } else {
            sdk.info.setType(0);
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
