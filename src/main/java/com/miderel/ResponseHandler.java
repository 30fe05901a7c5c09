/*
 * Turns an HttpResult into onSuccess or onFailure callbacks, with FileResponseHandler saving the
 * body under the app's hotfix directory. HttpRequest calls handleResponse for a 200, which parses
 * the result and treats null as a 404 failure. handleResult passes an already available value
 * straight to onSuccess, and processResponse reads an error text for every other outcome.
 * Callbacks run on the requesting thread, except progress, which is posted to the main thread
 * through the shared mainHandler.
 */
package com.miderel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public abstract class ResponseHandler<T> {
    public static ChangeQuickRedirect redirect;
    /**
     * Created when the class loads and bound to the main looper, so progress updates run on the UI
     * thread whichever thread downloads.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads the whole stream as UTF-8 text, adding a newline after every line, and closes it in
     * all cases; returns null if reading fails.
     */
    private static String readStream(InputStream body) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{body}, null, redirect, true, 7,
                new Class[]{InputStream.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(body, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            return sb.toString();
        } catch (Exception e) {

        } finally {
            try {
                body.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    public abstract void onSuccess(T t);

    /**
     * No-op by default; progress is a percentage from 0 to 100.
     */
    public void onProgress(float progress, long total) {

    }

    public abstract void onFailure(int code, String error);

    public abstract T parseResponse(HttpResult response);

    /**
     * A null parse, such as a failed download, becomes onFailure with 404 and an empty message, so
     * one of the two callbacks runs per response.
     */
    void handleResponse(HttpResult response) {
        if (PatchProxy.proxy(new Object[]{response}, this, redirect, false, 5, new Class[]{HttpResult.class},
                void.class).isSupported) {
            return;
        }
        T t = parseResponse(response);
        if (t == null) {
            onFailure(HttpURLConnection.HTTP_NOT_FOUND, "");
        } else {
            onSuccess(t);
        }
    }

    /**
     * Used when the result exists without a request, such as a file already on disk; no parsing
     * happens.
     */
    void handleResult(T result) {
        if (PatchProxy.proxy(new Object[]{result}, this, redirect, false, 4, new Class[]{Object.class},
                void.class).isSupported) {
            return;
        }
        onSuccess(result);
    }

    void processResponse(HttpResult response) {
        if (PatchProxy.proxy(new Object[]{response}, this, redirect, false, 6, new Class[]{HttpResult.class},
                void.class).isSupported) {
            return;
        }
        // Picks the first available source: body, then errorBody, then the exception message; with
        // none, the error stays empty. The status is 0 when the fetch threw.
        String error = "";
        if (response.body != null) {
            error = readStream(response.body);
        } else if (response.errorBody != null) {
            error = readStream(response.errorBody);
        } else if (response.exception != null) {
            error = response.exception.getMessage();
        }
        onFailure(response.statusCode, error);
    }

    /**
     * Raw subclass, so T is Object; parseResponse yields the saved File and onSuccess receives it
     * as an Object.
     */
    public static abstract class FileResponseHandler extends ResponseHandler {
        public static ChangeQuickRedirect redirect;
        private final String fileName;
        private String dirPath;

        public FileResponseHandler(Context context, String fileName) {
            this.fileName = fileName;
            // The directory is fixed at construction from the application context, so the handler
            // can be built from any Context.
            initDir(context.getApplicationContext());
        }

        private void initDir(Context context) {
            if (PatchProxy.proxy(new Object[]{context}, this, redirect, false, 12, new Class[]{Context.class},
                    void.class).isSupported) {
                return;
            }
            // Resolves to the hotfix folder under the app files dir; it is created here and again
            // in getFile and downloadFile, so it is present even if removed in between.
            String path = context.getFilesDir().getPath() + File.separator + "hotfix" + File.separator;
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            this.dirPath = f.getAbsolutePath();
        }

        /**
         * Returns the target file whether or not it exists; null only when the directory or name
         * is empty, which HttpRequest then treats as absent.
         */
        public File getFile() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, redirect, false, 13, new Class[0],
                    File.class);
            if (proxyResult.isSupported) {
                return (File) proxyResult.result;
            }
            if (!TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(fileName)) {
                File f = new File(dirPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                return new File(f, fileName);
            } else {
                return null;
            }
        }

        @Override
        public Object parseResponse(HttpResult response) {
            return downloadFile(response);
        }

        /**
         * Streams the body into the target file in 8 KB chunks, replacing any old content, and
         * returns the file, or null on error after deleting the partial file.
         */
        public File downloadFile(HttpResult response) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, redirect, false, 14,
                    new Class[]{HttpResult.class}, File.class);
            if (proxyResult.isSupported) {
                return (File) proxyResult.result;
            }
            final long total;
            final long[] sofar = {0};
            InputStream is = null;
            FileOutputStream fos = null;
            File result = null;
            try {
                is = response.body;
                total = response.contentLength;
                File f = new File(dirPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                result = new File(f, fileName);
                fos = new FileOutputStream(result);
                byte[] buffer = new byte[8192];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    // The running total is copied into a final local so each posted Runnable
                    // reports the count at its own chunk, not a later one.
                    sofar[0] += len;
                    final long next = sofar[0];
                    fos.write(buffer, 0, len);
                    mainHandler.post(new Runnable() {
                        public static ChangeQuickRedirect redirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, redirect, false, 15, new Class[0],
                                    void.class).isSupported) {
                                return;
                            }
                            // Percentage from the byte counts: 4096 of 8192 bytes gives 50.0.
                            onProgress(next * 100.0F / total, total);
                        }
                    });
                }
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                if (result != null) {
                    result.delete();
                }
                return null;
            } finally {
                // The body from HttpFetcher is owned here and closed even on failure; the file
                // stream is closed after it.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
            return result;
        }
    }
}
