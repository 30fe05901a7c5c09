// Stand-in server part: the com.tellatix.zwx pay service (the order URL a caller gives, here
// pay.example:8000/tellatix/order). An accepted order becomes an unpaid zwxpay order (LanvorioApi), whose
// state CheckOderManager asks for. Refusals answer a bare code: 1001 money, 1002 appId, 1003 sign, 1004 currency.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

final class TellatixApi {
    private TellatixApi() {
    }

    static void register() {
        StandInServer.route(StandInServer.PAY_PORT, "/tellatix/order", TellatixApi::order);
    }

    private static void order(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String refusal = !LanvorioApi.isPositiveNumber(p.get("money")) ? "1001"
                : p.getOrDefault("appId", "").isEmpty() ? "1002"
                : !p.getOrDefault("sign", "").matches("[0-9a-f]{32}") ? "1003"
                : !"CNY".equals(p.get("currency")) ? "1004" : null;
        if (refusal != null) {
            StandInServer.sendText(exchange, refusal);
            return;
        }
        String orderId = LanvorioApi.newOrder(p.get("money"));
        StandInServer.sendJson(exchange, "{\"token\":\"" + UUID.randomUUID() + "\",\"payUrl\":\"" + LanvorioApi.PAY_HOST
                + "/zwx/h5/pay?orderId=" + orderId + "\",\"orderId\":\"" + orderId + "\"}");
    }
}
