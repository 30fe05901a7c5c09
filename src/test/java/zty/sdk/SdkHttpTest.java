package zty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;
import zty.sdk.activity.LoginActivity;
import zty.sdk.game.Constants;
import zty.sdk.game.GameSDK;
import zty.sdk.http.CardInfo;
import zty.sdk.http.HttpCallback;
import zty.sdk.http.RequestTask;
import zty.sdk.listener.GameSDKListener;
import zty.sdk.listener.LoginListener;
import zty.sdk.listener.RegisterListener;
import zty.sdk.model.PayFloat;
import zty.sdk.model.UserInfo;

/** The SDK's requests against the stand-in server: parsing, gzip, main-thread callbacks, failures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkHttpTest {
    /**
     * Runs once for the whole class, so the routes added here are shared by every test.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
        // The JSON body carries the keys that CardInfo's JSON constructor reads in
        // modelWithJsonConstructorIsBuiltFromIt.
        StandInServer.route(StandInServer.SDK_PORT, "/test/card",
                ex -> StandInServer.sendJson(ex, "{\"result\":\"beginCollectData\",\"forceauthen\":\"yes\",\"authType\":\"1\"}"));
        // Closes the exchange without writing a response, so the client sees a broken connection
        // rather than an HTTP error.
        StandInServer.route(StandInServer.SDK_PORT, "/test/drop", ex -> ex.close());
        // The 1.5 s delay makes this request a timing barrier: by the time it answers, the
        // cancelled login in cancelledRequestCallsNothing has had at least that long to call back.
        StandInServer.route(StandInServer.SDK_PORT, "/test/slow", ex -> {
            try {
                // An interrupt only shortens the wait; the empty JSON answer is still sent.
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            StandInServer.sendJson(ex, "{}");
        });
    }

    /** Collects one answer and the thread it came on. */
    static class Answer<T> implements HttpCallback<T> {
        /**
         * Atomic because the callback may store from a different thread than the one polling in
         * get; null means no answer yet.
         */
        final AtomicReference<Object> value = new AtomicReference<>();
        /**
         * Thread of the latest callback, compared with the main looper's thread.
         */
        Thread thread;

        @Override
        public void onSuccess(T t) {
            thread = Thread.currentThread();
            value.set(t);
        }

        @Override
        public void onFailure(int errorCode, String message) {
            thread = Thread.currentThread();
            // A failure is folded into one "code:message" string, so a test compares a single
            // value, e.g. Constants.ERROR_CODE_DATA + ":数据解析失败".
            value.set(errorCode + ":" + message);
        }

        Object get() {
            // Waits until a callback has stored something; a success that carries null would never
            // end this wait.
            await(() -> value.get() != null);
            return value.get();
        }
    }

    /**
     * Forwards RegisterListener results into the same Answer slot that RequestTask callbacks use.
     */
    static RegisterListener register(Answer<UserInfo> a) {
        return new RegisterListener() {
            public void onFailure(int code, String msg) {
                a.onFailure(code, msg);
            }

            public void onRegisterSuccess(UserInfo userInfo) {
                a.onSuccess(userInfo);
            }
        };
    }

    static LoginListener login(Answer<UserInfo> a) {
        return new LoginListener() {
            public void onFailure(int code, String msg) {
                a.onFailure(code, msg);
            }

            public void onLoginSuccess(UserInfo userInfo) {
                a.onSuccess(userInfo);
            }
        };
    }

    /**
     * GameSDK is a shared instance, so each test points its context and game activity at a fresh
     * activity before using it.
     */
    private static GameSDK sdk(Activity activity) {
        GameSDK sdk = GameSDK.getOkInstance();
        sdk.context = activity.getApplicationContext();
        sdk.gameActivity = activity;
        return sdk;
    }

    @Test
    public void registerThroughAGzippedAnswerOnTheMainThread() {
        GameSDK sdk = sdk(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // The nanoTime suffix keeps the username new on every run against the same server.
        String usn = "core" + System.nanoTime();
        Answer<UserInfo> registered = new Answer<>();
        sdk.register(usn, "secret1", register(registered), null, false);
        UserInfo user = (UserInfo) registered.get();
        // The callback must arrive on the main looper's thread, not the thread that did the
        // network work.
        assertEquals(Looper.getMainLooper().getThread(), registered.thread);
        assertEquals(usn, user.getLoginAccount());
        // A successful register also leaves the user on the SDK, sets the hover flag and clears
        // the pending request.
        assertEquals(user, sdk.userInfo);
        assertEquals("1", user.getHoverFlag());
        assertNull(sdk.mRequest);
    }

    @Test
    public void modelWithJsonConstructorIsBuiltFromIt() throws Exception {
        Answer<CardInfo> answer = new Answer<>();
        // The arguments are path, form parameters, model class, callback and a final null; the
        // body is built into a CardInfo.
        RequestTask.start("/test/card", new HashMap<>(), CardInfo.class, answer, null);
        CardInfo card = (CardInfo) answer.get();
        assertEquals("beginCollectData", card.getResult());
        assertEquals("yes", card.getForceAuthen());
        // A numeric 1.0 in JSON is read as the int 1, and a missing key gives 0.
        assertEquals(1, new PayFloat(new JSONObject("{\"isAuto\":1.0}")).getIsAuto());
        assertEquals(0, new PayFloat(new JSONObject("{}")).getIsAuto());
    }

    /** A failed SDK start and a failed real-name check are asked again once, not forever. */
    @Test
    public void failedStartAndRealNameCheckAreAskedAgainOnce() throws Exception {
        // Counts hits on both replaced routes; 4 means two requests per route, a first try and
        // exactly one retry.
        AtomicInteger asked = new AtomicInteger();
        StandInServer.route(StandInServer.SDK_PORT, "/sdk/init", ex -> {
            asked.incrementAndGet();
            // A body that is not JSON makes the start fail with ERROR_CODE_DATA.
            StandInServer.sendJson(ex, "not json");
        });
        StandInServer.route(StandInServer.SDK_PORT, "/sdk/realname/state", ex -> {
            asked.incrementAndGet();
            // Closing without a response turns the real-name check into a network failure.
            ex.close();
        });
        try {
            Activity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Answer<String> told = new Answer<>();
            GameSDK.initSDK(game, new GameSDKListener() {
                public void onLoginSuccess(String timestamp, String account, int userId, String sign) {
                }

                public void onFailure(int code, String msg) {
                    told.onFailure(code, msg);
                }
            });
            // The listener hears the data failure only after the retry has also failed.
            assertEquals(Constants.ERROR_CODE_DATA + ":数据解析失败", told.get());
            GameSDK.getOkInstance().isRealName(new Intent(game, LoginActivity.class), game);
            // A failed real-name check is shown as a toast instead of a listener call.
            await(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            // Keeps idling for about 300 ms so any third attempt would be counted before the
            // assertion.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(4, asked.get());
            // A failed check must not open the login screens.
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            // Puts the server's normal routes back, even if an assertion above failed.
            StandInServer.restoreRoutes();
        }
    }

    @Test
    public void brokenConnectionIsANetworkFailure() {
        Answer<String> answer = new Answer<>();
        RequestTask.start("/test/drop", new HashMap<>(), String.class, answer, null);
        // A dropped connection reports ERROR_CODE_NET with some message after the colon.
        assertTrue(String.valueOf(answer.get()).startsWith(Constants.ERROR_CODE_NET + ":"));
    }

    @Test
    public void cancelledRequestCallsNothing() throws Exception {
        GameSDK sdk = sdk(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        Answer<UserInfo> answer = new Answer<>();
        sdk.login("x", "y", login(answer), null, false);
        // Cancels the login before the server can answer it.
        sdk.mRequest.cancelTask();
        Answer<String> later = new Answer<>();
        // The slow request only bounds the wait; once it answers, the cancelled login must still
        // have stored nothing.
        RequestTask.start("/test/slow", new HashMap<>(), String.class, later, null);
        later.get();
        assertNull(answer.value.get());
    }
}
