/*
 * Shows RealNameFrag's verification inside the float menu's chrome and hides the base layout's own
 * back and close views. The screen that opens it sends an origin code under 100 to its handler.
 * Back, from the chrome or the key, uses that code to rebuild the screen it came from.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zty.sdk.utils.Helper;

/**
 * Real-name verification from the float menu: RealNameFrag's verification under the buoy chrome;
 * Back returns to the screen it came from.
 */
public class BuoyRealNameFrag extends RealNameFrag {
    private int comeFrom;

    @Override
    public boolean handleMessage(Message msg) {
        // Codes under 100 are origin codes; every message, stored or not, still goes on to
        // RealNameFrag.
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "buoyrealnamefrag"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(Helper.getResId(activity, "back")).setVisibility(View.GONE);
        findViewById(Helper.getResId(activity, "close")).setVisibility(View.GONE);
        BuoyChrome.wire(this, this);
    }

    @Override
    public void onClick(View v) {
        // Origin codes 3 and 13: the gift page opened from here gets 13 and comes back to this
        // page. Taps outside the chrome fall through to the verification form.
        if (!BuoyChrome.onClick(this, v, 3, 13, new Runnable() {
            @Override
            public void run() {
                goback();
            }
        })) {
            super.onClick(v);
        }
    }

    private void goback() {
        BaseFragment back;
        // No code, or one not listed, gives the personal centre. For example, the MZ-coin top-up
        // page opens this with 10, so Back returns there.
        switch (comeFrom) {
            case 2: back = new NewsCenterFrag(); break;
            case 4: back = new BuoyBindFrag(); break;
            case 5: back = new BuoyUpgradeFrag(); break;
            case 6: back = new BuoyChangePsdFrag(); back.handler.sendEmptyMessage(4); break;
            case 8: back = new BuoyAgreementFrag(); break;
            case 9: back = new BuoyPayRecordFrag(); break;
            case 10: back = new BuoyMZPayFrag(); break;
            case 11: back = new OnlineQFrag(); break;
            case 12: back = new PackectFrag(); break;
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
