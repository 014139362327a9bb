/*
 * One invite entry holding a name and a number, both strings.
 */
package com.zentaria.hellobaby.media;

public class InviteArray {
	public String name;
	public String num;
}
