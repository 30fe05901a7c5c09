package zty.sdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import zty.sdk.game.GameSDK;
import zty.sdk.http.RequestTask;

/** Uploads a picture for the message centre. */
public class ImageManager {
    /**
     * Sends the picture (Base64 text) for the chat webId and waits for the answer: its JSON text
     * (a QuestionInfo, ret "true" = received), or on failure a JSON text with ret "false".
     */
    public static Object setNewsImgByStr(String base64Image, String webId) {
        GameSDK sdk = GameSDK.getOkInstance();
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("game_id", sdk.gameId);
        params.put("usn", sdk.account == null ? "" : sdk.account.getUsn());
        params.put("userid", sdk.account == null ? "" : sdk.account.getUserid());
        params.put("webId", webId);
        params.put("image", base64Image);
        try {
            return RequestTask.execute("/sdk/news/image", params);
        } catch (Exception e) {
            Util_G.debug_e("ImageManager", String.valueOf(e));
            return "{\"ret\":\"false\",\"msg\":\"网络连接失败\"}";
        }
    }
}
