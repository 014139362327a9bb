/*
 * Static app-wide values: a log tag, a Facebook app ID and int code, and one non-final boolean.
 */
package com.zentaria.hellobaby.data;

public class C {
	public static boolean D = true;
	public static final String LOG_TAG = "zentaria";
	
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final int FACEBOOK_AUTH_CODE = 32665;
}
