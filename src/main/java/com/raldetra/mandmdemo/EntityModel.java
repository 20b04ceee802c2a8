package com.raldetra.mandmdemo;

/**
 * One property of a menu item (a profile's heading, image, phone and so on) with its value and
 * tail text; insertEntities stores it in the Entities table.
 */
public class EntityModel {

	int id, menu_id;
	String property, value, tail;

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

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTail() {
		return tail;
	}

	public void setTail(String tail) {
		this.tail = tail;
	}

}
