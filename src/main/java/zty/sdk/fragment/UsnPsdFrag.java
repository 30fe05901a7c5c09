package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import zty.sdk.activity.LoginActivity;
import zty.sdk.utils.Helper;
import zty.sdk.utils.StringUtil;

/**
 * The name-and-password form of LoginFrag and RegistFrag: layout {@code <page>} with {@code <page>_usn},
 * {@code <page>_psd}, {@code <page>_submit} and one link; a valid form goes to LoginUitlFrag as the given
 * type; after a failed attempt the name and password are filled in again.
 */
abstract class UsnPsdFrag extends BaseFragment implements LoginActivity.LKeyListener, View.OnClickListener {
    private final String page, link;
    private final int type;
    EditText et_usn, et_psd;

    UsnPsdFrag(String page, String link, int type) {
        this.page = page;
        this.link = link;
        this.type = type;
    }

    /** The fault to show for this name and password (the name is not empty), or null. */
    abstract String fault(String usn, String psd);

    /** The link under the form is tapped. */
    abstract void onLink();

    /** No failed attempt is filled in again. */
    void onFresh() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, page), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        et_usn = findViewById(Helper.getResId(activity, page + "_usn"));
        et_psd = findViewById(Helper.getResId(activity, page + "_psd"));
        findViewById(Helper.getResId(activity, page + "_submit")).setOnClickListener(this);
        findViewById(Helper.getResId(activity, page + "_" + link)).setOnClickListener(this);
        if (sdk.info.getError() == 1) {
            sdk.info.setError(0);
            et_usn.setText(sdk.info.getUsnStr());
            et_psd.setText(sdk.info.getPsdStr());
        } else {
            onFresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(activity, page + "_" + link)) {
            onLink();
            return;
        }
        String usn = et_usn.getText().toString().trim();
        String psd = et_psd.getText().toString().trim();
        String fault = StringUtil.isEmpty(usn) ? "用户名不能为空" : fault(usn, psd);
        if (fault != null) {
            sdk.makeToast(fault);
        } else {
            sdk.info.setType(type);
            sdk.info.setUsnStr(usn);
            sdk.info.setPsdStr(psd);
            startFragment(new LoginUitlFrag());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startFragment(sdk.account == null ? new NewerFragment() : new QStartFrag());
            return true;
        }
        return false;
    }
}
