package zty.sdk.model;

/** An image waiting for upload (Base64 text). */
public class ImagePath {
	private String imageurl;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

}
