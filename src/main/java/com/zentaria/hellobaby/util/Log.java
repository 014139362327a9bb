/*
 * Mirrors android.util.Log's debug, info, warning and error calls, each with and without a
 * Throwable, with the same tag and message. The C.D flag is read on every call, so while it is off
 * nothing reaches the system log.
 */
package com.zentaria.hellobaby.util;

import com.zentaria.hellobaby.data.C;

/**
 * The app's log: passes each call on to android.util.Log, and only while C.D is on.
 */
public class Log {

	public static void d(String tag, String msg) {
		if (C.D) android.util.Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (C.D) android.util.Log.d(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		if (C.D) android.util.Log.i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (C.D) android.util.Log.i(tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		if (C.D) android.util.Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (C.D) android.util.Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		if (C.D) android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (C.D) android.util.Log.e(tag, msg, tr);
	}
}
