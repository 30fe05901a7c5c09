/*
 * Shows an informational screen after account creation. A toast from a string resource appears on
 * entry and again on a first back-key press. The submit button is the only path onward, to
 * WelcomeLoginFrag.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import zty.sdk.utils.Helper;

public class ShowDialogFrag extends BaseFragment {

    private Button bt_save_submit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is looked up by resource name.
        return inflater.inflate(Helper.getLayoutId(activity, "save_usn_about"), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bt_save_submit = findViewById(Helper.getResId(activity, "bt_save_submit"));
        dialog();

        bt_save_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WelcomeLoginFrag welcomeLoginFrag = new WelcomeLoginFrag();
                startFragment(welcomeLoginFrag);
            }
        });
    }

    private void dialog() {
        // The message is resolved by name through Helper, then read from resources.
        sdk.makeToast(getResources().getString(Helper.getResStr(activity, "save_usn_psd")));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Held or repeated back presses (repeat count above zero) do not show the toast again.
        // False is returned in every case.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            dialog();
            return false;
        }
        return false;
    }
}
