/*
 * Binds a phone number to the signed-in account inside the floating panel. The user enters an
 * 11-character phone number and requests a code. Once the server accepts, a 120-second countdown
 * starts, with one handler message per second, and the request button is disabled. The entered
 * code is then sent with the returned IdentifyCode. On success the binding state is reported and
 * the page moves on according to the account's isauto flag. handleMessage also records the message
 * code that opened the page in comeFrom, which decides whether the skip link shows and where back
 * goes.
 */
package zty.sdk.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import zty.sdk.activity.LoginActivity;
import zty.sdk.listener.IdentifyCodeListener;
import zty.sdk.listener.RequestCodeListener;
import zty.sdk.listener.UnreadNewsListener;
import zty.sdk.model.IdentifyCode;
import zty.sdk.model.UnreadNewsInfo;
import zty.sdk.paeser.NewsRows;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ShowVipUtil;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

public class BuoyBindFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {

	// 自定义消息ID
	public static final int NOTIFY_finish = 10;
	public static final int ORDER_CountTime = 10;
	private TextView txt_exit;
	// 下面图标
	private TextView txt_lb;
	private ImageView img_lb;
	private TextView txt_xx;
	private ImageView img_xx;
	private TextView txt_smrz;
	private ImageView img_smrz;
	private LinearLayout lin_lb;
	private LinearLayout lin_xx;
	private LinearLayout lin_smrz;
	private TextView txt_news_num;

	private ImageView img_vip;
	private LinearLayout lin_back;
	private ImageView img_userimage;

	private TextView txt_tg;//跳过绑定
	private ImageView img_back;
	
	/**
	 * Set only when a code request succeeds; submitCode writes the typed code into it before
	 * sending it back.
	 */
	public IdentifyCode icode;
	
	private Button getcode;
	/**
	 * The order code that executeOrder turns into moving on from this page.
	 */
	private int Jump = 5;
	private EditText et_phone;
	private EditText et_code;
	private ImageView bt_sub;
	
	private String phone;
	/**
	 * Seconds left in the countdown; each tick decrements it, and sendOrderNext clears it.
	 */
	private int time;
	/**
	 * Becomes true after a successful code request and gates submitting; sendOrderNext resets it.
	 */
	private boolean doneGetCode=false;
	/**
	 * Written by handleMessage for codes below 100 other than 10; read by initView and goback.
	 */
	private int comeFrom;

