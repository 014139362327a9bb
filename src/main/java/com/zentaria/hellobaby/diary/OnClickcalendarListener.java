/*
 * Callback that CalendarView invokes when an in-month day cell is tapped.
 */
package com.zentaria.hellobaby.diary;

import android.view.View;

public interface OnClickcalendarListener {
	public void OnCalendarEvent(View v, DayInfo day);
}
