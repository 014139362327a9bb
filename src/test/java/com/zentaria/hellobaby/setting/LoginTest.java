/*
 * Drives the login screen's two paths. One is id and password for members; the other is a phone
 * number for invited users. The tests check which screen opens next and what the preferences hold
 * afterwards. Each helper builds a fresh `Login`, so screens do not share typed state, and every
 * step reads the same preferences and server.
 */
package com.zentaria.hellobaby.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends ScreenTest {

	private final PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());

	private Login open() {
		return Robolectric.buildActivity(Login.class).setup().get();
	}

	/**
	 * Types both fields and presses login without waiting, so callers wait on the next intent or a
	 * dialog.
	 */
	private Login loginWith(String id, String pw) {
		Login login = open();
		type(login, R.id.id_edit, id);
		type(login, R.id.pw_edit, pw);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	private Login phoneLogin(String phone) {
		Login login = open();
		type(login, R.id.phone_edit, phone);
		login.findViewById(R.id.access_btn).performClick();
		return login;
	}

	@Test
	public void idLoginStoresTheAccountAndOpensSettings() {
		Login login = loginWith("mom01", "pass01");
		// A member login stores the login flag, the "zentaria" state, the id and password, the
		// profile name and due date, and a session cookie, then opens `Setting`.
		assertEquals(Setting.class.getName(), waitForNext(login).getComponent().getClassName());
		assertTrue(pm.getIsLogin());
		assertEquals("zentaria", pm.getLoginState());
		assertEquals("mom01", pm.getID());
		assertEquals("pass01", pm.getPW());
		assertEquals("김하나", pm.getName());
		assertEquals("2027-03-01", pm.getBabydue());
		assertTrue(pm.getCookie().startsWith("zentaria_session="));
	}

	@Test
	public void idLoginForAnotherScreenReturnsOk() {
		// With a `nextActivity` extra, the screen finishes with `RESULT_OK` instead of starting
		// `Setting`.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("nextActivity", "DiaryActivity");
		Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
		type(login, R.id.id_edit, "mom02");
		type(login, R.id.pw_edit, "pass02");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void idLoginRefusals() {
		// An empty password is refused before any request. A wrong password leaves the login flag
		// false, and a down server gives the network dialog.
		loginWith("mom01", "");
		assertEquals("아이디와 패스워드를 입력해 주세요.", message(waitForDialog()));
		loginWith("mom01", "wrong");
		assertEquals("로그인에 실패하였습니다. 확인 후 다시 시도해 주세요.", message(waitForDialog()));
		assertFalse(pm.getIsLogin());
		server.down = true;
		loginWith("mom01", "pass01");
		assertEquals("서버와의 통신이 원활하지 않습니다. 확인 후 다시 시도해 주세요.", message(waitForDialog()));
	}

	@Test
	public void invitedPhoneLogsIn() {
		// An invited phone login stores the "invite" state and the number.
		Login login = phoneLogin("01098765432");
		assertEquals(Setting.class.getName(), waitForNext(login).getComponent().getClassName());
		assertEquals("invite", pm.getLoginState());
		assertEquals("01098765432", pm.getPhoneNumber());
		assertTrue(pm.getIsLogin());
	}

	@Test
	public void phoneLoginRefusals() {
		// Worked: the six-digit "010123" is refused by the screen itself. An unknown eleven-digit
		// number goes to `PhoneCheck` while the phone-check flag is false, and to `Join` once it
		// is true.
		phoneLogin("010123");
		assertEquals("휴대폰번호를 다시 입력해 주시기 바랍니다.", message(waitForDialog()));
		assertEquals(PhoneCheck.class.getName(), waitForNext(phoneLogin("01055556666")).getComponent().getClassName());
		pm.setPhoneCheck(true);
		assertEquals(Join.class.getName(), waitForNext(phoneLogin("01055556666")).getComponent().getClassName());
	}
}
