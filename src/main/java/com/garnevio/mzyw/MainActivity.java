package com.garnevio.mzyw;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;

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

    /* 游戏调用 SDK 的入口 */
    private void setExternalInterfaces() {
        // the SDK side ([login], [pay]) fills these hooks
        nativeAndroid.setExternalInterface("login", new EgretNativeAndroid.INativeInterface() {
            @Override
            public void callback(String message) {
            }
        });
        nativeAndroid.setExternalInterface("pay", new EgretNativeAndroid.INativeInterface() {
            @Override
            public void callback(String message) {
            }
        });
    }
}
