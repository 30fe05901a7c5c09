package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;

/**
 * A plain page of the float menu under the buoy chrome (BuoyChrome): layout {@code <page>}, its web page
 * (if any) in {@code <page>_web}; the chrome's Back and the Back key go back(), to the personal centre
 * unless the page says otherwise.
 */
abstract class BuoyPage extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {
    private final String page;
    private final int newsFrom, from;

    /**
     * newsFrom, from: the origin codes the message centre and the gift and real-name pages are opened with,
     * that bring their Back here.
     */
    BuoyPage(String page, int newsFrom, int from) {
        this.page = page;
        this.newsFrom = newsFrom;
        this.from = from;
    }

    /** The address shown in {@code <page>_web}, or null for a page without one. */
    String url() {
        return null;
    }

    /** A tap on a view of the page's own (not the chrome). */
    void onPageClick(View v) {
    }

    void back() {
        startFragment(new BuoyFrag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, page), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = url();
        if (url != null) {
            WebView web = findViewById(Helper.getResId(activity, page + "_web"));
            web.loadUrl(url);
        }
        BuoyChrome.wire(this, this);
    }

    @Override
    public void onClick(View v) {
        if (!BuoyChrome.onClick(this, v, newsFrom, from, new Runnable() {
            @Override
            public void run() {
                back();
            }
        })) {
            onPageClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return false;
    }
}
