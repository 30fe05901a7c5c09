/*
 * Holds the SDK's process-wide state in one lazily made instance whose public fields the screens
 * read and write directly. initSDK fills in the settings, the device id and the last kept account,
 * builds the float manager and sends the init request; that request's success opens LoginActivity.
 * Every server call goes through send(), which keeps the running request in mRequest, with
 * params() adding the game, packet and device ids. Paying runs in steps: pay() or an MZ-coin
 * top-up sets the amount fields; requestPayWays stores the open ways and ratio and opens
 * PaymentActivity; each order method then posts orderParams built from those fields.
 */
package zty.sdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;
import zty.sdk.buoy.FloatManager;
import zty.sdk.db.NativeAccountDao;
import zty.sdk.http.BJNowAlipayOrderInfoHttpCb;
import zty.sdk.http.CardInfo;
import zty.sdk.http.ChangePsdHttpCb;
import zty.sdk.http.CheckSecretHttpCb;
import zty.sdk.http.FBLoginHttpCb;
import zty.sdk.http.HttpCallback;
import zty.sdk.http.IdenCodeHttpCb;
import zty.sdk.http.InitializeHttpCb;
import zty.sdk.http.LoginHttpCb;
import zty.sdk.http.MzPayHttpCb;
import zty.sdk.http.RealNameHttpCb;
import zty.sdk.http.RealNameLoginHttpCb;
import zty.sdk.http.RegisterHttpCb;
import zty.sdk.http.RequestTask;
import zty.sdk.http.SecretHttpCb;
import zty.sdk.http.SubCardHttpCb;
import zty.sdk.http.UnionpayOrderInfoHttpCb;
import zty.sdk.http.UnreadNewsHttp;
import zty.sdk.http.UserAccountReqHttpCb;
import zty.sdk.http.UserFloatReqHttpCb;
import zty.sdk.http.WeChatOrderInfoNowHttpCb;
import zty.sdk.http.WeChatOrderhyInfoNowHttpCb;
import zty.sdk.http.WeChatOrdertjyInfoNowHttpCb;
import zty.sdk.http.WeChatOrderzInfoNowHttpCb;
import zty.sdk.http.WeChatOrderzlyInfoNowHttpCb;
import zty.sdk.http.WftAlipayOrderInfoHttpCb;
import zty.sdk.listener.ChangePsdListener;
import zty.sdk.listener.CheckSecretListener;
import zty.sdk.listener.GameSDKListener;
import zty.sdk.listener.IdentifyCodeListener;
import zty.sdk.listener.InitializeListener;
import zty.sdk.listener.LoginListener;
import zty.sdk.listener.RealNameListener;
import zty.sdk.listener.RegisterListener;
import zty.sdk.listener.RequestCodeListener;
import zty.sdk.listener.SecretListener;
import zty.sdk.listener.SubCardListener;
import zty.sdk.listener.UnreadNewsListener;
import zty.sdk.listener.UserAccountListener;
import zty.sdk.listener.UserFloatListener;
import zty.sdk.listener.selMZbalanceListener;
import zty.sdk.listener.thirdLoginListener;
import zty.sdk.model.BJNowAlipayOrderInfo;
import zty.sdk.model.CheckSecretInfo;
import zty.sdk.model.DeviceInfo;
import zty.sdk.model.FBMessage;
import zty.sdk.model.IdentifyCode;
import zty.sdk.model.ImagePath;
import zty.sdk.model.InitializeResult;
import zty.sdk.model.MZbalance;
import zty.sdk.model.MzPayInfo;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.PayFloat;
import zty.sdk.model.PayPreMessage;
import zty.sdk.model.SecretInfo;
import zty.sdk.model.UnionpayOrderInfo;
import zty.sdk.model.UnreadNewsInfo;
import zty.sdk.model.UserInfo;
import zty.sdk.model.UserModelInfo;
import zty.sdk.model.WeiXinOrderInfoNow;
import zty.sdk.model.WeiXinOrderhyInfoNow;
import zty.sdk.model.WeiXinOrdertjyInfoNow;
import zty.sdk.model.WeiXinOrderzInfoNow;
import zty.sdk.model.WeiXinOrderzlyInfoNow;
import zty.sdk.model.WftAlipayOrderInfo;
import zty.sdk.model.payType;
import zty.sdk.model.subCardInfo;
import zty.sdk.utils.LocalStorage;
import zty.sdk.utils.Util_G;

