package zty.sdk.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.UnreadNewsListener;
import zty.sdk.listener.selMZbalanceListener;
import zty.sdk.model.MZbalance;
import zty.sdk.model.UnreadNewsInfo;
import zty.sdk.paeser.NewsRows;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ShowVipUtil;
import zty.sdk.utils.Util_G;

public class BuoyFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {
    private ImageView img_back;
    private ImageView img_userimage;
    private ImageView img_smrz;
    private ImageView img_xx;
    private ImageView img_bt_pay;
    private ImageView img_vip;
    private ImageView img_payrecord;
    private ImageView img_lb;
    private TextView txt_userid;
    private LinearLayout lin_back;
    private TextView txt_MZBSel;
    private TextView txt_exit;
    private TextView txt_smrz;
    private TextView txt_xx;
    private TextView txt_otherusn;
    private TextView txt_payrecord;
    private TextView txt_upgrade;
    private TextView txt_changepsd;
    private TextView txt_lb;
    private TextView txt_ver;
    public WindowManager windowManager;
    private RelativeLayout lin_upgrade;
    private RelativeLayout lin_changepsd;
    private RelativeLayout lin_otherusn;
    private RelativeLayout lin_payrecord;
    private LinearLayout lin_smrz;
    private LinearLayout lin_lb;
    private LinearLayout lin_xx;
    private TextView txt_usn;
    private int comeFrom;
    private TextView txt_news_num;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return inflater.inflate(Helper.getLayoutId(activity, "personal_center2"), container, false);
        else
            return inflater.inflate(Helper.getLayoutId(activity, "personal_center_port"), container, false);

    }

    @Override
    public boolean handleMessage(Message msg) {
        // messages below 100 tell which screen opened this one
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();

    }

    private void initData() {
        Util_G.debug_i("test", "查询一下拇指币余额");
        sdk.selMZbalance(sdk.account.getUsn(), new selMZbalanceListener() {
            @Override
            public void selMZbalanceFailure(int failureCode, String msg) {
                sdk.makeToast(msg);
            }

            @Override
            public void selMZbalanceSuccess(Object t) {
                MZbalance zbalance = (MZbalance) t;
                sdk.mzbalance = zbalance.getMz_balance();
                txt_MZBSel.setText("我的拇指币：" + sdk.mzbalance);
                Util_G.debug_i("test", "查询成功");

            }
        });
        sdk.selUnreadNews(sdk.account.getUserid(), sdk.account.getUsn(), new UnreadNewsListener() {
            @Override
            public void UnreadNewsError(int failureCode, String msg) {
                sdk.makeToast(msg);
            }

            @Override
            public void UnreadNewsSucc(UnreadNewsInfo unreadNewsInfo) {
                if (unreadNewsInfo.isRet()) {
                    NewsRows newsRows = JSON.parseObject(unreadNewsInfo.getRows().toString(), NewsRows.class);
                    Util_G.debug(newsRows.getService_sum());
                    Util_G.debug(newsRows.getSum());
                    int newsCount = newsRows.getService_sum() + newsRows.getSum();
                    Util_G.debug(newsCount);
                    if (newsCount != 0) {
                        txt_news_num.setVisibility(View.VISIBLE);
                        txt_news_num.setText(String.valueOf(newsCount));
                    }
                } else sdk.makeToast(unreadNewsInfo.getMsg());
            }
        }, activity);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        txt_ver.setText("V3.9.2");
        if (sdk.account.getUsn() != null) {
            txt_usn.setText((sdk.account.getUpdate_username() != null && !sdk.account.getUpdate_username().equals("")) ? sdk.account.getUpdate_username() : sdk.account.getUsn());
        }
        txt_MZBSel.setText("拇指余额：" + sdk.mzbalance);
        if (sdk.account != null) {
            txt_userid.setText(sdk.account.getUserid());
            if (sdk.account.getIsauto() == 1) {
                if ((sdk.account.getIsauto() == 1 && sdk.account.getBstatus().equals("false")) || (sdk.account.getIsauto() == 1 && sdk.account.getBstatus().equals("true"))) {
                    txt_upgrade.setText("账号升级");
                }
                txt_changepsd.setTextColor(activity.getResources().getColor(Helper.getResColor(activity, "huise")));
            }

            if (sdk.account.getIsauto() == 0) {
                if ((sdk.account.getIsauto() == 0 && sdk.account.getBstatus().equals("true"))) {
                    txt_upgrade.setText("已绑定");
                }
                if ((sdk.account.getIsauto() == 0 && sdk.account.getBstatus().equals("false"))) {
                    txt_upgrade.setText("未绑定");
                }
            }
        }
        showVip();
    }

    private void initView() {
        txt_news_num = findViewById(Helper.getResId(activity, "txt_news_num"));
        txt_exit = findViewById(Helper.getResId(activity, "txt_exit"));
        img_vip = findViewById(Helper.getResId(activity, "img_vip"));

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
        txt_usn = findViewById(Helper.getResId(activity, "txt_usn"));
        txt_userid = findViewById(Helper.getResId(activity, "txt_userid"));
        txt_MZBSel = findViewById(Helper.getResId(activity, "txt_MZBsel"));
        img_bt_pay = findViewById(Helper.getResId(activity, "img_bt_pay"));
        txt_upgrade = findViewById(Helper.getResId(activity, "txt_upgrade"));
        txt_changepsd = findViewById(Helper.getResId(activity, "txt_changepsd"));
        txt_otherusn = findViewById(Helper.getResId(activity, "txt_otherusn"));
        txt_payrecord = findViewById(Helper.getResId(activity, "txt_payrecord"));
        txt_ver = findViewById(Helper.getResId(activity, "txt_ver"));

        lin_upgrade = findViewById(Helper.getResId(activity, "lin_upgrade"));
        lin_changepsd = findViewById(Helper.getResId(activity, "lin_changepsd"));
        lin_otherusn = findViewById(Helper.getResId(activity, "lin_otherusn"));
        lin_payrecord = findViewById(Helper.getResId(activity, "lin_payrecord"));

        txt_exit.setOnClickListener(this);
        img_bt_pay.setOnClickListener(this);
        txt_usn.setOnClickListener(this);
        txt_MZBSel.setOnClickListener(this);
        txt_upgrade.setOnClickListener(this);
        txt_changepsd.setOnClickListener(this);
        txt_otherusn.setOnClickListener(this);
        lin_upgrade.setOnClickListener(this);
        lin_changepsd.setOnClickListener(this);
        lin_otherusn.setOnClickListener(this);
        lin_payrecord.setOnClickListener(this);
        findViewById(Helper.getResId(activity, "img_zxtw")).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(activity, "img_back") || v.getId() == Helper.getResId(activity, "lin_back") || v.getId() == Helper.getResId(activity, "txt_exit")) {
            activity.finish();
        } else if (v.getId() == Helper.getResId(activity, "img_zxtw")) {
            OnlineQFrag onlineQFrag = new OnlineQFrag();
            onlineQFrag.handler.sendEmptyMessage(1);
            startFragment(onlineQFrag);

        } else if (v.getId() == Helper.getResId(activity, "img_bt_pay")) {
            BuoyMZPayFrag buoyMZPayFrag = new BuoyMZPayFrag();
            buoyMZPayFrag.handler.sendEmptyMessage(13);
            startFragment(buoyMZPayFrag);
        } else if (v.getId() == Helper.getResId(activity, "lin_payrecord") || v.getId() == Helper.getResId(activity, "txt_payrecord")) {
            BuoyPayRecordFrag buoyPayRecordFrag = new BuoyPayRecordFrag();
            buoyPayRecordFrag.handler.sendEmptyMessage(13);
            startFragment(buoyPayRecordFrag);
        } else if (v.getId() == Helper.getResId(activity, "lin_upgrade") || v.getId() == Helper.getResId(activity, "txt_upgrade")) {
            if (sdk.account.getIsauto() == 1) {
                if (sdk.account.getBstatus().equals("false")) {
                    BuoyBindFrag buoyBindFrag = new BuoyBindFrag();
                    buoyBindFrag.handler.sendEmptyMessage(7);
                    startFragment(buoyBindFrag);

                }
                if (sdk.account.getBstatus().equals("true")) {
                    BuoyUpgradeFrag buoyUpgradeFrag = new BuoyUpgradeFrag();
                    buoyUpgradeFrag.handler.sendEmptyMessage(9);
                    startFragment(buoyUpgradeFrag);
                }
            }
            if (sdk.account.getIsauto() == 0) {
                if ((sdk.account.getIsauto() == 0 && sdk.account.getBstatus().equals("true"))) {
                    txt_upgrade.setText("已绑定");
                }
                if ((sdk.account.getIsauto() == 0 && sdk.account.getBstatus().equals("false"))) {
                    BuoyBindFrag buoyBindFrag = new BuoyBindFrag();
                    buoyBindFrag.handler.sendEmptyMessage(8);
                    startFragment(buoyBindFrag);
                }
            }
        } else if (v.getId() == Helper.getResId(activity, "lin_changepsd") || v.getId() == Helper.getResId(activity, "txt_changepsd")) {
            if (sdk.account.getIsauto() != 0) {
                DialogUtil.DialogCallBack[] callBacks = getCallBacks(1);
                DialogUtil.showNormalDialog(activity, getResources().getString(Helper.getResStr(activity, "bind_dialog_notice_str")), callBacks, 2);
            } else {
                BuoyChangePsdFrag buoyChangePsdFrag = new BuoyChangePsdFrag();
                buoyChangePsdFrag.handler.sendEmptyMessage(4);
                startFragment(buoyChangePsdFrag);
            }

        } else if (v.getId() == Helper.getResId(activity, "lin_otherusn") || v.getId() == Helper.getResId(activity, "txt_otherusn")) {
            sdk.is_MZBsel = false;
            sdk.isBuoyChange = true;
            DialogUtil.DialogCallBack[] callBacks = getCallBacks(2);
            DialogUtil.showNormalDialog(activity, getResources().getString(Helper.getResStr(activity, "buoy_change_dialog_notice_str")), callBacks, 1);

        } else if (v.getId() == Helper.getResId(activity, "lin_smrz") || v.getId() == Helper.getResId(activity, "img_smrz") || v.getId() == Helper.getResId(activity, "txt_smrz")) {
            BuoyRealNameFrag buoyRealNameFrag = new BuoyRealNameFrag();
            buoyRealNameFrag.handler.sendEmptyMessage(0);
            startFragment(buoyRealNameFrag);
        } else if (v.getId() == Helper.getResId(activity, "lin_lb") || v.getId() == Helper.getResId(activity, "img_lb") || v.getId() == Helper.getResId(activity, "txt_lb")) {
            PackectFrag packectFrag = new PackectFrag();
            packectFrag.handler.sendEmptyMessage(2);
            startFragment(packectFrag);

        } else if (v.getId() == Helper.getResId(activity, "lin_xx") || v.getId() == Helper.getResId(activity, "img_xx") || v.getId() == Helper.getResId(activity, "txt_xx")) {
            NewsCenterFrag newsCenterFrag = new NewsCenterFrag();
            newsCenterFrag.handler.sendEmptyMessage(3);
            startFragment(newsCenterFrag);
        }

    }

    private void goback() {
        Util_G.debug("------------------" + comeFrom);
        if (comeFrom == 1) {
            startFragment(new PackectFrag());
        } else if (comeFrom == 0 || comeFrom == 23) {
            activity.finish();
        }
    }

    private DialogUtil.DialogCallBack[] getCallBacks(final int num) {
        DialogUtil.DialogCallBack confirm = new DialogUtil.DialogCallBack() {
            @Override
            public void callBack() {
                if (num == 1) {
                    if (sdk.account.getBstatus().equals("false")) {
                        BuoyBindFrag buoyBindFrag = new BuoyBindFrag();
                        startFragment(buoyBindFrag);
                    }

                    if (sdk.account.getBstatus().equals("true")) {
                        BuoyUpgradeFrag buoyUpgradeFrag = new BuoyUpgradeFrag();
                        buoyUpgradeFrag.handler.sendEmptyMessage(9);
                        startFragment(buoyUpgradeFrag);
                    }
                }
                if (num == 2) {
                    sdk.info.setComeFrom(0);
                    Util_G.debug("监控跟踪悬浮按钮切换账号回调方法");
                    GameSDK.floatManager.removeView();
                    activity.finish();
                    GameSDK.Login();
                    Util_G.debug("切换账号成功");
                }
            }
        };
        DialogUtil.DialogCallBack cancel = new DialogUtil.DialogCallBack() {
            @Override
            public void callBack() {
            }
        };
        DialogUtil.DialogCallBack[] callBacks = new DialogUtil.DialogCallBack[2];
        callBacks[0] = confirm;
        callBacks[1] = cancel;
        return callBacks;
    }

    private void showVip() {

        if (sdk.account.getIsauto() == 0)
            ShowVipUtil.zsvip_level(sdk.account.getVip_level(), activity, img_vip);
        if (sdk.account.getIsauto() == 1) {
            ShowVipUtil.fzsvip_level(sdk.account.getVip_level(), activity, img_vip);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }
}
