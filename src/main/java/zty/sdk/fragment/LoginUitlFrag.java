/*
 * Shows a short-lived screen that registers a new account or logs in with stored credentials,
 * depending on sdk.info's type, and then moves to the next fragment. onActivityCreated runs
 * quickRegist, init and show in that order: quickRegist chooses the credentials, init binds the
 * views, and show sets the status text and VIP badge before queuing a message to fire two seconds
 * later. When handleMessage receives that message it calls doLogin, which branches to welRegister
 * or welLogin. Their callbacks save the account, send analytics events, and open WelcomeLoginFrag
 * or an error fragment. Every step first checks the autoLogin flag, so clearing it stops a queued
 * or running attempt from moving on.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sydania.ads.gtch.google.com.playmadsdk.SydaNia;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.LoginListener;
import zty.sdk.listener.RegisterListener;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.UserInfo;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.Util_G;

public class LoginUitlFrag extends BaseFragment implements LoginActivity.LKeyListener{
    /**
     * Credentials sent to register or login. quickRegist first fills them with generated values,
     * and readType may then replace them with stored ones.
     */
    private String usnStr;
    private String psdStr;
    private ImageView image_hh,image_you_or_vip;
    private TextView txt_admin_welcome,txt_username,txt_Tologin;
    /**
     * Checked by beginLogin, handleMessage, doLogin, welLogin, welRegister and both success
     * callbacks. Once the click listener sets it to false, none of those steps moves the screen
     * forward.
     */
    private boolean autoLogin = true;
	/**
	 * True only when type is 0 and sdk.info holds neither a username nor a password, so a
	 * generated account is used. In that case the welcome text is hidden and the value is passed
	 * as the last argument to sdk.register.
	 */
	private boolean isAuto = false;
	/**
	 * The what code of the delayed message that beginLogin posts and handleMessage handles.
	 */
	private int ORDER_AUTOLOGIN = 100;
	/**
	 * Copied from sdk.info: 0 takes the register path and 1 takes the login path. For any other
	 * value, show sets no status text and doLogin sends no request.
	 */
	private int type = 0;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return inflater.inflate(Helper.getLayoutId(activity,"start_main"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// quickRegist must run before init, because init writes usnStr into the welcome text. show
		// must run after init, because it uses the views that init binds.
		quickRegist();
		init();
		show();

	}
	 /**
	  * While a request is running (sdk.mRequest is non-null), a click only cancels it and clears
	  * sdk.mRequest, so a second click is needed to leave. Otherwise the click clears autoLogin,
	  * which turns the queued message and any later callbacks into no-ops, and then opens
	  * QStartFrag.
	  */
	 View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (sdk.mRequest != null) {
				sdk.mRequest.cancelTask();
                sdk.mRequest = null;
			} else {
				autoLogin = false;
				txt_Tologin.setVisibility(View.GONE);
				image_hh.setVisibility(View.GONE);
				QStartFrag qStartFrag = new QStartFrag();
				startFragment(qStartFrag);
			}
		}
	};
	/**
	 * Maps a VIP level string from "0" to "12" onto the drawable named "zsvip_" plus that level,
	 * so level "5" gives "zsvip_5". The string "null" is treated as level 0. Any other value
	 * leaves the image unchanged.
	 */
	private void zsvip_level() {
		if(sdk.account.getVip_level().equals("0")||sdk.account.getVip_level().equals("null")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_0")));
		}
		if(sdk.account.getVip_level().equals("1")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_1")));
		}
		if(sdk.account.getVip_level().equals("2")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_2")));
		}
		if(sdk.account.getVip_level().equals("3")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_3")));
		}
		if(sdk.account.getVip_level().equals("4")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_4")));
		}
		if(sdk.account.getVip_level().equals("5")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_5")));
		}
		if(sdk.account.getVip_level().equals("6")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_6")));
		}
		if(sdk.account.getVip_level().equals("7")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_7")));
		}
		if(sdk.account.getVip_level().equals("8")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_8")));
		}
		if(sdk.account.getVip_level().equals("9")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_9")));
		}
		if(sdk.account.getVip_level().equals("10")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_10")));
		}
		if(sdk.account.getVip_level().equals("11")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_11")));
		}
		if(sdk.account.getVip_level().equals("12")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"zsvip_12")));
		}
	}

	/**
	 * Same mapping as zsvip_level but with the "fzsvip_" drawables. show picks this one when the
	 * stored account's isauto value is 1.
	 */
	private void fzsvip_level() {
		Util_G.debug("---------------------------"+sdk.account.getVip_level());
		if(sdk.account.getVip_level().equals("0")||sdk.account.getVip_level().equals("null")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_0")));
		}
		if(sdk.account.getVip_level().equals("1")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_1")));
		}
		if(sdk.account.getVip_level().equals("2")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_2")));
		}
		if(sdk.account.getVip_level().equals("3")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_3")));
		}
		if(sdk.account.getVip_level().equals("4")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_4")));
		}
		if(sdk.account.getVip_level().equals("5")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_5")));
		}
		if(sdk.account.getVip_level().equals("6")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_6")));
		}
		if(sdk.account.getVip_level().equals("7")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_7")));
		}
		if(sdk.account.getVip_level().equals("8")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_8")));
		}
		if(sdk.account.getVip_level().equals("9")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_9")));
		}
		if(sdk.account.getVip_level().equals("10")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_10")));
		}
		if(sdk.account.getVip_level().equals("11")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_11")));
		}
		if(sdk.account.getVip_level().equals("12")){
			image_you_or_vip.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity,"fzsvip_12")));
		}

	}


	protected void quickRegist() {
			// The username is "mz" followed by GameSDK.getNo(9), and the password is
			// GameSDK.getNo(8). readType overwrites both whenever sdk.info supplies credentials.
			usnStr = "mz"+GameSDK.getNo(9);
			psdStr = GameSDK.getNo(8);
			// Reset here so that each time the screen is created it schedules a new attempt.
			autoLogin = true;
			readType();
	}
	private void readType() {
		type = sdk.info.getType();
		// If either the stored username or the stored password is non-null, both are taken, even
		// if one of them is null. isAuto then becomes false, meaning the chosen account is
		// registered instead of a generated one.
		if (type == 0 ) {
			isAuto = true;
			String username = sdk.info.getUsnStr();
			String password = sdk.info.getPsdStr();
			if(username != null || password != null){
				usnStr = username;
				psdStr = password;
				isAuto = false;
			}
		}
		// The login path always uses the stored credentials in place of the generated ones.
		if (type == 1) {
			usnStr = sdk.info.getUsnStr();
			psdStr = sdk.info.getPsdStr();
		}

	}
	private void init() {
		txt_admin_welcome = findViewById(Helper
				.getResId(activity, "txt_admin_welcome"));
			txt_admin_welcome.setText(usnStr);
		if (isAuto) {
			txt_admin_welcome.setVisibility(View.GONE);
		}
		txt_username = findViewById(Helper.getResId(activity, "txt_username"));
		image_you_or_vip = findViewById(Helper.getResId(activity, "image_you_or_vip"));
		// imageView2 and txt_Tologin act as the pair of controls for leaving the screen. Both
		// share the same listener.
		image_hh = findViewById(Helper.getResId(activity, "imageView2"));
		txt_Tologin = findViewById(Helper.getResId(activity, "txt_Tologin"));
		image_hh.setOnClickListener(onClickListener);
		txt_Tologin.setOnClickListener(onClickListener);
	}
	private void show() {
		if (type == 0){
			// A generated account also hides the two controls used for leaving, so the user cannot
			// stop that registration.
			if (isAuto){
				txt_username.setText("正在为您生成账号...");
				txt_Tologin.setVisibility(View.GONE);
				image_hh.setVisibility(View.GONE);
			}else {
				txt_username.setText("正在注册...");
			}

		}
		if (type == 1){
			txt_username.setText("正在登录...");
		}

		// The badge set depends on the saved account's isauto value: 0 uses zsvip_level and 1 uses
		// fzsvip_level. With no saved account, the controls for leaving are hidden.
		if(sdk.account != null){
			if(sdk.account.getIsauto() == 0){
				zsvip_level();
			}
			if(sdk.account.getIsauto() == 1){
				fzsvip_level();
			}
		}else {
			txt_Tologin.setVisibility(View.GONE);
			image_hh.setVisibility(View.GONE);
		}
		beginLogin();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for the first press of the back key. Any other key, or a repeated back
		// event, returns false.
		return (keyCode==KeyEvent.KEYCODE_BACK)&&event.getRepeatCount()==0;
	}
	  public void beginLogin() {
		    if (autoLogin) {
		      Util_G.debug_i("LINILQTEST", "要执行自动登录哟，对话框！！");
		      // The 2000 ms delay gives the user time to tap a control and clear autoLogin before
		      // handleMessage runs.
		      handler.sendEmptyMessageDelayed(ORDER_AUTOLOGIN, 2000);//2秒后进行
		    }
		  }
	  /**
	   * Stores the account name returned by the server, rather than usnStr, together with the
	   * local psdStr. It then opens SaveUsnpsdFrag. onRegisterSuccess calls this just before
	   * starting WelcomeLoginFrag.
	   */
	  private void save(UserInfo userInfo) {
		     SaveUsnpsdFrag saveUsnpsdFrag = new SaveUsnpsdFrag();
				sdk.info.setUsnStr(userInfo.getLoginAccount());
				 sdk.info.setPsdStr(psdStr);
				 startFragment(saveUsnpsdFrag);
	}
		  /**
		   * autoLoginFlag only reaches welLogin. The register path passes isAuto to sdk.register
		   * instead.
		   */
		  public void doLogin(boolean autoLoginFlag) {
		    if (!autoLogin) {
		      Util_G.debug("---------------停止---------------");
		      return;
		    }
		    if (type == 0) {/* 注册*/
		      Util_G.debug("---------------你点的注册，账号是："+ usnStr);
		      welRegister();
		    }
		    if (type == 1) {/* 登录*/
		      Util_G.debug("---------------你点的登录，账号是："+usnStr);
					Util_G.debug("------------------"+autoLoginFlag);
		      welLogin(autoLoginFlag);
		    }
		  }
		  private void welLogin(boolean autoLoginFlag)
		  {
		    if (!autoLogin) {
		      Util_G.debug("---------------停止---------------");
		      return;
		    }
		    sdk.login(usnStr, psdStr, new LoginListener(){

		      // Closes the progress dialog and shows the message. It then stores the attempted
		      // credentials in sdk.info with error set to 1 and opens LoginFrag.
		      public void onFailure(int code, String message) {
		        DialogUtil.closeProgressDialog();
		        sdk.makeToast(message);
		        LoginFrag log = new LoginFrag();
		        sdk.info.setPsdStr(psdStr);
		        sdk.info.setUsnStr(usnStr);
		        sdk.info.setError(1);
						startFragment(log);
		      }

		      public void onLoginSuccess(UserInfo info) {
		        // Checked again because the user may have cleared the flag while the request was
		        // running.
		        if (!autoLogin) {
		          Util_G.debug("---------------停止---------------");
		          return;
		        }
				  Util_G.debug("悬浮按钮开关标志："+info.getHoverFlag());
				  sdk.isHoverFlag = info.getHoverFlag();
				  sdk.isReportReg = info.getIsReportReg();
					SydaNia.getInstance().sendSigninEvent("login",1);
					// 发今日头条
				  if(sdk.sendJRTTFlag.equals("1")){
					  // The channel is the first three characters of packetId, so a packetId
					  // shorter than three characters throws here. aid must parse as an int.
					  TeaAgent.init(TeaConfigBuilder.create(activity).setAppName(sdk.gameName).setChannel(sdk.packetId.substring(0,3)).setAid(Integer.parseInt(sdk.aid)).createTeaConfig());
					  // The register event is sent only when the server reports isReportReg as
					  // "1". The login event is sent whenever the flag is on.
					  if(sdk.isReportReg.equals("1")){
						  EventUtils.setRegister("游戏账号",true);
						  Util_G.debug("今日头条上报数据");
					  }

					// 用户登录
					EventUtils.setLogin("游戏账号",true);
					  Util_G.debug("今日头条上报数据");
				  }
		        // The saved record takes the password from local psdStr, since the response does
		        // not supply one. vip_level is stored as a string to match the string comparisons
		        // in zsvip_level.
		        NativeAccountInfor nativeAccountInfor = new NativeAccountInfor();
		        nativeAccountInfor.setBstatus(info.getB_status());
		        nativeAccountInfor.setUsn(info.getLoginAccount());
		        nativeAccountInfor.setPsd(psdStr);
		        nativeAccountInfor.setPnum(info.getPnum());
		        nativeAccountInfor.setBstatus(info.getB_status());
				  nativeAccountInfor.setIsauto(info.getIsAuto());
				  nativeAccountInfor.setVip_level(Integer.toString(info.getVip_level()));
				  nativeAccountInfor.setUserid(String.valueOf(info.getUserId()));
				  nativeAccountInfor.setUpdate_username(info.getUPDATE_LOGIN_ACCOUNT());
				  sdk.noturl = info.getNoturl();
		        // The account is saved and the next fragment is started before the game is
		        // notified of the successful login.
		        sdk.saveLoginAccount(nativeAccountInfor);
		        WelcomeLoginFrag log = new WelcomeLoginFrag();
		        startFragment(log);
		        sdk.notifyLoginSuccess(info.getTimestamp(), info.getLoginAccount(), info.getUserId(), info.getSign());
		      }
		    }
		    , this.activity, autoLoginFlag);
		  }
		  private void welRegister()
		  {
		    if (!autoLogin) {
		      Util_G.debug("---------------停止---------------");
		      return;
		    }
		    sdk.register(usnStr, psdStr,
		      new RegisterListener()
		      {
		        // Shows the message, stores the attempted credentials in sdk.info with error set
		        // to 1, and opens RegistFrag.
		        public void onFailure(int code, String message) {
									sdk.makeToast(message);
									RegistFrag registFrag = new RegistFrag();
									sdk.info.setPsdStr(psdStr);
									sdk.info.setUsnStr(usnStr);
									sdk.info.setError(1);
									startFragment(registFrag);
		        }

		        public void onRegisterSuccess(UserInfo info)
		        {
		          if (!autoLogin) {
		            Util_G.debug("---------------停止---------------");
		            return;
		          }
					  SydaNia.getInstance().sendSignupEvent("register",1);
					  // 发今日头条
					  if(sdk.sendJRTTFlag.equals("1")){
						  TeaAgent.init(TeaConfigBuilder.create(activity).setAppName(sdk.gameName)
								  .setChannel(sdk.packetId.substring(0,3))
								  .setAid(Integer.parseInt(sdk.aid))
								  .createTeaConfig());
						  EventUtils.setRegister("游戏账号",true);
						  Util_G.debug("今日头条上报数据");
					  }
					  // Clears the phone name kept in sdk.info once the account has been created.
					  sdk.info.setPhoneName("");
					  Util_G.debug("悬浮按钮开关标志："+ info.getHoverFlag());
					  sdk.isHoverFlag = info.getHoverFlag();
		          // Builds a record like the one welLogin saves, but without the pnum,
		          // update_username and noturl fields.
		          NativeAccountInfor nativeAccountInfor = new NativeAccountInfor();
					  nativeAccountInfor.setIsauto(info.getIsAuto());
		          nativeAccountInfor.setUsn(info.getLoginAccount());
		          nativeAccountInfor.setPsd(psdStr);
		          nativeAccountInfor.setBstatus(info.getB_status());
				  nativeAccountInfor.setVip_level(Integer.toString(info.getVip_level()));
				  nativeAccountInfor.setUserid(String.valueOf(info.getUserId()));
		          sdk.saveLoginAccount(nativeAccountInfor);
		          // save changes sdk.info and opens SaveUsnpsdFrag, then WelcomeLoginFrag is
		          // started straight after.
		          save(info);
					  WelcomeLoginFrag log = new WelcomeLoginFrag();
					  startFragment(log);
		          sdk.notifyLoginSuccess(info.getTimestamp(), info.getLoginAccount(), info.getUserId(), info.getSign());
		        }
		      }
		    , activity, isAuto);
		  }
	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Acts only on the delayed login message, and only while autoLogin is still true. It hides
		// the controls for leaving so the screen cannot be left once login starts, then calls
		// doLogin(false). Every message still passes on to the superclass.
		if (msg.what == ORDER_AUTOLOGIN ) {// 自动登录
			if (autoLogin) {
				txt_Tologin.setVisibility(View.GONE);
				image_hh.setVisibility(View.GONE);
				doLogin(false);
			}
		}
		return super.handleMessage(msg);
	}

}
