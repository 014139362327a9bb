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
		Robolectric.buildActivity(MainHome.class).setup();
	}

	private String text(Setting setting, int id) {
		return ((TextView) setting.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheLoginAndLogsOut() {
		pm.setIsLogin(true);
		pm.setLoginState("zentaria");
		pm.setID("mom01");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("mom01", text(setting, R.id.id_text));
		assertEquals("1.0.0", text(setting, R.id.txt_version));
		Button state = setting.findViewById(R.id.login_state);
		assertEquals("로그아웃", state.getText().toString());
		state.performClick();
		assertFalse(pm.getIsLogin());
		assertEquals("로그인", ((Button) setting.findViewById(R.id.login_state)).getText().toString());
		setting.findViewById(R.id.login_state).performClick();
		assertEquals(Login.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void invitedLoginShowsThePhone() {
		pm.setIsLogin(true);
		pm.setLoginState("invite");
		pm.setPhoneNumber("01098765432");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("01098765432", text(setting, R.id.id_text));
		assertTrue(setting.findViewById(R.id.tabbar4).isSelected());
	}

	@Test
	public void termsOpenUnderTheSettingsTab() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.btn_provide_third_party).performClick();
		Intent terms = shadowOf(setting).getNextStartedActivity();
		assertEquals(WebViewer.class.getName(), terms.getComponent().getClassName());
		assertEquals(Setting.URL_VIEW[2], terms.getStringExtra("key"));
		assertEquals("tab_setting", terms.getStringExtra("tab"));
	}

	@Test
	public void backGoesHome() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.onBackPressed();
		assertEquals(MainHome.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void logoutScreenHasItsTitle() {
		Logout logout = Robolectric.buildActivity(Logout.class).setup().get();
		assertEquals("로그아웃", ((TextView) logout.findViewById(R.id.txt_title)).getText().toString());
	}
}
