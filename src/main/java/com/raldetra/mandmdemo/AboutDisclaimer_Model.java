/*
 * Holds the seven about-and-disclaimer strings as plain fields, with one getter and one setter
 * each. Nothing is checked or converted, so a field stays null until its setter runs, and a getter
 * returns exactly what was last set. The fields are package-private, so classes in this package
 * can also read or write them directly.
 */
package com.raldetra.mandmdemo;

/**
 * The app owner's about details and disclaimer link; insertAboutDisclaimer stores them in the
 * About_Disclaimer table.
 */
public class AboutDisclaimer_Model {

	String name, phone, email, address, domain, logo, disclaimer_link;

	public String get_name() {
		return name;
	}

	public String get_phone() {
		return phone;
	}

	public String get_email() {
		return email;
	}

	public String get_address() {
		return address;
	}

	public String get_domain() {
		return domain;
	}

	public String get_logo() {
		return logo;
	}

	public String get_disclaimer_link() {
		return disclaimer_link;
	}

	public void set_name(String name) {
		this.name = name;
	}

	public void set_phone(String phone) {
		this.phone = phone;
	}

	public void set_email(String email) {
		this.email = email;
	}

	public void set_address(String address) {
		this.address = address;
	}

	public void set_domain(String domain) {
		this.domain = domain;
	}

	public void set_logo(String logo) {
		this.logo = logo;
	}

	public void set_disclaimer_link(String disclaimer_link) {
		this.disclaimer_link = disclaimer_link;
	}

}
