/*
 * Exercises the settings screen against the test server. It checks what the screen shows for a
 * member login, an invited login and no login, what its login/logout button does, and where the
 * terms button and the back key lead. Member logins go through the real Login screen, so the
 * server holds a session that the logout has to end. Invited logins are written straight into
 * preferences, which the screen reads when it is built.
 */
package com.zentaria.hellobaby.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.WebViewer;
import com.zentaria.hellobaby.chamwoman.MainHome;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingTest extends ScreenTest {

	private final PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());

	/** The app reaches settings from home, which registers the tab bar. */
	@Before
	public void openHome() {
		// Runs before every test, so each settings screen is built after home has already been set
		// up.
		Robolectric.buildActivity(MainHome.class).setup();
	}

	private String text(Setting setting, int id) {
		// The shown text is compared, not the view, so a plain string equality is enough.
		return ((TextView) setting.findViewById(id)).getText().toString();
	}

	/** Logs in as mom01 through the login screen, then opens settings. */
	private Setting loggedIn() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.id_edit, "mom01");
		type(login, R.id.pw_edit, "pass01");
		login.findViewById(R.id.login_btn).performClick();
		// Waits until Login has moved on, so the server session and the stored login state both
		// exist before settings is built.
		waitForNext(login);
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	@Test
	public void showsTheLoginAndLogsOutOnTheServer() {
		Setting setting = loggedIn();
		assertEquals("mom01", text(setting, R.id.id_text));
		assertEquals("1.0.0", text(setting, R.id.txt_version));
		// One session on the server, the one the login opened; the logout must remove it.
		assertEquals(1, server.sessions.size());
		Button state = setting.findViewById(R.id.login_state);
		// 로그아웃 is the logout label, shown while someone is logged in.
		assertEquals("로그아웃", state.getText().toString());
		state.performClick();
		Intent next = waitForNext(setting);
		assertEquals(Logout.class.getName(), next.getComponent().getClassName());
		assertTrue(setting.isFinishing());
		// The local login flag is cleared only after the server agrees, together with the server
		// session.
		assertFalse(pm.getIsLogin());
		assertTrue(server.sessions.isEmpty());
		Logout logout = Robolectric.buildActivity(Logout.class, next).setup().get();
		assertEquals("로그아웃", ((TextView) logout.findViewById(R.id.txt_title)).getText().toString());
		// The Logout screen keeps tabbar4 selected, the same tab settings marks.
		assertTrue(logout.findViewById(R.id.tabbar4).isSelected());

		// After logout a fresh settings screen offers 로그인, the login label, and its button opens
		// Login directly.
		setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("로그인", ((Button) setting.findViewById(R.id.login_state)).getText().toString());
		setting.findViewById(R.id.login_state).performClick();
		assertEquals(Login.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutRefusals() {
		Setting setting = loggedIn();
		// While the server is down no answer comes back. The screen reports a communication
		// problem and keeps the user logged in.
		server.down = true;
		setting.findViewById(R.id.login_state).performClick();
		assertEquals("서버와의 통신이 원활하지 않습니다. 확인 후 다시 시도해 주세요.", message(waitForDialog()));
		assertTrue(pm.getIsLogin());
		server.down = false;
		// With the session gone, the server no longer knows this login and refuses the logout. The
		// screen shows the logout-failure message and keeps the local login.
		server.sessions.clear();
		setting.findViewById(R.id.login_state).performClick();
		assertEquals("로그아웃에 실패하였습니다. 확인 후 다시 시도해 주세요.", message(waitForDialog()));
		assertTrue(pm.getIsLogin());
	}

	@Test
	public void invitedLoginShowsThePhone() {
		// An invited login has no ID, so the screen shows the phone number in the ID field.
		pm.setIsLogin(true);
		pm.setLoginState("invite");
		pm.setPhoneNumber("01098765432");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("01098765432", text(setting, R.id.id_text));
		// The settings tab is marked even when no member is logged in.
		assertTrue(setting.findViewById(R.id.tabbar4).isSelected());
	}

	@Test
	public void termsOpenUnderTheSettingsTab() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.btn_provide_third_party).performClick();
		Intent terms = shadowOf(setting).getNextStartedActivity();
		assertEquals(WebViewer.class.getName(), terms.getComponent().getClassName());
		// The third-party button passes URL_VIEW[2] as the page key. The tab extra tells the
		// viewer which tab to keep marked.
		assertEquals(Setting.URL_VIEW[2], terms.getStringExtra("key"));
		assertEquals("tab_setting", terms.getStringExtra("tab"));
	}

	@Test
	public void backGoesHome() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// Back starts MainHome explicitly and finishes settings, whatever screen was below it.
		setting.onBackPressed();
		assertEquals(MainHome.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}

}
