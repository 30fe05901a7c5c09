// Stand-in server part: the com.aldalin pay service: orders (order.payment.example), the pay-result query and the
// pay data report (trans.payment.example). Billing answers unpaid: an order is created, never paid.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

final class AldalinApi {
    /** Merchant order number -> pay state as the SDK's codes: "0" not paid yet. */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static KeyPair keys;

    private AldalinApi() {
    }

    static void register() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            // The stand-in's own key: the app holds only the real service's public key, so it can't read these answers.
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        StandInServer.route(StandInServer.UPDATE_PORT, "/sdk/v1.0/order_sdk", AldalinApi::order);
        StandInServer.route(StandInServer.UPDATE_PORT, "/sdk/v1.0/payResult_sdk", AldalinApi::payResult);
        StandInServer.route(StandInServer.UPDATE_PORT, "/sdk/v1.0/payData_sdk", AldalinApi::payData);
    }

    /** POST JSON order; answers Base64 of the JSON answer encrypted with the private key, as the service does. */
    private static void order(HttpExchange exchange) throws IOException {
        String request = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
        for (String name : new String[]{"appId", "mchntOrderNo", "amount", "payChannelId", "sign"}) {
            if (field(request, name).isEmpty()) {
                StandInServer.send(exchange, 400, "text/plain", ("missing " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        String orderNo = field(request, "mchntOrderNo");
        ORDERS.putIfAbsent(orderNo, "0");
        StandInServer.log("aldalin order " + orderNo + " amount " + field(request, "amount") + " unpaid");
        String answer = "{\"respCode\":\"200\",\"respMsg\":\"下单成功\",\"orderNo\":\"" + orderNo
                + "\",\"cashUrl\":\"http://trans.payment.example/sdk/v1.0/cashier/" + orderNo + "\"}";
        StandInServer.sendText(exchange, Base64.getEncoder().encodeToString(encrypt(answer.getBytes(StandardCharsets.UTF_8))));
    }

    /** POST form orderNo; answers the order's state. */
    private static void payResult(HttpExchange exchange) throws IOException {
        String orderNo = StandInServer.params(exchange).getOrDefault("orderNo", "");
        String state = ORDERS.get(orderNo);
        StandInServer.sendJson(exchange, state == null
                ? "{\"respCode\":\"404\",\"respMsg\":\"订单不存在\"}"
                : "{\"respCode\":\"200\",\"orderNo\":\"" + orderNo + "\",\"payStatus\":\"" + state + "\"}");
    }

    /** POST JSON report of a pay's result and times; logged. */
    private static void payData(HttpExchange exchange) throws IOException {
        String report = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
        StandInServer.log("aldalin pay data " + report);
        StandInServer.sendJson(exchange, "{\"respCode\":\"200\",\"orderNo\":\"" + field(report, "mchntOrderNo") + "\"}");
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += 117) {
                out.writeBytes(cipher.doFinal(data, offset, Math.min(117, data.length - offset)));
            }
            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