/**
 * The game SDK. The game starts it with initSDK(activity, listener); settings that no server call
 * gives come from assets/zty_sdk.properties. Every request goes to Constants.SERVER_URL; the
 * protocol is listed in stubs/server/standin/SdkApi.java.
 */
public class GameSDK {
    /**
     * Made on first use by getOkInstance and never replaced.
     */
    private static GameSDK instance;
    /**
     * Static and set by initSDK; before that it is null, and showFloatIfEnabled does nothing.
     */
    public static FloatManager floatManager;

    // settings (assets/zty_sdk.properties)
    public String gameId = "", packetId = "", gameName = "", coinName = "", is_logo = "0", sendJRTTFlag = "0", aid = "0";

    // device, account, login state
    public Context context;
    public Activity gameActivity;
    public GameSDKListener gameListener;
    public String deviceId = "";
    /**
     * Carries the form's type, name, password, error flag and origin between login screens; for
     * example, UsnPsdFrag fills it before LoginUitlFrag starts.
     */
    public UserModelInfo info = new UserModelInfo();
    /**
     * The account this device logs in with: the last saved one, or null. NativeAccountDao's
     * updates swap in a fresh object read from the database.
     */
    public NativeAccountInfor account;
    public UserInfo userInfo;
    public FBMessage fbMessage;
    /**
     * isHoverFlag "1" lets the float button show.
     */
    public String isHoverFlag, isReportReg, noturl = "";
    public boolean isFirstIn = true;
    public boolean isUserRegist;
    public String State_Back;
    /**
     * is_MZBsel is set by goToseleMZB while the personal centre is being opened.
     */
    public boolean is_MZBsel, isBuoyChange;
    /**
     * The last request send() started; it becomes null once that request finishes, unless a later
     * one has replaced it.
     */
    public RequestTask<?> mRequest;

    // real name
    public boolean isRealName, isForceAuthen, isRealAuthorization, is_show;
    public String authHeadMsg;

    // balance, messages
    public int mzbalance;
    public List<ImagePath> imagePaths = new ArrayList<ImagePath>();

    // pay: the game's order, the pay-way answer, MZ-coin top-up
    public int requestAmount;
    public String cpOrderId, serverId, level;
    /**
     * Chooses which amount pays: mzcharge for a top-up, requestAmount for a game order. pay()
     * clears it and BuoyMZPayFrag sets it.
     */
    public boolean isMzCharge;
    public int mzcharge;
    /**
     * Never null after requestPayWays, which turns a missing list into an empty one.
     */
    public List<payType> paywaysign = new ArrayList<payType>();
    public int olbalance;
    /**
     * Coins per yuan from the pay-way answer; the pay screen shows amount × ratio, and orders send
     * the ratio along.
     */
    public int ratio;
    public String cp_verify_host;

    public static synchronized GameSDK getOkInstance() {
        // Synchronized, so two threads asking at once still get one instance.
        if (instance == null) {
            instance = new GameSDK();
        }
        return instance;
    }

    /**
     * The game's entry: reads the settings, restores the last account, starts the SDK on the
     * server and then opens the login screens. The listener hears the login and a failed start.
     */
    public static void initSDK(Activity activity, GameSDKListener listener) {
        GameSDK sdk = getOkInstance();
        sdk.gameActivity = activity;
        // context must be set before readSettings and the DAO, which both use it.
        sdk.context = activity.getApplicationContext();
        sdk.gameListener = listener;
        sdk.readSettings();
        // The device id kept by an earlier run, or the empty default when none is stored; it goes
        // to the server with every request.
        sdk.deviceId = LocalStorage.getInstance(sdk.context).getString("device_id", "");
        sdk.account = new NativeAccountDao(sdk.context).readLastAccount();
        floatManager = new FloatManager(activity);
        // This comes last because the init request uses the device id and the settings read above.
        sdk.initialize();
    }

