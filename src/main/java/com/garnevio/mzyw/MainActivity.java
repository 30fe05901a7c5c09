/*
 * Hosts an Egret native game loaded from gameUrl and bridges it to GameSDK. The game calls the
 * "login" interface to start the SDK and gets the login outcome back through that same interface
 * as JSON. It calls "pay" with a JSON order, which goes on to GameSDK's pay. The interfaces are
 * registered before initialize, and the content view is set only when initialize succeeds.
 */
package com.garnevio.mzyw;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.GameSDKListener;

public class MainActivity extends Activity {
    public static String serverversionAD = "";
    public static String localversionAD = "";

    private final String gameUrl = "http://update.example/update/game/index.html";
    public EgretNativeAndroid nativeAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        // Preload path from the launching intent, null when the extra is absent.
        nativeAndroid.config.preloadPath = getIntent().getStringExtra("preloadPath");
        // Registered before initialize so the game can call them as soon as it starts.
        setExternalInterfaces();
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "游戏初始化失败", Toast.LENGTH_LONG).show();
            // On failure the activity stays open without a content view.
            return;
        }
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    /* 游戏界面销毁时带走 SDK 的浮标，下次登录时浮标显示在新的游戏界面上 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only removes the floating view when the SDK has created one.
        if (GameSDK.floatManager != null) {
            GameSDK.floatManager.removeView();
        }
    }

    /* 游戏调用 SDK 的入口 */
    private void setExternalInterfaces() {
        // The game's message is ignored; each call starts the SDK again.
        nativeAndroid.setExternalInterface("login", new EgretNativeAndroid.INativeInterface() {
            @Override
            public void callback(String message) {
                // 启动 SDK，启动后打开登录界面
                GameSDK.initSDK(MainActivity.this, new GameSDKListener() {
                    @Override
                    public void onLoginSuccess(String timestamp, String loginAccount, int userId, String sign) {
                        // userId is sent as text, e.g. 42 becomes "42".
                        tellGame("timestamp", timestamp, "account", loginAccount, "userId", String.valueOf(userId), "sign", sign);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        tellGame("code", String.valueOf(code), "msg", msg);
                    }
                });
            }
        });
        nativeAndroid.setExternalInterface("pay", new EgretNativeAndroid.INativeInterface() {
            @Override
            public void callback(String message) {
                // 游戏的订单：{"amount": 元, "cpOrderId", "serverId", "level"}
                try {
                    JSONObject order = new JSONObject(message);
                    // getInt and getString throw JSONException when amount or cpOrderId is
                    // missing, which shows the error toast; serverId and level become "" when
                    // absent.
                    GameSDK.getOkInstance().pay(MainActivity.this, order.getInt("amount"), order.getString("cpOrderId"),
                            order.optString("serverId"), order.optString("level"));
                } catch (JSONException e) {
                    Toast.makeText(MainActivity.this, "支付参数错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /* 登录结果交给游戏 */
    private void tellGame(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // Reads key-value pairs; an odd trailing key is dropped, e.g. ("code", "5", "x") gives
            // {"code":"5"}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            // Any JSONException from put is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Success and failure both reach the game through "login".
        nativeAndroid.callExternalInterface("login", json.toString());
    }
}
