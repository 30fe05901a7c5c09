/*
 * Lets a signed-in user pick a security question from a fixed list, enter an answer and send both
 * to the server through the shared sdk object. The spinner listener stores the chosen index and
 * text. The submit handler reads them, checks the answer, signs the request and calls sdk.secret.
 * On success a dialog shows the question and answer, and confirming it moves to RegistFrag. The
 * back button and back key return to QStartFrag, and the quick-skip text goes straight to
 * registration.
 */
package zty.sdk.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import zty.sdk.activity.LoginActivity;
import zty.sdk.listener.SecretListener;
import zty.sdk.model.SecretInfo;
import zty.sdk.utils.CommomDialog;
import zty.sdk.utils.Helper;
import mzyw.crypto.datas.Rsa;
import zty.sdk.utils.StringUtil;

public class SecretFrag extends BaseFragment implements View.OnClickListener, LoginActivity.LKeyListener {

    /**
     * The spinner shows these in array order, and its position is what gets sent as the question
     * id, so reordering or inserting entries changes which id each question maps to.
     */
    private static final String[] QUESTIONS = {"您目前的名字是？", "您配偶的生日是？", "您的学号（工号）是？", "您母亲的生日是？",
            "您高中班主任的名字是？", "您父亲的名字是？", "您小学班主任的名字是？", "您父亲的生日是？", "您配偶的名字是？", "您初中班主任的名字是？",
            "您最熟悉的童年好友名字是？", "您最熟悉的学校宿舍舍友名字是？", "对您影响最大的人的名字是？"};
    Spinner secre_spinner;
    EditText secert_name_et;
    Button secret_bt;
    ImageView close;
    ImageView back;
    /**
     * quesid and quescontent are written only by the spinner listener, and answer is held as a
     * field so the success callback can show it in the confirmation dialog.
     */
    String quesid;
    String answer = "";
    String quescontent;

    private void initData() {
        List<String> questions = new ArrayList<String>();
        // The array is copied into a mutable list for the ArrayAdapter.
        for (int i = 0; i < QUESTIONS.length; i++) {
            questions.add(QUESTIONS[i]);
        }
        secre_spinner = findViewById(Helper.getResId(activity, "secre_spinner"));
        back = findViewById(Helper.getResId(activity, "back"));
        // The close icon is hidden, so leaving is only possible through back, the back key or the
        // skip link.
        findViewById(Helper.getResId(activity, "close")).setVisibility(View.GONE);
        secert_name_et = findViewById(Helper.getResId(activity, "secert_name_et"));
        secret_bt = findViewById(Helper.getResId(activity, "secret_bt"));

        findViewById(Helper.getResId(activity, "secret_quick_tv")).setOnClickListener(this);
        secret_bt.setOnClickListener(this);
        back.setOnClickListener(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, Helper.getLayoutId(activity, "spinner_stytle"), questions);

        adapter.setDropDownViewResource(Helper
                .getLayoutId(activity, "spinner_stytle"));
        secre_spinner.setAdapter(adapter);
        secre_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long rowId) {
                // Stores the zero-based position as a decimal string, for example the third
                // question gives "2". That same string goes into both the sign and the request.
                quesid = position + "";
                quescontent = adapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "f_secret"), container, false);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Ids are resolved by resource name on every click because the views are looked up by name
        // rather than through a generated R class.
        if (id == Helper.getResId(activity, "back")) {
            goback();

        } else if (id == Helper.getResId(activity, "secret_bt")) {
            answer = secert_name_et.getText()
                    .toString().trim();
            if (StringUtil.isEmpty(answer)) {
                sdk.makeToast("密保答案不能为空");
                return;
            }
            // The limit applies to the trimmed text and counts Java chars, so ten Chinese
            // characters are accepted and eleven are rejected.
            if (answer.length() > 10) {
                sdk.makeToast("密保答案长度不能大于10");

                return;
            }
            if (StringUtil.isEmpty(quesid) && StringUtil.isEmpty(answer)) {
                return;
            }
            // For user id "1001" and question index "2", the signed text is "10012" followed by
            // the salt, and its MD5 is sent along as sign.
            String signSource = sdk.account.getUserid() + quesid + "YOUR_SECRET_SIGN_SALT";
            String sign = Rsa.getMD5(signSource);
            // The request is asynchronous, and the listener reports either the server message or
            // the failure text as a toast.
            sdk.secret(activity, sdk.account.getUsn(), quesid, answer, sign, new SecretListener() {
                @Override
                public void SecretFailure(int code, String errormsg) {
                    sdk.makeToast(errormsg);

                }

                @Override
                public void SecretSuccess(SecretInfo secretInfo) {
                    sdk.makeToast(secretInfo.getMsg());
                    // The dialog shows the selected question text and the submitted answer, and
                    // only a confirm press dismisses it and moves to registration.
                    new CommomDialog(activity, Helper.getResStyle(activity, "dialog"), quescontent, answer,
                            new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                        goToRegister();
                                    }
                                }
                            }).setTitle("密保问题设置成功", 2).show();

                }
            });

        } else if (id == Helper.getResId(activity, "secret_quick_tv")) {

            // Skips setting a question and goes straight to the registration fragment.
            goToRegister();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled the same way as the back button, and false is returned for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }

    private void goback() {
        startFragment(new QStartFrag());
    }

    private void goToRegister() {

        startFragment(new RegistFrag());

    }
}
