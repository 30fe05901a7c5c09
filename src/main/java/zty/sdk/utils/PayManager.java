/*
 * Each list tests one flag per pay way and appends a PayObject for every flag that is set. The
 * flags come from the first payType in sdk.paywaysign, and the order is fixed. A null or empty
 * paywaysign falls back to a new payType. initFirstFinalPays builds the card lists only to decide
 * whether to add one summary entry per card kind.
 */
package zty.sdk.utils;

import java.util.ArrayList;

import zty.sdk.game.GameSDK;
import zty.sdk.model.PayObject;
import zty.sdk.model.payType;

/** Pay ways offered, built from the server's pay-way flags (GameSDK.paywaysign, "0" = off). */
public class PayManager {
    public static final String PAYWAY_YEE_GAMECARD = "yeegc";
    public static final String PAYWAY_YEE_MOBILECARD = "yeemb";

    private static payType flags(GameSDK sdk) {
        // Only element 0 is read; any further payType entries are ignored.
        return sdk.paywaysign == null || sdk.paywaysign.isEmpty() ? new payType() : sdk.paywaysign.get(0);
    }

    private static void add(ArrayList<PayObject> pays, String flag, String payWay, String payName) {
        // Any non-null value other than "0" turns the way on, such as "1" or "2". The flag's text
        // is not read further.
        if (flag != null && !flag.equals("0")) {
            PayObject pay = new PayObject();
            pay.setPayWay(payWay);
            pay.setPayName(payName);
            pays.add(pay);
        }
    }

    /** The single pay ways (no card lists). */
    public static ArrayList<PayObject> initFinalPayways(GameSDK sdk) {
        payType f = flags(sdk);
        ArrayList<PayObject> pays = new ArrayList<PayObject>();
        add(pays, f.getMzpay(), "mzpay", "拇指币");
        add(pays, f.getAlipay_type(), "alipay", "支付宝");
        add(pays, f.getWeixin_type(), "wxpay", "微信");
        add(pays, f.getTenpay(), "tenpay", "财付通");
        add(pays, f.getUnionpay(), "unionpay", "银联");
        add(pays, f.getOlpay(), "onlypay", "余额");
        return pays;
    }

    /** Mobile top-up cards. */
    public static ArrayList<PayObject> initMBPays(GameSDK sdk) {
        payType f = flags(sdk);
        ArrayList<PayObject> pays = new ArrayList<PayObject>();
        add(pays, f.getMovepay(), "movepay", "移动充值卡");
        add(pays, f.getUnicompay(), "unicompay", "联通充值卡");
        add(pays, f.getTelepay(), "telepay", "电信充值卡");
        return pays;
    }

    /** Game cards. */
    public static ArrayList<PayObject> initGCPays(GameSDK sdk) {
        payType f = flags(sdk);
        ArrayList<PayObject> pays = new ArrayList<PayObject>();
        add(pays, f.getJun_wang_card(), "jun_wang_card", "骏网一卡通");
        add(pays, f.getZong_you_card(), "zong_you_card", "纵游一卡通");
        add(pays, f.getThree_two_ka(), "three_two_ka", "32卡");
        return pays;
    }

    /** The first screen's list: the single ways, then one entry per card kind that has cards. */
    public static ArrayList<PayObject> initFirstFinalPays(GameSDK sdk) {
        ArrayList<PayObject> pays = initFinalPayways(sdk);
        // Turns "this kind has at least one card" into the "1"/"0" flag that add expects. A card
        // kind with all three flags off therefore adds no entry.
        add(pays, initMBPays(sdk).isEmpty() ? "0" : "1", PAYWAY_YEE_MOBILECARD, "手机充值卡");
        add(pays, initGCPays(sdk).isEmpty() ? "0" : "1", PAYWAY_YEE_GAMECARD, "游戏点卡");
        return pays;
    }
}
