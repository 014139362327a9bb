/*
 * Drives the phone verification screen in Robolectric. Each test builds the activity, types a
 * number and asks for a code. It then types either the code the server recorded for that phone or
 * a code chosen to differ from it. The requestCode helper leaves the screen waiting for the code
 * once the "sent" dialog is confirmed. The tests then check which screen comes next and what ended
 * up in the app's preferences.
 */
package com.zentaria.hellobaby.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.invite.InviteListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PhoneCheckTest extends ScreenTest {

	/**
	 * Reads the same application preferences the screen writes, so the verified flag and the
	 * number can be checked after the screen acts.
	 */
	private final PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());

	private PhoneCheck requestCode(Intent intent) {
		PhoneCheck check = Robolectric.buildActivity(PhoneCheck.class, intent).setup().get();
		type(check, R.id.phone_edit, "01055556666");
		check.findViewById(R.id.check_btn).performClick();
		// The dialog says the code was sent, which confirms the request succeeded; without it the
		// code field has nothing to be checked against.
		assertEquals("인증번호가 발송되었습니다.\n수신된 인증번호를 입력해 주세요.", message(waitForDialog()));
		// Pressing the positive button closes the dialog and hands control back to the screen, so
		// the code can be typed.
		press(waitForDialog(), DialogInterface.BUTTON_POSITIVE);
		return check;
	}

	@Test
	public void rightCodeVerifiesThePhoneAndGoesToLogin() {
		PhoneCheck check = requestCode(null);
		assertTrue(server.log.get(0).startsWith("SMS to 01055556666"));
		// The code the server holds for this phone is exactly what a user would have read in the
		// SMS.
		type(check, R.id.result_edit, server.codes.get("01055556666"));
		check.findViewById(R.id.ok_btn).performClick();
		// With no isFrom extra, a correct code opens Login and finishes this screen.
		assertEquals(Login.class.getName(), waitForNext(check).getComponent().getClassName());
		assertTrue(check.isFinishing());
		assertTrue(pm.getPhoneCheck());
		assertEquals("01055556666", pm.getPhoneNumber());
	}

	@Test
	public void fromTheInviteScreenItOnlyCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneCheck.class)
				.putExtra("isFrom", InviteListView.class.getSimpleName());
		PhoneCheck check = requestCode(intent);
		type(check, R.id.result_edit, server.codes.get("01055556666"));
		check.findViewById(R.id.ok_btn).performClick();
		// Coming from the invite list, a correct code only finishes the screen, so the test waits
		// for that rather than for a next activity.
		waitFor(check::isFinishing);
		assertNull(shadowOf(check).getNextStartedActivity());
	}

	@Test
	public void refusals() {
		PhoneCheck check = Robolectric.buildActivity(PhoneCheck.class).setup().get();
		check.findViewById(R.id.check_btn).performClick();
		// Asking for a code with an empty number is refused on the screen before anything is sent.
		assertEquals("휴대폰 번호를 정확히 기입해 주세요.", message(waitForDialog()));
		check.findViewById(R.id.ok_btn).performClick();
		assertEquals("인증번호를 기입해 주세요.", message(waitForDialog()));
		// A number too short to be a mobile number gets past the empty check, but sending fails,
		// which gives the send-failure message.
		type(check, R.id.phone_edit, "12345");
		check.findViewById(R.id.request_btn).performClick();
		assertEquals("휴대폰 번호 발송이 실패하였습니다. 확인 후 다시 시도해 주세요.", message(waitForDialog()));

		check = requestCode(null);
		// Picks a code that surely differs from the one sent: 000000, or 111111 if 000000 happens
		// to be the real code.
		type(check, R.id.result_edit, "000000".equals(server.codes.get("01055556666")) ? "111111" : "000000");
		check.findViewById(R.id.ok_btn).performClick();
		assertEquals("번호 인증이 실패하였습니다. 확인 후 다시 시도해 주세요.", message(waitForDialog()));
		// A failed check leaves the verified flag unset.
		assertFalse(pm.getPhoneCheck());
	}
}