    private void readSettings() {
        Properties p = new Properties();
        // try-with-resources closes the asset stream even when loading fails.
        try (InputStream in = context.getAssets().open("zty_sdk.properties")) {
            // Read as UTF-8 so names such as the game and coin name keep their characters;
            // Properties.load on a raw stream would read ISO-8859-1.
            p.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            // A missing or unreadable file is only logged, and the settings keep their defaults.
            Util_G.debug_e("GameSDK", "zty_sdk.properties: " + e);
        }
        // Each key falls back to the field's current value, so an absent key leaves the default;
        // for example, is_logo stays "0".
        gameId = p.getProperty("game_id", gameId);
        packetId = p.getProperty("packet_id", packetId);
        gameName = p.getProperty("game_name", gameName);
        coinName = p.getProperty("coin_name", coinName);
        is_logo = p.getProperty("is_logo", is_logo);
        sendJRTTFlag = p.getProperty("sendJRTTFlag", sendJRTTFlag);
        aid = p.getProperty("aid", aid);
    }

    /** Opens the login screens (LoginActivity decides which one). */
    public static void Login() {
        GameSDK sdk = getOkInstance();
        // Needs initSDK first, since gameActivity is null before it.
        sdk.gameActivity.startActivity(new Intent(sdk.gameActivity, LoginActivity.class));
    }

    /** n random digits. */
    public static String getNo(int n) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // n of 0 or less gives an empty string. Each digit is 0 to 9, so the result can start with
        // 0; for example, n = 4 can give "0472".
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public void makeToast(final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // Toasts must be shown on the main thread: on that thread the toast shows at once, and
        // from any other thread it is posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    // ---- requests

    private Map<String, String> params(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // These three always come first and go with every request. A later pair with the same key
        // replaces the value in place, as subCard does with game_id.
        map.put("game_id", gameId);
        map.put("packet_id", packetId);
        map.put("device_id", deviceId);
        // Keys and values alternate, and an odd last argument has no value and is dropped; for
        // example, ("usn", "a", "x") adds only usn.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Sends a request; it is mRequest while it runs. */
    private <T> void send(String path, Map<String, String> params, Class<T> type, HttpCallback<T> callback) {
        // A one-slot array lets the finish callback, which is built before start returns, compare
        // against the task it belongs to.
        final RequestTask<?>[] task = new RequestTask<?>[1];
        task[0] = RequestTask.start(path, params, type, callback, new Runnable() {
            @Override
            public void run() {
                // mRequest is cleared only if no newer request has taken its place, so a slow
                // reply cannot wipe out the request that followed it.
                if (mRequest == task[0]) {
                    mRequest = null;
                }
            }
        });
        mRequest = task[0];
    }

    private String usn() {
        // With no kept account, an empty name is sent.
        return account == null ? "" : account.getUsn();
    }

    /** Starts the SDK on the server: the device is registered and given its id. */
    public void initialize() {
        // The device facts go as JSON in the deviceinfo parameter.
        send("/sdk/init", params("deviceinfo", deviceInfo().toJSON()), InitializeResult.class,
                new InitializeHttpCb(new InitializeListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed start is told only to the game, and no login screen opens.
                        if (gameListener != null) {
                            gameListener.onFailure(code, msg);
                        }
                    }

                    @Override
                    public void onInitSuccess(InitializeResult result) {
                        // Success opens the login screens; the result is not read here.
                        Login();
                    }
                }, context));
    }

    private DeviceInfo deviceInfo() {
        DeviceInfo d = new DeviceInfo();
        d.setPackageId(packetId);
        d.setPlatform(1);
        d.setModel(Build.MODEL);
        d.setPhonebrands(Build.BRAND);
        d.setOsVersion(Build.VERSION.SDK_INT);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        d.setScreenWidth(dm.widthPixels);
        d.setScreenHeight(dm.heightPixels);
        return d;
    }

