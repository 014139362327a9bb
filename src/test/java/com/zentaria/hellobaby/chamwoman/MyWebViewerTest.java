/*
 * Opens the two web viewers with intents the way the app does and checks the loaded URL, the title
 * and the selected tab. The hospital viewer takes its title from the num extra and always marks
 * the hospital tab. The general viewer takes its title and tab from extras.
 */
package com.zentaria.hellobaby.chamwoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.WebViewer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyWebViewerTest extends ScreenTest {

	/** The app opens these pages from home, which registers the tab bar. */
	@Before
	public void openHome() {
		Robolectric.buildActivity(MainHome.class).setup();
	}

	@Test
	public void hospitalPageTitledByNumUnderTheHospitalTab() {
		// num 3 maps to a fixed title, which the next assertions check, while the URL is loaded
		// exactly as given.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebViewer.class)
				.putExtra("key", "http://app.clinic-portal.example/page").putExtra("num", 3);
		MyWebViewer web = Robolectric.buildActivity(MyWebViewer.class, intent).setup().get();
		assertEquals("http://app.clinic-portal.example/page", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals("산후조리원", ((TextView) web.findViewById(R.id.txt_title)).getText().toString());
		// The hospital viewer selects tabbar1 no matter which page it shows.
		assertTrue(web.findViewById(R.id.tabbar1).isSelected());
	}

	@Test
	public void webViewerTakesTitleAndTabFromExtras() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewer.class).putExtra("key", "http://app.example/terms")
				.putExtra("title", "약관 전문보기").putExtra("tab", "tab_setting").putExtra("num", 11);
		WebViewer web = Robolectric.buildActivity(WebViewer.class, intent).setup().get();
		assertEquals("http://app.example/terms", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals("약관 전문보기", ((TextView) web.findViewById(R.id.txt_title)).getText().toString());
		assertTrue(web.findViewById(R.id.tabbar4).isSelected());
	}
}
