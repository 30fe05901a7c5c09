// Stand-in server part: the game SDK's phone codes (bind / unbind a phone) and security questions, at
// Constants.SERVER_URL. It keeps one code per phone (a new request replaces it) and writes each code to its log,
// where a person reads it; tests read it through code(phone). The client's signs can't be checked here: the
// client computes them with a digest whose name its code hides, so they arrive as "null".
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BindApi {
    /** A code sent to a phone: for whom and what for. */
    private static final class Code {
        final String usn, type, code;

        Code(String usn, String type, String code) {
            this.usn = usn;
            this.type = type;
            this.code = code;
        }
    }

    private static final Map<String, Code> CODES = new ConcurrentHashMap<>();
    /** usn → {question id, answer}. */
    private static final Map<String, String[]> SECRETS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private BindApi() {
    }

    static void register() {
        int port = StandInServer.SDK_PORT;
        StandInServer.route(port, "/sdk/code/send", BindApi::sendCode);
        StandInServer.route(port, "/sdk/code/check", BindApi::checkCode);
        StandInServer.route(port, "/sdk/secret/check", BindApi::checkSecret);
        StandInServer.route(port, "/sdk/secret/set", BindApi::setSecret);
    }

    /** The code last sent to this phone, or null. */
    public static String code(String phone) {
        Code c = CODES.get(phone);
        return c == null ? null : c.code;
    }

    private static String codeAnswer(String result, String message, String usn, String phone) {
        return "{\"result\":" + SdkApi.quote(result) + ",\"message\":" + SdkApi.quote(message)
                + ",\"usn\":" + SdkApi.quote(usn) + ",\"phone\":" + SdkApi.quote(phone) + "}";
    }

    /** Why this account may not get a code of this type for this phone, or null if it may. */
    private static String refusal(SdkApi.Account a, String phone, String type) {
        if ("bind".equals(type)) {
            if ("true".equals(a.bstatus)) {
                return "该账号已绑定手机";
            }
            for (SdkApi.Account other : SdkApi.ACCOUNTS.values()) {
                if (phone.equals(other.pnum) && "true".equals(other.bstatus)) {
                    return "该手机号已被绑定";
                }
            }
            return null;
        }
        if ("unbind".equals(type)) {
            return "true".equals(a.bstatus) && phone.equals(a.pnum) ? null : "该手机号不是本账号绑定的手机";
        }
        return "未知的验证码类型";
    }

    private static void sendCode(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String usn = p.getOrDefault("usn", ""), phone = p.getOrDefault("phone", ""), type = p.getOrDefault("type", "");
        SdkApi.Account a = SdkApi.ACCOUNTS.get(usn);
        String refused;
        if (a == null || !a.psd.equals(p.get("psd"))) {
            refused = "账号或密码错误";
        } else if (!phone.matches("1\\d{10}")) {
            refused = "手机号格式不正确";
        } else {
            refused = refusal(a, phone, type);
        }
        if (refused != null) {
            SdkApi.answer(exchange, codeAnswer("001", refused, usn, phone));
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, new Code(usn, type, code));
        StandInServer.log("SMS to " + phone + " (" + type + " for " + usn + "): code " + code);
        SdkApi.answer(exchange, codeAnswer("000", "验证码已发送", usn, phone));
    }

    private static void checkCode(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String usn = p.getOrDefault("usn", ""), phone = p.getOrDefault("phone", ""), type = p.getOrDefault("type", "");
        Code c = CODES.get(phone);
        SdkApi.Account a = SdkApi.ACCOUNTS.get(usn);
        if (c == null || a == null || !c.usn.equals(usn) || !c.type.equals(type)) {
            SdkApi.answer(exchange, codeAnswer("002", "请先获取验证码", usn, phone));
            return;
        }
        if (!c.code.equals(p.get("code"))) {
            SdkApi.answer(exchange, codeAnswer("003", "验证码错误", usn, phone));
            return;
        }
        String refused = refusal(a, phone, type);
        if (refused != null) {
            SdkApi.answer(exchange, codeAnswer("001", refused, usn, phone));
            return;
        }
        CODES.remove(phone);
        boolean bind = "bind".equals(type);
        a.bstatus = bind ? "true" : "false";
        a.pnum = bind ? phone : "";
        StandInServer.log("SDK " + type + " " + usn + " phone " + phone);
        SdkApi.answer(exchange, codeAnswer("000", bind ? "绑定成功" : "解绑成功", usn, phone));
    }

    private static void checkSecret(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String usn = p.getOrDefault("usn", "");
        String result = "fail", msg;
        if (!SdkApi.ACCOUNTS.containsKey(usn)) {
            msg = "账号不存在";
        } else if (SECRETS.containsKey(usn)) {
            msg = "已有密保";
        } else {
            result = "success";
            msg = "未设置密保";
        }
        SdkApi.answer(exchange, "{\"result\":" + SdkApi.quote(result) + ",\"msg\":" + SdkApi.quote(msg) + "}");
    }

    private static void setSecret(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String usn = p.getOrDefault("usn", ""), quesid = p.getOrDefault("quesid", ""), answer = p.getOrDefault("answer", "");
        String ret = "fail", msg;
        if (!SdkApi.ACCOUNTS.containsKey(usn)) {
            msg = "账号不存在";
        } else if (!quesid.matches("\\d|1[0-2]")) {
            msg = "请选择密保问题";
        } else if (answer.isEmpty() || answer.length() > 10) {
            msg = "密保答案长度应为1到10";
        } else if (SECRETS.putIfAbsent(usn, new String[]{quesid, answer}) != null) {
            msg = "已有密保";
        } else {
            ret = "success";
            msg = "密保设置成功";
            StandInServer.log("SDK secret set for " + usn + ": question " + quesid);
        }
        SdkApi.answer(exchange, "{\"ret\":" + SdkApi.quote(ret) + ",\"msg\":" + SdkApi.quote(msg) + "}");
    }
}
