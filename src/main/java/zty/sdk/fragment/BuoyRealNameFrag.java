package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import zty.sdk.activity.LoginActivity;
import zty.sdk.listener.SubCardListener;
import zty.sdk.model.subCardInfo;
import zty.sdk.utils.Helper;
import zty.sdk.utils.IDCardValidate;
import zty.sdk.utils.StringUtil;

/** Real-name verification from the personal centre; Back returns to the screen it came from. */
public class BuoyRealNameFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {
    private int comeFrom;
    private EditText et_name, et_card;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "buoyrealnamefrag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        et_name = findViewById(Helper.getResId(activity, "buoyrealnamefrag_name"));
        et_card = findViewById(Helper.getResId(activity, "buoyrealnamefrag_card"));
        findViewById(Helper.getResId(activity, "buoyrealnamefrag_submit")).setOnClickListener(this);
        findViewById(Helper.getResId(activity, "buoyrealnamefrag_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(activity, "buoyrealnamefrag_back")) {
            goback();
            return;
        }
        String name = et_name.getText().toString().trim();
        String card = et_card.getText().toString().trim();
        String checked = IDCardValidate.validate_effective(card);
        if (StringUtil.isEmpty(name)) {
            sdk.makeToast("姓名不能为空！");
        } else if (!card.equals(checked)) {
            sdk.makeToast(checked);
        } else {
            sdk.subCard(name, card, sdk.account.getUsn(), sdk.gameId, false, new SubCardListener() {
                @Override
                public void SubCardFailure(int code, String msg) {
                    sdk.makeToast(msg);
                }

                @Override
                public void SubCardSuccess(subCardInfo info) {
                    String result = info.getAuthenResult();
                    if (result.equals("1")) {
                        sdk.makeToast("认证成功");
                        goback();
                    } else if (result.equals("0")) {
                        sdk.makeToast("认证审核中");
                        goback();
                    } else if (result.equals("-2")) {
                        sdk.makeToast("身份证号或示例账号已被认证过");
                    } else {
                        sdk.makeToast(info.getAuthenResultMsg());
                    }
                }
            }, activity);
        }
    }

    private void goback() {
        BaseFragment back;
        switch (comeFrom) {
            case 2: back = new NewsCenterFrag(); break;
            case 4: back = new BuoyBindFrag(); break;
            case 5: back = new BuoyUpgradeFrag(); break;
            case 6: back = new BuoyChangePsdFrag(); break;
            case 8: back = new BuoyAgreementFrag(); break;
            default: back = new BuoyFrag(); break;
        }
        startFragment(back);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goback();
            return true;
        }
        return false;
    }
}
