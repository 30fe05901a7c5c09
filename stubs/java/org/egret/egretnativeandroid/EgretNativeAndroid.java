// Stand-in for the game engine runtime's EgretNativeAndroid (org.egret.egretnativeandroid, the game's host).
// It runs the game's page: the local copy under config.preloadPath (the URL's directory, "://" -> "/", ":" -> "#0A")
// when there is one, else the page at the URL itself; its view shows the page's title and where it came from.
// The game's calls into the app (ExternalInterface.call in the game's script) reach the interfaces the app
// registers with setExternalInterface; callFromGame stands in for the game's side of that call.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EgretNativeAndroid {
    public interface INativeInterface {
        void callback(String message);
    }

    public static class Config {
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativeInterface> externalInterfaces = new HashMap<>();
    private FrameLayout rootFrameLayout;
    private TextView pageView;
    /** What the app sent to the game (callExternalInterface), "name:message" each. */
    public final List<String> toGame = new ArrayList<>();

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /** Loads the game's page and shows its title; false when the URL is not one. */
    public boolean initialize(final String gameUrl) {
        final int slash = gameUrl.lastIndexOf('/');
        if (slash < 0 || !gameUrl.contains("://")) {
            return false;
        }
        final File local = new File(String.valueOf(config.preloadPath),
                gameUrl.substring(0, slash + 1).replaceFirst("://", "/").replace(":", "#0A") + gameUrl.substring(slash + 1));
        getRootFrameLayout();
        String from = local.isFile() ? local.getPath() : gameUrl;
        String text;
        try (InputStream in = local.isFile() ? new FileInputStream(local) : new URL(gameUrl).openStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            in.transferTo(page);
            Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL)
                    .matcher(page.toString(StandardCharsets.UTF_8.name()));
            text = (title.find() ? title.group(1).trim() : "") + "\n" + from;
        } catch (Exception e) {
            Log.e("EgretNative", "cannot load " + from, e);
            text = "无法加载游戏页面\n" + from;
        }
        pageView.setText(text);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootFrameLayout == null) {
            rootFrameLayout = new FrameLayout(context);
            pageView = new TextView(context);
            rootFrameLayout.addView(pageView);
        }
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativeInterface callback) {
        externalInterfaces.put(name, callback);
    }

    /** The game calls the app: runs the interface registered under name; false when none is. */
    public boolean callFromGame(String name, String message) {
        INativeInterface callback = externalInterfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }

    /** The app calls the game (a function the game's script registered under name); kept for the game's side. */
    public void callExternalInterface(String name, String message) {
        Log.i("EgretNative", "to game " + name + ": " + message);
        toGame.add(name + ":" + message);
    }

    public void exitGame() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
