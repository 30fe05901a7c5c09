// Stand-in server part: the com.lanvorio pay service at pay.example:8000 (new user, order), and the zwxpay H5
// billing that both lanvorio and tellatix orders go through (pay page, order state). Billing answers NOTPAY:
// an order is never paid unless a test calls setPaid.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LanvorioApi {
    static final String PAY_HOST = "http://pay.example:" + StandInServer.PAY_PORT;

    /** zwxpay order id → state (NOTPAY, SUCCESS). */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    /** appId/imei → new-user reports. */
    private static final Map<String, Integer> DEVICES = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    private LanvorioApi() {
    }

    static void register() {
        StandInServer.route(StandInServer.PAY_PORT, "/sp/getNewUserFROmDisanfang.e", LanvorioApi::newUser);
        StandInServer.route(StandInServer.PAY_PORT, "/sp/order.e", LanvorioApi::order);
        StandInServer.route(StandInServer.PAY_PORT, "/zwx/h5/pay", LanvorioApi::payPage);
        StandInServer.route(StandInServer.PAY_PORT, "/zwx/h5/state", LanvorioApi::state);
    }

    /** Test code only: the order has been paid. */
    public static void setPaid(String orderId) {
        ORDERS.replace(orderId, "SUCCESS");
    }

    /** How often a device has been reported for an app. */
    public static int newUserReports(String appId, String imei) {
        return DEVICES.getOrDefault(appId + "/" + imei, 0);
    }

    /** Opens an unpaid zwxpay order; returns its id. */
    static String newOrder(String money) {
        String orderId = "ZWX" + SEQ.incrementAndGet();
        ORDERS.put(orderId, "NOTPAY");
        StandInServer.log("zwxpay order " + orderId + " over " + money + " fen, unpaid");
        return orderId;
    }

    static boolean isPositiveNumber(String value) {
        return value != null && value.matches("[0-9]{1,9}") && Long.parseLong(value) > 0;
    }

    private static void newUser(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String appId = p.get("appId");
        String imei = p.get("imei");
        if (appId == null || appId.isEmpty() || imei == null || imei.isEmpty()) {
            StandInServer.send(exchange, 400, "text/plain", "appId and imei needed".getBytes());
            return;
        }
        int reports = DEVICES.merge(appId + "/" + imei, 1, Integer::sum);
        StandInServer.sendJson(exchange, "{\"newUser\":" + (reports == 1) + ",\"partnerId\":\""
                + p.getOrDefault("partnerId", "") + "\"}");
    }

    private static void order(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String payType = p.getOrDefault("payType", "");
        if (!isPositiveNumber(p.get("money")) || p.getOrDefault("appId", "").isEmpty() || !payType.matches("[234]")) {
            StandInServer.send(exchange, 400, "text/plain", "bad order".getBytes());
            return;
        }
        String orderId = newOrder(p.get("money"));
        StandInServer.sendJson(exchange, "{\"orderId\":\"" + orderId + "\",\"payUrl\":\"" + PAY_HOST
                + "/zwx/h5/pay?orderId=" + orderId + "&payType=" + payType + "\"}");
    }

    private static void payPage(HttpExchange exchange) throws IOException {
        String state = ORDERS.get(StandInServer.params(exchange).get("orderId"));
        if (state == null) {
            StandInServer.send(exchange, 404, "text/plain", "no such order".getBytes());
            return;
        }
        StandInServer.send(exchange, 200, "text/html; charset=utf-8",
                ("<html><body>订单状态：" + state + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static void state(HttpExchange exchange) throws IOException {
        StandInServer.sendText(exchange, ORDERS.getOrDefault(StandInServer.params(exchange).get("orderId"), "PAYERROR"));
    }
}
