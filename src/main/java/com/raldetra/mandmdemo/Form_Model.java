/*
 * Holds one form field from the local data: its id, owning menu_id, input type, name, label,
 * value, required flag and sort position. All values are stored as given, with no validation.
 */
package com.raldetra.mandmdemo;

public class Form_Model {

	int id;
	String input_type;
	int menu_id;
	String name;
	String label;
	String value;
	/**
	 * The required flag is stored as text rather than a boolean, so callers decide how to read it.
	 */
	String required;
	/**
	 * The sort value is a plain int; this class does no ordering itself.
	 */
	int sort;

	public int getId() {
		return id;
	}

	public int getMenu_id() {
		return menu_id;
	}

	public String getinput_type() {
		return input_type;
	}

	public String get_name() {
		return name;
	}

	public String get_label() {
		return label;
	}

	public String get_value() {
		return value;
	}

	public String get_required() {
		return required;
	}

	public int get_sort() {
		return sort;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMenu_id(int menu_id) {
		this.menu_id = menu_id;
	}

	public void setinput_type(String inputtype) {
		input_type = inputtype;
	}

	public void set_name(String name1) {
		name = name1;
	}

	public void set_label(String label1) {
		label = label1;
	}

	public void set_value(String value1) {
		value = value1;
	}

	public void set_required(String required1) {
		required = required1;
	}

	public void set_sort(int sort1) {
		sort = sort1;
	}

}
