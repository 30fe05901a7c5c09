package com.garnevio.mzyw;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.GameSDKListener;
import zty.sdk.listener.SimpleListener;

public class MainActivity extends Activity {
    public static String serverversionAD = "";
    public static String localversionAD = "";

    private final String gameUrl = "http://update.example/update/game/index.html";
    public EgretNativeAndroid nativeAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        nativeAndroid.config.preloadPath = getIntent().getStringExtra("preloadPath");
        setExternalInterfaces();
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "游戏初始化失败", Toast.LENGTH_LONG).show();
            return;
        }
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    /* 游戏界面销毁时带走 SDK 的浮标，下次登录时浮标显示在新的游戏界面上 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GameSDK.floatManager != null) {
            GameSDK.floatManager.removeView();
        }
    }

    /* 游戏调用 SDK 的入口 */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("login", new EgretNativeAndroid.INativeInterface() {
            @Override
            public void callback(String message) {
                // starts the SDK; once it is up it opens its login screens
                GameSDK.initSDK(MainActivity.this, new GameSDKListener() {
                    @Override
                    public void onLoginSuccess(String timestamp, String loginAccount, int userId, String sign) {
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
                // the game's order: {"amount": yuan, "cpOrderId", "serverId", "level"}; the game hears its state back
                try {
                    JSONObject order = new JSONObject(message);
                    GameSDK.getOkInstance().pay(MainActivity.this, order.getInt("amount"), order.getString("cpOrderId"),
                            order.optString("serverId"), order.optString("level"), new SimpleListener() {
                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    nativeAndroid.callExternalInterface("pay", JSONObject.quote(error_msg));
                                }

                                @Override
                                public void onSimpleCallSuccess(Object result) {
                                    nativeAndroid.callExternalInterface("pay", String.valueOf(result));
                                }
                            });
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
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        nativeAndroid.callExternalInterface("login", json.toString());
    }
}
