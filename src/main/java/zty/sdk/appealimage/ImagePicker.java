/*
 * A lazily created, app-wide singleton that holds the picker's settings and the list of chosen
 * pictures, which ImageGridActivity reads and changes. Changes to the selection go through select,
 * which keeps the list within selectLimit and then tells each registered listener, in the order
 * the listeners were added. The state outlives any one activity. clear drops both the selection
 * and the listeners, so listeners must be added again after it.
 */
package zty.sdk.appealimage;

import android.app.Activity;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** Settings and selection of the picture picker (ImageGridActivity). */
public class ImagePicker {
    /** Shows a picture file in an ImageView. */
    public interface ImageLoader {
        void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
    }

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, boolean isAdd);
    }

    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private boolean showCamera = true, crop = true, saveRectangle;
    /**
     * selectLimit defaults to 9 and is checked only when adding, so lowering it keeps any pictures
     * already chosen.
     */
    private int selectLimit = 9, focusWidth = 800, focusHeight = 800, outPutX = 800, outPutY = 800;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private final ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    private final List<OnImageSelectedListener> listeners = new ArrayList<OnImageSelectedListener>();

    /**
     * synchronized so that two first calls from different threads cannot create two instances.
     */
    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    /**
     * Returns the live list, not a copy: adding to it directly bypasses the limit and the
     * listeners.
     */
    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    /** Selects or unselects a picture (within the limit) and tells the listeners. */
    public boolean select(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            // At the limit, the add is refused before anything changes and no listener hears of
            // it, for example when the size is 9 and the limit is 9.
            if (selectedImages.size() >= selectLimit) {
                return false;
            }
            selectedImages.add(item);
        } else {
            // remove matches by path through ImageItem.equals. Removing an absent item still
            // notifies the listeners and returns true.
            selectedImages.remove(item);
        }
        for (OnImageSelectedListener l : listeners) {
            l.onImageSelected(position, item, isAdd);
        }
        return true;
    }

    /** Forgets the selection and the listeners. */
    public void clear() {
        selectedImages.clear();
        listeners.clear();
    }

    public void addOnImageSelectedListener(OnImageSelectedListener l) {
        listeners.add(l);
    }
}
