/*
 * Unbinds the phone number from the current account through a two-step verification flow. The
 * screen shows the bound number with its middle digits masked. A first button asks sdk for an
 * unbind code and keeps the returned IdentifyCode. Submit puts the typed code into that object and
 * sends it to be verified. On success the local binding state is cleared, and after the notice
 * dialog the user moves to Bind2Frag. Back leaves for QStartFrag.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.listener.IdentifyCodeListener;
import zty.sdk.listener.RequestCodeListener;
import zty.sdk.model.IdentifyCode;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.StringUtil;

public class UntiedPhoneFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {

    private EditText untiedphone_code_et;
    private Button untiedphone_getcode_bt;
    private Button untiedphone_submit_bt;
    private ImageView close;
    private ImageView back;
    private TextView txt_untiedphone;
    /**
     * This is set only by a successful code request and is reused on submit with the typed code
     * filled in. A later request replaces it.
     */
    private IdentifyCode icode;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "f_untiedphone"), container, false);
    }


    private void initData() {

        back = findViewById(Helper.getResId(activity, "back"));
        // The close icon is hidden, so back and the back key are the only ways out.
        findViewById(Helper.getResId(activity, "close")).setVisibility(View.GONE);
        txt_untiedphone = findViewById(Helper.getResId(activity, "txt_untiedphone"));
        untiedphone_code_et = findViewById(Helper.getResId(activity, "untiedphone_code_et"));
        untiedphone_getcode_bt = findViewById(Helper.getResId(activity, "untiedphone_getcode_bt"));
        untiedphone_submit_bt = findViewById(Helper.getResId(activity, "untiedphone_submit_bt"));


        back.setOnClickListener(this);
        untiedphone_getcode_bt.setOnClickListener(this);
        untiedphone_submit_bt.setOnClickListener(this);
        // The bound number must be non-null and at least seven characters long for the substrings
        // below, for example "12345678901" is shown as "123****8901".
        String pnum = sdk.account.getPnum();
        // mask the digits at positions 3..6 of the bound number
        String replace = pnum.substring(0, 3) + "****" + pnum.substring(7);
        txt_untiedphone.setText("当前已绑定的手机号是：" + replace);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Helper.getResId(activity, "back")) {
            goback();

        } else if (id == Helper.getResId(activity, "untiedphone_getcode_bt")) {
            // The code request sends the stored username, phone number and password with the
            // "unbind" purpose. Its result arrives asynchronously through the listener.
            sdk.getIdenticode(sdk.account.getUsn(), sdk.account.getPnum(), sdk.account.getPsd(), "unbind",
                    new RequestCodeListener() {
                        public void onRequestCodeFailure(String code, String msg) {
                            sdk.makeToast(msg);
                        }

                        public void onRequestCodeSuccess(IdentifyCode code) {
                            // The returned object is kept so that submit can fill in the user's
                            // code and send it back to be verified.
                            icode = code;
                            sdk.makeToast(getString(Helper.getResStr(activity, "bind_verc_commit_succ_str")));
                        }
                    }, activity);
        } else if (id == Helper.getResId(activity, "untiedphone_submit_bt")) {
            String code = untiedphone_code_et.getText().toString().trim();
            // A code must have been requested first, and that check runs before the empty-input
            // check, so an empty field with no request shows the request error.
            if (icode == null) {
                sdk.makeToast(getString(Helper.getResStr(activity, "bind_commit_error_str")));
            } else if (StringUtil.isEmpty(code)) {
                sdk.makeToast(getString(Helper.getResStr(activity, "bind_promit_03")));
            } else {
                // This changes the stored IdentifyCode in place, so a failed attempt followed by a
                // retry reuses the same object with the new code.
                icode.setCode(code);
                sdk.doIdentifyCode(icode, "unbind", new IdentifyCodeListener() {
                    public void onIdentifyCodeFailure(String code, String msg) {
                        sdk.makeToast(msg);
                    }

                    public void onIdentifyCodeSuccess(IdentifyCode done) {
                        // The binding flag is set to "false" with an empty number as soon as the
                        // server confirms the unbind, before the user sees the dialog.
                        sdk.onBstatusChange("false", "");
                        DialogUtil.showNormalDialog(activity, getString(Helper.getResStr(activity,
                                "unbindsuc_dialog_notice_str")), new DialogUtil.DialogCallBack[]{new DialogUtil.DialogCallBack() {
                            public void callBack() {
                                // These values are set before the switch so Bind2Frag starts from
                                // a known back state and origin.
                                sdk.State_Back = "Yes";
                                sdk.info.setComeFrom(0);
                                startFragment(new Bind2Frag());
                            }
                        }}, 0);
                    }
                }, activity);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key and back button both go to QStartFrag, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }
    private void goback() {
        startFragment(new QStartFrag());
    }

}
