package com.raldetra.mandmdemo;

/**
 * One row of a special profile: a heading, its value (tail), and whether the value is a phone
 * number that the row can dial.
 */
public class SpecialProfileListModel {

	String head, tail;
	boolean isNumber;

	public SpecialProfileListModel(String head, String tail, boolean isNumber) {
		this.head = head;
		this.tail = tail;
		this.isNumber = isNumber;
	}

	public String getHead() {
		return head;
	}

	public String getTail() {
		return tail;
	}

	public boolean isNumber() {
		return isNumber;
	}

}
