/*
 * A plain holder for one dashboard button: two ints and five strings, each with a getter and a
 * setter that store and return the value unchanged. DashBoard_List fills id, text, target, icon,
 * button background and text colour from the Dashboard cursor. It does not set sort_order, so
 * sort_order stays 0 in those objects.
 */
package com.raldetra.mandmdemo;

/**
 * One dashboard button as get_updates_2 sends it; insertDashboard stores it in the Dashboard table.
 */
public class DashboardModel {

	int id, sort_order;
	String text, target, icon, button_bg_image, text_color;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getSort_order() {
		return sort_order;
	}

	public void setSort_order(int sort_order) {
		this.sort_order = sort_order;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getButton_bg_image() {
		return button_bg_image;
	}

	public void setButton_bg_image(String button_bg_image) {
		this.button_bg_image = button_bg_image;
	}

	public String getText_color() {
		return text_color;
	}

	public void setText_color(String text_color) {
		this.text_color = text_color;
	}

}
