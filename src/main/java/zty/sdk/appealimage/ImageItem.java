/*
 * A picture's name and file path. Equality and hash use the path only, and an item with a null
 * path equals no item, itself included.
 */
package zty.sdk.appealimage;

import java.io.Serializable;

/** A picture on the device. */
public class ImageItem implements Serializable {
    public String name;
    public String path;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
