/*
 * Shows an agreement page in a WebView, with a back button and the back key returning to the
 * screen that opened it. handleMessage stores an origin code. init reads it once from
 * onActivityCreated to choose the page and title, and goback reads it later to choose the fragment
 * to start. The close button is hidden, load progress drives a bar that disappears at 100, and
 * followed links stay in the same WebView.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;

public class AgreementFrag extends BaseFragment implements LoginActivity.LKeyListener {

    private TextView txt_agreement_name;
    private int comeFrom;

    private ImageView back, close;

    /**
     * Maps the origin code to the fragment to start: 1 NewerFragment, 2 RegistFrag, 3 Bind2Frag, 4
     * RealNameFrag. Any other value, including the default 0, starts nothing and leaves this page
     * shown.
     */
    private void goback() {
        if (comeFrom == 1) {
            startFragment(new NewerFragment());
        }
        if (comeFrom == 2) {
            startFragment(new RegistFrag());
        }
        if (comeFrom == 3) {
            startFragment(new Bind2Frag());
        }
        if (comeFrom == 4) {
            startFragment(new RealNameFrag());
        }
    }

    private void init() {
        back = findViewById(Helper.getResId(activity, "back"));
        close = findViewById(Helper.getResId(activity, "close"));
        txt_agreement_name = findViewById(Helper.getResId(activity, "txt_agreement_name"));
        close.setVisibility(View.GONE);
        pb = findViewById(Helper.getResId(activity, "pb"));
        pb.setMax(100);
        WebView webView = findViewById(Helper.getResId(activity, "webView1"));
        // Code 4 loads the authorization page and sets its title; every other code loads the
        // general agreement under the layout's own title.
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
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps every followed link inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goback();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Values of 100 or more are not origin codes and leave comeFrom as it was.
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
        return inflater.inflate(Helper.getLayoutId(activity, "agreement_text"), container, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back key event reaches goback, and false is returned in every case, whether or not a
        // fragment was started.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goback();
        }
        return false;
    }
}
