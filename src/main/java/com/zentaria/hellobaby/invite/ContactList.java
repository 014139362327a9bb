package com.zentaria.hellobaby.invite;

import java.util.ArrayList;

/**
 * The phone's contacts.
 */
public class ContactList extends ArrayList<Contact> {

	/**
	 * The contact whose number is the given one, dashes and spaces aside; null when there is none.
	 */
	public Contact getSameContact(String phone) {
		String number = digits(phone);
		for (Contact contact : this) {
			if (digits(contact.Phone).equals(number)) {
				return contact;
			}
		}
		return null;
	}

	private static String digits(String phone) {
		return phone == null ? "" : phone.replaceAll("[^0-9]", "");
	}
}
