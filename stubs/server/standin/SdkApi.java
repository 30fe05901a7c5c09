// Stand-in server part: the game SDK's API at Constants.SERVER_URL (accounts, codes, real-name, float info, messages, orders).
//
// Protocol (zty.sdk.game.GameSDK). Every call: form POST to SERVER_URL + path, always with game_id,
// packet_id, device_id; the answer is JSON (gzip when the request accepts it) read into the model:
// (J) = the model's JSONObject constructor, (F) = fastjson, keys = the model's field names.
// path                     | parameters                              | answer keys                                   | callback / model
// /sdk/init                | deviceinfo (DeviceInfo.toJSON)          | deviceId                                      | InitializeHttpCb / InitializeResult (F)
// /sdk/register            | usn, psd, isauto (1 guest, 0 own name)  | result (1 ok, else message), message, userId, | RegisterHttpCb / UserInfo (F)
//                          |                                         |  loginAccount, isAuto, vip_level, b_status,   |
//                          |                                         |  pnum, hoverFlag, isReportReg, noturl,        |
//                          |                                         |  timestamp, sign, UPDATE_LOGIN_ACCOUNT        |
// /sdk/login               | usn, psd                                | as /sdk/register                              | LoginHttpCb / UserInfo (F)
// /sdk/password            | usn, psd, new_psd                       | as /sdk/register                              | ChangePsdHttpCb / UserInfo (F)
// /sdk/upgrade             | usn, psd, new_usn, new_psd, userid      | ret, msg, errcode, ver, total, curPage, rows  | FBLoginHttpCb / FBMessage (J); rows = JSON of Row (F):
//                          |                                         |                                               |  ACCOUNT_ID, LOGIN_ACCOUNT, UPDATE_LOGIN_ACCOUNT,
//                          |                                         |                                               |  UPDATE_LOGIN_PASSWORD, bindstatus, pnum, isAuto, viplevel, hoverFlag
// /sdk/realname/state      | usn                                     | result ("beginCollectData" = must verify),    | RealNameHttpCb, RealNameLoginHttpCb / CardInfo (J)
//                          |                                         |  resultMsg, forceauthen yes/no, authType 0/1, |
//                          |                                         |  authHeadMsg                                  |
// /sdk/realname/submit     | name, idcard, usn, is_login 1/0         | authenResult (0 review, 1 ok, -1 refused,     | SubCardHttpCb / subCardInfo (J)
//                          |                                         |  -2 already used), authenResultMsg            |
// /sdk/secret/set          | usn, quesid, answer, sign               | ret ("fail" = refused), msg                   | SecretHttpCb / SecretInfo (J)
// /sdk/secret/check        | usn, sign                               | result ("fail" = refused), msg ("已有密保")     | CheckSecretHttpCb / CheckSecretInfo (J)
// /sdk/code/send           | usn, phone, psd, type bind/unbind       | result ("000" = sent), message, usn, phone    | GameSDK.getIdenticode / IdentifyCode (F)
// /sdk/code/check          | usn, phone, code, type                  | result ("000" = done), message                | IdenCodeHttpCb / IdentifyCode (F)
// /sdk/float               | usn                                     | bindState, isAuto (int), username, bindPhone, | UserFloatReqHttpCb / PayFloat (J)
//                          |                                         |  bindMsg, mzAccount (int text), vipLevel,     |
//                          |                                         |  updateName, sign ("error" = refused)         |
// /sdk/balance             | usn                                     | mz_balance                                    | GameSDK.selMZbalance / MZbalance (F)
// /sdk/news/unread         | userid, usn                             | ret, msg, errcode, ver, total, curPage, rows  | UnreadNewsHttp / UnreadNewsInfo (J); rows = JSON of
//                          |                                         |                                               |  zty.sdk.paeser.NewsRows {service_sum, sum} (F)
// /sdk/news/image          | usn, userid, webId, image (Base64)      | ret "true"/"false", msg (+ QuestionInfo keys) | ImageManager.setNewsImgByStr (text) / QuestionInfo (F)
// /sdk/pay/ways            | usn                                     | payways [payType: mzpay, alipay_type,         | UserAccountReqHttpCb / PayPreMessage (F)
//                          |                                         |  weixin_type, tenpay, unionpay, telepay,      |  flag "0" = off; alipay_type 2 = wft, else now;
//                          |                                         |  movepay, unicompay, jun_wang_card,           |  weixin_type 4/6/7 = H5 (WebWXPayFrag), 2 hy,
//                          |                                         |  zong_you_card, three_two_ka, olpay],         |  3 tjy, 5 z, 8 zly, else now (PaymentActivity)
//                          |                                         |  olbalance, ratio, cp_verify_host             |
// /sdk/pay/mzpay           | order parameters (below)                | ret (200 = paid), msg, mz_balance             | MzPayHttpCb / MzPayInfo (F)
// /sdk/pay/order/<channel> | order parameters                        | orderInfo                                     | alipay_now BJNowAlipayOrderInfoHttpCb (pay string),
//                          |                                         |                                               |  alipay_wft WftAlipayOrderInfoHttpCb (XML: status 0, token_id),
//                          |                                         |                                               |  unionpay UnionpayOrderInfoHttpCb (tn), wx_now WeChatOrderInfoNowHttpCb,
//                          |                                         |                                               |  wx_hy ...hyInfoNowHttpCb (URL-encoded), wx_tjy / wx_z (JSON of ZpayInfo),
//                          |                                         |                                               |  wx_zly (JSON of ZlypayInfo)
// Order parameters: usn, payway, isMzCharge 0/1, amount (yuan), ratio, coin_name, cp_order_id, cp_verify_host,
// game_server_id, level. Pages (GET, WebView): /sdk/gift?game_id&usn (PackectFrag), /sdk/pay/records?game_id&usn
// (BuoyPayRecordFrag); WebWXPayFrag's /wxofficial/order.do, /param/ThirdPay/CreateOrder.jsp, /feike/pay/wap/wx.do.
// /sdk/notice              | (GET, WebView; the login answer's noturl) | the notice page (LoginApi)
// Done here: init, register, login; real-name state and submit, notice: LoginApi. Pay, balance and the wxpay H5
// pages: ZtyPayApi. Codes and security questions: BindApi. Float info, unread counts, password, upgrade, gift and
// record pages: BuoyApi. News pictures: NewsApi.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

