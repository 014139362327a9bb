/*
 * Base for the screen tests: before each test it starts the ClinicServer the first time, or resets
 * it afterwards, and reports a connected Wi-Fi network. Subclasses then drive activities with the
 * helpers, which let worker threads run by idling the main looper in a polling loop until a
 * dialog, a started activity or another condition appears.
 */
package com.zentaria.hellobaby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.ClinicServer;

/**
 * Runs screens under Robolectric against the clinic server stand-in, started once and reset
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	protected static ClinicServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = ClinicServer.fromSetting();
			server.start();
		} else {
			server.reset();
		}
		// Each test begins on Wi-Fi; a test can call network again to switch.
		network(ConnectivityManager.TYPE_WIFI, "WIFI");
	}

	/** The host's active network: connected, of the given type and name. */
	protected static void network(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	/** A content provider of the host's (media store, contacts) answering queries with query's cursor. */
	protected static void hostProvider(String authority, BiFunction<String[], String[], Cursor> query) {
		// Only query answers, from the function given the projection and selection args; the uri,
		// selection and sort order are ignored, and the other operations change nothing.
		ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				return query.apply(columns, args);
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	/** Lets worker threads and the main looper run until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds with "timed out"; the condition is checked right after each
		// idle so results posted to the main thread are handled first.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static AlertDialog waitForDialog() {
		// A ProgressDialog is an AlertDialog too, so it is excluded; otherwise a screen's loading
		// spinner would be taken for the answer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog's button as a user does. */
	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling lets the work the click posts to the main looper, such as dismissing, run before
		// the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Sets the text directly, so text watchers fire but no key events are sent.
	 */
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static Intent waitForNext(Activity activity) {
		// An array holds the intent because the lambda can capture only effectively final locals;
		// getNextStartedActivity removes the intent it returns.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
