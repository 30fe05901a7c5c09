/*
 * Binds a phone number to the current account, or unbinds it, using an SMS verification code. The
 * mode is the integer comeFrom, read from sdk.info in initView and also overwritten by any handler
 * message whose what is below 5. Modes 0, 1 and 3 bind a number typed by the user, and mode 2
 * unbinds the account's stored number. The get-code button calls requestCode; on success this
 * stores the returned IdentifyCode and starts a 120-second countdown, which runs as
 * ORDER_CountTime messages handled in handleMessage. Submit needs that success (doneGetCode) and a
 * non-empty code before submitCode sends the IdentifyCode for checking; on success each mode moves
 * on to a different fragment.
 */
package zty.sdk.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zty.sdk.listener.CheckSecretListener;
import zty.sdk.listener.IdentifyCodeListener;
import zty.sdk.listener.RequestCodeListener;
import zty.sdk.model.CheckSecretInfo;
import zty.sdk.model.IdentifyCode;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import mzyw.crypto.datas.Rsa;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

/**
 * Acts as the click listener for both the get-code and submit buttons; onClick tells them apart by
 * comparing the view id with ids looked up by resource name.
 */
public class Bind2Frag extends BaseFragment implements View.OnClickListener {

    private Button getCode;
    private Button submit;
    private EditText pnumEt;
    private EditText codeEt;

    private String phnum;

    /**
     * Seconds left in the code countdown: set to 120 by each requestCode call, lowered by one per
     * ORDER_CountTime tick, and set to 0 when verification finishes.
     */
    private int time;

    /**
     * Message what for one countdown tick; handleMessage treats values below 5 as a mode, and 10
     * lies outside that range.
     */
    public static final int ORDER_CountTime = 10;
    public static final int NOTIFY_finish = 10;

    /**
     * 0, 1 and 3 mean bind a typed number, 2 means unbind the account's number; any other value
     * makes both get-code and submit do nothing.
     */
    private int comeFrom;

    /**
     * Set only when a code request succeeds; submitCode writes the typed code into it and sends it
     * back, so it must not be used before doneGetCode is true.
     */
    public IdentifyCode icode;

    /**
     * Order ids for executeOrder, passed through sendOrderNext after a successful verification.
     */
    private static int _LOGIN = 1;
    private static int _BACK = 2;
    private static int _RESET = 3;

    private LinearLayout bind_phnum_layout;
    private TextView unbindText;

    private ImageView checkBox;
    private TextView checkBox2;

    private TextView txt_zcxy;
    private TextView textView2;
    private TextView regist_quick_tv, regist_quick_tv2;

    private ImageView img_mz_logo;

    /**
     * Copied into sdk.info, along with showQueck, before goToSecret opens the registration or
     * security fragment.
     */
    private int showShow = 0;
    private int showNum = 1;

    private int initnum = 3;

    /**
     * Signs the username by taking the MD5 of it plus a fixed suffix, then asks the sdk whether
     * the account already has security questions. On failure the message is shown, and only the
     * exact message "已有密保" leads on to RegistFrag. On success, message 1 is queued on SecretFrag's
     * handler before that fragment is started.
     */
    private void goToSecret() {
        String sign = Rsa.getMD5(sdk.account.getUsn() + "mz20190222");
        sdk.isSecret(activity, sdk.account.getUsn(), sign, new CheckSecretListener() {
            @Override
            public void CheckSecretFailure(int code, String msg) {
                sdk.makeToast(msg);
                if (msg.equals("已有密保")) {
                    RegistFrag fragment = new RegistFrag();
                    sdk.info.setShowQueck(showQueck);
                    sdk.info.setShowNum(showNum);
                    sdk.info.setShowShow(showShow);
                    sdk.info.setUserregist(true);
                    sdk.isUserRegist = true;
                    startFragment(fragment);
                }

            }

            @Override
            public void CheckSecretSuccess(CheckSecretInfo info) {
                SecretFrag fragment = new SecretFrag();
                sdk.info.setShowQueck(showQueck);
                sdk.info.setShowNum(showNum);
                sdk.info.setShowShow(showShow);
                sdk.info.setUserregist(true);
                sdk.isUserRegist = true;
                fragment.handler.sendEmptyMessage(1);
                startFragment(fragment);
                //完善密保
            }
        });
    }

    /**
     * True only between a successful code request and either the countdown running out or a
     * finished verification; submit refuses while it is false.
     */
    private boolean doneGetCode = false;
    private boolean showQueck = false; // 是否显示快速注册按钮，默认不显示 （false）

