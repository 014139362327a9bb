package com.zentaria.hellobaby.invite;

/**
 * One contact of the phone as the invite screen knows it: name and number from the contacts,
 * the invite status the server keeps for that number, and the message to send.
 */
public class Contact {
	public String Name;
	public String Phone;
	public String Status;
	public String SMS;
}