    public void register(String usn, String psd, RegisterListener listener, Activity activity, boolean isAuto) {
        // isAuto goes as "1" or "0".
        send("/sdk/register", params("usn", usn, "psd", psd, "isauto", isAuto ? "1" : "0"), UserInfo.class,
                new RegisterHttpCb(listener));
    }

    public void login(String usn, String psd, LoginListener listener, Activity activity, boolean autoLoginFlag) {
        // The reply is read as UserInfo and handed to LoginHttpCb.
        send("/sdk/login", params("usn", usn, "psd", psd), UserInfo.class, new LoginHttpCb(listener));
    }

    /** Real-name state of the account; then the intent is started (RealNameHttpCb). */
    public void isRealName(Intent intent, Activity activity) {
        // Both overloads ask the same path and differ only in what is done with the answer.
        send("/sdk/realname/state", params("usn", usn()), CardInfo.class, new RealNameHttpCb(intent, activity));
    }

    /** Real-name state of the account, told to the listener (RealNameLoginHttpCb). */
    public void isRealName(Intent intent, Activity activity, RealNameListener listener) {
        send("/sdk/realname/state", params("usn", usn()), CardInfo.class, new RealNameLoginHttpCb(activity, listener));
    }

    public void subCard(String name, String idCard, String usn, String gameid, boolean isLogin,
                        SubCardListener listener, Activity activity) {
        Map<String, String> p = params("name", name, "idcard", idCard, "usn", usn, "is_login", isLogin ? "1" : "0");
        // Overwrites the game_id that params() put in with the one passed, keeping its place first
        // in the order.
        p.put("game_id", gameid);
        send("/sdk/realname/submit", p, subCardInfo.class, new SubCardHttpCb(listener, activity));
    }

    public void secret(Activity activity, String usn, String quesId, String answer, String sign, SecretListener listener) {
        // String.valueOf of a String sign changes only null, which is sent as the text "null".
        send("/sdk/secret/set", params("usn", usn, "quesid", quesId, "answer", answer, "sign", String.valueOf(sign)),
                SecretInfo.class, new SecretHttpCb(listener, activity));
    }

    public void isSecret(Activity activity, String usn, String sign, CheckSecretListener listener) {
        send("/sdk/secret/check", params("usn", usn, "sign", String.valueOf(sign)), CheckSecretInfo.class,
                new CheckSecretHttpCb(listener, activity));
    }

