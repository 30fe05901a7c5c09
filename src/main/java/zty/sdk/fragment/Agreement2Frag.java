/*
 * Shows an agreement page in a WebView. handleMessage stores an origin code, and init reads it
 * once from onActivityCreated to pick the page and title, so the code must arrive before the views
 * are set up. A progress bar follows loading, and followed links stay in the same WebView.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import zty.sdk.utils.Helper;

public class Agreement2Frag extends BaseFragment {

    private TextView txt_agreement_name;
    private int comeFrom;

    private void init() {
        txt_agreement_name = findViewById(Helper.getResId(activity, "txt_agreement_name"));
        pb = findViewById(Helper.getResId(activity, "pb"));
        pb.setMax(100);
        final WebView webView = findViewById(Helper.getResId(activity, "webView1"));
        // Origin code 4 loads the authorization page and sets its title; any other value,
        // including the default 0, loads the general agreement under the layout's own title.
        if (comeFrom == 4){//实名认证授权书
            txt_agreement_name.setText("示例平台征信授权书");
            webView.loadUrl("http://203.0.113.10:8082/sdk/realNameAuthentication/protocol.do?game_id=431");
        } else {
            webView.loadUrl("http://tf.gamesdk.example/subpage/notice/Agreement.html");
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                if (newProgress == 100) {
                    // Once hidden, the bar is not shown again, so later link loads in this view
                    // show no progress.
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what values below 100 count as origin codes, so what 4 selects the authorization
        // page, while 100 or more leaves comeFrom unchanged.
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    ProgressBar pb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "agreement2_text"), container, false);
    }
}
