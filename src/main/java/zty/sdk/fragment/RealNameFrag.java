/*
 * Collects a real name and an ID-card number, checks them locally, submits them through
 * sdk.subCard and reacts to the returned result code. The form is built only while the shared
 * sdk.is_show flag is set, in a landscape or portrait layout chosen by the current orientation.
 * The same flag decides whether the close and back buttons work, and it is cleared when the user
 * leaves, when the key handler passes a key on, or when verification is pending. When
 * sdk.isForceAuthen is set, the close button is hidden and the back key is swallowed, so
 * submitting is the only way forward.
 */
package zty.sdk.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import zty.sdk.activity.LoginActivity;
import zty.sdk.listener.SubCardListener;
import zty.sdk.model.subCardInfo;
import zty.sdk.utils.CommomDialog;
import zty.sdk.utils.Helper;
import zty.sdk.utils.IDCardValidate;
import zty.sdk.utils.Util_G;

public class RealNameFrag extends BaseFragment implements View.OnClickListener,LoginActivity.LKeyListener{
	private ImageView close,back;
	private LinearLayout lin_sqs;
	private TextView txt_real_agreement;
	private EditText et_name,et_Card;
	private String name,card,usn,gameid,NAME;
	private ImageView img_card_smt,img_mz_logo;
	private TextView TextView01;
	/**
	 * Set when the form was opened with is_show, and passed to sdk.subCard with each submission.
	 */
	private boolean isLogin=false;

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed while authentication is forced, and is_show stays set;
		// key repeats, other keys and unforced backs clear is_show and return false so the
		// activity handles them.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if (sdk.isForceAuthen) {
				return true;
			}
		}
		sdk.is_show=false;
		return false;
	}

	private void initData(){
		if(sdk.is_show){
			isLogin=true;
			back.setVisibility(View.GONE);
		}
		// With forced authentication the close button is also hidden; together with the back
		// button hidden above, the user has no way to dismiss the form.
		if(sdk.isForceAuthen&&sdk.is_show){
			close.setVisibility(View.GONE);
		}
	}

	private void initView() {
		close=findViewById(Helper.getResId(activity, "close"));
		back=findViewById(Helper.getResId(activity, "back"));
		lin_sqs=findViewById(Helper.getResId(activity, "lin_sqs"));
		TextView01=findViewById(Helper.getResId(activity, "TextView01"));
		// The buttons respond only when the form was shown with is_show; otherwise they keep no
		// listener.
		if(sdk.is_show){ 
			close.setOnClickListener(this);
			back.setOnClickListener(this);
		}
		// When is_logo is "1", the agreement row is hidden and the help text is replaced with a
		// fixed contact line.
		if(sdk.is_logo.equals("1")){
			lin_sqs.setVisibility(View.GONE);
			TextView01.setText("如需帮助，请联系客服。QQ：123456789");
		}
		
		if(!sdk.isRealAuthorization){
			lin_sqs.setVisibility(View.GONE);
		}

		et_name=findViewById(Helper.getResId(activity, "et_Name"));
		et_Card=findViewById(Helper.getResId(activity, "et_Card"));
		txt_real_agreement =findViewById(Helper.getResId(activity, "txt_real_agreement"));
		img_card_smt =findViewById(Helper.getResId(activity, "img_card_smt"));
		txt_real_agreement.setOnClickListener(this);
		// The submit image starts the whole check-and-submit chain in validate.
		img_card_smt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				validate();		
			}
		});

	}
	/**
	 * Reads the current name field rather than its argument; every character must pass isChinese,
	 * so an empty field returns true.
	 */
	public boolean checkNameChinese(String name){
		Util_G.debug("--------------------"+name);
		String inputName=et_name.getText().toString();
		Util_G.debug("--------------------"+inputName);
		char[] nameChars = inputName.toCharArray();
		for(int i=0;i<inputName.length();i++)
		{	
			if(!isChinese(nameChars[i])){
				return false;
			}
		}

		return true;
	}
	private boolean isChinese(char a) { 
		Character.UnicodeBlock block = Character.UnicodeBlock.of(a);
		// Apart from CJK ideograph blocks, this also accepts general and CJK punctuation plus the
		// halfwidth/fullwidth block, so a fullwidth letter such as "Ａ" passes.
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}	   	

	/**
	 * Runs its checks in order (name present, name characters, card present, card validity) and
	 * returns at the first failure with a toast; only input that passes every check is sent to the
	 * server.
	 */
	protected void validate() {
		if(et_name.getText().toString().trim().length()==0){
			NAME=et_name.getText().toString();
			Toast.makeText(getContext(), "姓名不能为空！", Toast.LENGTH_SHORT).show();
			return ;
		}

		if(!checkNameChinese(NAME)){
			Toast.makeText(getContext(), "请输入合法汉字！", Toast.LENGTH_SHORT).show();
			return ;
		}

		if(et_Card.getText().toString().trim().length()==0){
			Toast.makeText(getContext(), "身份证号不能为空！", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(et_Card.getText().toString().trim().length()!=0){
			// validate_effective returns the input itself when the number is accepted and a
			// message otherwise, so any mismatch is shown as the error text.
			String cardChecked = IDCardValidate.validate_effective(et_Card.getText().toString().trim());
			if(!et_Card.getText().toString().trim().equals(cardChecked)){
				Toast.makeText(getContext(),cardChecked, Toast.LENGTH_SHORT).show();
				return;
			}else{
				Util_G.debug("------------您的身份证号是"+cardChecked);
			}
		}
		usn=sdk.account.getUsn();
		gameid=sdk.gameId;
		name=et_name.getText().toString().trim();
		card=et_Card.getText().toString().trim();
		Util_G.debug("-------------------"+name);
		Util_G.debug("-------------------"+card);
		Util_G.debug("-------------------"+usn);
		// Result codes: "0" means under review, so is_show is cleared and the activity closes; "1"
		// closes the activity on success; "-1" and "-2" clear both fields for another try; any
		// other code does nothing.
		sdk.subCard(name, card, usn, gameid, isLogin,new SubCardListener() {
			@Override
			public void SubCardSuccess(subCardInfo info) {
				if(info.getAuthenResult().equals("0")){
					sdk.makeToast("认证审核中");
					sdk.is_show=false;
					activity.finish();
				}
				if(info.getAuthenResult().equals("-1")){
					sdk.makeToast(info.getAuthenResultMsg());
					et_name.setText("");
					et_Card.setText("");
				}
				if(info.getAuthenResult().equals("1")){
					sdk.makeToast("认证成功");
					activity.finish();
				}
				if(info.getAuthenResult().equals("-2")){
					sdk.makeToast("身份证号或示例账号已被认证过");
					et_name.setText("");
					et_Card.setText("");
				}
			}
			@Override
			public void SubCardFailure(int errorCode, String errorMsg) {
				// Transport or request failures show the message supplied by the callback and
				// leave the fields as typed.
				sdk.makeToast(errorMsg);
			}		
		}, activity);

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Without is_show no view is returned, so the form is not displayed.
		if(sdk.is_show){
			if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
			{
				return inflater.inflate(Helper.getLayoutId(activity, "realname_land"), container, false);
			}else{
				return inflater.inflate(Helper.getLayoutId(activity, "realname_port"), container, false);
			}
		}else{
			return null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clears is_show before finishing so the shared flag no longer reports the form as open.
		if (id==Helper.getResId(activity, "close")) {
			sdk.is_show=false;
			activity.finish();

		}else if (id==Helper.getResId(activity, "txt_real_agreement")) {
			// Opens the authentication agreement page for the current sdk.gameId in a dialog;
			// confirming only dismisses it.
			CommomDialog dialog=new CommomDialog(activity, Helper.getResStyle(activity, "dialog"),"http://agreement.example:8088/portal/realNameAuthentication/protocol.do?game_id="+sdk.gameId, new CommomDialog.OnCloseListener() {
				@Override
				public void onClick(Dialog dialog, boolean confirm) {
					if(confirm){
						dialog.dismiss();
					}
				}
			});
			dialog.setTitle(sdk.authHeadMsg, 1).show();
		}
	}
}
