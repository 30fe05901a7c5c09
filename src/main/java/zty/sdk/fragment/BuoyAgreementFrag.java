/*
 * Shows the service agreement as a web page inside the floating panel, with the panel's header,
 * VIP icon, unread-message badge and bottom tabs around it. When the host activity is created, the
 * fragment binds its views first, then fills the VIP icon and badge from the signed-in account,
 * then loads the page with a progress bar. Every tap goes through one onClick, which matches the
 * view id by resource name and either closes the activity or replaces this fragment with another
 * panel page. The back arrow and the hardware back key both return to the upgrade page.
 */
package zty.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import zty.sdk.activity.LoginActivity;
import zty.sdk.listener.UnreadNewsListener;
import zty.sdk.model.UnreadNewsInfo;
import zty.sdk.paeser.NewsRows;
import zty.sdk.utils.Helper;
import zty.sdk.utils.ShowVipUtil;
import zty.sdk.utils.Util_G;

public class BuoyAgreementFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener{
    private int comeFrom;
    private ImageView img_back;
    private LinearLayout lin_back;
    private ImageView img_userimage;
    private ImageView img_vip;
    private TextView txt_exit;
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
    
    private WebView webView;
	/**
	 * Shows page load progress as a value from 0 to 100. initView sets the maximum to 100 so it
	 * matches the values WebChromeClient reports.
	 */
	ProgressBar pb;
    
    @SuppressWarnings("deprecation")
   private void initView(){//初始化View
        // Views are looked up by resource name, so the inflated layout, landscape or portrait,
        // must contain each of these ids, or the setOnClickListener calls below get null.
        txt_exit = findViewById(Helper.getResId(activity, "txt_exit"));//退出
        txt_exit.setOnClickListener(BuoyAgreementFrag.this);
        webView=findViewById(Helper.getResId(activity, "webView"));
		pb = findViewById(Helper.getResId(activity, "pb"));
		pb.setMax(100);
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
        img_back = findViewById(Helper.getResId(activity, "img_back"));//返回
        lin_back= findViewById(Helper.getResId(activity, "lin_back"));
        img_userimage = findViewById(Helper.getResId(activity, "img_userimage"));//头像
        // The icon, label and container of each bottom tab share one listener, and onClick treats
        // all three ids alike, so a tap anywhere in a tab acts the same.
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
    }
    
	@SuppressLint("SetJavaScriptEnabled")
	private void initData(){
		// 加载需要显示的网页
		webView.loadUrl("http://tf.sdk-vendor.example/subpage/notice/Agreement.html");
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// 启用支持javascript
		WebSettings settings = webView.getSettings();
		// JavaScript is enabled after loadUrl is called, on the same WebView settings object.
		settings.setJavaScriptEnabled(true);
	
		// 用进度条显示加载进度
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// For example, newProgress 40 fills 40 of 100. Only exactly 100 hides the bar, so
				// a load that stalls leaves it visible.
				pb.setProgress(newProgress);
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
	}
	
	/**
	 * Always replaces this page with a new BuoyUpgradeFrag, whether reached from the back views or
	 * the back key.
	 */
	public void goback(){
		BuoyUpgradeFrag frag = new BuoyUpgradeFrag();
        startFragment(frag);

	}
	
     private void showVip(){//显示VIP图标
    	// An isauto value of 0 or 1 picks one of two icon sets for the same VIP level. Any other
    	// value leaves img_vip as the layout set it.
    	if(sdk.account.getIsauto()==0){
        	ShowVipUtil.zsvip_level(sdk.account.getVip_level(), activity, img_vip);
        }if(sdk.account.getIsauto()==1){
        	ShowVipUtil.fzsvip_level(sdk.account.getVip_level(), activity, img_vip);
        }
     }
  //获取未读消息
    private void showNews(){
    	// The badge view is looked up here rather than in initView, so it is bound before the
    	// async reply can use it.
    	txt_news_num = findViewById(Helper.getResId(activity, "txt_news_num"));//消息数
    	sdk.selUnreadNews(sdk.account.getUserid(),sdk.account.getUsn(), new UnreadNewsListener() {
			
			@Override
			public void UnreadNewsSucc(UnreadNewsInfo unreadNewsInfo) {
				if(unreadNewsInfo.isRet()){//已请求到数据
					NewsRows newsRows = JSON.parseObject(unreadNewsInfo.getRows().toString(), NewsRows.class);
					Util_G.debug(newsRows.getService_sum());//客服未读消息
					Util_G.debug(newsRows.getSum());//系统未读消息
					// Customer-service and system unread counts are added; for example, 2 and 3
					// give a badge of 5.
					int newsCount =newsRows.getService_sum()+newsRows.getSum();//未读消息总数
					Util_G.debug(newsCount);
                    // A total of 0 does not touch the badge, so it keeps its layout visibility.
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
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because showVip, showNews and initData use the views it binds.
        initView();
        showVip();
        showNews();
        initData();
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is chosen once, from the orientation when the view is created: buoy_agreement
        // for landscape and buoy_agreement_port otherwise.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
        	return inflater.inflate(Helper.getLayoutId(activity,"buoy_agreement"), container, false);
		}else{
			return inflater.inflate(Helper.getLayoutId(activity,"buoy_agreement_port"), container, false);
		}        
    }
    
   

	@Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared in order; the first match wins.
        int vid = v.getId();
        if (vid == Helper.getResId(activity, "img_back")||vid == Helper.getResId(activity, "lin_back")) {
        	goback();
        }else if (vid == Helper.getResId(activity, "txt_exit")) {
            activity.finish();
            return;
        }else if (vid == Helper.getResId(activity, "img_userimage")) {
            BuoyFrag frag = new BuoyFrag();
        	startFragment(frag);
        } else if (vid == Helper.getResId(activity, "lin_smrz")||vid == Helper.getResId(activity, "img_smrz")||vid == Helper.getResId(activity, "txt_smrz")) {
            BuoyRealNameFrag frag = new BuoyRealNameFrag();
            // Each tab posts message 8 to the new fragment's handler before starting it. The same
            // tabs on the bind page post 4 or 6 instead.
            frag.handler.sendEmptyMessage(8);
            startFragment(frag);
        }else if (vid == Helper.getResId(activity, "lin_lb")||vid == Helper.getResId(activity, "img_lb")||vid == Helper.getResId(activity, "txt_lb")) {
            PackectFrag frag = new PackectFrag();
            frag.handler.sendEmptyMessage(8);
            startFragment(frag);
        }else if (vid == Helper.getResId(activity, "lin_xx")||vid == Helper.getResId(activity, "img_xx")||vid == Helper.getResId(activity, "txt_xx")) {
            NewsCenterFrag frag = new NewsCenterFrag();
            frag.handler.sendEmptyMessage(8);
            startFragment(frag);
        }                       
    }
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key navigates, and false is returned for every key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goback();
		}
		return false;
	}
}
