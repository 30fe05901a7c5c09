// Stand-in server part: the game SDK's API behind the float button's personal centre (SdkApi's accounts):
// float info, unread counts, change password, upgrade of a guest account, and the pages of gift packs and pay
// records (ZtyPayApi's orders). Unread counts are kept per user id; the MZ-coin balance is ZtyPayApi's.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BuoyApi {
    private static final Map<Integer, int[]> UNREAD = new ConcurrentHashMap<>();

    private BuoyApi() {
    }

    static void register() {
        int port = StandInServer.SDK_PORT;
        StandInServer.route(port, "/sdk/float", BuoyApi::floatInfo);
        StandInServer.route(port, "/sdk/news/unread", BuoyApi::unread);
        StandInServer.route(port, "/sdk/password", BuoyApi::password);
        StandInServer.route(port, "/sdk/upgrade", BuoyApi::upgrade);
        StandInServer.route(port, "/sdk/gift", BuoyApi::gifts);
        StandInServer.route(port, "/sdk/pay/records", BuoyApi::records);
    }

    /** New messages for the account: from customer service and others. */
    public static void newMessages(String usn, int service, int other) {
        SdkApi.Account a = SdkApi.ACCOUNTS.get(usn);
        if (a != null) {
            int[] counts = UNREAD.computeIfAbsent(a.userId, k -> new int[2]);
            counts[0] += service;
            counts[1] += other;
        }
    }

    private static SdkApi.Account account(Map<String, String> p) {
        return SdkApi.ACCOUNTS.get(p.getOrDefault("usn", ""));
    }

    private static void floatInfo(HttpExchange exchange) throws IOException {
        SdkApi.Account a = account(StandInServer.params(exchange));
        if (a == null) {
            SdkApi.answer(exchange, "{\"isAuto\":0,\"sign\":\"error\"}");
            return;
        }
        String bound = "true".equals(a.bstatus) ? "已绑定" : "未绑定";
        SdkApi.answer(exchange, "{\"bindState\":" + SdkApi.quote(a.bstatus) + ",\"isAuto\":" + a.isAuto
                + ",\"username\":" + SdkApi.quote(a.usn) + ",\"bindPhone\":" + SdkApi.quote(a.pnum)
                + ",\"bindMsg\":" + SdkApi.quote(bound) + ",\"mzAccount\":\"" + a.mzBalance + "\""
                + ",\"vipLevel\":\"" + a.vipLevel + "\",\"updateName\":" + SdkApi.quote(a.updateName)
                + ",\"sign\":" + SdkApi.quote(SdkApi.md5(a.userId + a.usn + a.bstatus)) + "}");
    }

    private static void unread(HttpExchange exchange) throws IOException {
        SdkApi.Account a = account(StandInServer.params(exchange));
        if (a == null) {
            SdkApi.answer(exchange, "{\"ret\":false,\"msg\":\"账号不存在\"}");
            return;
        }
        int[] counts = UNREAD.getOrDefault(a.userId, new int[2]);
        SdkApi.answer(exchange, "{\"ret\":true,\"msg\":\"\",\"rows\":{\"service_sum\":" + counts[0] + ",\"sum\":" + counts[1] + "}}");
    }

    private static void password(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        SdkApi.Account a = account(p);
        String newPsd = p.getOrDefault("new_psd", "");
        if (a == null) {
            SdkApi.answer(exchange, SdkApi.refusal("账号不存在"));
        } else if (!a.psd.equals(p.get("psd"))) {
            SdkApi.answer(exchange, SdkApi.refusal("原密码错误"));
        } else if (newPsd.length() < 6) {
            SdkApi.answer(exchange, SdkApi.refusal("新密码至少6位"));
        } else {
            a.psd = newPsd;
            StandInServer.log("SDK password changed for " + a.usn);
            SdkApi.answer(exchange, SdkApi.userInfo(a, "密码修改成功"));
        }
    }

    /** A guest account takes a name and password of its own: the account lives on under the new name. */
    private static void upgrade(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        SdkApi.Account a = account(p);
        String newUsn = p.getOrDefault("new_usn", "");
        String newPsd = p.getOrDefault("new_psd", "");
        String refused = a == null ? "账号不存在" : !a.psd.equals(p.get("psd")) ? "密码错误"
                : a.isAuto != 1 ? "账号无需升级" : newUsn.isEmpty() || newPsd.length() < 6 ? "用户名或密码不合要求"
                : SdkApi.ACCOUNTS.containsKey(newUsn) ? "用户名已存在" : null;
        if (refused != null) {
            SdkApi.answer(exchange, "{\"ret\":false,\"msg\":" + SdkApi.quote(refused) + ",\"rows\":\"\"}");
            return;
        }
        SdkApi.Account up = new SdkApi.Account(newUsn, newPsd, a.userId, 0);
        up.bstatus = a.bstatus;
        up.pnum = a.pnum;
        up.vipLevel = a.vipLevel;
        up.mzBalance = a.mzBalance;
        up.updateName = newUsn;
        up.loggedIn = true;
        if (SdkApi.ACCOUNTS.putIfAbsent(newUsn, up) != null) {
            SdkApi.answer(exchange, "{\"ret\":false,\"msg\":\"用户名已存在\",\"rows\":\"\"}");
            return;
        }
        SdkApi.ACCOUNTS.remove(a.usn);
        StandInServer.log("SDK upgrade " + a.usn + " -> " + newUsn);
        String row = "{\"ACCOUNT_ID\":\"" + up.userId + "\",\"LOGIN_ACCOUNT\":" + SdkApi.quote(newUsn)
                + ",\"UPDATE_LOGIN_ACCOUNT\":" + SdkApi.quote(newUsn) + ",\"UPDATE_LOGIN_PASSWORD\":" + SdkApi.quote(newPsd)
                + ",\"bindstatus\":" + SdkApi.quote(up.bstatus) + ",\"pnum\":" + SdkApi.quote(up.pnum)
                + ",\"isAuto\":0,\"viplevel\":" + up.vipLevel + ",\"hoverFlag\":\"1\"}";
        SdkApi.answer(exchange, "{\"ret\":true,\"msg\":\"升级成功\",\"total\":1,\"curPage\":1,\"rows\":" + SdkApi.quote(row) + "}");
    }

    private static void page(HttpExchange exchange, String title, List<String> items) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3><ul>");
        for (String item : items) {
            html.append("<li>").append(item.replace("<", "&lt;")).append("</li>");
        }
        html.append(items.isEmpty() ? "</ul><p>暂无记录</p>" : "</ul>").append("</body></html>");
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The game's gift packs, each with the account's own code. */
    private static void gifts(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        List<String> items = new ArrayList<>();
        String[] packs = {"新手礼包", "每日礼包", "VIP礼包"};
        for (String pack : packs) {
            items.add(pack + "：" + SdkApi.md5(p.get("game_id") + p.get("usn") + pack).substring(0, 10).toUpperCase());
        }
        page(exchange, "礼包", items);
    }

    /** The account's orders, oldest first. */
    private static void records(HttpExchange exchange) throws IOException {
        String usn = StandInServer.params(exchange).getOrDefault("usn", "");
        List<String> items = new ArrayList<>();
        ZtyPayApi.ORDERS.values().stream().filter(o -> o.usn.equals(usn)).map(o -> o.orderNo).sorted().forEach(no -> {
            ZtyPayApi.Order o = ZtyPayApi.ORDERS.get(no);
            items.add(no + " " + o.channel + " " + o.amount + "元" + (o.mzCharge ? " 拇指币充值 " : " ") + (o.paid ? "已支付" : "未支付"));
        });
        page(exchange, "充值记录", items);
    }
}
