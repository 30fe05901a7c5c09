/*
 * Shows no UI and handles one picture per launch. onCreate reads the path and process downsamples
 * the picture and writes it as a JPEG into the cache directory. The outcome picks the result code,
 * and the activity finishes at once. The new path reaches callers only through the shared GameSDK
 * info object, so they should read it after RESULT_OK.
 */
package zty.sdk.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

import zty.sdk.game.GameSDK;
import zty.sdk.utils.Util_G;

/**
 * Prepares a picture for upload: the file in extra "path" is scaled to at most 800 px and saved
 * as JPEG; its path goes to GameSDK.info.setPricePath and the result is RESULT_OK (else
 * RESULT_CANCELED).
 */
public class ProcessActivity extends Activity {
    private static final int MAX_SIDE = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        // A missing extra skips decoding entirely and ends as RESULT_CANCELED.
        String out = path == null ? null : process(path);
        if (out != null) {
            GameSDK.getOkInstance().info.setPricePath(out);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String process(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample size until the longer side fits. A 3000x2000 picture gives 3000, then
        // 1500, then 750, so sample is 4 and it decodes at 750x500. If the bounds decode fails,
        // outWidth is -1 and the loop stops at 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            Util_G.debug_e("ProcessActivity", "not a picture: " + path);
            return null;
        }
        // The timestamp in the name gives each call its own file.
        File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 80 of 100. Try-with-resources closes the stream before the path is handed
            // back.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Util_G.debug_e("ProcessActivity", String.valueOf(e));
            return null;
        }
    }
}
