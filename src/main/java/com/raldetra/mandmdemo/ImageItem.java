package com.raldetra.mandmdemo;

/**
 * One gallery grid cell: the full image URL, its thumbnail URL and its caption.
 */
public class ImageItem {

	String image, thumbnail, caption;

	public ImageItem(String image, String thumbnail, String caption) {
		this.image = image;
		this.thumbnail = thumbnail;
		this.caption = caption;
	}

	public String getImage() {
		return image;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getCaption() {
		return caption;
	}

}