    /** Asks for a code to the phone (type "bind"/"unbind"); result "000" = sent. */
    public void getIdenticode(String usn, String phone, String psd, String type, final RequestCodeListener listener,
                              Activity activity) {
        send("/sdk/code/send", params("usn", usn, "phone", phone, "psd", psd, "type", type), IdentifyCode.class,
                new HttpCallback<IdentifyCode>() {
                    @Override
                    public void onSuccess(IdentifyCode code) {
                        // Only the exact result "000" counts as success; any other result goes to
                        // the failure with the server's code and message.
                        if ("000".equals(code.getResult())) {
                            listener.onRequestCodeSuccess(code);
                        } else {
                            listener.onRequestCodeFailure(code.getResult(), code.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // Network and parse failures pass their int code as text; for example,
                        // 4000 becomes "4000".
                        listener.onRequestCodeFailure(errorCode + "", message);
                    }
                });
    }

    /** Checks the code the player typed (icode.setCode) and binds/unbinds the phone. */
    public void doIdentifyCode(IdentifyCode icode, String type, IdentifyCodeListener listener, Activity activity) {
        send("/sdk/code/check", params("usn", icode.getUsn(), "phone", icode.getPhone(), "code", icode.getCode(),
                "type", type), IdentifyCode.class, new IdenCodeHttpCb(listener));
    }

    public void selMZbalance(String usn, final selMZbalanceListener listener) {
        // Both outcomes go straight to the listener; the mzbalance field is not set here.
        send("/sdk/balance", params("usn", usn), MZbalance.class, new HttpCallback<MZbalance>() {
            @Override
            public void onSuccess(MZbalance balance) {
                listener.selMZbalanceSuccess(balance);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                listener.selMZbalanceFailure(errorCode, message);
            }
        });
    }

    public void selUnreadNews(String userid, String usn, UnreadNewsListener listener, Activity activity) {
        send("/sdk/news/unread", params("userid", userid, "usn", usn), UnreadNewsInfo.class, new UnreadNewsHttp(listener));
    }

    /** A guest account gets its own name and password (usn/psd: the guest's, newUsn/newPsd: chosen). */
    public void Upgrade(String usn, String psd, String newUsn, String newPsd, String userid, thirdLoginListener listener) {
        // The reply is read as FBMessage and handed to FBLoginHttpCb.
        send("/sdk/upgrade", params("usn", usn, "psd", psd, "new_usn", newUsn, "new_psd", newPsd, "userid", userid),
                FBMessage.class, new FBLoginHttpCb(listener));
    }

    public void changePsd(String usn, String oldPsd, String newPsd, ChangePsdListener listener) {
        send("/sdk/password", params("usn", usn, "psd", oldPsd, "new_psd", newPsd), UserInfo.class,
                new ChangePsdHttpCb(listener));
    }

    /**
     * The float button's personal centre: refreshes the account's state from the server
     * (UserFloatListener), then the real-name state, then opens the intent (LoginActivity shows
     * the personal centre while is_MZBsel is set).
     */
    public void goToseleMZB(Activity activity, Intent intent) {
        // Set before the request, so that once the intent starts LoginActivity shows the personal
        // centre.
        is_MZBsel = true;
        send("/sdk/float", params("usn", usn()), PayFloat.class,
                new UserFloatReqHttpCb(new UserFloatListener(activity, intent)));
    }

    // ---- account kept on the device

    public void saveLoginAccount(NativeAccountInfor a) {
        // Memory first, then the database, where the saved stamp makes it the account read back on
        // the next start.
        account = a;
        new NativeAccountDao(context).saveAccount(a);
    }

    public void onBstatusChange(String bstatus, String phone) {
        // With no account, nothing changes in memory or in storage.
        if (account == null) {
            return;
        }
        account.setBstatus(bstatus);
        account.setPnum(phone);
        NativeAccountDao dao = new NativeAccountDao(context);
        // Each update re-reads the row and replaces account with that copy, so the second call
        // still finds the same name through the new object.
        dao.upBindstate(account.getUsn(), bstatus);
        dao.upUserPnum(account.getUsn(), phone);
    }

    /** After a login or an upgrade: the float button shows when the server's hover flag allows it. */
    public void showFloatIfEnabled() {
        // Only the exact flag "1" shows the button, and only once initSDK has made the float
        // manager.
        if ("1".equals(isHoverFlag) && floatManager != null) {
            floatManager.createView();
        }
    }

    /** Tells the game who logged in. */
    public void notifyLoginSuccess(String timestamp, String loginAccount, int userId, String sign) {
        // The float button is created before the game hears of the login.
        showFloatIfEnabled();
        if (gameListener != null) {
            gameListener.onLoginSuccess(timestamp, loginAccount, userId, sign);
        }
    }

    // ---- pay

    /** The game's pay call: amount in yuan, the game's order id, server and role level. */
    public void pay(Activity activity, int amount, String cpOrderId, String serverId, String level) {
        this.requestAmount = amount;
        this.cpOrderId = cpOrderId;
        this.serverId = serverId;
        this.level = level;
        // Clears any top-up flag left from an earlier MZ-coin top-up, so this order pays
        // requestAmount.
        this.isMzCharge = false;
        requestPayWays(activity);
    }

    /** Asks the server which pay ways are open, then opens the pay screen. */
    public void requestPayWays(final Activity activity) {
        // Sent with the current account's name; each call reloads the ways, balance, ratio and
        // verify host.
        send("/sdk/pay/ways", params("usn", usn()), PayPreMessage.class, new UserAccountReqHttpCb(new UserAccountListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure only shows its message, and the pay screen does not open.
                makeToast(error_msg);
            }

            @Override
            public void onSimpleCallSuccess(Object result) {
                PayPreMessage m = (PayPreMessage) result;
                // A null list becomes empty so the pay screens can loop over it.
                paywaysign = m.getPayways() == null ? new ArrayList<payType>() : m.getPayways();
                olbalance = m.getOlbalance();
                ratio = m.getRatio();
                cp_verify_host = m.getCp_verify_host();
                // Opened only after the fields above are set, since the pay screen reads them.
                activity.startActivity(new Intent(activity, PaymentActivity.class));
            }
        }));
    }

