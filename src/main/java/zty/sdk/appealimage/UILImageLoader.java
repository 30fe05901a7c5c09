/*
 * Shows a local image file in the picker's ImageView through the Universal-Image-Loader singleton,
 * which must already be initialised.
 */
package zty.sdk.appealimage;

import android.app.Activity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/** The picker's image loader on Universal-Image-Loader (initialised by the caller). */
public class UILImageLoader implements ImagePicker.ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView),
                null, new ImageSize(width, height), null, null);
    }
}
