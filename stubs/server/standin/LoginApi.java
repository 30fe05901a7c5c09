// Stand-in server part: the game SDK's real-name check and submission and the login notice (SERVER_URL, see
// SdkApi's table). Whether an account must verify its real name (and whether it is forced) is the server's
// choice per account: tests set it. A notice posted here is handed (noturl) to each account's next login once.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginApi {
    /** Accounts that must verify their real name: usn → forced. */
    private static final Map<String, Boolean> REQUIRED = new ConcurrentHashMap<>();
    /** Verified ("1") or under review ("0") accounts: usn → state. */
    private static final Map<String, String> STATE = new ConcurrentHashMap<>();
    /** ID numbers already used: id → usn. */
    private static final Map<String, String> IDS = new ConcurrentHashMap<>();
    private static final Set<String> NOTICE_SEEN = ConcurrentHashMap.newKeySet();
    private static volatile String notice;

    private LoginApi() {
    }

    /** The account must verify its real name at login; forced: it can't leave the form. */
    public static void requireRealName(String usn, boolean forced) {
        REQUIRED.put(usn, forced);
    }

    /** Posts a notice (null takes it down); every account is shown it at its next login. */
    public static void postNotice(String text) {
        notice = text;
        NOTICE_SEEN.clear();
    }

    static void register() {
        int port = StandInServer.SDK_PORT;
        StandInServer.route(port, "/sdk/realname/state", LoginApi::state);
        StandInServer.route(port, "/sdk/realname/submit", LoginApi::submit);
        StandInServer.route(port, "/sdk/notice", exchange -> StandInServer.send(exchange, 200, "text/html; charset=utf-8",
                ("<html><body>" + notice + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** The login answer's noturl: the notice page once per account while a notice is up, else "". */
    static String noticeUrl(String usn) {
        return notice != null && NOTICE_SEEN.add(usn) ? "http://sdk.gamesdk.example:" + StandInServer.SDK_PORT + "/sdk/notice" : "";
    }

    private static void state(HttpExchange exchange) throws IOException {
        String usn = StandInServer.params(exchange).getOrDefault("usn", "");
        Boolean forced = REQUIRED.get(usn);
        String state = STATE.get(usn);
        String result = state != null ? state : forced != null ? "beginCollectData" : "noNeed";
        SdkApi.answer(exchange, "{\"result\":" + SdkApi.quote(result) + ",\"resultMsg\":"
                + SdkApi.quote("beginCollectData".equals(result) ? "请完成实名认证" : "无需认证")
                + ",\"forceauthen\":" + SdkApi.quote(Boolean.TRUE.equals(forced) ? "yes" : "no")
                + ",\"authType\":" + SdkApi.quote(forced != null ? "1" : "0") + ",\"authHeadMsg\":\"实名认证授权书\"}");
    }

    /**
     * Checks a submission: an account or ID number already verified → -2; a holder under 18 → -1; a residence
     * permit number of Hong Kong, Macao or Taiwan residents (81/82/83…) → 0, kept for review; else verified (1).
     */
    private static void submit(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String usn = p.getOrDefault("usn", ""), id = p.getOrDefault("idcard", "").toUpperCase();
        String result, message;
        if (!SdkApi.ACCOUNTS.containsKey(usn)) {
            result = "-1";
            message = "账号不存在";
        } else if (STATE.containsKey(usn) || IDS.containsKey(id)) {
            result = "-2";
            message = "已认证";
        } else if (!id.matches("\\d{17}[\\dX]") || p.getOrDefault("name", "").isEmpty()) {
            result = "-1";
            message = "姓名或身份证号无效";
        } else if (LocalDate.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14))
                .plusYears(18).isAfter(LocalDate.now())) {
            result = "-1";
            message = "未满18周岁，无法通过实名认证";
        } else {
            result = id.matches("8[123].*") ? "0" : "1";
            message = "0".equals(result) ? "认证审核中" : "认证成功";
            STATE.put(usn, result);
            IDS.put(id, usn);
        }
        StandInServer.log("SDK real name of " + usn + ": " + result + " " + message);
        SdkApi.answer(exchange, "{\"authenResult\":" + SdkApi.quote(result) + ",\"authenResultMsg\":"
                + SdkApi.quote(message) + "}");
    }
}