    public void savePayway(String payway) {
        // Kept under "payway" in LocalStorage, overwriting the last chosen way.
        LocalStorage.getInstance(context).putString("payway", payway);
    }

    private Map<String, String> orderParams(String payway) {
        // amount is mzcharge for a top-up, else requestAmount; for example, a 30-yuan top-up sends
        // amount "30" with the MZ-coin name. Null order, host, server or level fields go as
        // "null".
        return params("usn", usn(), "payway", payway, "isMzCharge", isMzCharge ? "1" : "0",
                "amount", String.valueOf(isMzCharge ? mzcharge : requestAmount), "ratio", String.valueOf(ratio),
                "coin_name", isMzCharge ? "拇指币" : coinName, "cp_order_id", String.valueOf(cpOrderId),
                "cp_verify_host", String.valueOf(cp_verify_host), "game_server_id", String.valueOf(serverId),
                "level", String.valueOf(level));
    }

    /** Pays with MZ coins; MzPayHttpCb posts message 110 to the handler when paid. */
    public void mzPay(Handler handler, Activity activity) {
        send("/sdk/pay/mzpay", orderParams("mzpay"), MzPayInfo.class, new MzPayHttpCb(handler, activity));
    }

    public void alipayNowOrder(Activity activity) {
        // Both Alipay orders send payway "alipay"; only the path and the reply type tell them
        // apart.
        send("/sdk/pay/order/alipay_now", orderParams("alipay"), BJNowAlipayOrderInfo.class,
                new BJNowAlipayOrderInfoHttpCb(activity));
    }

    public void alipayWftOrder(Activity activity) {
        send("/sdk/pay/order/alipay_wft", orderParams("alipay"), WftAlipayOrderInfo.class,
                new WftAlipayOrderInfoHttpCb(activity));
    }

    public void unionpayOrder(Activity activity) {
        send("/sdk/pay/order/unionpay", orderParams("unionpay"), UnionpayOrderInfo.class,
                new UnionpayOrderInfoHttpCb(activity));
    }

    public void wechatNowOrder(Activity activity) {
        // All five WeChat orders send payway "wxpay"; the path and the reply class tell them
        // apart.
        send("/sdk/pay/order/wx_now", orderParams("wxpay"), WeiXinOrderInfoNow.class, new WeChatOrderInfoNowHttpCb(activity));
    }

    public void wechatHyOrder(Activity activity) {
        send("/sdk/pay/order/wx_hy", orderParams("wxpay"), WeiXinOrderhyInfoNow.class,
                new WeChatOrderhyInfoNowHttpCb(activity));
    }

    public void wechatTjyOrder(Activity activity) {
        send("/sdk/pay/order/wx_tjy", orderParams("wxpay"), WeiXinOrdertjyInfoNow.class,
                new WeChatOrdertjyInfoNowHttpCb(activity));
    }

    public void wechatZOrder(Activity activity) {
        send("/sdk/pay/order/wx_z", orderParams("wxpay"), WeiXinOrderzInfoNow.class, new WeChatOrderzInfoNowHttpCb(activity));
    }

    public void wechatZlyOrder(Activity activity) {
        send("/sdk/pay/order/wx_zly", orderParams("wxpay"), WeiXinOrderzlyInfoNow.class,
                new WeChatOrderzlyInfoNowHttpCb(activity));
    }
}
