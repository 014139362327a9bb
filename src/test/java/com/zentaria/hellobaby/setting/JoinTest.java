/*
 * Drives the sign-up screen. Each `fill` builds a fresh `Join`, accepts the opening notice, types
 * the form, sets the four terms boxes and presses join. The tests then check the result dialog or
 * toast and the members the server holds. Server state set by one step carries into the following
 * steps within a test.
 */
package com.zentaria.hellobaby.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.WebViewer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class JoinTest extends ScreenTest {

	/**
	 * At least four `terms` values are needed, one per checkbox in order; fewer throws
	 * `ArrayIndexOutOfBoundsException`. The birth-number halves are fixed, so only name, phone,
	 * email and terms vary between calls.
	 */
	private Join fill(String name, String phone, String email, boolean... terms) {
		Join join = Robolectric.buildActivity(Join.class).setup().get();
		// The notice dialog opens with the screen and must be accepted before typing.
		press(waitForDialog(), DialogInterface.BUTTON_POSITIVE);
		type(join, R.id.name, name);
		type(join, R.id.number1, "900101");
		type(join, R.id.number2, "2000000");
		type(join, R.id.phone, phone);
		type(join, R.id.email, email);
		int[] boxes = { R.id.join_info1, R.id.join_info2, R.id.join_info3, R.id.join_info4 };
		for (int i = 0; i < boxes.length; i++) {
			((CheckBox) join.findViewById(boxes[i])).setChecked(terms[i]);
		}
		join.findViewById(R.id.join_btn).performClick();
		return join;
	}

	@Test
	public void signUpMakesAMemberWhoCanLogIn() {
		// The third box may stay unchecked and sign-up still succeeds. The new member's password
		// is the last four digits of the phone: "01077778888" gives "8888".
		Join join = fill("박세나", "01077778888", "sena@mail.kr", true, true, false, true);
		waitFor(join::isFinishing);
		assertEquals(getString(R.string.join_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("8888", server.members.get(server.members.size() - 1).pw);
		assertTrue(server.log.get(0).contains("sena@mail.kr"));
	}

	@Test
	public void opensWithTheNoticeAndTheTerms() {
		Join join = Robolectric.buildActivity(Join.class).setup().get();
		assertEquals(getString(R.string.first_join), message(waitForDialog()));
		// `URL_VIEW` is indexed from zero. The second terms view loads entry 1 inline, while the
		// fourth terms button opens entry 3 in `WebViewer`.
		assertEquals(Join.URL_VIEW[1], shadowOf((WebView) join.findViewById(R.id.wv_join_terms_02)).getLastLoadedUrl());
		join.findViewById(R.id.join_info4_btn).performClick();
		Intent terms = shadowOf(join).getNextStartedActivity();
		assertEquals(WebViewer.class.getName(), terms.getComponent().getClassName());
		assertEquals(Join.URL_VIEW[3], terms.getStringExtra("key"));
	}

	@Test
	public void refusals() {
		// Worked refusals: a one-character name and an unchecked fourth box both give the
		// `join_check` message. An email without "@" gives `join_email_check`. A phone already
		// held by a member gives `join_no2`. An existing member id equal to the email gives
		// `join_no3`. The short phone "0107" gives `result_err`, and a down server gives
		// `network_err`.
		fill("박", "01077778888", "sena@mail.kr", true, true, true, true);
		assertEquals(getString(R.string.join_check), message(waitForDialog()));
		fill("박세나", "01077778888", "sena@mail.kr", true, true, true, false);
		assertEquals(getString(R.string.join_check), message(waitForDialog()));
		fill("박세나", "01077778888", "sena-mail.kr", true, true, true, true);
		assertEquals(getString(R.string.join_email_check), message(waitForDialog()));
		fill("박세나", "01012345678", "sena@mail.kr", true, true, true, true);
		assertEquals(getString(R.string.join_no2), message(waitForDialog()));
		server.members.get(0).id = "sena@mail.kr";
		fill("박세나", "01077778888", "sena@mail.kr", true, true, true, true);
		assertEquals(getString(R.string.join_no3), message(waitForDialog()));
		fill("박세나", "0107", "sena2@mail.kr", true, true, true, true);
		assertEquals(getString(R.string.result_err), message(waitForDialog()));
		server.down = true;
		fill("박세나", "01077778888", "sena2@mail.kr", true, true, true, true);
		assertEquals(getString(R.string.network_err), message(waitForDialog()));
	}

	private static String getString(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
