// Stand-in server part: the message centre's picture upload (ImageManager.setNewsImgByStr).
// /sdk/news/image (form POST): usn, userid, webId, image (Base64) -> QuestionInfo JSON:
// ret "true" with msg, total (the account's pictures so far) and rows (the picture's size and chat id);
// ret "false" with msg when the image is empty or not Base64, or the account is not known.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class NewsApi {
    /** Pictures received per account name. */
    private static final Map<String, List<byte[]>> IMAGES = new ConcurrentHashMap<>();

    private NewsApi() {
    }

    static void register() {
        StandInServer.route(StandInServer.SDK_PORT, "/sdk/news/image", NewsApi::image);
    }

    private static void image(HttpExchange exchange) throws IOException {
        Map<String, String> p = StandInServer.params(exchange);
        String usn = p.getOrDefault("usn", "");
        String image = p.getOrDefault("image", "").replaceAll("\\s", "");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            SdkApi.answer(exchange, refusal("图片为空"));
            return;
        }
        if (!SdkApi.ACCOUNTS.containsKey(usn)) {
            SdkApi.answer(exchange, refusal("账号不存在"));
            return;
        }
        List<byte[]> kept = IMAGES.computeIfAbsent(usn, k -> new ArrayList<>());
        kept.add(bytes);
        StandInServer.log("SDK news image from " + usn + " for chat " + p.get("webId") + ": " + bytes.length + " bytes");
        SdkApi.answer(exchange, "{\"ret\":\"true\",\"msg\":\"发送成功\",\"errcode\":\"0\",\"total\":\"" + kept.size()
                + "\",\"rows\":" + SdkApi.quote("{\"size\":" + bytes.length + ",\"webId\":" + SdkApi.quote(p.get("webId")) + "}")
                + "}");
    }

    private static String refusal(String msg) {
        return "{\"ret\":\"false\",\"msg\":" + SdkApi.quote(msg) + ",\"errcode\":\"1\"}";
    }
}
