package com.zentaria.hellobaby.chamwoman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zentaria.hellobaby.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroTest extends ScreenTest {

	@Test
	public void startOpensHomeWithTheNotice() {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		Intent next = waitForNext(intro);
		assertEquals(MainHome.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isNotiFlag", false));
		assertTrue(next.getBooleanExtra("onetime", false));
	}
}
