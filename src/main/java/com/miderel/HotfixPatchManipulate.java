/*
 * Supplies the Robust patch loader with one patch, makes sure its jar is on disk, and copies that
 * jar to a working location. The loader first calls fetchPatchList, which takes the name and url
 * from a PatchInfo when one was given, or else the saved path from the VersionData preferences.
 * ensurePatchExist then accepts an existing local file or downloads the jar into the hotfix
 * directory, and verifyPatch copies it to the cache. The static loaded flag turns true on
 * construction and false at each step that fails, so other code can read whether patching went
 * through.
 */
package com.miderel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.mzyw.MainActivity;
import com.garnevio.mzyw.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HotfixPatchManipulate extends PatchManipulate {
    /**
     * Shared across instances and threads, hence volatile; constructing a new instance sets it
     * back to true even after an earlier failure.
     */
    public static volatile boolean loaded;
    /**
     * Null when built with the no-argument constructor, which makes fetchPatchList fall back to
     * the saved preferences.
     */
    private PatchInfo patchInfo;

    public HotfixPatchManipulate() {
        loaded = true;
    }

    public HotfixPatchManipulate(PatchInfo patchInfo) {
        this.patchInfo = patchInfo;
        loaded = true;
    }

    @Override
    public boolean ensurePatchExist(final Patch patch) {
        // When an installed Robust redirect handles this method, its result replaces the body
        // below; the other methods here that call PatchProxy.proxy work the same way.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{patch}, this, redirect, false, 18,
                new Class[]{Patch.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Robust's getLocalPath appends ".jar", so the checks against ".jar" and "null.jar" match
        // a local path that was left empty or unset; only a real path is looked up on disk.
        String path = patch.getLocalPath();
        if (!path.equals(".jar") && !path.equals("null.jar")) {
            if (new File(path).exists()) {
                Log.i("robust", "");
                return true;
            }
            Log.i("robust", "本地无path，但有sp,清空数据>>>>>>");
            // A saved path whose file is gone is stale, so the preference and cachedVersion are
            // dropped before a download is tried.
            clearCache();
        }
        // A download needs both fields; the preferences branch of fetchPatchList sets no url, so a
        // missing file on that branch ends in false.
        if (!TextUtils.isEmpty(patch.getUrl()) && !TextUtils.isEmpty(patch.getName())) {
            // the request runs synchronously, so the flag is set once get() returns
            final boolean[] downloaded = {false};
            // The target file is named after the patch, e.g. name 1.2 gives hotfix/1.2.jar under
            // the app files dir; if that file already exists, HttpRequest hands it straight to
            // onSuccess without a request.
            RequestSender.get(patch.getUrl(), new ResponseHandler.FileResponseHandler(MyApplication.getInstance().getApplicationContext(), patch.getName() + ".jar") {
                public static ChangeQuickRedirect redirect;

                @Override
                public void onFailure(int errorCode, String error) {
                    if (PatchProxy.proxy(new Object[]{errorCode, error}, this, redirect, false, 23,
                            new Class[]{int.class, String.class}, void.class).isSupported) {
                        return;
                    }
                    // Only logs; downloaded stays false, so ensurePatchExist reports failure.
                    Log.i("robust", "" + error);
                }

                public void applyDownloadedFile(File f) {
                    if (PatchProxy.proxy(new Object[]{f}, this, redirect, false, 24, new Class[]{File.class},
                            void.class).isSupported) {
                        return;
                    }
                    if (f != null && f.exists()) {
                        Log.i("robust", "path下载成功后路径>>>>>>" + f.getAbsolutePath());
                        // Strips the extension so getLocalPath can add it back:
                        // /files/hotfix/1.2.jar is stored as /files/hotfix/1.2.
                        String path = f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf("."));
                        patch.setLocalPath(path);
                        downloaded[0] = true;
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    // The raw FileResponseHandler type makes result an Object; here it is the File
                    // from downloadFile or the file already on disk.
                    applyDownloadedFile((File) result);
                }
            });
            // Any failure, including a download that produced no file, clears the static loaded
            // flag.
            if (!downloaded[0]) {
                loaded = false;
            }
            return downloaded[0];
        }
        // Reached when no usable local file exists and the patch lacks a url or a name.
        Log.i("robust", "url null or name null>>>>>>");
        loaded = false;
        return false;
    }

    @Override
    public List<Patch> fetchPatchList(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, redirect, false, 17,
                new Class[]{Context.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // The list holds one patch; when the preference path or version is empty, that patch has
        // no name or local path, and ensurePatchExist then rejects it.
        List<Patch> patches = new ArrayList<>();
        Patch patch = new Patch();
        if (this.patchInfo == null) {
            Log.i("robust", "");
            // The name comes from getVersion; both it and sp_path must be non-empty, otherwise the
            // patch is left blank.
            String versionName = getVersion();
            SharedPreferences preferences = MyApplication.getInstance().getApplicationContext().getSharedPreferences("VersionData", Context.MODE_PRIVATE);
            String localPath = preferences.getString("sp_path", "");
            if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(versionName)) {
                patch.setName(versionName);
                patch.setLocalPath(localPath);
            }
        } else {
            Log.i("robust", "");
            // With a PatchInfo only name and url are set, so the local path reads as "null.jar"
            // and ensurePatchExist goes on to download or reuse the hotfix file.
            patch.setName(this.patchInfo.getName());
            patch.setUrl(this.patchInfo.getUrl());
        }
        // Name of the class inside the patch jar that Robust reads to find which classes the patch
        // replaces.
        patch.setPatchesInfoImplClassFullName("com.garnevio.mzyw.PatchesInfoImpl");
        patches.add(patch);
        return patches;
    }

    /**
     * Returns cachedVersion when set; otherwise the server version, but only when it equals the
     * local version, and an empty string when they differ, which fetchPatchList treats as no
     * version.
     */
    public static String getVersion() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, redirect, true, 22, new Class[0],
                String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (cachedVersion != null) {
            return cachedVersion;
        }
        if (MainActivity.serverversionAD.equals(MainActivity.localversionAD)) {
            return MainActivity.serverversionAD;
        }
        return "";
    }

    @Override
    public boolean verifyPatch(Context context, Patch patch) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, patch}, this, redirect, false, 19,
                new Class[]{Context.class, Patch.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Robust loads the patch from the temp path, so the downloaded jar is copied to
        // cache/robust/patch before loading.
        patch.setTempPath(context.getCacheDir() + File.separator + "robust" + File.separator + "patch");
        try {
            // Any failure, including the RuntimeException for a missing source, becomes false and
            // clears loaded.
            copyFile(patch.getLocalPath(), patch.getTempPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks and creates missing parent directories; a missing source throws
     * instead of returning.
     */
    private void copyFile(String srcPath, String dstPath) throws IOException {
        if (PatchProxy.proxy(new Object[]{srcPath, dstPath}, this, redirect, false, 21,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        File src = new File(srcPath);
        if (src.exists()) {
            File dst = new File(dstPath);
            if (!dst.getParentFile().exists()) {
                dst.getParentFile().mkdirs();
            }
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    byte[] buf = new byte[1024];
                    while (true) {
                        int len = in.read(buf);
                        // A read of zero or end of stream (-1) ends the copy; the return still
                        // runs both finally blocks, closing the output before the input.
                        if (len > 0) {
                            out.write(buf, 0, len);
                        } else {
                            return;
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } else {
            throw new RuntimeException("source patch does not exist ");
        }
    }

    /**
     * Called when the saved path points to a missing file; apply writes the removals
     * asynchronously, while cachedVersion is cleared at once so getVersion stops returning it.
     */
    private void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 20, new Class[0], void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = MyApplication.getInstance().getApplicationContext().getSharedPreferences("VersionData", Context.MODE_PRIVATE).edit();
        editor.remove("");
        editor.remove("sp_path");
        editor.apply();
        cachedVersion = null;
    }

    /**
     * Robust redirect hook read by each method's proxy check; while it is null, the methods run
     * their own bodies.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * When non-null, getVersion returns it ahead of the MainActivity versions; clearCache resets
     * it.
     */
    public static String cachedVersion;
}
