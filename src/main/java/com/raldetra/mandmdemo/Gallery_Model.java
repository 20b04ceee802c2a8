/*
 * Holds one gallery row: an id, the id of the menu it belongs to, and image, caption, added_on and
 * thumbnail strings. Each has a plain getter and setter with no checks, so any value, null
 * included, passes through unchanged.
 */
package com.raldetra.mandmdemo;

/**
 * One gallery image of a menu item; insertGallery stores it in the GalleryData table.
 */
public class Gallery_Model {

	/**
	 * The fields are package-private, so code in this package can also set them directly,
	 * bypassing the setters.
	 */
	int id, menu_id;
	String image, caption, added_on, thumbnail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(int menu_id) {
		this.menu_id = menu_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getAdded_on() {
		return added_on;
	}

	public void setAdded_on(String added_on) {
		this.added_on = added_on;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
