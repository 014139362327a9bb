/*
 * Checks the home screen's buttons, its gating by login state, the call and back flows, and the
 * two one-off notices. Each test builds MainHome through home() or with a chosen intent, clicks
 * views, and reads the screens it starts from the Robolectric shadow, one at a time. The
 * preference store is shared with the activities, so a test changes login state or notice flags
 * between clicks and sees the next click change behaviour.
 */
package com.zentaria.hellobaby.chamwoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.calculator.CalcMain;
import com.zentaria.hellobaby.media.UltraMain;
import com.zentaria.hellobaby.setting.Login;
import com.zentaria.hellobaby.setting.PreferencesManager;
import com.zentaria.hellobaby.util.NoticePopupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainHomeTest extends ScreenTest {

	/**
	 * This store uses the same application as the activities, so values written here are what
	 * MainHome reads.
	 */
	private final PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());

	private MainHome home() {
		// The clinic code is stored before the build, so the URLs home builds carry it, as the
		// hcode=70547 check shows.
		pm.setHcode("70547");
		return Robolectric.buildActivity(MainHome.class).setup().get();
	}

	private String nextClass(MainHome home) {
		// getNextStartedActivity removes the intent it returns, so each call reads the next
		// launch. It fails with a NullPointerException if nothing was started.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void gridButtonsOpenTheirScreens() {
		MainHome home = home();
		home.findViewById(R.id.main2_btn).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(MyWebViewer.class.getName(), web.getComponent().getClassName());
		// The web button passes both the page URL (clinic code plus a page name) and a num of 1,
		// which the viewer uses to choose its title.
		assertTrue(web.getStringExtra("key").endsWith("hcode=70547&main=guide"));
		assertEquals(1, web.getIntExtra("num", -1));
		home.findViewById(R.id.main5_btn).performClick();
		assertEquals(CalcMain.class.getName(), nextClass(home));
		assertTrue(home.findViewById(R.id.tabbar0).isSelected());
	}

	@Test
	public void ultrasoundAndInviteNeedTheRightLogin() {
		MainHome home = home();
		// While logged out, the ultrasound button shows a toast and sends the user to Login
		// instead of the media screen.
		home.findViewById(R.id.main4_btn).performClick();
		assertEquals("로그아웃 상태입니다. 먼저 로그인해 주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), nextClass(home));
		home.findViewById(R.id.tabbar2).performClick();
		assertEquals(Login.class.getName(), nextClass(home));

		pm.setIsLogin(true);
		// The "invite" login state is enough for the ultrasound tab but not for main7. main7 shows
		// a members-only toast and starts nothing, as the null check confirms.
		pm.setLoginState("invite");
		home.findViewById(R.id.tabbar2).performClick();
		assertEquals(UltraMain.class.getName(), nextClass(home));
		home.findViewById(R.id.main7_btn).performClick();
		assertEquals("세이베베 회원만 사용할 수 있는 메뉴입니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void callDialsOnceAllowed() {
		MainHome home = home();
		home.findViewById(R.id.main_call_btn).performClick();
		// Denial is delivered by hand as request code 7, the code the screen's own permission
		// request is expected to use, so the denial toast is reached without a system prompt.
		home.onRequestPermissionsResult(7, new String[] { Manifest.permission.CALL_PHONE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("권한을 허용하셔야 전화 연결이 가능합니다.", ShadowToast.getTextOfLatestToast());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// The queue is cleared so the denied attempt cannot be mistaken for the dial intent read
		// next.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.main_call_btn).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with the number filled in, and the number comes from
		// the app's configuration.
		assertEquals("tel:0200000000", dial.getDataString());
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainHome home = home();
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("앱을 종료하시겠습니까?", message(dialog));
		// The negative button must leave the screen running. Only the positive button finishes it.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		home.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void mobileNetworkNoticeUntilTicked() {
		// Mobile data together with the onetime extra triggers the data-usage warning on the first
		// start.
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		Intent first = new Intent(RuntimeEnvironment.getApplication(), MainHome.class).putExtra("onetime", true);
		Robolectric.buildActivity(MainHome.class, first).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.isNoticeChkbox)).setChecked(true);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(pm.getNoticeAgain());

		// Resetting the shadow clears the latest-dialog record, so the null check below sees only
		// dialogs from the rebuilt screen.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainHome.class, first).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noticeOpensOnlyWhileNotHidden() {
		pm.setNotiId("N1");
		Intent fromIntro = new Intent(RuntimeEnvironment.getApplication(), MainHome.class).putExtra("isNotiFlag", true);
		MainHome home = Robolectric.buildActivity(MainHome.class, fromIntro).setup().get();
		assertEquals(NoticePopupActivity.class.getName(), nextClass(home));

		// Hiding notice N1 by its id stops the popup even though the intro flag is still set.
		pm.setNotiVisiblity("N1", false);
		home = Robolectric.buildActivity(MainHome.class, fromIntro).setup().get();
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
