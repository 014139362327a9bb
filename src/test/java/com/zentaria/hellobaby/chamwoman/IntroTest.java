/*
 * Drives the splash screen through a stubbed clinic server and checks where it leads. Each test
 * builds the screen with start(), bends one field of the inherited server (clinic registry, newest
 * version, update level, outage) or the stored login, then waits for the next screen or a dialog.
 * The cases are a normal start, a refused clinic, an optional or forced update, an outage with
 * retry, and re-login with a saved password.
 */
package com.zentaria.hellobaby.chamwoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.setting.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class IntroTest extends ScreenTest {

	/**
	 * setup() runs create, start and resume, so the screen's startup work has begun before any
	 * wait or assertion.
	 */
	private Intro start() {
		return Robolectric.buildActivity(Intro.class).setup().get();
	}

	@Test
	public void startOpensHomeWithTheNotice() {
		Intro intro = start();
		// The extras are the flags home reads. isNotiFlag makes home open the notice popup, and
		// onetime makes it show the mobile-network warning, as MainHomeTest checks.
		Intent next = waitForNext(intro);
		assertEquals(MainHome.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isNotiFlag", false));
		assertTrue(next.getBooleanExtra("onetime", false));
		assertEquals("12월 진료 안내", new PreferencesManager(intro).getNotiTitle());
	}

	@Test
	public void refusedClinicShowsTheServerMessageAndCloses() {
		// A code missing from the registry and a code mapped to false give different messages. The
		// first is an unregistered clinic and the second a clinic that stopped the service.
		server.clinics.remove("70547");
		Intro intro = start();
		AlertDialog dialog = waitForDialog();
		assertEquals("등록되지 않은 병원입니다.", message(dialog));
		// Confirming the refusal must close the screen. Otherwise the app would keep running for a
		// clinic the server rejects.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(intro.isFinishing());

		server.clinics.put("70547", false);
		start();
		assertEquals("현재 병원에서 앱 서비스를 중지하였습니다.", message(waitForDialog()));
	}

	@Test
	public void optionalUpdateOffersTheMarketOrGoesOn() {
		server.newestVersion = "2.0.0";
		Intro intro = start();
		AlertDialog dialog = waitForDialog();
		assertTrue(message(dialog).contains("새 버전이 나왔습니다.\n"));
		// The negative button skips the update and goes on to home. The positive button, below,
		// opens the server's market link with ACTION_VIEW.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MainHome.class.getName(), waitForNext(intro).getComponent().getClassName());

		intro = start();
		press(waitForDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent market = waitForNext(intro);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(server.marketUrl, market.getDataString());
	}

	@Test
	public void forcedUpdateOnlyOffersTheMarket() {
		server.newestVersion = "2.0.0";
		// Level "2" turns the same newer version into a forced update. With no negative button and
		// no cancel, the market is the only way out.
		server.updateLevel = "2";
		start();
		AlertDialog dialog = waitForDialog();
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void noServerAsksToRetry() {
		server.down = true;
		Intro intro = start();
		AlertDialog dialog = waitForDialog();
		assertEquals("통신 장애 안내", shadowOf(dialog).getTitle().toString());
		// The server comes back before the retry is pressed, so the positive button must query
		// again rather than reuse the failed answer.
		server.down = false;
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainHome.class.getName(), waitForNext(intro).getComponent().getClassName());
	}

	@Test
	public void savedLoginLogsInAgainOrIsCleared() {
		PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());
		pm.setIsLogin(true);
		pm.setLoginState("zentaria");
		pm.setID("mom01");
		pm.setPW("pass01");
		// The saved credentials log in again during startup, and the due date from the server's
		// reply is stored.
		waitForNext(start());
		assertTrue(pm.getIsLogin());
		assertEquals("2027-03-01", pm.getBabydue());

		// A wrong saved password must clear the login flag and show a toast, rather than leave a
		// stale login in place.
		pm.setPW("wrong");
		waitForNext(start());
		assertFalse(pm.getIsLogin());
		assertEquals("로그인에 실패하였습니다. 다시 로그인 해주세요.", ShadowToast.getTextOfLatestToast());
	}
}
