package com.raldetra.mandmdemo;

/**
 * One menu item: its place in the menu tree, the target that picks its screen, and the size and
 * background read from Menu_props (width and height stay "wrap_content" when it has none).
 */
public class MenuModel {

	int id, parent_id, sort_order;
	String target, bg, relation_to, text, width, height;

	public MenuModel(String text) {
		this.text = text;
	}

	public MenuModel(String width, String height, String text) {
		this.width = width;
		this.height = height;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public int getSort_order() {
		return sort_order;
	}

	public void setSort_order(int sort_order) {
		this.sort_order = sort_order;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public void setRelation_to(String relation_to) {
		this.relation_to = relation_to;
	}

	public String getText() {
		return text;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

}
