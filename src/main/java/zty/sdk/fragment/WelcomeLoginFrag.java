/*
 * Shows a top-of-screen welcome toast after login, with the account's display name and a VIP-level
 * badge, then moves on to the real-name check. onActivityCreated calls showToast, which inflates
 * the toast view and fills the shared imageView with either the zsvip_ or the fzsvip_ badge set,
 * chosen by the account's isauto flag. It then routes either through showNotice, on first entry,
 * or straight to isRealName. isRealName ends the flow by opening RealNameFrag or by finishing the
 * hosting activity.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zty.sdk.activity.LoginActivity;
import zty.sdk.http.CardInfo;
import zty.sdk.listener.RealNameListener;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

/**
 * 欢迎届面Fragment
 */
public class WelcomeLoginFrag extends BaseFragment implements LoginActivity.LKeyListener{ 

	/**
	 * Assigned in showToast before either level method runs, because both methods write into it.
	 */
	private ImageView imageView ;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The whole welcome flow starts here, once the host activity exists.
		showToast();		
	}

	/**
	 * Each level check runs on its own, and at most one can match. "0" and the literal string
	 * "null" both map to fzsvip_0, and "1" to "12" map to fzsvip_1 to fzsvip_12. For example,
	 * level "5" sets fzsvip_5. Any other value leaves the image from the layout unchanged.
	 */
	private void fzsvip_level() {
		if (sdk.account.getVip_level().equals("0") || sdk.account.getVip_level().equals("null")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_0")));
		}
		if(sdk.account.getVip_level().equals("1")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_1")));
		}
		if(sdk.account.getVip_level().equals("2")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_2")));
		}
		if(sdk.account.getVip_level().equals("3")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_3")));
		}
		if(sdk.account.getVip_level().equals("4")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_4")));
		}
		if(sdk.account.getVip_level().equals("5")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_5")));
		}
		if(sdk.account.getVip_level().equals("6")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_6")));
		}
		if(sdk.account.getVip_level().equals("7")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_7")));
		}
		if(sdk.account.getVip_level().equals("8")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_8")));
		}
		if(sdk.account.getVip_level().equals("9")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_9")));
		}
		if(sdk.account.getVip_level().equals("10")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_10")));
		}
		if(sdk.account.getVip_level().equals("11")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_11")));
		}
		if(sdk.account.getVip_level().equals("12")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "fzsvip_12")));
		}
	
	}

	private void isRealName() {
		// A failure closes the activity. A success opens RealNameFrag only when sdk.isRealName is
		// set, and otherwise also closes the activity.
		sdk.isRealName(null, activity, new RealNameListener() {
			@Override
			public void RealNameFailure(int code, String msg) {
				activity.finish();
			}
			
			@Override
			public void RealNameSuccess(CardInfo info) {
				if(sdk.isRealName){
					sdk.is_show = true;
					RealNameFrag rf = new RealNameFrag();
					startFragment(rf);
					// This return keeps activity.finish() from running after the fragment has been
					// started.
					return;
				}
				activity.finish();
			}
		});
	}

	private void showToast() {
		// The welcome_login layout is inflated with this fragment's welcome_login_start view as
		// its root and becomes the toast's content view below.
		LayoutInflater inflater = getLayoutInflater(null);
		View viewStart = inflater.inflate(
				Helper.getLayoutId(activity, "welcome_login"),
				findViewById(Helper
						.getResId(activity, "welcome_login_start")));
		TextView tvName=viewStart.findViewById(Helper.getResId(activity, "txt_admin"));
		imageView = viewStart.findViewById(Helper.getResId(activity, "imageView1"));
		// An isauto of 0 selects the zsvip_ badges and 1 selects the fzsvip_ badges. Any other
		// value sets no badge.
		if(sdk.account.getIsauto()==0){		
			zsvip_level();//直属登录会员等级
		}
		if(sdk.account.getIsauto()==1){
			fzsvip_level();//分支点登录获取会员等级
		}
			
			String name = "";
			// The updated username is shown when it is non-null and non-empty. Otherwise the toast
			// falls back to getUsn().
			if(sdk.account.getUpdate_username() != null && !sdk.account.getUpdate_username().equals("")){
				// If the activity is already finishing, this returns early, so no toast is shown
				// and neither showNotice nor isRealName runs.
				if (activity.isFinishing()) {
					return;
				}
				name = sdk.account.getUpdate_username();
				tvName.setText(name);		
			}else{
				if (activity.isFinishing()) {
					return;
				}
				name = sdk.account.getUsn();
				tvName.setText(name);
			}
		// A custom-view toast anchored to the top edge with no offset, shown for the short
		// duration.
		Toast toastStart = new Toast(getContext());
		toastStart.setGravity(Gravity.TOP, 0, 0);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(viewStart);
		// 将toast显示出来
		toastStart.show();
		
		// On first entry the notice URL is shown and then cleared. If this runs again while
		// isFirstIn is still set, showNotice gets an empty string and goes straight to isRealName.
		if (sdk.isFirstIn) {
			showNotice(sdk.noturl);
			sdk.noturl = "";
		} else {
			isRealName();
		}
	}
	/**
	 * Direct-login counterpart of fzsvip_level with the same level mapping, using zsvip_ images.
	 */
	private void zsvip_level() {
		if (sdk.account.getVip_level().equals("0") || sdk.account.getVip_level().equals("null")) {
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_0")));
		}
		if(sdk.account.getVip_level().equals("1")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_1")));
		}
		if(sdk.account.getVip_level().equals("2")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_2")));
		}
		if(sdk.account.getVip_level().equals("3")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_3")));
		}
		if(sdk.account.getVip_level().equals("4")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_4")));
		}
		if(sdk.account.getVip_level().equals("5")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_5")));
		}
		if(sdk.account.getVip_level().equals("6")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_6")));
		}
		if(sdk.account.getVip_level().equals("7")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_7")));
		}
		if(sdk.account.getVip_level().equals("8")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_8")));
		}
		if(sdk.account.getVip_level().equals("9")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_9")));
		}
		if(sdk.account.getVip_level().equals("10")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_10")));
		}
		if(sdk.account.getVip_level().equals("11")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_11")));
		}
		if(sdk.account.getVip_level().equals("12")){
			imageView.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "zsvip_12")));
		}
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for the first back-key event. Repeated back events and all other keys
		// return false.
		return keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0;
	}
	
	/**
	 * 是否显示公告
	 */
	public void showNotice(String noturl) {
		// A non-empty URL shows the notice dialog, and isRealName then runs only when the dialog
		// calls back. An empty URL skips the dialog and checks at once.
		if (!StringUtil.isEmpty(noturl)) {
			Util_G.debug("activity" + activity);
			DialogUtil.showNoticeDialog(activity, noturl, "示例账号", new DialogUtil.DialogCallBack() {

				@Override
				public void callBack() {
					isRealName();
				}

			});
		} else {
			isRealName();
		}
	}

}
