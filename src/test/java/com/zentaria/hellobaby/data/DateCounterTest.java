/*
 * Exercises the due-date arithmetic against a fixed reference day, with the login flag and due
 * date set in preferences. Each test builds a DateCounter through on(), which writes both values
 * and passes the reference day. It then reads the pregnancy-side results (weeks, days left) or the
 * baby-side results (months, days, care flag). The counter reads the login flag when asked, not
 * only when built, as the logout test shows.
 */
package com.zentaria.hellobaby.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zentaria.hellobaby.setting.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateCounterTest {

	private DateCounter on(String due) {
		Application app = RuntimeEnvironment.getApplication();
		PreferencesManager pm = new PreferencesManager(app);
		pm.setIsLogin(true);
		pm.setBabydue(due);
		// The reference day is fixed so every expected count is exact, whatever the real date.
		return new DateCounter(app, "2026-12-17");
	}

	@Test
	public void beforeTheDueDateCountsWeeksAndDaysLeft() {
		DateCounter counter = on("2026-12-27");
		assertTrue(counter.isDoit());
		// Ten days before the due date the pair is 38 weeks 4 days, or 266 + 4 = 270 days, which
		// with the 10 left makes 280.
		assertArrayEquals(new int[] { 38, 4 }, counter.weekCount());
		assertEquals(10, counter.dueCount());
		assertEquals(0, counter.babyMonth());
		assertFalse(counter.isBabyCare());
		assertFalse(counter.isDueDateError());
	}

	@Test
	public void afterTheDueDateCountsTheBabysMonths() {
		DateCounter counter = on("2026-11-10");
		assertTrue(counter.isBabyCare());
		// Once the due date has passed, dueCount returns -1, and the counter switches to baby
		// care.
		assertEquals(-1, counter.dueCount());
		assertEquals("2026년 11월 10일", counter.dueDate());
		// With a date argument, isBabyCare is true two days after the due date and false on the
		// due day itself.
		assertTrue(counter.isBabyCare("2026-11-12"));
		assertFalse(counter.isBabyCare("2026-11-10"));
	}

	/** Sleeps until the clock's millisecond within its second is in [from, to). */
	private static void untilMillisecond(int from, int to) throws InterruptedException {
		while (System.currentTimeMillis() % 1000 < from || System.currentTimeMillis() % 1000 >= to) Thread.sleep(1);
	}

	@Test
	public void dayCountsIgnoreTheMillisecondOfTheClock() throws Exception {
		// The counter is built late in one second and read early in a later one. A day count that
		// mixed the clock's milliseconds into its arithmetic could then land on a different value.
		untilMillisecond(900, 950);
		DateCounter counter = on("2026-10-20");
		untilMillisecond(0, 50);
		// From a due date 58 days before the reference: 11 days left in the due month, 30 in the
		// next, and 17 in the reference month make 58.
		assertEquals(58, counter.babyDay());
	}

	@Test
	public void noDueDateAfterLogout() {
		DateCounter counter = on("2027-01-01");
		// Logging out after the counter is built turns isDoit false, so the flag is read at call
		// time.
		new PreferencesManager(RuntimeEnvironment.getApplication()).setIsLogin(false);
		assertFalse(counter.isDoit());
		// A due date almost a year after the reference is flagged as an error.
		assertTrue(on("2027-12-01").isDueDateError());
	}
}
