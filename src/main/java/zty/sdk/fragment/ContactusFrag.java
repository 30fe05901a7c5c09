/*
 * Customer-service screen reached from the login form: the appeal button opens AppealFrag, and its
 * back button or the Back key return to LoginFrag.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;

/** Contact customer service (the login form's 联系客服); from here the player can file an appeal (AppealFrag). */
public class ContactusFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "contactusfrag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(Helper.getResId(activity, "contactusfrag_appeal")).setOnClickListener(this);
        findViewById(Helper.getResId(activity, "contactusfrag_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(activity, "contactusfrag_appeal")) {
            AppealFrag appealFrag = new AppealFrag();
            // AppealFrag gets message 1 on its handler before it starts, the way the other screens
            // pass an origin code.
            appealFrag.handler.sendEmptyMessage(1);
            startFragment(appealFrag);
        } else {
            // The back button is the only other view wired, so any other tap here means back.
            startFragment(new LoginFrag());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first Back press is handled; repeats and other keys return false and go on
            // to the default handling.
            startFragment(new LoginFrag());
            return true;
        }
        return false;
    }
}
