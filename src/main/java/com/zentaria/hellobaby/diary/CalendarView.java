/*
 * Builds a six-week month grid out of nested LinearLayouts and tracks which cell is selected.
 * getCalendar turns a Calendar set to the 1st of a month into 42 DayInfo entries: the tail of the
 * previous month, the month itself and the head of the next. initCalendarAdapter then inflates one
 * cell per entry into six rows of seven, marking today, the diary and wave dates read from
 * DataBase, and the due date from PreferencesManager. Tapping an in-month cell moves the highlight
 * through setEventPos and then hands the DayInfo to the registered OnClickcalendarListener. Only
 * the Context-only constructor sets up calendar_day and the lists that the other methods use.
 */
package com.zentaria.hellobaby.diary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.setting.PreferencesManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarView extends LinearLayout {

	Context context;

	private final int sundayTextColor = Color.rgb(211, 66, 16);
	private final int saturdayTextColor = Color.rgb(38, 143, 203);
	private final int weekdayTextColor = Color.rgb(91, 85, 77);
	/**
	 * Text color for cells that fall outside the shown month.
	 */
	private final int orderdayTextColor = Color.rgb(169, 165, 152);

	/**
	 * Cell backgrounds for normal, selected and today; setEventPos swaps between them.
	 */
	private final int cell_n = R.drawable.calbox;
	private final int cell_s = R.drawable.calbox_on;
	private final int cell_to = R.drawable.calbox_today;

	private final int info_image = R.drawable.icon_02;

	/**
	 * Equals Calendar.SUNDAY, the value DAY_OF_WEEK returns for Sunday.
	 */
	private static int SUNDAY = 1;

	/**
	 * Vertical container holding the six week rows; getCalendar returns this same instance on
	 * every call.
	 */
	private LinearLayout calendar_day;
	/**
	 * Grid position (0 to 41) of the highlighted cell; it starts at 0.
	 */
	private int eventIndex;
	private int todayIndex;
	private int today;
	private int toMon;
	private int toYear;
	private Calendar mThisMonthCalendar;
	/**
	 * mDayList holds all 42 cells in grid order and is cleared at the start of each getCalendar
	 * call; mNowMonthList receives the in-month days, and its first and last entries give the
	 * range for the database queries.
	 */
	private ArrayList<DayInfo> mDayList;
	private ArrayList<DayInfo> mNowMonthList;

	private OnClickcalendarListener calListener;

	public CalendarView(Context c) {
		super(c);
		this.context = c;

		calendar_day = new LinearLayout(c);
		calendar_day.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// 1 is vertical, so the week rows stack from top to bottom.
		calendar_day.setOrientation(1);

		mDayList = new ArrayList<DayInfo>();
		mNowMonthList = new ArrayList<DayInfo>();
		calListener = null;

		// today, toMon and toYear are captured once here, in Seoul time, and are only used to pick
		// the cell that gets the today background.
		mThisMonthCalendar = Calendar.getInstance(TimeZone
				.getTimeZone("Asia/Seoul"));
		today = mThisMonthCalendar.get(Calendar.DAY_OF_MONTH);

		// MONTH is zero-based, so one is added to get a 1-based month for the today comparison.
		toMon = mThisMonthCalendar.get(Calendar.MONTH) + 1;
		toYear = mThisMonthCalendar.get(Calendar.YEAR);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	// The height is measured with the width spec as well.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	public void setOnClickCalendarListener(OnClickcalendarListener _listener) {
		calListener = _listener;
	}

    /**
     * Rebuilds the grid for c's month and returns calendar_day. c must sit on the 1st, because its
     * DAY_OF_WEEK decides how many leading cells come from the previous month.
     */
    public LinearLayout getCalendar(Calendar c) {
		mDayList.clear();
		int lastDay;
		int startDay;
		int endDay;
		int backDay;

		startDay = c.get(Calendar.DAY_OF_WEEK);

		lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Steps back one month to read that month's length, then forward again so c ends where it
		// started.
		c.add(Calendar.MONTH, -1);
		backDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.add(Calendar.MONTH, 1);
		// A Sunday start would give no leading cells. Adding 7 instead fills the whole first row
		// with the previous month, so the first row always holds at least one previous-month day.
		if (startDay == SUNDAY) {
			startDay += 7;
		}
		startDay -= 1;
		// Example: a month starting on Wednesday (DAY_OF_WEEK 4) after a 31-day month gives
		// startDay 3 and backDay 29, so the leading cells read 29, 30, 31; with 31 days of its
		// own, the trailing count is 42 - 34 = 8.
		backDay = backDay - (startDay - 1);

		// Fill the grid up to 42 cells (6 weeks)
		endDay = 42 - (lastDay + startDay);

		// Cloned so that later reads of month and year are unaffected when the caller moves its
		// Calendar.
		mThisMonthCalendar = (Calendar) c.clone();

		int index = 0;
		DayInfo day;
		for (int i = 0; i < startDay; i++) {
			day = new DayInfo();
			day.setDay(String.format("%02d", backDay + i));
			day.setInMonth(false);
			// The previous month's 1-based number equals the current zero-based MONTH; January (0)
			// wraps to 12 of the year before.
			day.setMonth(String.format(
				"%02d",
				mThisMonthCalendar.get(Calendar.MONTH) == 0 ? 12 : mThisMonthCalendar
					.get(Calendar.MONTH)));
			day.setYear(String.format(
				"%02d",
				mThisMonthCalendar.get(Calendar.MONTH) == 0 ? mThisMonthCalendar
					.get(Calendar.YEAR) - 1 : mThisMonthCalendar
					.get(Calendar.YEAR)));
			day.setIndex(index);
			index++;
			mDayList.add(day);
		}
		for (int i = 1; i <= lastDay; i++) {

			day = new DayInfo();
			day.setDay(String.format("%02d", i));
			day.setInMonth(true);
			day.setMonth(String.format("%02d",
				mThisMonthCalendar.get(Calendar.MONTH) + 1));
			day.setYear(String.format("%02d",
				mThisMonthCalendar.get(Calendar.YEAR)));
			day.setIndex(index);
			index++;
			mDayList.add(day);
			mNowMonthList.add(day);
		}

		for (int i = 1; i < endDay + 1; i++) {
			day = new DayInfo();
			day.setDay(String.format("%02d", i));
			day.setInMonth(false);
			// The next month's 1-based number is the zero-based MONTH plus 2; December (11) wraps
			// to 1 of the following year.
			day.setMonth(String
				.format(
					"%02d",
					mThisMonthCalendar.get(Calendar.MONTH) == 11 ? 1
							: mThisMonthCalendar.get(Calendar.MONTH) + 2));
			day.setYear(String
				.format("%02d", mThisMonthCalendar.get(Calendar.MONTH) == 11 ? mThisMonthCalendar
					.get(Calendar.YEAR) + 1 : mThisMonthCalendar
					.get(Calendar.YEAR)));
			day.setIndex(index);
			index++;
			mDayList.add(day);
		}
		initCalendarAdapter();
		return calendar_day;
	}

	/**
	 * Replaces calendar_day's children with six fresh rows built from mDayList. Cell i goes to row
	 * i / 7 and column i % 7, so column 0 is Sunday and column 6 is Saturday.
	 */
	@SuppressLint({ "ViewHolder", "InflateParams" })
	private void initCalendarAdapter() {
		calendar_day.removeAllViews();

		LinearLayout[] lines = new LinearLayout[6];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = new LinearLayout(context);
			lines[i].setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				(float) 1.0));
			lines[i].setOrientation(0);
		}

		// Queries diary and wave dates between the first and last mNowMonthList entries, each
		// written as year-month-day. If the query fails, the stack trace is printed and any array
		// not yet assigned stays null, so no icons come from it.
		DataBase db = new DataBase(context);
		String[] data = null;
		String[] wdata = null;
		try {
			data = db.getPeriodData(mNowMonthList.get(0).getYear() + "-"
				+ mNowMonthList.get(0).getMonth() + "-"
				+ mNowMonthList.get(0).getDay(), mNowMonthList.get(
				mNowMonthList.size() - 1).getYear()
				+ "-"
				+ mNowMonthList.get(mNowMonthList.size() - 1).getMonth()
				+ "-"
				+ mNowMonthList.get(mNowMonthList.size() - 1).getDay());
			wdata = db.getWaveData(mNowMonthList.get(0).getYear() + "-"
				+ mNowMonthList.get(0).getMonth() + "-"
				+ mNowMonthList.get(0).getDay(), mNowMonthList.get(
				mNowMonthList.size() - 1).getYear()
				+ "-"
				+ mNowMonthList.get(mNowMonthList.size() - 1).getMonth()
				+ "-"
				+ mNowMonthList.get(mNowMonthList.size() - 1).getDay());
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cursors into data and wdata. Each one advances only on a match, so the arrays must be in
		// ascending date order and use the same zero-padded year-month-day form as the cells; a
		// cursor stays on the last element once it reaches it.
		int tm = 0;
		int wtm = 0;
		PreferencesManager m_cPreferencesManager = new PreferencesManager(
			context);
		// The due-date string is compared with each cell's date; when it is null or empty, no star
		// is placed.
		String db_data = m_cPreferencesManager.getBabydue();
		// True while the current cell shows the diary icon, so the due-date star goes to the wave
		// slot instead; it is only updated when data is non-empty.
		boolean start_day = false;
		for (int i = 0; i < mDayList.size(); i++) {
			View view = LayoutInflater.from(context).inflate(
				R.layout.calendar_entry, null, false);
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, (float) 1.0));
			view.setBackgroundResource(cell_n);
			final TextView date = (TextView) view.findViewById(R.id.txt_date);
			date.setText(Integer.parseInt(mDayList.get(i).getDay()) + "");
			ImageView icon = (ImageView) view.findViewById(R.id.icon_diary);
			ImageView wave = (ImageView) view.findViewById(R.id.icon_wave);
			final DayInfo eventDay = mDayList.get(i);
			// Resets the index to the grid position so that the click handler and setEventPos
			// address the same cell.
			eventDay.setIndex(i);
			int cur = 0;
			if (eventDay.isInMonth()) {
				if (i % 7 == 6) {
					cur = saturdayTextColor;
				} else if (i % 7 == 0) {
					cur = sundayTextColor;
				} else {
					cur = weekdayTextColor;
				}
				// Today's background is used only when the shown month and year match those
				// captured in the constructor.
				if (today == Integer.parseInt(mDayList.get(i).getDay())
					&& toMon == mThisMonthCalendar.get(Calendar.MONTH) + 1
					&& toYear == mThisMonthCalendar.get(Calendar.YEAR)) {
					todayIndex = mDayList.get(i).getIndex();
					view.setBackgroundResource(cell_to);
				}
				// Only in-month cells get a click listener, and the highlight moves before the
				// listener is called.
				view.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						setEventPos(eventDay.getIndex());
						if (calListener != null) {
							calListener.OnCalendarEvent(v, eventDay);
						}

					}
				});
			} else {
				cur = orderdayTextColor;
			}
			date.setTextColor(cur);
			if (data != null && data.length > 0) {
				String r = mDayList.get(i).getYear() + "-"
					+ mDayList.get(i).getMonth() + "-"
					+ mDayList.get(i).getDay();
				if (r.equals(data[tm])) {

					if ((data.length - 1) > tm)
						tm++;
					icon.setVisibility(View.VISIBLE);
					start_day = true;
				} else {
					icon.setVisibility(View.GONE);
					start_day = false;
				}
			}

			if (wdata != null && wdata.length > 0) {
				String r = mDayList.get(i).getYear() + "-"
					+ mDayList.get(i).getMonth() + "-"
					+ mDayList.get(i).getDay();
				if (r.equals(wdata[wtm])) {

					if ((wdata.length - 1) > wtm)
						wtm++;
					wave.setVisibility(View.VISIBLE);
				} else {
					wave.setVisibility(View.GONE);
				}
			}

			if (db_data != null && db_data.length() > 0) {
				String r = mDayList.get(i).getYear() + "-"
					+ mDayList.get(i).getMonth() + "-"
					+ mDayList.get(i).getDay();
				if (r.equals(db_data)) {
					if (start_day) {
						wave.setVisibility(View.VISIBLE);
						wave.setBackgroundResource(R.drawable.icon_star);
					} else {
						icon.setVisibility(View.VISIBLE);
						icon.setBackgroundResource(R.drawable.icon_star);
					}
				}
			}
			lines[i / 7].addView(view);
		}
		// The rows are attached only after every cell has been added to them.
		for (int i = 0; i < 6; i++) {

			calendar_day.addView(lines[i]);
		}
	}

	/**
	 * First restores the previously selected cell: today's background if it is today in the
	 * current month, otherwise the normal one. Then it marks the cell at index and stores index as
	 * the new selection. An index maps to row index / 7 and column index % 7; for example, 15 is
	 * row 2, column 1.
	 */
	private void setEventPos(int index) {
		View view_e = ((ViewGroup) calendar_day.getChildAt(eventIndex / 7))
			.getChildAt(eventIndex % 7);

		if (toMon == mThisMonthCalendar.get(Calendar.MONTH) + 1
				&& toYear == mThisMonthCalendar.get(Calendar.YEAR)
				&& todayIndex == eventIndex) {
			view_e.setBackgroundResource(cell_to);
		} else {
			view_e.setBackgroundResource(cell_n);
		}

		view_e = ((ViewGroup) calendar_day.getChildAt(index / 7))
			.getChildAt(index % 7);
		if (view_e != null)
			view_e.setBackgroundResource(cell_s);

		eventIndex = index;
	}

}
