/*
 * Login form on UsnPsdFrag: type 1, with the regist link leading to RegistFrag. Only an empty
 * password is refused, and a fresh open prefills the kept account's name.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.View;

import zty.sdk.utils.Helper;
import zty.sdk.utils.StringUtil;

/** Login with name and password; after a failed login the name and password are filled in again; 联系客服 opens ContactusFrag. */
public class LoginFrag extends UsnPsdFrag {
    public LoginFrag() {
        super("loginfrag", "regist", 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(Helper.getResId(activity, "loginfrag_contactus")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new ContactusFrag());
            }
        });
    }

    @Override
    String fault(String usn, String psd) {
        // The base class has already refused an empty name; any non-empty password passes here.
        return StringUtil.isEmpty(psd) ? "密码不能为空" : null;
    }

    @Override
    void onLink() {
        startFragment(new RegistFrag());
    }

    @Override
    void onFresh() {
        // With no kept account the name field stays empty.
        if (sdk.account != null) {
            et_usn.setText(sdk.account.getUsn());
        }
    }
}
