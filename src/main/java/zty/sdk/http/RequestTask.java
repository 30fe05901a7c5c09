/*
 * Runs SDK form POSTs off the main thread and hands the parsed answer back through the main
 * looper. start wraps the arguments in a task and queues it on the shared pool; run sends the
 * request through the shared client, converts the text with parse, and deliver posts the outcome.
 * cancelTask, execute and deliver coordinate through the volatile cancelled flag and post field,
 * so a cancel made before the posted delivery runs suppresses the callback. The public
 * two-argument execute sends synchronously on the caller's thread with no task, so it cannot be
 * cancelled.
 */
package zty.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import zty.sdk.game.Constants;
import zty.sdk.utils.Util_G;

/**
 * One SDK request: a form POST to Constants.SERVER_URL + path on a background thread. A gzip
 * answer is read through InflatingEntity. The answer becomes T: the text itself for String, the
 * model's (JSONObject) constructor where it has one, fastjson otherwise. The callback runs on the
 * main thread; a cancelled request calls nothing.
 */
public class RequestTask<T> implements Runnable {
    /**
     * A cached pool reuses idle threads and otherwise starts a new one, so the number of
     * concurrent requests is not capped.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /**
     * Plain http only (SERVER_URL): the platform's own org.apache.http.conn.ssl classes would clash
     * with HttpClient's SSL socket factory, so none is built.
     */
    private static final CloseableHttpClient CLIENT = HttpClients.custom()
            .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
            .disableContentCompression()
            .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(30000).build())
            .build();

    private final String path;
    private final Map<String, String> params;
    private final Class<T> type;
    private final HttpCallback<T> callback;
    private final Runnable onDone;
    /**
     * Written on the caller's thread and read on both the worker and main threads, so it has to be
     * volatile for each thread to see the change.
     */
    private volatile boolean cancelled;
    /**
     * Stays null until execute builds the request. A cancel that arrives before then is caught by
     * execute's own check of cancelled.
     */
    private volatile HttpPost post;

    private RequestTask(String path, Map<String, String> params, Class<T> type, HttpCallback<T> callback, Runnable onDone) {
        this.path = path;
        this.params = params;
        this.type = type;
        this.callback = callback;
        this.onDone = onDone;
    }

    /** Starts the request; onDone (may be null) runs on the main thread just before the callback. */
    public static <T> RequestTask<T> start(String path, Map<String, String> params, Class<T> type,
                                           HttpCallback<T> callback, Runnable onDone) {
        RequestTask<T> task = new RequestTask<T>(path, params, type, callback, onDone);
        POOL.execute(task);
        return task;
    }

    /** Stops the request; its callback is not called. */
    public void cancelTask() {
        // The flag is set before post is read, while execute sets post before reading the flag.
        // Either cancelTask sees the request and aborts it, or execute sees the flag and throws.
        cancelled = true;
        HttpPost running = post;
        if (running != null) {
            running.abort();
        }
    }

    @Override
    public void run() {
        final T result;
        try {
            // Any IOException maps to ERROR_CODE_NET, including an abort, the "cancelled" throw
            // and a non-200 status. Every other exception maps to ERROR_CODE_DATA. For example, a
            // null params map throws NullPointerException, which is reported as a data error.
            result = parse(execute(path, params, this), type);
        } catch (IOException e) {
            deliver(null, Constants.ERROR_CODE_NET, "网络连接失败，请稍后重试");
            return;
        } catch (Exception e) {
            Util_G.debug_e("RequestTask", path + ": " + e);
            deliver(null, Constants.ERROR_CODE_DATA, "数据解析失败");
            return;
        }
        deliver(result, 0, null);
    }

    private void deliver(final T result, final int code, final String message) {
        // cancelled is checked when this runs on the main thread, not when it is posted. A cancel
        // in between therefore still drops both onDone and the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (onDone != null) {
                    onDone.run();
                }
                // A null message marks success, because both failure paths pass non-null text.
                if (message == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /** Sends the request on the calling thread and returns the answer's text. */
    public static String execute(String path, Map<String, String> params) throws IOException {
        return execute(path, params, null);
    }

    private static String execute(String path, Map<String, String> params, RequestTask<?> task) throws IOException {
        HttpPost request = new HttpPost(Constants.SERVER_URL + path);
        // The client has content compression disabled, so this header is added by hand and the raw
        // gzip entity is decoded by InflatingEntity instead.
        request.setHeader("Accept-Encoding", "gzip");
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        request.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
        if (task != null) {
            // The request is published before the cancelled check and before sending, so
            // cancelTask can abort it.
            task.post = request;
            if (task.cancelled) {
                throw new IOException("cancelled");
            }
        }
        Util_G.debug_i("RequestTask", "POST " + path + " " + params.keySet());
        // Try-with-resources closes the response after the body is read, which returns the
        // connection to the pool.
        try (CloseableHttpResponse response = CLIENT.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            Header encoding = entity == null ? null : entity.getContentEncoding();
            if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
                entity = new InflatingEntity(entity);
            }
            // A missing entity reads as an empty string. The body is read before the status check,
            // so a 500 turns into the IOException "HTTP 500 " followed by the body.
            String text = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
            if (status != 200) {
                throw new IOException("HTTP " + status + " " + text);
            }
            return text;
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T parse(String text, Class<T> type) throws Exception {
        // Text is returned as-is for String. getConstructor only finds a public constructor that
        // takes a JSONObject. CheckCode declares no constructor, so it goes through fastjson,
        // which fills it via its setters.
        if (type == String.class) {
            return (T) text;
        }
        Constructor<T> fromJson;
        try {
            fromJson = type.getConstructor(JSONObject.class);
        } catch (NoSuchMethodException e) {
            return JSON.parseObject(text, type);
        }
        // If the text is not a JSON object, JSONException is thrown; a throwing constructor
        // surfaces as InvocationTargetException. run reports both as data errors.
        return fromJson.newInstance(new JSONObject(text));
    }
}
