package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;

/** Online questions to customer service (the service page); Back returns to the personal centre. */
public class OnlineQFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "onlineqfrag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebView web = findViewById(Helper.getResId(activity, "onlineqfrag_web"));
        web.loadUrl("http://game.example/htmlsupport/androidH5/online.html");
        BuoyChrome.wire(this, this);
    }

    @Override
    public void onClick(View v) {
        BuoyChrome.onClick(this, v, 3, () -> startFragment(new BuoyFrag()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startFragment(new BuoyFrag());
            return true;
        }
        return false;
    }
}
