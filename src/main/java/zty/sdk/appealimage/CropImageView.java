package zty.sdk.appealimage;

/** The crop frame's shape (ImagePicker.setStyle). */
public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
