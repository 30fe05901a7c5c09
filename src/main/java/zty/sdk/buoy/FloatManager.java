/*
 * Shows and manages the game SDK's floating button: it builds a FloatView, puts it in the
 * activity's window manager and reacts to taps on it. A tap reads whether the float is tucked away
 * and which side it sits on, then, after a short delay, adds a SecondFloatView and a side-specific
 * popup and at once closes them again through openPersonalCentre, which hands the login intent to
 * the SDK. All state is static and shared: the activity, the window manager and one
 * WindowManager.LayoutParams used by both float views. The constructor must run before createView,
 * removeView or removeSecondFloatView, because those use the window manager it stores.
 */
package zty.sdk.buoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.fragment.BaseFragment;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;

public class FloatManager extends BaseFragment {
	private static Intent intent;
	private static GameSDK sdk;
	static Activity context;
   /**
    * One params object is passed to both FloatView and SecondFloatView, so the position and flags
    * that FloatView's constructor writes also place the second view.
    */
   static   WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
   static   WindowManager windowManager;
	static FloatView floatView;
   static   SecondFloatView secondFloatView;
	private static PreferenceManager mPreferenceManager;
 static   View popupView;
	static PopupWindow popupWindow;
	private static boolean isHide;
	static boolean isRight;
	private static int postDelayedTime = 20;
	private static TextView txt_news_num;
   private static boolean isDisplay = false;
	/**
	 * The handler runs on the main looper and serves only to post delayed runnables; its
	 * handleMessage ignores every message.
	 */
	static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            default:
               break;
			}

		}
	};

	/**
	 * 浮标管理
	 */
	public FloatManager(Activity con) {
		// These statics are reset on each construction, so every static method works with the
		// activity of the most recent FloatManager.
		this.context = con;
		mPreferenceManager = new PreferenceManager(con);
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		intent=new Intent(con,LoginActivity.class);
		sdk=GameSDK.getOkInstance();
        if(sdk==null){
        }

	}

	/**
	 * Does the same steps as the float's click listener but gives the second view no click
	 * handler: it dismisses any open popup, adds the second view, then shows the popup.
	 */
	private  static void ShowPopupwindow(){
		isHide = floatView.isHide();
		isRight = mPreferenceManager.isDisplayRight();
		// A tucked (half-hidden) float gets 100 ms before the second view appears, and a fully
		// shown one gets 20 ms.
		postDelayedTime = isHide ? 100 : 20;
		isHide = false;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// add second float view
				secondFloatView = new SecondFloatView(context, windowParams, windowManager);

					dismissPopupWindow();
					// This removal runs 200 ms later, after the addView below has already put the
					// second view on screen.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							floatView.startTimerCount();
							if ( secondFloatView != null){
								windowManager.removeView( secondFloatView);
							}
							secondFloatView = null;
						}
					}, 200);
					windowManager.addView(secondFloatView,
							windowParams);

				// Docked on the right, the float gets the "left" layout shown with TOP|LEFT
				// gravity; docked on the left, it gets the "right" layout with TOP|RIGHT gravity.
				popupView = isRight ? View.inflate(context,
						Helper.getLayoutId(context, "float_popup_window_left" ),
						null) : View.inflate(context,
						Helper.getLayoutId(context, "float_popup_window_right" ),
						null);


				popupWindow = new PopupWindow(popupView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				popupWindow.setTouchable(true);

				if(isRight)
				{
					popupWindow.setAnimationStyle(Helper.getResStyle(context,"popupWindowRightAnimation"));
					popupWindow.showAtLocation(floatView,Gravity.TOP|Gravity.LEFT, 0, 0);
				}else{
					popupWindow.setAnimationStyle(Helper.getResStyle(context,"popupWindowAnimation"));
					popupWindow.showAtLocation(floatView,Gravity.TOP|Gravity.RIGHT, 0, 0);
				}
			}
		}, postDelayedTime);

	}

	static void dismissPopupWindow() {
		// Setting the field to null makes repeated calls do nothing.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 隐藏第二浮标
	 */
	public static void removeSecondFloatView(boolean isRight, Context context) {
      // Clearing the field after removal means a second call skips removeView on a view the window
      // manager no longer holds.
      if ( secondFloatView != null){
         windowManager.removeView(secondFloatView);
      }
      secondFloatView = null;
	}

   /**
    * 关闭弹窗和第二浮标，然后跳转到登录页面
    */
   private void openPersonalCentre() {
		dismissPopupWindow();
		// Restarts the float's 3-second timer, after which it docks to its side and darkens.
		floatView.startTimerCount();
		if ( secondFloatView != null){
			windowManager.removeView( secondFloatView);
		}
		secondFloatView = null;
		sdk.goToseleMZB(context, intent);
	}

	public void  cancelTimerCount(){
		// Before createView runs there is no float and nothing to cancel. Both the docking timer
		// and the hide timer are stopped.
		if ( floatView != null){
			floatView.cancelTimerCount();
			floatView.cancelSecondTimerCount();
		}
	}
	/**
	 * 创建浮标
	 */
	public void createView() {
      // isDisplay keeps createView and removeView paired, so the float is added at most once and
      // removed only while shown.
      if (isDisplay){
         return;
      }
      floatView = new FloatView(context, windowParams, windowManager);
      floatView.setNoDuplicateClickListener(floatViewClick);
      windowManager.addView(floatView, windowParams);
      isDisplay = true;
	}

	/**
	 * 移除浮标
	 */
	public void removeView() {
		if(!isDisplay){
			return;
		}
		floatView.cancelTimerCount();
		// The popup is shown against the float's window, so it is dismissed before the float
		// leaves the window manager.
		dismissPopupWindow();
		if ( secondFloatView != null){
			windowManager.removeView( secondFloatView);
			secondFloatView = null;
		}
			windowManager.removeView( floatView);
		isDisplay = false;
	}

	private NoDuplicateClickListener floatViewClick = new  NoDuplicateClickListener  () {
		@Override
		public void onNoDuplicateClick(View v) {
			// These writes touch only this class's static copy of isHide; FloatView clears its own
			// flag when a touch ends.
			isHide = floatView.isHide();
			isRight = mPreferenceManager.isDisplayRight();
			postDelayedTime = isHide ? 100 : 20;
			isHide = false;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					// add second float view
					secondFloatView = new SecondFloatView(context, windowParams, windowManager);
					// Tapping the second view closes the popup first, then 200 ms later restarts
					// the float timer and removes the second view.
					secondFloatView.setOnClickListener(new  NoDuplicateClickListener (){
						@Override
						public void onNoDuplicateClick(View v) {
							dismissPopupWindow();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									floatView.startTimerCount();
									if ( secondFloatView != null){
										windowManager.removeView( secondFloatView);
									}
									secondFloatView = null;
								}
							}, 200);

						}
					});
					windowManager.addView(secondFloatView,
							windowParams);

					popupView = isRight ? View.inflate(context,
							Helper.getLayoutId(context, "float_popup_window_left" ),
							null) : View.inflate(context,
							Helper.getLayoutId(context, "float_popup_window_right" ),
							null);


					popupWindow = new PopupWindow(popupView,
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					popupWindow.setTouchable(true);


					if(isRight)
					{
						popupWindow.setAnimationStyle(Helper.getResStyle(context,"popupWindowRightAnimation"));
						popupWindow.showAtLocation(floatView,Gravity.TOP|Gravity.LEFT, 0, 0);
					}else{
						popupWindow.setAnimationStyle(Helper.getResStyle(context,"popupWindowAnimation"));
						popupWindow.showAtLocation(floatView,Gravity.TOP|Gravity.RIGHT, 0, 0);
					}
					// openPersonalCentre closes the popup and the second view built above and passes the login
					// intent to the SDK.
					openPersonalCentre();
				}
			}, postDelayedTime);
		}
	};



}