    /**
     * Hands the account's stored username and password to LoginUitlFrag with type 1.
     */
    private void reLogin() {
        LoginUitlFrag fra = new LoginUitlFrag();
        sdk.info.setType(1);
        sdk.info.setUsnStr(sdk.account.getUsn());
        sdk.info.setPsdStr(sdk.account.getPsd());
        startFragment(fra);
    }

    /**
     * Builds two dialog callbacks: the first opens QStartFrag, the second sets State_Back to
     * "Yes".
     */
    private DialogUtil.DialogCallBack[] getCallBacks() {
        DialogUtil.DialogCallBack getStart = new DialogUtil.DialogCallBack() {
            public void callBack() {
                QStartFrag fra = new QStartFrag();
                startFragment(fra);
            }
        };

        DialogUtil.DialogCallBack stateback = new DialogUtil.DialogCallBack() {
            public void callBack() {
                sdk.State_Back = "Yes";
            }
        };

        return new DialogUtil.DialogCallBack[]{getStart, stateback};
    }

    /**
     * Every view is found by its resource name through Helper, because ids are resolved at runtime
     * and not through a generated R class.
     */
    private void initView() {
        checkBox = findViewById(Helper.getResId(
                activity, "checkBox1"));
        checkBox2 = findViewById(Helper.getResId(
                activity, "checkBox2"));
        txt_zcxy = findViewById(Helper.getResId(activity, "txt_zcxy"));
        img_mz_logo = findViewById(Helper.getResId(activity, "img_mz_logo"));

        // When is_logo is "1", the logo, both checkbox views and the agreement link are hidden.
        if (sdk.is_logo.equals("1")) {
            img_mz_logo.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            checkBox2.setVisibility(View.GONE);
            txt_zcxy.setVisibility(View.GONE);
        }

        Util_G.debug_i("LINILQTEST", "comeFrom：" + comeFrom);

        txt_zcxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        getCode = findViewById(Helper.getResId(activity, "bind_getcode_bt"));
        submit = findViewById(Helper.getResId(activity, "bind_submit_bt"));

        pnumEt = findViewById(Helper.getResId(activity, "bind_phnum_et"));
        textView2 = findViewById(Helper.getResId(activity, "textView1"));
        pnumEt = findViewById(Helper.getResId(activity, "bind_phnum_et"));
        codeEt = findViewById(Helper.getResId(activity, "bind_code_et"));

        bind_phnum_layout = findViewById(Helper.getResId(activity, "bind_phnum_layout"));
        unbindText = findViewById(Helper.getResId(activity, "bind_unbind_notice_tv"));

        regist_quick_tv = findViewById(Helper.getResId(activity, "regist_quick_tv"));
        regist_quick_tv2 = findViewById(Helper.getResId(activity, "regist_quick_tv2"));

        regist_quick_tv.setVisibility(View.GONE);

        // showQueck and comeFrom must be read here, before the mode switch below and before any
        // click can use comeFrom.
        showQueck = sdk.info.isShowQueck();

        comeFrom = sdk.info.getComeFrom();

        Util_G.debug("---------cf" + comeFrom);
        if (!showQueck) {
            regist_quick_tv.setVisibility(View.GONE);
        }
        // Stops the countdown before leaving for the agreement screen, so pending ticks do not
        // keep updating this fragment's button.
        txt_zcxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler.hasMessages(ORDER_CountTime)) {
                    handler.removeMessages(ORDER_CountTime);
                }
                Agreement2Frag agreement = new Agreement2Frag();
                startFragment(agreement);
            }
        });


        regist_quick_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(ORDER_CountTime);
                goToSecret();
            }
        });

        getCode.setOnClickListener(this);
        submit.setOnClickListener(this);

        // Mode 2 hides number entry and the agreement and shows the unbind notice; modes 1 and 3
        // show number entry. Mode 0 matches no case and keeps the layout's defaults.
        switch (comeFrom) {
            case 1:
                bind_phnum_layout.setVisibility(View.VISIBLE);
                unbindText.setVisibility(View.GONE);
                submit.setBackgroundDrawable(getResources().getDrawable(Helper.getResDraw(activity, "btn_next")));
                break;
            case 2:
                bind_phnum_layout.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                checkBox2.setVisibility(View.GONE);
                txt_zcxy.setVisibility(View.GONE);
                unbindText.setVisibility(View.VISIBLE);
                submit.setBackgroundDrawable(getResources().getDrawable(Helper.getResDraw(activity, "btn_next")));
                break;
            case 3:
                bind_phnum_layout.setVisibility(View.VISIBLE);
                unbindText.setVisibility(View.GONE);
                submit.setBackgroundDrawable(getResources().getDrawable(Helper.getResDraw(activity, "btn_next")));
                break;
        }
        // With no account, both quick links are hidden; goToSecret reads sdk.account, so this link
        // must not appear without one.
        if (sdk.account == null) {
            regist_quick_tv.setVisibility(View.GONE);
            regist_quick_tv2.setVisibility(View.GONE);
        }
    }

    /**
     * The number must be exactly 11 characters after trimming. For example, "13800000000" (length
     * 11) goes on to the request, while "1380000" (length 7) only shows the number-error toast.
     * The button is disabled before the network call; failure enables it again, and success
     * schedules the first tick. time is reset to 120 even when validation fails, but no tick is
     * scheduled then.
     */
    private void requestCode(String type) {
        Util_G.debug_i("LINILQTEST", "获取验证码");
        time = 120;
        if (!StringUtil.isEmpty(phnum)
                && phnum.length() == 11) {
            getCode.setBackgroundDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,
                    "yuankuang_red")));
            getCode.setClickable(false);
            sdk.getIdenticode(sdk.account.getUsn(), phnum, sdk.account
                            .getPsd(), type,
                    new RequestCodeListener() {

                        public void onRequestCodeFailure(String code, String msg) {
                            getCode.setClickable(true);
                            sdk.makeToast(msg);
                            Util_G.debug("---------------" + msg);
                        }

                        public void onRequestCodeSuccess(IdentifyCode icode) {
                            // The first tick comes one second after success, and each tick
                            // schedules the next one.
                            handler.sendEmptyMessageDelayed(ORDER_CountTime, 1000);
                            getCode.setClickable(false);

                            sdk.makeToast(activity.getResources().getString(
                                    Helper.getResStr(activity, "bind_verc_commit_succ_str")));

                            doneGetCode = true;
                            Bind2Frag.this.icode = icode;
                        }

                    }, activity);
        } else {

            sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_pnum_error_str")));
        }
    }

    /**
     * Restores the button's background and its original label but leaves clickability unchanged;
     * callers set that themselves.
     */
    public void enableGetCodeBt() {
        getCode.setBackgroundDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "yuankuang_red")));
        getCode.setText(activity.getResources().getString(Helper.getResStr(activity, "bind_getcode_bt_str")));
    }

    public void executeOrder(int oid) {
        if (oid == _LOGIN) {
            reLogin();
        } else if (oid == _BACK) {
            // After an unbind, shows a notice whose button sets State_Back and restarts this
            // fragment in mode 0, which is bind mode.
            DialogUtil.DialogCallBack callBack = new DialogUtil.DialogCallBack() {

                @Override
                public void callBack() {
                    sdk.State_Back = "Yes";
                    Bind2Frag fragment = new Bind2Frag();
                    sdk.info.setComeFrom(0);
                    startFragment(fragment);
                }
            };

            DialogUtil.DialogCallBack[] cb = {callBack};

            DialogUtil.showNormalDialog(activity, activity.getResources().getString(Helper.getResStr(activity, "unbindsuc_dialog_notice_str")), cb, 0);
        } else if (oid == _RESET) {
            getCode.setClickable(true);
        }
    }

    /**
     * Any message with what below 5 replaces the mode. A countdown tick lowers time and schedules
     * the next tick. Starting from 120, the first tick shows 119 and the 120th shows 0; the 121st
     * finds time at 0, shows the expiry toast, enables the button and clears doneGetCode. Returns
     * false in every case.
     */
    public boolean handleMessage(android.os.Message msg) {
        if (msg.what < 5) {
            comeFrom = msg.what;
        }
        if (msg.what == ORDER_CountTime) {
            Util_G.debug_i("LINILQTEST", "倒计时" + time);
            if (time > 0) {
                time--;
                getCode.setTextSize(12);
                // The resource string is a format that receives the remaining seconds.
                String str = String.format(getResources().getString(Helper.getResStr(activity, "bind_getcode_bt_str2")), time);
                getCode.setText(str);
                handler.sendEmptyMessageDelayed(ORDER_CountTime, 1000);
            } else {
                sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_getcode_bt_str3")));
                getCode.setClickable(true);
                doneGetCode = false;
                enableGetCodeBt();
            }
        }
        return false;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    /**
     * Removes pending ticks so none are handled after the fragment's views are gone.
     */
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(ORDER_CountTime);
    }

    /**
     * For get-code, modes 0, 1 and 3 take the number from the input field and request type "bind";
     * mode 2 uses the account's stored number and type "unbind".
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == Helper.getResId(activity,
                "bind_getcode_bt")) {

            String str = null;
            switch (comeFrom) {

                case 0:
                    phnum = pnumEt.getText().toString().trim();
                    str = "bind";
                    requestCode(str);
                    break;
                case 1:
                    phnum = pnumEt.getText().toString().trim();
                    str = "bind";
                    requestCode(str);
                    break;
                case 2:
                    phnum = sdk.account.getPnum();
                    str = "unbind";
                    requestCode(str);
                    break;
                case 3:
                    phnum = pnumEt.getText().toString().trim();
                    str = "bind";
                    requestCode(str);
                    break;
                default:
                    break;
            }

        } else if (id == Helper.getResId(activity, "bind_submit_bt")) {

            // In unbind mode the number comes from the account, so only the other modes read the
            // field again and check its length before submitting.
            if (comeFrom != 2) {
                phnum = pnumEt.getText().toString().trim();
                if (StringUtil.isEmpty(phnum) || phnum.length() != 11) {
                    sdk.makeToast(getResources().getString(Helper.getResStr(
                            activity, "bind_pnum_error_str")));
                    return;
                }
            }

            if (doneGetCode) {
                String code = codeEt.getText().toString().trim();
                if (!StringUtil.isEmpty(code)) {
                    submitCode(code);
                } else {
                    sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_promit_03")));
                }
            } else {
                sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_commit_error_str")));
            }

        }

    }

    public View onCreateView(android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(Helper.getLayoutId(activity, "f_bind_2"), container, false);
        return v;
    }

    /**
     * Clears the countdown state and restores the button before running the order; queued ticks
     * are removed after executeOrder returns.
     */
    public void sendOrderNext(int oid) {
        doneGetCode = false;
        time = 0;
        enableGetCodeBt();
        executeOrder(oid);
        handler.removeMessages(ORDER_CountTime);
    }

    /**
     * The mode decides the request type sent with icode and what happens on success; any other
     * mode returns before sending. icode is non-null here because onClick only calls this while
     * doneGetCode is true.
     */
    public void submitCode(String code) {
        icode.setCode(code);
        String str = null;
        IdentifyCodeListener listener = null;
        switch (comeFrom) {

            case 0:
                str = "bind";
                listener = new IdentifyCodeListener() {

                    public void onIdentifyCodeFailure(String code, String msg) {
                        sdk.makeToast(msg);
                    }

                    public void onIdentifyCodeSuccess(IdentifyCode icode) {
                        // Reports the account as bound, with the number that was checked on
                        // submit.
                        sdk.onBstatusChange("true", phnum);
                        sendOrderNext(_LOGIN);
                    }

                };
                break;
            case 1:
                str = "bind";
                listener = new IdentifyCodeListener() {

                    public void onIdentifyCodeFailure(String code, String msg) {
                        sdk.makeToast(msg);
                    }

                    public void onIdentifyCodeSuccess(IdentifyCode icode) {
                        sdk.onBstatusChange("true", phnum);
                        sendOrderNext(_LOGIN);
                    }

                };
                break;
            case 2:
                str = "unbind";
                listener = new IdentifyCodeListener() {

                    public void onIdentifyCodeFailure(String code, String msg) {
                        sdk.makeToast(msg);
                    }

                    @Override
                    public void onIdentifyCodeSuccess(IdentifyCode icode) {
                        // Reports the account as unbound, with an empty number.
                        sdk.onBstatusChange("false", "");
                        sendOrderNext(_BACK);
                    }

                };
                break;
            case 3:
                str = "bind";
                listener = new IdentifyCodeListener() {

                    public void onIdentifyCodeFailure(String code, String msg) {
                        sdk.makeToast(msg);
                    }

                    // Mode 3 resets the countdown state itself, as sendOrderNext would, but then
                    // opens PayChoicesFrag instead of running an order.
                    public void onIdentifyCodeSuccess(IdentifyCode icode) {
                        sdk.onBstatusChange("true", phnum);

                        doneGetCode = false;
                        time = 0;
                        enableGetCodeBt();
                        handler.removeMessages(ORDER_CountTime);

                        PayChoicesFrag pay = new PayChoicesFrag();
                        startFragment(pay);
                    }

                };
                break;
            default:
                return;
        }
        sdk.doIdentifyCode(icode, str, listener, activity);
    }
}
