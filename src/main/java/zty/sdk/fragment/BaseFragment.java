/*
 * Base for the SDK's fragments. Each one gets a Handler that calls back its own handleMessage,
 * caches its host activity and the GameSDK instance in onAttach, and reports pause and resume to
 * AppLog. It moves to another screen through startFragment, which asks a LoginActivity or
 * PaymentActivity host to show it.
 */
package zty.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ss.android.common.applog.AppLog;

import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Util_G;

public class BaseFragment extends Fragment implements Handler.Callback {
    public GameSDK sdk;
    public Activity activity;
    public Handler handler;

    {
        // Handler(Callback) binds to the Looper of the thread constructing the fragment and fails
        // if that thread has none.
        handler = new Handler(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return (T) activity.findViewById(id);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The base never marks a message handled; subclasses end by returning this call.
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        sdk = GameSDK.getOkInstance();
    }

    @Override
    public void onPause() {
        super.onPause();
        Util_G.debug("------------执行onPause");
        AppLog.onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Util_G.debug("------------执行onResume");
        AppLog.onResume(activity);
    }

    public void startFragment(BaseFragment fragment) {
        // A host of any other type starts nothing.
        if (activity instanceof LoginActivity) {
            ((LoginActivity) getActivity()).startFrag(fragment);
        } else if (getActivity() instanceof PaymentActivity) {
            ((PaymentActivity) getActivity()).startFragment(fragment);
        }
    }
}