	private void initView() {
		txt_exit = findViewById(Helper.getResId(activity, "txt_exit"));
		txt_exit.setOnClickListener(BuoyBindFrag.this);
		img_vip = findViewById(Helper.getResId(activity, "img_vip"));
		et_phone = findViewById(Helper.getResId(activity, "et_input_phone"));
		et_code = findViewById(Helper.getResId(activity, "et_input_code"));
		bt_sub = findViewById(Helper.getResId(activity, "bt_sub"));
		getcode = findViewById(Helper.getResId(activity, "get_buoy_getcode"));
		txt_tg = findViewById(Helper.getResId(activity, "txt_tg"));
		
		// Evaluated once when the views are built; a comeFrom of 8 at that moment hides the skip
		// link.
		if(comeFrom == 8){
			txt_tg.setVisibility(View.GONE);
		}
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
		
		getcode.setOnClickListener(this);
		bt_sub.setOnClickListener(this);
		txt_tg.setOnClickListener(this);
	}
	private void showVip() {
		if(sdk.account.getIsauto()==0){
			ShowVipUtil.zsvip_level(sdk.account.getVip_level(), activity, img_vip);
        }if(sdk.account.getIsauto()==1){
        	ShowVipUtil.fzsvip_level(sdk.account.getVip_level(), activity, img_vip);
        }
	}
	private void requestCode(String flag) {
		Util_G.debug_i("LINILQTEST","获取验证码");
		// The countdown is reset to 120 before the phone check, so a rejected number still changes
		// time but starts no ticks.
		time = 120;
		// The trimmed phone number must be non-empty and exactly 11 characters; for example, a
		// 10-digit entry only shows the error toast.
		if (StringUtil.isEmpty(phone) || phone.length() != 11) {
			sdk.makeToast(getResources()
					.getString(Helper.getResStr(activity, "bind_pnum_error_str")));
			return;
		}

		getcode.setBackgroundDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "yuankuang_red")));
		// request code
		sdk.getIdenticode(sdk.account.getUsn(), phone, sdk.account.getPsd(), flag,
				new RequestCodeListener() {

					@Override
					public void onRequestCodeFailure(String errorCode, String errorMsg) {
						sdk.makeToast(errorMsg);
						Util_G.debug("---------------"+errorMsg);
					}

					@Override
					public void onRequestCodeSuccess(IdentifyCode identifyCode) {
						// The first tick arrives one second later and is then re-posted by
						// handleMessage. The button stays unclickable until enableGetCodeBt runs.
						handler.sendEmptyMessageDelayed(NOTIFY_finish, 1000);
						getcode.setClickable(false);
						sdk.makeToast(activity.getResources()
								.getString(Helper.getResStr(activity, "bind_verc_commit_succ_str")));
						doneGetCode = true;
						// Kept so submitCode can send the server's IdentifyCode back with the
						// user's code.
						icode = identifyCode;
					}
				}, activity);
	}

	/**
	 * 第一步倒计时到零执行的逻辑：
	 */
	public void enableGetCodeBt() {
		// Restores the button's background, text and clickability. Used both when the countdown
		// reaches zero and after a successful bind.
		getcode.setBackgroundDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "yuankuang_red")));
		getcode.setText(activity.getResources()
				.getString(Helper.getResStr(activity, "bind_getcode_bt_str")));
		getcode.setClickable(true);
	}

	/**
	 * 提交绑定验证码
	 * @param code
	 */
	public void submitCode(String code) {
		// Needs icode to be non-null. onClick only calls this after doneGetCode is true, which is
		// set together with icode.
		icode.setCode(code);
		sdk.doIdentifyCode(icode, "bind", new IdentifyCodeListener() {
			
			@Override
			public void onIdentifyCodeSuccess(IdentifyCode identifyCode) {
				sdk.makeToast("绑定成功");
				// Reports the new bound state with the phone number before navigating.
				sdk.onBstatusChange("true", phone);//绑定状态变化
				sendOrderNext(Jump);
			}
			
			@Override
			public void onIdentifyCodeFailure(String errorCode, String errorMsg) {
				sdk.makeToast(errorMsg);
			}
		},activity);
	}

	/**
	 * 根据指令跳转页面
	 * 
	 * @param order
	 */
	public void executeOrder(int order) {

		// With isauto 1 the upgrade page opens with message 9; with 0 the home panel opens; any
		// other value stays on this page.
		if (order == Jump) {//跳转首页
			if(sdk.account.getIsauto()==1){
				toUpgrade();
			}if(sdk.account.getIsauto()==0){
				BuoyFrag frag = new BuoyFrag();
				startFragment(frag);
			}
		}

	}
	private void toUpgrade() {
		BuoyUpgradeFrag frag = new BuoyUpgradeFrag();
        frag.handler.sendEmptyMessage(9);
        startFragment(frag);
		
	}
	public void sendOrderNext(int order) {
		// The state is reset and the button re-enabled before navigating. The pending ticks are
		// then removed, so no countdown message reaches this page after it is left.
		doneGetCode = false;
		time = 0;
		enableGetCodeBt();
		executeOrder(order);
		handler.removeMessages(NOTIFY_finish);

	}

	@Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        showVip();
        showNews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes code 10, which is also NOTIFY_finish, so it cancels the first delayed tick
        // as well as later ones.
        handler.removeMessages(ORDER_CountTime);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
    		return inflater.inflate(Helper.getLayoutId(activity,"buoy_bind"), container, false);
		}else{
			return inflater.inflate(Helper.getLayoutId(activity,"buoy_bind_port"), container, false);
		}
    	
    }


	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == Helper.getResId(this.activity, "img_back") || vid == Helper.getResId(this.activity, "lin_back")) {
        	this.goback();
        	return;
        }else if (vid == Helper.getResId(this.activity, "txt_exit")) {
			activity.finish();
			return;
		} else if (vid == Helper.getResId(this.activity, "img_userimage")) {
			BuoyFrag frag = new BuoyFrag();
        	startFragment(frag);
        	return;
		} else if (vid == Helper.getResId(this.activity, "get_buoy_getcode")) {
			// The phone number is re-read from the field on every click, so edits made after an
			// earlier request are used.
			phone = et_phone.getText().toString().trim();
			requestCode("bind");
			return;
		} else if (vid == Helper.getResId(this.activity, "bt_sub")) {
			// 验证码提交按钮被点击
			phone = et_phone.getText().toString().trim();
			if (StringUtil.isEmpty(phone) || phone.length() != 11){
				sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_pnum_error_str")));
				return;
			}
			// Stops a submit before a code request has succeeded, which also keeps icode from
			// being null in submitCode.
			if (!doneGetCode) {
				sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_commit_error_str")));
				return;
			}
			String code = et_code.getText().toString().trim();
			if (StringUtil.isEmpty(code)) {
				sdk.makeToast(getResources().getString(Helper.getResStr(activity, "bind_promit_03")));
				return;
			}

			submitCode(code);
			return;
		} else if (vid == Helper.getResId(this.activity, "txt_tg")) {//跳过绑定
			// Skip opens the upgrade page with message 9, the same path a bound isauto 1 account
			// takes.
			toUpgrade();
			return;
		}else if (vid == Helper.getResId(this.activity, "lin_smrz")||vid == Helper.getResId(this.activity, "img_smrz")||vid == Helper.getResId(this.activity, "txt_smrz")) {
            BuoyRealNameFrag frag = new BuoyRealNameFrag();
            // Unlike the agreement page, the tabs here post 4 to the real-name page and 6 to the
            // gift and message pages.
            frag.handler.sendEmptyMessage(4);
            startFragment(frag);
        }else if (vid == Helper.getResId(this.activity, "lin_lb")||vid == Helper.getResId(this.activity, "img_lb")||vid == Helper.getResId(this.activity, "txt_lb")) {
            PackectFrag frag = new PackectFrag();
            frag.handler.sendEmptyMessage(6);
            startFragment(frag);
        }else if (vid == Helper.getResId(this.activity, "lin_xx")||vid == Helper.getResId(this.activity, "img_xx")||vid == Helper.getResId(this.activity, "txt_xx")) {
            NewsCenterFrag frag = new NewsCenterFrag();
            frag.handler.sendEmptyMessage(6);
            startFragment(frag);
        }
		
	}
	private void showNews() {
    	txt_news_num = findViewById(Helper.getResId(activity, "txt_news_num"));//消息数
    	sdk.selUnreadNews(sdk.account.getUserid(),sdk.account.getUsn(), new UnreadNewsListener() {
			
			@Override
			public void UnreadNewsSucc(UnreadNewsInfo unreadNewsInfo) {
				if(unreadNewsInfo.isRet()){
					NewsRows newsRows = JSON.parseObject(unreadNewsInfo.getRows().toString(), NewsRows.class);
					Util_G.debug(newsRows.getService_sum());
					Util_G.debug(newsRows.getSum());
					// For example, 1 customer-service and 4 system messages show 5.
					int newsCount =newsRows.getService_sum()+newsRows.getSum();
					Util_G.debug(newsCount);
                    if(newsCount!=0){
                    	txt_news_num.setVisibility(View.VISIBLE);
                        txt_news_num.setText(String.valueOf(newsCount));
                    }
					
				}else{
					sdk.makeToast(unreadNewsInfo.getMsg());
				}
				
			}
			
			@Override
			public void UnreadNewsError(int errorCode, String errorMsg) {
				sdk.makeToast(errorMsg);
			}
		}, activity);
	}
		public void goback(){
			// comeFrom 7, 8 or 0 opens the home panel. Any other value except 10 does nothing, so
			// the page stays.
			if(comeFrom==7){
				startFragment(new BuoyFrag());
			}
			if(comeFrom==8){
				startFragment(new BuoyFrag());
			}
			if(comeFrom==0){
				startFragment(new BuoyFrag());
			}
			if(comeFrom==10){
				// sendOrderNext itself navigates through executeOrder, and the home panel is then
				// started on top of that result.
				sendOrderNext(Jump);
				startFragment(new BuoyFrag());
			}
		}

	@Override
	public boolean handleMessage(Message msg) {
		// Any code below 100 except 10 is recorded as the caller, so a page that posts 4, 6, 8 or
		// 9 here sets comeFrom.
		if(msg.what < 100 && msg.what != ORDER_CountTime){
			comeFrom = msg.what;
		}
		switch (msg.what) {
		case ORDER_CountTime:

			Util_G.debug_i("LINILQTEST","倒计时"+time);
			// For example, time 120 becomes 119, the button shows the formatted text with 119, and
			// the tick is posted again. At 0 a toast is shown and the button is re-enabled.
			if (time > 0) {
				time--;
				getcode.setTextSize(12.0f);
				String text = String.format(
						getResources().getString(
								Helper.getResStr(activity,"bind_getcode_bt_str2")),
						time);
				getcode.setText(text);
				handler.sendEmptyMessageDelayed(ORDER_CountTime, 1000);

			} else {
				sdk.makeToast(getResources()
						.getString(Helper.getResStr(activity,"bind_getcode_bt_str3")));
				enableGetCodeBt();
			}	
			break;
		default:
			break;
		}
		// Returns false for every message, including ticks.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key triggers goback, and false is returned whatever the key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
			goback();
		}
		return false;
	}
}
