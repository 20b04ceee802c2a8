/*
 * Holds one article item: its id, the menu it belongs to, a content type that picks how Article
 * shows it, the value shown, and a sort key that orders items.
 */
package com.raldetra.mandmdemo;

/**
 * Model class for the Article which contains the getters and setters method for the Article.
 */

public class Article_Model {
    /**
     * Fields left unset keep Java defaults, 0 or null.
     */
    int id, menu_id, sort;
    String content_type, value;



    public int getId() {
        return id;
    }

    public int getMenu_id() {
        return menu_id;
    }

    public String get_content_type() {
        return content_type;
    }

    public String get_value() {
        return value;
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

    public void set_content_type(String content_type) {
        this.content_type = content_type;
    }


    public void set_value(String value) {
        this.value = value;
    }

    public void set_sort(int sort) {
        this.sort = sort;
    }


}
