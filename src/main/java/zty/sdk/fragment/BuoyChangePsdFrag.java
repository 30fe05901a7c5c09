package zty.sdk.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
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
import zty.sdk.db.NativeAccountDao;
import zty.sdk.listener.ChangePsdListener;
import zty.sdk.listener.UnreadNewsListener;
import zty.sdk.model.UnreadNewsInfo;
import zty.sdk.model.UserInfo;
import zty.sdk.paeser.NewsRows;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ShowVipUtil;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

public class BuoyChangePsdFrag extends BaseFragment implements View.OnClickListener,
		LoginActivity.LKeyListener {
	private int comeFrom;

	private TextView txt_exit, txt_xx, txt_lb, txt_smrz, txt_news_num;
	private ImageView img_vip, img_xx, img_lb, img_smrz, img_back,
			img_bt_sub, img_userimage, img_oldshow, img_newshow;
	private EditText et_oldpsd, et_newpsd;
	private LinearLayout lin_back, lin_xx, lin_lb, lin_smrz, lin_oldshow,
			lin_newshow;

	private void initData() {
	}

	private void initView() {
		txt_exit = findViewById(Helper.getResId(activity, "txt_exit"));
		txt_exit.setOnClickListener(this);
		lin_lb = findViewById(Helper.getResId(activity, "lin_lb"));
		img_lb = findViewById(Helper.getResId(activity, "img_lb"));
		txt_lb = findViewById(Helper.getResId(activity, "txt_lb"));
		img_vip = findViewById(Helper.getResId(activity, "img_vip"));
		lin_xx = findViewById(Helper.getResId(activity, "lin_xx"));
		img_xx = findViewById(Helper.getResId(activity, "img_xx"));
		txt_xx = findViewById(Helper.getResId(activity, "txt_xx"));
		lin_smrz = findViewById(Helper.getResId(activity, "lin_smrz"));
		img_smrz = findViewById(Helper.getResId(activity, "img_smrz"));
		txt_smrz = findViewById(Helper.getResId(activity, "txt_smrz"));
		img_back = findViewById(Helper.getResId(activity, "img_back"));
		lin_back = findViewById(Helper.getResId(activity, "lin_back"));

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

		et_oldpsd = findViewById(Helper.getResId(activity, "et_oldpsd"));
		et_newpsd = findViewById(Helper.getResId(activity, "et_newpsd"));
		
		img_bt_sub = findViewById(Helper.getResId(activity, "img_bt_sub"));
		img_oldshow = findViewById(Helper.getResId(activity, "img_oldshow"));
		img_newshow = findViewById(Helper.getResId(activity, "img_newshow"));
		
		lin_oldshow = findViewById(Helper.getResId(activity, "lin_oldshow"));
		lin_newshow= findViewById(Helper.getResId(activity, "lin_newshow"));
		
		img_userimage= findViewById(Helper.getResId(activity, "img_userimage"));
		img_userimage.setOnClickListener(this);
		// Both toggles start hidden and appear only once their field has text.
		lin_oldshow.setVisibility(View.GONE);
		lin_newshow.setVisibility(View.GONE);
		
		lin_oldshow.setOnClickListener(this);
		lin_newshow.setOnClickListener(this);
		
		img_oldshow.setOnClickListener(this);
		img_newshow.setOnClickListener(this);
		
		img_bt_sub.setOnClickListener(this);
		
		// The show/hide toggle is only visible while the field has text
		et_oldpsd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// This runs before the edit is applied, so it sees the old text. The visibility set in
			// afterTextChanged is the one that reflects the field's contents.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Util_G.debug_i("LINILQTEST", "beforeTextChanged");
				if(StringUtil.isEmpty(et_oldpsd.getText().toString())){
					lin_oldshow.setVisibility(View.GONE);
				}else{
					lin_oldshow.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				Util_G.debug_i("LINILQTEST", "afterTextChanged");
				if(StringUtil.isEmpty(et_oldpsd.getText().toString())){
					lin_oldshow.setVisibility(View.GONE);
				}else{
					lin_oldshow.setVisibility(View.VISIBLE);
				}
				
			}
		});

		et_newpsd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Util_G.debug_i("LINILQTEST", "beforeTextChanged");
				if(StringUtil.isEmpty(et_newpsd.getText().toString())){
					lin_newshow.setVisibility(View.GONE);
				}else{
					lin_newshow.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				Util_G.debug_i("LINILQTEST", "afterTextChanged");
				if(StringUtil.isEmpty(et_newpsd.getText().toString())){
					lin_newshow.setVisibility(View.GONE);
				}else{
					lin_newshow.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Back only navigates when the fragment was opened with origin code 4, which returns to
	 * BuoyFrag. For any other origin, or if no code arrived, it does nothing.
	 */
	private void goback() {
		if (comeFrom == 4) {
			BaseFragment buoy = new BuoyFrag();
			startFragment(buoy);
		}

	}

	private void doChangePsd(final String oldPsd, final String newPsd) {
		sdk.changePsd(sdk.account.getUsn(), oldPsd, newPsd, new ChangePsdListener() {
			@Override
			public void onFailure(int code, String msg) {
				sdk.makeToast(msg);
			}

			@Override
			public void onChangeSuccess(UserInfo userInfo) {
				new NativeAccountDao(activity).upPassword(sdk.account.getUsn(), newPsd);
				sdk.makeToast(userInfo.getMessage());
			}
		});
	}

	private void showNews() {
		txt_news_num = findViewById(Helper.getResId(activity,
				"txt_news_num"));
		sdk.selUnreadNews(sdk.account.getUserid(), sdk.account.getUsn(),
				new UnreadNewsListener() {
					@Override
					public void UnreadNewsSucc(UnreadNewsInfo newsInfo) {
						if (newsInfo.isRet()) {
							// The rows payload is serialized and parsed again into NewsRows.
							NewsRows rows = JSON.parseObject(newsInfo.getRows().toString(),
									NewsRows.class);
							Util_G.debug(rows.getService_sum());
							Util_G.debug(rows.getSum());
							// The badge shows the sum of both unread counters, so service_sum 2
							// and sum 3 display "5".
							int newsCount = rows.getService_sum() + rows.getSum();
							Util_G.debug(newsCount);
							String news_num = String.valueOf(newsCount);
							// A zero count leaves the badge's existing visibility as it was. It is
							// never hidden here.
							if (newsCount != 0) {
								txt_news_num.setVisibility(View.VISIBLE);
								txt_news_num.setText(news_num);
							}
						} else {
							sdk.makeToast(newsInfo.getMsg());
						}
					}
					@Override
					public void UnreadNewsError(int errCode, String error) {
						sdk.makeToast(error);
					}
				}, activity);
	}

	private void showVip() {
		// Only isauto values 0 and 1 choose a VIP badge style; any other value leaves img_vip
		// untouched.
		if (sdk.account.getIsauto() == 0) {
			ShowVipUtil.zsvip_level(sdk.account.getVip_level(), activity,
					img_vip);
		}
		if (sdk.account.getIsauto() == 1) {
			ShowVipUtil.fzsvip_level(sdk.account.getVip_level(), activity,
					img_vip);
		}
	}
	
	
	/**
	 * This switches the field between masked and plain text, with the icon showing "chakanpwd"
	 * while masked and "buchakan" while plain. It always updates img_oldshow, whichever field is
	 * passed. A field with neither transformation set is left unchanged.
	 */
	public void changeOldInputTransMethod(EditText et) {
		TransformationMethod currentMethod = et.getTransformationMethod();
		if (currentMethod instanceof HideReturnsTransformationMethod) {
			et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			img_oldshow.setImageDrawable(activity.getResources().getDrawable(
					Helper.getResDraw(activity, "chakanpwd")));
		}else if (currentMethod instanceof PasswordTransformationMethod) {
			et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			img_oldshow.setImageDrawable(activity.getResources().getDrawable(
					Helper.getResDraw(activity, "buchakan")));
		}
	}
	
	
	/**
	 * This is the same toggle for the new-password field, but it updates img_newshow.
	 */
	public void changeNewInputTransMethod(EditText et) {
		TransformationMethod currentMethod = et.getTransformationMethod();
		if (currentMethod instanceof HideReturnsTransformationMethod) {
			et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			img_newshow.setImageDrawable(activity.getResources().getDrawable(
					Helper.getResDraw(activity, "chakanpwd")));
		}else if (currentMethod instanceof PasswordTransformationMethod) {
			et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			img_newshow.setImageDrawable(activity.getResources().getDrawable(
					Helper.getResDraw(activity, "buchakan")));
		}
	}

	/**
	 * Only values below 100 are taken as the origin code; any other message leaves comeFrom
	 * unchanged and is still passed to the base handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what < 100) {
			comeFrom = msg.what;
		}
		return super.handleMessage(msg);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has to run first, because showVip draws into img_vip, which is looked up there.
		initView();
		showVip();
		showNews();
		initData();
	}

	@Override
	public void onClick(View v) {
		// View IDs are resolved by name at runtime, so each branch compares against the looked-up
		// resource ID.
		int vid = v.getId();

		if (vid == Helper.getResId(activity, "img_back")
				|| vid == Helper.getResId(activity, "lin_back")) {
			goback();
		} else if (vid == Helper.getResId(activity, "txt_exit")) {
			activity.finish();
		} else if (vid == Helper.getResId(activity, "img_userimage")) {
			BaseFragment buoy = new BuoyFrag();
			startFragment(buoy);
		} else if (vid == Helper.getResId(activity, "img_bt_sub")) {
			// Both inputs are trimmed, so surrounding spaces don't count toward the 6-character
			// minimum. For example, "  abc  " becomes "abc" and is rejected.
			String oldPsd = et_oldpsd.getText().toString().trim();
			String newPsd = et_newpsd.getText().toString().trim();

			if (oldPsd.trim().length() == 0) {
				sdk.makeToast(getResources().getString(Helper.getResStr(activity,"changepsd_psd_et_str0")));
				return;
			} else if (newPsd.trim().length() == 0) {
				sdk.makeToast(getResources().getString(Helper.getResStr(activity,"changepsd_psd_et_str2")));
				return;
			} else if (newPsd.trim().length() < 6) {
				sdk.makeToast(getResources().getString(Helper.getResStr(activity,"regist_commit_notice2")));
				return;
			} else if (newPsd.equals(sdk.account.getPsd())) {
				sdk.makeToast(getResources().getString(Helper.getResStr(activity,"changepsd_psd_et_str4")));
				return;
			}

			doChangePsd(oldPsd, newPsd);
		} else if (vid == Helper.getResId(activity, "lin_oldshow") ||
				vid == Helper.getResId(activity, "img_oldshow")) {

			changeOldInputTransMethod(et_oldpsd);

		} else if (vid == Helper.getResId(activity, "lin_newshow") ||
				vid == Helper.getResId(activity, "img_newshow")) {

			changeNewInputTransMethod(et_newpsd);

		} else if (vid == Helper.getResId(activity, "lin_smrz")
				|| vid == Helper.getResId(activity, "img_smrz")
				|| vid == Helper.getResId(activity, "txt_smrz")) {
			BaseFragment frag = new BuoyRealNameFrag();
			// The origin code is queued on the new fragment's handler before it starts. The
			// real-name page gets 6, while the gift and news pages below get 4.
			frag.handler.sendEmptyMessage(6);
			startFragment(frag);
		} else if (vid == Helper.getResId(activity, "lin_lb")
				|| vid == Helper.getResId(activity, "img_lb")
				|| vid == Helper.getResId(activity, "txt_lb")) {
			BaseFragment frag = new PackectFrag();
			frag.handler.sendEmptyMessage(4);
			startFragment(frag);
		} else if (vid == Helper.getResId(activity, "lin_xx")
				|| vid == Helper.getResId(activity, "img_xx")
				|| vid == Helper.getResId(activity, "txt_xx")) {
			BaseFragment frag = new NewsCenterFrag();
			frag.handler.sendEmptyMessage(4);
			startFragment(frag);
		}
		
		
		
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is picked by the current orientation. Both layouts need every view ID that
		// initView looks up.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return inflater.inflate(
					Helper.getLayoutId(activity, "buoychange_psd"), container, false);
		} else {
			return inflater.inflate(
					Helper.getLayoutId(activity, "buoychange_psd_port"), container,
					false);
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
