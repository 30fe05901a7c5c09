package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import zty.sdk.activity.LoginActivity;
import zty.sdk.game.Constants;
import zty.sdk.utils.Helper;

/** The game's gift packs (a page of the SDK server); Back returns to the screen it came from. */
public class PackectFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {
    private int comeFrom;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "packectfrag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebView web = findViewById(Helper.getResId(activity, "packectfrag_web"));
        web.loadUrl(Constants.SERVER_URL + "/sdk/gift?game_id=" + sdk.gameId + "&usn=" + sdk.account.getUsn());
        BuoyChrome.wire(this, this);
    }

    @Override
    public void onClick(View v) {
        BuoyChrome.onClick(this, v, 2, this::goback);
    }

    private void goback() {
        BaseFragment back;
        switch (comeFrom) {
            case 4: back = new BuoyChangePsdFrag(); break;
            case 6: back = new BuoyBindFrag(); break;
            case 7: back = new BuoyUpgradeFrag(); break;
            case 8: back = new BuoyAgreementFrag(); break;
            default: back = new BuoyFrag(); break;
        }
        startFragment(back);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goback();
            return true;
        }
        return false;
    }
}
