/*
 * The constructor sets all six fields; getters expose five of them, and thumb has none. MessageOps
 * passes the same image text as both image_url and thumb.
 */
package com.raldetra.mandmdemo;

/**
 * One message of the Message table or of the server's get_messages answer.
 */
public class MessageModel {

	int id;
	String head, desc, date, image_url, thumb;

	public MessageModel(int id, String head, String desc, String date, String image_url, String thumb) {
		this.id = id;
		this.head = head;
		this.desc = desc;
		this.date = date;
		this.image_url = image_url;
		this.thumb = thumb;
	}

	public int getId() {
		return id;
	}

	public String getHead() {
		return head;
	}

	public String getDesc() {
		return desc;
	}

	public String getDate() {
		return date;
	}

	public String getImage_url() {
		return image_url;
	}

}
