/*
 * Shows a form for picking a new username and password, and submits it with the current account's
 * username, password and user id through sdk.Upgrade. On success it saves the returned account and
 * opens SaveUsnpsdFrag and then BuoyFrag; on failure it opens RegistFrag. The screen also shows a
 * VIP icon chosen by the account's isauto value, an unread-news count badge, and links to the
 * agreement, real-name, packet and news-center fragments. The comeFrom field, written only by
 * handleMessage, decides what the back arrow and the back key do.
 */
package zty.sdk.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import zty.sdk.activity.LoginActivity;
import zty.sdk.listener.UnreadNewsListener;
import zty.sdk.listener.thirdLoginListener;
import zty.sdk.model.FBMessage;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.Row;
import zty.sdk.model.UnreadNewsInfo;
import zty.sdk.paeser.NewsRows;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ShowVipUtil;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

/**
 * Implementing LoginActivity.LKeyListener gives the hosting activity the onKeyDown hook at the
 * bottom of this class, which routes the back key into goback.
 */
public class BuoyUpgradeFrag extends BaseFragment implements View.OnClickListener,
        LoginActivity.LKeyListener {

    private TextView txt_exit;
    private LinearLayout lin_back;
    private ImageView img_back;
    private ImageView bt_sub;
    private ImageView img_lb;
    private ImageView img_xx;
    private ImageView img_smrz;
    private TextView txt_zcxy;
    private TextView txt_xx;
    private TextView txt_lb;
    private TextView txt_news_num;
    private TextView txt_smrz;
    private ImageView img_userimage;

    private LinearLayout lin_lb;
    private LinearLayout lin_xx;
    private LinearLayout lin_smrz;

    private ImageView img_vip;

    private ImageView login_delete_iv;
    private EditText login_name_et;
    private ImageView login_showpsd_iv;
    private EditText login_psd_et;


    /**
     * Holds the last message code below 100 passed to handleMessage. As an int field it starts at
     * 0, so if no message arrives, goback takes the confirmation-dialog path.
     */
    private int comeFrom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Landscape inflates "buoy_upgrade" and any other orientation inflates
        // "buoy_upgrade_port", so both layouts must define every id that initView and showNews
        // look up.
        Configuration mConfiguration = getResources().getConfiguration();
        View curView = null;

        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            curView = inflater.inflate(Helper.getLayoutId(activity, "buoy_upgrade"), container, false);
        } else {
            curView = inflater.inflate(Helper.getLayoutId(activity, "buoy_upgrade_port"), container, false);
        }

        return curView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before showVip, because showVip writes into img_vip, which initView
        // looks up. showNews looks up its own badge view.
        initView();
        showVip();
        showNews();
    }


    private void initView() {
        txt_exit = findViewById(Helper.getResId(activity, "txt_exit"));
        txt_exit.setOnClickListener(this);
        img_vip = findViewById(Helper.getResId(activity, "img_vip"));
        login_delete_iv = findViewById(Helper.getResId(activity, "login_delete_iv"));
        login_showpsd_iv = findViewById(Helper.getResId(activity, "login_showpsd_iv"));
        login_name_et = findViewById(Helper.getResId(activity, "login_name_et"));
        login_psd_et = findViewById(Helper.getResId(activity, "login_psd_et"));
        bt_sub = findViewById(Helper.getResId(activity, "bt_sub"));
        txt_zcxy = findViewById(Helper.getResId(activity, "txt_zcxy"));
        lin_lb = findViewById(Helper.getResId(activity, "lin_lb"));
        img_lb = findViewById(Helper.getResId(activity, "img_lb"));
        txt_lb = findViewById(Helper.getResId(activity, "txt_lb"));
        lin_xx = findViewById(Helper.getResId(activity, "lin_xx"));
        img_xx = findViewById(Helper.getResId(activity, "img_xx"));
        txt_xx = findViewById(Helper.getResId(activity, "txt_xx"));
        lin_smrz = findViewById(Helper.getResId(activity, "lin_smrz"));
        img_smrz = findViewById(Helper.getResId(activity, "img_smrz"));
        txt_smrz = findViewById(Helper.getResId(activity, "txt_smrz"));

        img_back = findViewById(Helper.getResId(activity, "img_back"));
        lin_back = findViewById(Helper.getResId(activity, "lin_back"));
        img_userimage = findViewById(Helper.getResId(activity, "img_userimage"));
        txt_zcxy.setOnClickListener(this);
        img_userimage.setOnClickListener(this);

        img_back.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        img_smrz.setOnClickListener(this);
        img_lb.setOnClickListener(this);
        img_xx.setOnClickListener(this);
        txt_smrz.setOnClickListener(this);
        txt_lb.setOnClickListener(this);
        txt_xx.setOnClickListener(this);
        lin_smrz.setOnClickListener(this);
        lin_lb.setOnClickListener(this);
        lin_xx.setOnClickListener(this);

        login_delete_iv.setOnClickListener(this);
        login_showpsd_iv.setOnClickListener(this);

        bt_sub.setOnClickListener(this);


        // Both callbacks set the clear icon's visibility from the field's current text: GONE when
        // StringUtil.isEmpty reports it empty, VISIBLE otherwise.
        login_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Util_G.debug_i("LINILQTEST", "beforeTextChanged");
                login_delete_iv.setVisibility(StringUtil
                        .isEmpty(login_name_et.getText().toString()) ? View.GONE
                        : View.VISIBLE);


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Util_G.debug_i("LINILQTEST", "afterTextChanged");
                login_delete_iv.setVisibility(StringUtil
                        .isEmpty(login_name_et.getText().toString()) ? View.GONE
                        : View.VISIBLE);

            }
        });

        // Works like the name watcher, but toggles the show-password icon from the password
        // field's contents.
        login_psd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                login_showpsd_iv.setVisibility(StringUtil
                        .isEmpty(login_psd_et.getText().toString()) ? View.GONE
                        : View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                login_showpsd_iv.setVisibility(StringUtil
                        .isEmpty(login_psd_et.getText().toString()) ? View.GONE
                        : View.VISIBLE);

            }
        });
    }

    /**
     * Opens SaveUsnpsdFrag, the picture of the account with its new password.
     */
    private void save(NativeAccountInfor nativeAccountInfor) {
        SaveUsnpsdFrag fragment = new SaveUsnpsdFrag();
        // The new password goes into sdk.info before the fragment is started, so it is stored
        // before SaveUsnpsdFrag's own lifecycle begins.
        sdk.info.setPsdStr(nativeAccountInfor.getPsd());
        startFragment(fragment);

    }

    private void showNews() {
        txt_news_num = findViewById(Helper.getResId(activity, "txt_news_num"));
        // Queries unread news for the current account's user id and username. The listener reports
        // an error as a toast carrying the error message.
        sdk.selUnreadNews(sdk.account.getUserid(), sdk.account.getUsn(), new UnreadNewsListener() {
            @Override
            public void UnreadNewsError(int code, String msg) {
                sdk.makeToast(msg);
            }

            @Override
            public void UnreadNewsSucc(UnreadNewsInfo unreadNewsInfo) {
                // When ret is false, the server's msg is shown as a toast and the badge is not
                // changed.
                if (unreadNewsInfo.isRet()) {
                    NewsRows newsRows = JSON.parseObject(unreadNewsInfo.getRows().toString(), NewsRows.class);
                    Util_G.debug(newsRows.getService_sum());
                    Util_G.debug(newsRows.getSum());
                    // The badge counts service messages and ordinary messages together, e.g.
                    // service_sum 2 and sum 3 show "5".
                    int num = newsRows.getService_sum() + newsRows.getSum();
                    Util_G.debug(num);
                    // A total of 0 leaves the badge at whatever visibility the layout gives it.
                    if (num != 0) {
                        txt_news_num.setVisibility(View.VISIBLE);
                        txt_news_num.setText(String.valueOf(num));
                    }
                } else {
                    sdk.makeToast(unreadNewsInfo.getMsg());
                }
            }
        }, activity);
    }

    private void showVip() {
        // An isauto of 0 picks ShowVipUtil.zsvip_level and 1 picks fzsvip_level. Any other value
        // leaves img_vip as the layout set it.
        if (sdk.account.getIsauto() == 0) {
            ShowVipUtil.zsvip_level(sdk.account.getVip_level(), activity, img_vip);
        }
        if (sdk.account.getIsauto() == 1) {
            ShowVipUtil.fzsvip_level(sdk.account.getVip_level(), activity, img_vip);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by comparing ids resolved by name at runtime, because this code does
        // not refer to generated resource constants.
        if (v.getId() == Helper.getResId(activity, "img_back") || v.getId() == Helper.getResId(activity, "lin_back")) {
            goback();
        } else if (v.getId() == Helper.getResId(activity, "txt_exit")) {
            activity.finish();
        } else {
            // Branches that only change the form return early, and so does an unmatched id, so
            // startFragment is reached only after one of the branches has assigned a fragment.
            BaseFragment fragment = null;
            if (v.getId() == Helper.getResId(activity, "txt_zcxy")) {
                fragment = new BuoyAgreementFrag();
            } else if (v.getId() == Helper.getResId(activity, "img_userimage")) {
                fragment = new BuoyFrag();
            } else if (v.getId() == Helper.getResId(activity, "login_showpsd_iv")) {
                changeInputTransMethod(login_psd_et);
                return;
            } else if (v.getId() == Helper.getResId(activity, "login_delete_iv")) {
                // Clears both fields and forces the password back to masked mode, so the next
                // show-password tap reveals it.
                login_psd_et.setText("");
                login_name_et.setText("");
                login_psd_et.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                return;
            } else if (v.getId() == Helper.getResId(activity, "bt_sub")) {
                // The checks run in order and stop at the first failure. For example, username
                // "12345" fails the digits-only check, and "abc" with password "12345" fails the
                // length check because 5 < 6. A 6-character password passes.
                String usn = login_name_et.getText().toString().trim();
                String psd = login_psd_et.getText().toString().trim();

                if (login_name_et.getText().toString().trim().length() == 0) {
                    sdk.makeToast("用户名不能为空");
                } else if (TextUtils.isDigitsOnly(usn)) {
                    sdk.makeToast("不能使用纯数字");
                } else if (login_psd_et.getText().toString().trim().length() == 0) {
                    sdk.makeToast("密码不能为空");
                } else if (login_psd_et.getText().toString().trim().length() < 6) {
                    sdk.makeToast("密码必须大于6位");
                } else {
                    if (!StringUtil.isEmpty(usn) && !StringUtil.isEmpty(psd)) {
                        subUpgrade(usn, psd);
                    } else {
                        sdk.makeToast(getResources().getString(Helper.getResStr(activity, "login_commit_notice1")));
                    }
                }
                return;
            } else if (v.getId() == Helper.getResId(activity, "lin_smrz")
                    || v.getId() == Helper.getResId(activity, "img_smrz")
                    || v.getId() == Helper.getResId(activity, "txt_smrz")) {
                fragment = new BuoyRealNameFrag();
                // Each of these three fragments gets a message code on its handler before it
                // starts: 5 for real-name, 7 for packet, 8 for news center.
                fragment.handler.sendEmptyMessage(5);

            } else if (v.getId() == Helper.getResId(activity, "lin_lb")
                    || v.getId() == Helper.getResId(activity, "img_lb")
                    || v.getId() == Helper.getResId(activity, "txt_lb")) {
                fragment = new PackectFrag();
                fragment.handler.sendEmptyMessage(7);

            } else if (v.getId() == Helper.getResId(activity, "lin_xx")
                    || v.getId() == Helper.getResId(activity, "img_xx")
                    || v.getId() == Helper.getResId(activity, "txt_xx")) {
                fragment = new NewsCenterFrag();
                fragment.handler.sendEmptyMessage(8);

            } else {
                // Ids not named above reach here and are ignored.
                return;
            }

            startFragment(fragment);
        }
    }

    /**
     * 升级
     *
     * @param usn
     * @param psd
     */
    private void subUpgrade(String usn, String psd) {
        // The upgrade request carries the current account's stored username, password and user id
        // alongside the new username and password typed by the user.
        String username = sdk.account.getUsn();
        String password = sdk.account.getPsd();
        String userid = sdk.account.getUserid();
        sdk.Upgrade(username, password, usn, psd, userid, new thirdLoginListener() {
            @Override
            public void thirdLoginSuccess(FBMessage result) {
                // A success callback whose rows parse to null counts as a failure and only shows
                // the server message.
                Row rowInfo = JSON.parseObject(result.getRows().toString(), Row.class);
                if (rowInfo == null) {
                    sdk.makeToast(result.getMsg());
                } else {
                    Util_G.debug("悬浮按钮的状态是" + rowInfo.getHoverFlag());
                    // The server's hover flag is copied into the shared sdk state so that later
                    // code reading sdk.isHoverFlag sees the upgraded account's setting.
                    sdk.isHoverFlag = rowInfo.getHoverFlag();
                    // Builds the local account record entirely from the server's Row, using the
                    // updated login password and updated login account fields returned by the
                    // server.
                    NativeAccountInfor nativeAccountInfor = new NativeAccountInfor();
                    nativeAccountInfor.setIsauto(rowInfo.getIsAuto());
                    nativeAccountInfor.setUsn(rowInfo.getLOGIN_ACCOUNT());
                    nativeAccountInfor.setUserid(rowInfo.getACCOUNT_ID());
                    nativeAccountInfor.setPsd(rowInfo.getUPDATE_LOGIN_PASSWORD());
                    nativeAccountInfor.setPnum(rowInfo.getPnum());
                    nativeAccountInfor.setBstatus(rowInfo.getBindstatus());
                    nativeAccountInfor.setIsauto(rowInfo.getIsAuto());
                    nativeAccountInfor.setVip_level(String.valueOf(rowInfo.getViplevel()));
                    nativeAccountInfor.setUpdate_username(rowInfo.getUPDATE_LOGIN_ACCOUNT());
                    // The record is persisted first, then save stores the password and starts
                    // SaveUsnpsdFrag, and then BuoyFrag is started, in that order.
                    sdk.saveLoginAccount(nativeAccountInfor);
                    save(nativeAccountInfor);

                    BaseFragment fragment = new BuoyFrag();
                    startFragment(fragment);
                }
            }

            @Override
            public void thirdLoginFailure(int errorCode, String msg) {
                sdk.makeToast(msg);
                // Any upgrade failure shows the message and moves to RegistFrag rather than
                // staying on this form.
                RegistFrag registFrag = new RegistFrag();
                startFragment(registFrag);

            }
        });
    }

    public void changeInputTransMethod(EditText et) {
        // The show-password icon flips with the mode: it shows "buchakan" while the text is plain
        // and "chakanpwd" while it is masked.
        TransformationMethod tm = et.getTransformationMethod();
        if (tm instanceof HideReturnsTransformationMethod) {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            login_showpsd_iv.setImageDrawable(activity.getResources().getDrawable
                    (Helper.getResDraw(activity, "chakanpwd")));
        } else if (tm instanceof PasswordTransformationMethod) {
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            login_showpsd_iv.setImageDrawable(activity.getResources().getDrawable
                    (Helper.getResDraw(activity, "buchakan")));
        }
    }


    public void goback() {
        // Codes 7 and 8 go straight to BuoyFrag. Codes 9 and 0 first ask for confirmation with the
        // "bind_dialog_notice_str2" text. Any other stored code makes back do nothing.
        if (comeFrom == 7) {
            BaseFragment fragment = new BuoyFrag();
            startFragment(fragment);
        }
        if (comeFrom == 8) {
            BaseFragment fragment = new BuoyFrag();

            startFragment(fragment);
        }
        if (comeFrom == 9) {

            // Confirming opens BuoyFrag and cancelling leaves the user on this form.
            DialogUtil.DialogCallBack[] dialogCallBacks = getCallBacks();
            DialogUtil.showNormalDialog(activity,
                    getResources().getString(Helper.getResStr(activity,
                            "bind_dialog_notice_str2")), dialogCallBacks, 3);

        }
        if (comeFrom == 0) {

            DialogUtil.DialogCallBack[] dialogCallBacks = getCallBacks();
            DialogUtil.showNormalDialog(activity,
                    getResources().getString(Helper.getResStr(activity,
                            "bind_dialog_notice_str2")), dialogCallBacks, 3);

        }
    }

    /**
     * Returns a new two-element array with the confirm callback at index 0 and the cancel callback
     * at index 1, which is the order goback passes to DialogUtil.showNormalDialog.
     */
    private DialogUtil.DialogCallBack[] getCallBacks() {
        DialogUtil.DialogCallBack confirm = new DialogUtil.DialogCallBack() {
            @Override
            public void callBack() {
                BaseFragment fragment = new BuoyFrag();
                startFragment(fragment);
            }
        };
        DialogUtil.DialogCallBack cancel = new DialogUtil.DialogCallBack() {
            @Override
            public void callBack() {

            }
        };
        DialogUtil.DialogCallBack[] dialogCallBacks = {confirm, cancel};
        return dialogCallBacks;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only codes below 100 are stored as comeFrom, so a message such as 120 leaves it
        // unchanged. Every message is still passed to the base class, and its return value is
        // returned here.
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goback();
                break;
        }
        // Returns false for every key, including after the back key has run goback.
        return false;
    }
}
