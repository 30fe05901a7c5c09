/*
 * Lists the payment methods as clickable rows, greys out or hides the ones switched off by the
 * flags in the first entry of sdk.paywaysign, and passes the chosen method to the hosting
 * activity. onActivityCreated runs initView, initData and showData in that order, so the rows
 * exist and have listeners before their icons are dimmed. onClick checks the same flags that
 * showData uses: a disabled method only shows a toast, and an enabled one goes through
 * doPayBaseonPayway. That method saves the choice and hands it, together with the card list for
 * the two card methods, to the activity, which must implement
 * PayChoicesFrag.onPayitemClickedListener.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zty.sdk.model.PayObject;
import zty.sdk.utils.Helper;
import zty.sdk.utils.PayManager;

public class PayManagerFrag extends BaseFragment implements View.OnClickListener {

	public static final String PAY_SCC = "SUCCESS";
	public static final String PAY_FAIL = "FAIL";
	private LinearLayout Lin_MZB;
	private LinearLayout Lin_ALi;
	private LinearLayout Lin_Wac;
	private LinearLayout Lin_CFT;
	private LinearLayout Lin_YHK;
	private LinearLayout Lin_CZK;
	private LinearLayout Lin_DK;
	private LinearLayout Lin_ONLY;
	private ImageView img_mzb;
	private ImageView img_ali;
	private ImageView img_wechat;
	private ImageView img_cft;
	private ImageView img_yhk;
	private ImageView img_czk;
	private ImageView img_dk;
	private ImageView img_only;
	private TextView text_only;
	/**
	 * Payment code chosen by the most recent successful click; onClick sets it just before calling
	 * doPayBaseonPayway.
	 */
	private String tpayway;
	
	/**
	 * Taken from the hosting activity by a cast on every doPayBaseonPayway call, so no separate
	 * setter has to run first.
	 */
	private PayChoicesFrag.onPayitemClickedListener mPayitemClickedListener;
	/**
	 * 最终支付数据集合
	 */
	private ArrayList<PayObject> finalPays = null;

	/**
	 * Mobile-card options from PayManager.initMBPays; they are passed to the listener only when
	 * the chosen payway is the mobile-card one.
	 */
	private ArrayList<PayObject> finalmbPays = null;
	/**
	 * Game-card options from PayManager.initGCPays; they are passed to the listener only for the
	 * game-card payway.
	 */
	private ArrayList<PayObject> finalgcPays = null;
	/**
	 * Set to 1 and never changed here, so initData always takes the initFirstFinalPays branch and
	 * initAllFinalPays is not reached from this class.
	 */
	private int showAll = 1;
	//首选支付值
	private String firstPayway;

	/**
	 * 初始化所有的支付数据
	 */
	private void initAllFinalPays() {
		// Takes PayManager's base list, then appends a summary entry for each non-empty card list;
		// for example, 3 mobile cards and an empty game-card list add only the "yeemb" entry.
		finalPays = PayManager.initFinalPayways(sdk);
		if (finalmbPays != null&&finalmbPays.size()>0) {
			PayObject pay = new PayObject();
			pay.setPayName("手机充值卡");
			pay.setPayWay("yeemb");
			finalPays.add(pay);
		}
		if (finalgcPays != null&&finalgcPays.size()>0) {
			PayObject pay = new PayObject();
			pay.setPayName("游戏点卡");
			pay.setPayWay("yeegc");
			finalPays.add(pay);
		}
	}
	
	private void initData() {
		finalPays = new ArrayList<PayObject>();
		finalmbPays = new ArrayList<PayObject>();
		finalgcPays = new ArrayList<PayObject>();

		// These results replace the empty lists created above, so doPayBaseonPayway sees what
		// PayManager returned.
		finalmbPays = PayManager.initMBPays(sdk);
		finalgcPays = PayManager.initGCPays(sdk);
		if (showAll==1) {
			finalPays = PayManager.initFirstFinalPays(sdk);
			// Requires initFirstFinalPays to return at least one entry; an empty list throws
			// IndexOutOfBoundsException here.
			firstPayway = finalPays.get(0).getPayWay();
		}else {
			initAllFinalPays();
		}
	}
	
	private void initView() {
		Lin_MZB = findViewById(Helper.getResId(activity,
				"Lin_MZB"));
		Lin_ALi = findViewById(Helper.getResId(activity,
				"Lin_ALi"));
		Lin_Wac = findViewById(Helper.getResId(activity,
				"Lin_Wac"));
		Lin_CFT = findViewById(Helper.getResId(activity,
				"Lin_CFT"));
		Lin_YHK = findViewById(Helper.getResId(activity,
				"Lin_YHK"));
		Lin_CZK = findViewById(Helper.getResId(activity,
				"Lin_CZK"));
		Lin_DK = findViewById(Helper.getResId(activity, "Lin_DK"));
		Lin_ONLY = findViewById(Helper.getResId(activity, "Lin_ONLY"));
		img_mzb = findViewById(Helper.getResId(activity,
				"img_mzb"));
		img_ali = findViewById(Helper.getResId(activity,
				"img_ali"));
		img_wechat = findViewById(Helper.getResId(activity,
				"img_wechat"));
		img_cft = findViewById(Helper.getResId(activity,
				"img_cft"));
		img_yhk = findViewById(Helper.getResId(activity,
				"img_yhk"));
		img_czk = findViewById(Helper.getResId(activity,
				"img_czk"));
		img_dk = findViewById(Helper.getResId(activity, "img_dk"));
		img_only = findViewById(Helper.getResId(activity, "img_only"));
		text_only = findViewById(Helper.getResId(activity, "text_only"));
		// Shows the balance text from sdk.olbalance on the row labelled by text_only.
		text_only.setText("余额：" + sdk.olbalance);
		// INVISIBLE keeps the space of the hidden rows in the layout; only the Alipay and WeChat
		// rows stay visible.
		if (sdk.is_logo.equals("1")) {
			Lin_MZB.setVisibility(View.INVISIBLE);
			Lin_CFT.setVisibility(View.INVISIBLE);
			Lin_YHK.setVisibility(View.INVISIBLE);
			Lin_CZK.setVisibility(View.INVISIBLE);
			Lin_DK.setVisibility(View.INVISIBLE);
			Lin_ONLY.setVisibility(View.INVISIBLE);	
		}
		// Runs after the is_logo block, so when both apply, GONE wins for these four rows and they
		// collapse instead of leaving gaps.
		if (sdk.isMzCharge) {
			Lin_MZB.setVisibility(View.GONE);
			Lin_CZK.setVisibility(View.GONE);
			Lin_DK.setVisibility(View.GONE);
			Lin_ONLY.setVisibility(View.GONE);
			
		}
		// Listeners are attached to every row, hidden or not; INVISIBLE and GONE views receive no
		// touches, so hidden rows never reach onClick.
		Lin_MZB.setOnClickListener(this);
		Lin_ALi.setOnClickListener(this);
		Lin_Wac.setOnClickListener(this);
		Lin_CFT.setOnClickListener(this);
		Lin_YHK.setOnClickListener(this);
		Lin_CZK.setOnClickListener(this);
		Lin_DK.setOnClickListener(this);
		Lin_ONLY.setOnClickListener(this);
	}
	private void showData() {
		if(sdk==null){
			return;
		}
		// A flag of "0" swaps in the grey drawable, looked up by name; any other value keeps the
		// layout's default icon.
		if(sdk.paywaysign.get(0).getMzpay().equals("0")){
			img_mzb.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "mzb_gray")));
		}
		if(sdk.paywaysign.get(0).getAlipay_type().equals("0")){
			img_ali.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "ali_gray")));
		}
		if(sdk.paywaysign.get(0).getWeixin_type().equals("0")){
			img_wechat.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "wx_gray")));
		}
		if(sdk.paywaysign.get(0).getTenpay().equals("0")){
			img_cft.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "cft_gray")));
		}
		if(sdk.paywaysign.get(0).getUnionpay().equals("0")){
			img_yhk.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "yhk_gray")));
		}
		// The card icon turns grey only when all three carrier flags are "0"; telepay "0", movepay
		// "1" and unicompay "0" keep it in colour.
		if(sdk.paywaysign.get(0).getTelepay().equals("0")&&sdk.paywaysign.get(0).getMovepay().equals("0")&&sdk.paywaysign.get(0).getUnicompay().equals("0")){
			img_czk.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "czk_gray")));
		}
		
		if(sdk.paywaysign.get(0).getJun_wang_card().equals("0")&&sdk.paywaysign.get(0).getZong_you_card().equals("0")&&sdk.paywaysign.get(0).getThree_two_ka().equals("0")){
			img_dk.setImageDrawable(activity.getResources().getDrawable(Helper.getResDraw(activity, "dk_gray")));
		}
		
		// The balance row is removed when its flag is "0" rather than greyed like the others.
		if(sdk.paywaysign.get(0).getOlpay().equals("0")){
			Lin_ONLY.setVisibility(View.GONE);	
		}
	}

	/**
	 * 根据支付渠道进行充值支付
	 * 
	 * @param payway
	 *            支付渠道
	 */
	protected void doPayBaseonPayway(String payway) {
		// The choice is stored through sdk before the listener is notified.
		sdk.savePayway(payway);
		ArrayList<PayObject> pays = null;
		// pays stays null for every payway except the two card types, so the listener gets a list
		// only when cards must be picked.
		if (payway.equals(PayManager.PAYWAY_YEE_GAMECARD)) {
			pays = finalgcPays;
		} else if (payway.equals(PayManager.PAYWAY_YEE_MOBILECARD)) {
			pays = finalmbPays;
		}
		// Throws ClassCastException if the hosting activity does not implement the listener
		// interface.
		mPayitemClickedListener = (PayChoicesFrag.onPayitemClickedListener) activity;
		mPayitemClickedListener.onPayitemClicked(sdk.isMzCharge, payway, pays);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		showData();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The layout id is resolved by name through Helper rather than through a generated R
		// constant.
		View view = inflater.inflate(Helper.getLayoutId(activity, "showother_pay"),
				container, false);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Ids are compared with ids resolved by name on each branch; the rows have distinct ids,
		// so at most one branch runs per click.
		int id = v.getId();
		if (id==Helper.getResId(activity, "Lin_MZB")) {	
			if(sdk.paywaysign.get(0).getMzpay().equals("0")){
				sdk.makeToast("当前支付无法使用");
				return;
			}
			tpayway = "mzpay";
			doPayBaseonPayway(tpayway);
		}
		if (id==Helper.getResId(activity, "Lin_ALi")) {	
			if(sdk.paywaysign.get(0).getAlipay_type().equals("0")){
				sdk.makeToast("当前支付无法使用");
				return;
			}
			tpayway = "alipay";
			doPayBaseonPayway(tpayway);
		}
		if (id==Helper.getResId(activity, "Lin_Wac")) {
			if(sdk.paywaysign.get(0).getWeixin_type().equals("0")){
				sdk.makeToast("当前支付无法使用");
				return;
			}
			tpayway = "wxpay";
			doPayBaseonPayway(tpayway);

		}
		if (id==Helper.getResId(activity, "Lin_CFT")) {
			if(sdk.paywaysign.get(0).getTenpay().equals("0")){
				sdk.makeToast("当前支付无法使用");
				return;
			}
			tpayway = "tenpay";
			doPayBaseonPayway(tpayway);

		}
		if (id==Helper.getResId(activity, "Lin_YHK")) {
			if(sdk.paywaysign.get(0).getUnionpay().equals("0")){
				sdk.makeToast("当前支付无法使用");
				return;
			}
			tpayway = "unionpay";
			doPayBaseonPayway(tpayway);

		}
		if (id==Helper.getResId(activity, "Lin_CZK")) {
			// Mirrors the greying rule in showData: the mobile-card row is blocked only when all
			// three carrier flags are "0".
			if(sdk.paywaysign.get(0).getTelepay().equals("0")&&sdk.paywaysign.get(0).getMovepay().equals("0")&&sdk.paywaysign.get(0).getUnicompay().equals("0")){
				sdk.makeToast("当前支付无法使用");
				return;
			}
			tpayway = "yeemb";
			doPayBaseonPayway(tpayway);

		}
		if (id==Helper.getResId(activity, "Lin_DK")) {
			// Same all-three rule as the game-card icon in showData.
			if(sdk.paywaysign.get(0).getJun_wang_card().equals("0")&&sdk.paywaysign.get(0).getZong_you_card().equals("0")&&sdk.paywaysign.get(0).getThree_two_ka().equals("0")){
				sdk.makeToast("当前支付无法使用");
				return;
			}
			tpayway = "yeegc";
			doPayBaseonPayway(tpayway);
		}
		if (id==Helper.getResId(activity, "Lin_ONLY")) {
			if(sdk.paywaysign.get(0).getOlpay().equals("0")){
				sdk.makeToast("当前支付无法使用");
				return;
			}
			tpayway = "onlypay";
			doPayBaseonPayway(tpayway);		
		}
		
	}
}
