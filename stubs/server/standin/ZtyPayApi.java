// Stand-in server part: the game SDK's pay service at Constants.SERVER_URL (pay ways per account, orders per
// channel, MZ-coin balance and MZ-coin pay). Billing answers unpaid: an order is made, never paid,
// unless a test sets testPaid. Paths and answer keys: the table at the top of SdkApi.java.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ZtyPayApi {
    /** Tests only: orders made from now on count as paid by their pay service. */
    public static volatile boolean testPaid;

    /** The pay-way flags of each account (usn); an account without its own has DEFAULT_WAYS. */
    private static final Map<String, Map<String, String>> WAYS = new ConcurrentHashMap<>();
    private static final String[] WAY_KEYS = {"mzpay", "alipay_type", "weixin_type", "tenpay", "unionpay", "telepay",
            "movepay", "unicompay", "jun_wang_card", "zong_you_card", "three_two_ka", "olpay"};
    private static final int RATIO = 10;

    /** One order: made per request, paid only when testPaid was set (or paid with MZ coins). */
    static final class Order {
        final String orderNo, usn, channel, cpOrderId;
        final int amount;
        final boolean mzCharge;
        boolean paid;

        Order(String orderNo, String usn, String channel, String cpOrderId, int amount, boolean mzCharge) {
            this.orderNo = orderNo;
            this.usn = usn;
            this.channel = channel;
            this.cpOrderId = cpOrderId;
            this.amount = amount;
            this.mzCharge = mzCharge;
        }
    }

    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);

    private ZtyPayApi() {
    }

    /** Tests only: sets one pay-way flag of an account ("0" = turned off). */
    public static void setWay(String usn, String key, String value) {
        WAYS.computeIfAbsent(usn, u -> defaultWays()).put(key, value);
    }

    /** Tests only: sets an account's MZ-coin balance. */
    public static void setBalance(String usn, int balance) {
        account(usn).mzBalance = balance;
    }

    private static Map<String, String> defaultWays() {
        Map<String, String> ways = new LinkedHashMap<>();
        for (String key : WAY_KEYS) {
            ways.put(key, "1");
        }
        return ways;
    }

    static void register() {
        int port = StandInServer.SDK_PORT;
        StandInServer.route(port, "/sdk/pay/ways", ZtyPayApi::ways);
        StandInServer.route(port, "/sdk/balance", ZtyPayApi::balance);
        StandInServer.route(port, "/sdk/pay/mzpay", ZtyPayApi::mzpay);
        for (String channel : new String[]{"alipay_now", "alipay_wft", "unionpay", "wx_now", "wx_hy", "wx_tjy", "wx_z",
                "wx_zly"}) {
            StandInServer.route(port, "/sdk/pay/order/" + channel, exchange -> order(exchange, channel));
        }
        for (String page : new String[]{"/wxofficial/order.do", "/param/ThirdPay/CreateOrder.jsp", "/feike/pay/wap/wx.do"}) {
            StandInServer.route(port, page, ZtyPayApi::wxPage);
        }
    }

    private static SdkApi.Account account(String usn) {
        SdkApi.Account a = SdkApi.ACCOUNTS.get(usn == null ? "" : usn);
        if (a == null) {
            throw new IllegalArgumentException("no account " + usn);
        }
        return a;
    }

    private static void ways(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        SdkApi.Account a = SdkApi.ACCOUNTS.get(p.getOrDefault("usn", ""));
        if (a == null) {
            StandInServer.send(exchange, 403, "text/plain; charset=utf-8", "账号不存在".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder json = new StringBuilder("{\"payways\":[{");
        String sep = "";
        for (Map.Entry<String, String> e : WAYS.getOrDefault(a.usn, defaultWays()).entrySet()) {
            json.append(sep).append(SdkApi.quote(e.getKey())).append(':').append(SdkApi.quote(e.getValue()));
            sep = ",";
        }
        json.append("}],\"olbalance\":").append(a.mzBalance).append(",\"ratio\":").append(RATIO)
                .append(",\"cp_verify_host\":").append(SdkApi.quote("http://game.example/pay/verify")).append('}');
        SdkApi.answer(exchange, json.toString());
    }

    private static void balance(HttpExchange exchange) throws IOException {
        SdkApi.Account a = account(StandInServer.params(exchange).get("usn"));
        SdkApi.answer(exchange, "{\"mz_balance\":" + a.mzBalance + "}");
    }

    private static Order newOrder(Map<String, String> p, String channel) {
        SdkApi.Account a = account(p.get("usn"));
        Order o = new Order("ZTY" + (100000 + NEXT_ORDER.getAndIncrement()), a.usn, channel,
                p.getOrDefault("cp_order_id", ""), Integer.parseInt(p.getOrDefault("amount", "0")),
                "1".equals(p.get("isMzCharge")));
        ORDERS.put(o.orderNo, o);
        return o;
    }

    /** Marks an order paid: an MZ-coin top-up adds amount x ratio coins to the account. */
    private static void pay(Order o) {
        o.paid = true;
        if (o.mzCharge) {
            account(o.usn).mzBalance += o.amount * RATIO;
        }
    }

    /** Pays the game's order with MZ coins (amount x ratio) when the balance covers it. */
    private static void mzpay(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        Order o = newOrder(p, "mzpay");
        SdkApi.Account a = account(o.usn);
        synchronized (a) {
            int coins = o.amount * RATIO;
            if (o.mzCharge || a.mzBalance < coins) {
                StandInServer.log("MZ pay " + o.orderNo + " refused, balance " + a.mzBalance);
                SdkApi.answer(exchange, "{\"ret\":0,\"msg\":\"拇指币余额不足\",\"mz_balance\":" + a.mzBalance + "}");
                return;
            }
            a.mzBalance -= coins;
            o.paid = true;
        }
        StandInServer.log("MZ pay " + o.orderNo + " paid " + o.amount * RATIO + " coins");
        SdkApi.answer(exchange, "{\"ret\":200,\"msg\":\"支付成功\",\"mz_balance\":" + a.mzBalance + "}");
    }

    /** An order of one channel, in the form its callback reads (see SdkApi's table). */
    private static void order(HttpExchange exchange, String channel) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        Order o = newOrder(p, channel);
        if (testPaid) {
            pay(o);
        }
        int fen = o.amount * 100;
        String payString = "mhtOrderNo=" + o.orderNo + "&mhtOrderAmt=" + fen + "&mhtOrderName="
                + URLEncoder.encode(p.getOrDefault("coin_name", ""), StandardCharsets.UTF_8) + "&payChannelType="
                + (channel.startsWith("wx") ? "13" : "12");
        String orderInfo;
        switch (channel) {
            case "alipay_wft":
                orderInfo = "<xml><status>0</status><token_id>" + o.orderNo + "</token_id><total_fee>" + fen
                        + "</total_fee></xml>";
                break;
            case "unionpay":
                orderInfo = String.valueOf(System.currentTimeMillis()) + o.orderNo.substring(3);
                break;
            case "wx_hy":
                orderInfo = URLEncoder.encode(payString, StandardCharsets.UTF_8);
                break;
            case "wx_tjy":
            case "wx_z":
                orderInfo = "{\"amount\":" + fen + ",\"app_id\":\"zty-" + p.get("game_id") + "\",\"key\":"
                        + SdkApi.quote(SdkApi.md5(o.orderNo + fen)) + ",\"channel_id\":"
                        + (channel.equals("wx_tjy") ? "\"1000200010000000\"" : "\"1000200020000000\"")
                        + ",\"cp_param\":" + SdkApi.quote(o.orderNo) + ",\"dp\":" + SdkApi.quote(p.get("packet_id")) + "}";
                break;
            case "wx_zly":
                orderInfo = "{\"amount\":" + fen + ",\"appid\":\"zty-" + p.get("game_id") + "\",\"key\":"
                        + SdkApi.quote(SdkApi.md5(o.orderNo + fen)) + ",\"notifyUrl\":\"http://sdk.gamesdk.example:8090/sdk/pay/notify\""
                        + ",\"pay_no\":" + SdkApi.quote(o.orderNo) + "}";
                break;
            default:
                orderInfo = payString;
        }
        StandInServer.log("pay order " + o.orderNo + " " + channel + " " + o.amount + " yuan for " + o.usn
                + (o.paid ? " (paid: test)" : " unpaid"));
        SdkApi.answer(exchange, "{\"orderInfo\":" + SdkApi.quote(orderInfo) + "}");
    }

    /** Tests only: whether the account's last order for the game's order id is paid (null: no order). */
    public static Boolean paid(String usn, String cpOrderId) {
        Order last = null;
        for (Order o : ORDERS.values()) {
            if (o.usn.equals(usn) && o.cpOrderId.equals(cpOrderId) && (last == null || o.orderNo.compareTo(last.orderNo) > 0)) {
                last = o;
            }
        }
        return last == null ? null : last.paid;
    }

    /** WebWXPayFrag's H5 pages: the order JSON (Base64) makes an order; the page links to the wallet app's pay. */
    private static void wxPage(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String json = new String(Base64.getMimeDecoder().decode(p.getOrDefault("payorderjson", "").replace(' ', '+')), StandardCharsets.UTF_8);
        boolean mz = "1".equals(p.get("isMzCharge"));
        Map<String, String> order = new LinkedHashMap<>();
        order.put("usn", field(json, mz ? "username" : "user_id"));
        order.put("amount", field(json, mz ? "amount" : "total_fee"));
        order.put("cp_order_id", field(json, "cp_order_id"));
        order.put("isMzCharge", mz ? "1" : "0");
        Order o = newOrder(order, "wx_h5");
        if (testPaid) {
            pay(o);
        }
        StandInServer.log("pay order " + o.orderNo + " wx_h5 " + exchange.getRequestURI().getPath()
                + (o.paid ? " (paid: test)" : " unpaid"));
        String page = "<html><head><title>支付</title></head><body><a href=\"weixin://wap/pay?prepayid=" + o.orderNo
                + "\">打开支付应用</a> <a href=\"hm://close\">关闭</a></body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A top-level value of a flat JSON object, as text ("" when absent). */
    private static String field(String json, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : "";
    }
}
