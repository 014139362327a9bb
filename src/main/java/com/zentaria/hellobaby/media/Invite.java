/*
 * Result string plus a list of invite name/number entries.
 */
package com.zentaria.hellobaby.media;

import java.util.ArrayList;

public class Invite {
	public String result;
	public ArrayList<InviteArray> list = new ArrayList<InviteArray>();
}
