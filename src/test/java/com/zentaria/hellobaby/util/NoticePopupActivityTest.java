/*
 * Tests the notice popup the app shows at start. Intro runs first, so the server's notice is read
 * from the init answer. The popup is then built and checked for its title, content page and link
 * button, and for its two ways of closing. The server's notice array drives the popup, and its
 * index 3 turns the link button on or off.
 */
package com.zentaria.hellobaby.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.chamwoman.Intro;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.setting.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticePopupActivityTest extends ScreenTest {

	@Test
	public void showsTheServersNoticeAndHidesItById() {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		// Waiting for Intro to move on makes sure the init answer, with the notice, has been
		// handled before the popup is built.
		waitForNext(intro);
		NoticePopupActivity notice = Robolectric.buildActivity(NoticePopupActivity.class).setup().get();
		assertEquals("12월 진료 안내", ((TextView) notice.findViewById(R.id.txt_notice_header_content)).getText().toString());
		// The content page is loaded into the WebView from the notice's content URL.
		assertEquals(HttpManager.server + "/notice/N202612.html", shadowOf((WebView) notice.findViewById(R.id.wv_notice)).getLastLoadedUrl());

		notice.findViewById(R.id.ib_notice_detail).performClick();
		Intent link = shadowOf(notice).getNextStartedActivity();
		// The detail button opens the notice's link URL in another activity.
		assertEquals(HttpManager.server + "/notice/N202612/more.html", link.getDataString());

		notice.findViewById(R.id.ib_notice_notview).performClick();
		assertTrue(notice.isFinishing());
		// The hide button closes the popup and stores this notice id as not to be shown again.
		assertFalse(new PreferencesManager(notice).getNotiVisiblity("N202612"));
	}

	@Test
	public void linkButtonOnlyWhenLinkingIsOn() {
		// N in the link-enabled slot hides the detail button.
		server.notice[3] = "N";
		waitForNext(Robolectric.buildActivity(Intro.class).setup().get());
		NoticePopupActivity notice = Robolectric.buildActivity(NoticePopupActivity.class).setup().get();
		assertEquals(View.GONE, notice.findViewById(R.id.ib_notice_detail).getVisibility());
		notice.findViewById(R.id.ib_notice_close).performClick();
		assertTrue(notice.isFinishing());
		// The plain close button leaves the notice to be shown again next time.
		assertTrue(new PreferencesManager(notice).getNotiVisiblity("N202612"));
	}
}
