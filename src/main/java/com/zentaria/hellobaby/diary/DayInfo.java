package com.zentaria.hellobaby.diary;

/**
 * One cell of the calendar grid: its date as zero-padded strings, whether it lies in the shown
 * month, and its position in the grid.
 */
public class DayInfo {
	private String mYear;
	private String mMonth;
	private String mDay;
	private boolean mInMonth;
	private int mIndex;

	public String getYear() {
		return mYear;
	}

	public void setYear(String year) {
		mYear = year;
	}

	public String getMonth() {
		return mMonth;
	}

	public void setMonth(String month) {
		mMonth = month;
	}

	public String getDay() {
		return mDay;
	}

	public void setDay(String day) {
		mDay = day;
	}

	public boolean isInMonth() {
		return mInMonth;
	}

	public void setInMonth(boolean inMonth) {
		mInMonth = inMonth;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}
}
