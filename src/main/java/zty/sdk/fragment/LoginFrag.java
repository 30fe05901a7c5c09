package zty.sdk.fragment;

import zty.sdk.utils.StringUtil;

/** Login with name and password; after a failed login the name and password are filled in again. */
public class LoginFrag extends UsnPsdFrag {
    public LoginFrag() {
        super("loginfrag", "regist", 1);
    }

    @Override
    String fault(String usn, String psd) {
        return StringUtil.isEmpty(psd) ? "密码不能为空" : null;
    }

    @Override
    void onLink() {
        startFragment(new RegistFrag());
    }

    @Override
    void onFresh() {
        if (sdk.account != null) {
            et_usn.setText(sdk.account.getUsn());
        }
    }
}
