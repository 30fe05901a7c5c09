/*
 * Builds the guest-entry screen, offering guest play, registration and login, with each button
 * opening another fragment through startFragment. The layout is inflated in onCreateView, and the
 * controls are looked up and wired in initView once the activity exists. Through the LoginActivity
 * key listener, the first press of Back is swallowed. Guest login copies type and credential
 * fields into the shared sdk.info before it opens LoginUitlFrag.
 */
package zty.sdk.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;

/********************************
 * 游客登陆页面
 *********************************/
public class NewerFragment  extends BaseFragment implements LoginActivity.LKeyListener {
	//声明界面控件
    private String usn;	
    private ImageView loginIV,registIV,qregistIV;
    private String usnStr=null,psdStr=null;
    private int type=0;
    private TextView txt_ver,txt_yhxy;
    private int initnum=1;
    private LinearLayout lin_newer_agreement;
    private ImageView img_mz_logo;

    private void initView(){
    	//声明界面控件id
		img_mz_logo = findViewById(Helper.getResId(activity, "img_mz_logo"));
		lin_newer_agreement = findViewById(Helper.getResId(activity, "lin_newer_agreement"));
		// Only the exact string "1" hides the logo and the agreement row; any other value leaves
		// both visible.
		if(sdk.is_logo.equals("1")){
			img_mz_logo.setVisibility(View.GONE);
			lin_newer_agreement.setVisibility(View.GONE);
		}
		
		qregistIV=findViewById(Helper.getResId(activity, "f_newer_qregist"));
		registIV=findViewById(Helper.getResId(activity, "f_newer_regist"));
		loginIV=findViewById(Helper.getResId(activity, "f_newer_login"));
		txt_ver=findViewById(Helper.getResId(activity, "txt_ver"));
		txt_yhxy=findViewById(Helper.getResId(activity, "txt_yhxy"));
		
		// The version label is fixed here rather than read from the package.
		txt_ver.setText("V3.9.2");
//		用户协议加下划线
		txt_yhxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txt_yhxy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AgreementFrag agreementFrag = new AgreementFrag();
				// Before the fragment is started, this queues an empty message with code 1 on the
				// new fragment's own handler.
				agreementFrag.handler.sendEmptyMessage(1);
				startFragment(agreementFrag);
			}
		});
//		游客登录监听
		qregistIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guestLogin();// 进入游客
			}
		});
//		注册监听
		registIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goRegist();// 进入注册
			}
		});
//		登陆监听
		loginIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goLogin();
			}
		});
    }
    /**
     * 进入登录页面
     */
    protected void goLogin() {
    	LoginFrag loginFrag = new LoginFrag();
    	loginFrag.handler.sendEmptyMessage(1);
    	startFragment(loginFrag);
    }
    /**
     * 进入 注册页面
     */
    protected void goRegist() {
    	RegistFrag registFrag = new RegistFrag();
    	registFrag.handler.sendEmptyMessage(1);
    	startFragment(registFrag);
	}
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView calls findViewById, so it must run after onCreateView has inflated the layout.
        initView();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is found by resource name through Helper. attachToRoot is false, so the
        // fragment system adds the view to the container.
        return inflater.inflate(Helper.getLayoutId(activity, "f_newer"), container, false);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键的首次按下
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // A repeat count of 0 means the first press, which is consumed by returning true;
                // held-key repeats and all other keys fall through to false.
                if (event.getRepeatCount() == 0) {
                	return true;
                }
        }
        return false;
    }
	/***********************************************************************
	 * 游客登录
	 **********************************************************************/
    protected void guestLogin() {
    	LoginUitlFrag loginUitlFrag = new LoginUitlFrag();
        // These fields never change in this class, so sdk.info receives type 0 and null username
        // and password before LoginUitlFrag opens.
        sdk.info.setType(type);
        sdk.info.setPsdStr(psdStr);
        sdk.info.setUsnStr(usnStr);

		startFragment(loginUitlFrag);
	}
}
