package zty.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import zty.sdk.fragment.BaseFragment;
import zty.sdk.fragment.BuoyFrag;
import zty.sdk.fragment.LoginUitlFrag;
import zty.sdk.fragment.NewerFragment;
import zty.sdk.fragment.QStartFrag;
import zty.sdk.game.GameSDK;

/**
 * Host of the login screens and of the float button's personal centre. Opened by
 * GameSDK.Login(): with no account kept, the guest start screen; after "switch account", the
 * start screen; else the kept account logs in. Opened by goToseleMZB: the personal centre.
 */
public class LoginActivity extends FragmentActivity {
    /** A screen that wants the key presses (Back) before the activity. */
    public interface LKeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        GameSDK sdk = GameSDK.getOkInstance();
        if (sdk.is_MZBsel) {
            sdk.is_MZBsel = false;
            BuoyFrag buoyFrag = new BuoyFrag();
            buoyFrag.handler.sendEmptyMessage(0);
            startFrag(buoyFrag);
        } else if (sdk.account == null) {
            startFrag(new NewerFragment());
        } else if (sdk.isBuoyChange) {
            sdk.isBuoyChange = false;
            startFrag(new QStartFrag());
        } else {
            sdk.info.setType(1);
            sdk.info.setUsnStr(sdk.account.getUsn());
            sdk.info.setPsdStr(sdk.account.getPsd());
            startFrag(new LoginUitlFrag());
        }
    }

    /** Shows the screen in place of the present one. */
    public void startFrag(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment shown = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (shown instanceof LKeyListener && ((LKeyListener) shown).onKeyDown(keyCode, event)) {
            return true;
        }
        getSupportFragmentManager().executePendingTransactions();
        if (shown != getSupportFragmentManager().findFragmentById(android.R.id.content)) {
            return true; // the screen went to another one: the key is used up
        }
        return super.onKeyDown(keyCode, event);
    }
}