final class SdkApi {
    /** An account kept by the server. */
    static final class Account {
        final String usn;
        String psd;
        final int userId;
        final int isAuto;
        String bstatus = "false", pnum = "", updateName = "";
        int vipLevel;
        int mzBalance;
        boolean loggedIn;

        Account(String usn, String psd, int userId, int isAuto) {
            this.usn = usn;
            this.psd = psd;
            this.userId = userId;
            this.isAuto = isAuto;
        }
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_USER_ID = new AtomicInteger(100001);

    private SdkApi() {
    }

    static void register() {
        int port = StandInServer.SDK_PORT;
        StandInServer.route(port, "/sdk/init", SdkApi::init);
        StandInServer.route(port, "/sdk/register", SdkApi::registerAccount);
        StandInServer.route(port, "/sdk/login", SdkApi::login);
    }

    /** Sends JSON, gzipped when the request accepts gzip. */
    static void answer(HttpExchange exchange, String json) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept == null || !accept.contains("gzip")) {
            StandInServer.sendJson(exchange, json);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", bytes.toByteArray());
    }

    static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void init(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String deviceId = p.getOrDefault("device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = "dev-" + UUID.nameUUIDFromBytes(p.getOrDefault("deviceinfo", "").getBytes(StandardCharsets.UTF_8))
                    .toString().substring(0, 8) + "-" + Long.toString(System.nanoTime(), 36);
        }
        StandInServer.log("SDK init for game " + p.get("game_id") + ", device " + deviceId);
        answer(exchange, "{\"deviceId\":" + quote(deviceId) + "}");
    }

    /** The UserInfo answer of a register or login. */
    static String userInfo(Account a, String message) {
        return userInfo(a, message, "");
    }

    /** The same with the notice page to show after login (noturl, "" for none). */
    static String userInfo(Account a, String message, String noturl) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String reportReg = a.loggedIn ? "0" : "1";
        a.loggedIn = true;
        return "{\"result\":1,\"message\":" + quote(message) + ",\"userId\":" + a.userId
                + ",\"loginAccount\":" + quote(a.usn) + ",\"isAuto\":" + a.isAuto + ",\"vip_level\":" + a.vipLevel
                + ",\"b_status\":" + quote(a.bstatus) + ",\"pnum\":" + quote(a.pnum) + ",\"hoverFlag\":\"1\""
                + ",\"isReportReg\":" + quote(reportReg) + ",\"noturl\":" + quote(noturl)
                + ",\"timestamp\":" + quote(timestamp)
                + ",\"sign\":" + quote(md5(a.userId + a.usn + timestamp))
                + ",\"UPDATE_LOGIN_ACCOUNT\":" + quote(a.updateName) + "}";
    }

    static String refusal(String message) {
        return "{\"result\":0,\"message\":" + quote(message) + "}";
    }

    private static void registerAccount(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String usn = p.getOrDefault("usn", "");
        String psd = p.getOrDefault("psd", "");
        if (usn.isEmpty() || psd.isEmpty()) {
            answer(exchange, refusal("用户名和密码不能为空"));
            return;
        }
        Account a = new Account(usn, psd, NEXT_USER_ID.getAndIncrement(), "1".equals(p.get("isauto")) ? 1 : 0);
        if (ACCOUNTS.putIfAbsent(usn, a) != null) {
            answer(exchange, refusal("用户名已存在"));
            return;
        }
        StandInServer.log("SDK register " + usn + " (user " + a.userId + ")");
        answer(exchange, userInfo(a, "注册成功"));
    }

    private static void login(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        Account a = ACCOUNTS.get(p.getOrDefault("usn", ""));
        if (a == null) {
            answer(exchange, refusal("账号不存在"));
        } else if (!a.psd.equals(p.get("psd"))) {
            answer(exchange, refusal("密码错误"));
        } else {
            StandInServer.log("SDK login " + a.usn);
            answer(exchange, userInfo(a, "登录成功", LoginApi.noticeUrl(a.usn)));
        }
    }
}
