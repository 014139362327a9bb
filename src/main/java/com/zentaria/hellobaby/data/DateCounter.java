/*
 * Derives pregnancy week, days left to the due date, baby age and date checks from a due date
 * stored in preferences as a hyphen-separated year-month-day string. Each method re-reads and
 * splits that string and builds a Calendar for it. It then compares that Calendar with now, which
 * is fixed in the constructor, or with a day parsed by setDay, or steps it by one or thirty days
 * while counting. Check isDoit first, because the other methods split the stored string without a
 * null check. When the string has fewer than three parts, the counting and comparing methods fall
 * back to null, false, 0 or -1.
 */
package com.zentaria.hellobaby.data;

import android.content.Context;

import com.zentaria.hellobaby.setting.PreferencesManager;
import com.zentaria.hellobaby.util.Log;

import java.util.Calendar;

public class DateCounter {
	private PreferencesManager preferences;
	/**
	 * Reference moment for every comparison. It is set once in the constructor, so a long-lived
	 * instance does not follow the clock.
	 */
	private Calendar now;

	/**
	 * defaultcurrent must be year-month-day with hyphens and sets now to that day at 00:00:00.000.
	 * Anything else, or null, leaves now at the current moment with its time of day.
	 */
	public DateCounter(Context context, String defaultcurrent) {
		preferences = new PreferencesManager(context);
		if(defaultcurrent != null){
			String [] defcu = defaultcurrent.split("-");
			if(defcu != null && defcu.length == 3){
				now = Calendar.getInstance();
				// Calendar months are zero-based, hence the -1. Three parts that are not numbers
				// throw NumberFormatException out of the constructor.
				now.set(Integer.parseInt(defcu[0]), Integer.parseInt(defcu[1])-1, Integer.parseInt(defcu[2]), 0, 0, 0);
				now.set(Calendar.MILLISECOND, 0);
			}else{
				now = Calendar.getInstance();
			}
		}else{
			now = Calendar.getInstance();
		}
		
	}
	
	/**
	 * True only when the user is logged in and a due date other than "-1" is stored; the other
	 * methods split that string without checking it.
	 */
	public boolean isDoit(){
		if(preferences.getIsLogin() && preferences.getBabydue() != null && !preferences.getBabydue().equals("-1")){
			return true;
		}else{
			return false;
		}
	}

	// 주수 카운트
	public int[] weekCount() {
		// Counts days from 280 days (40 weeks) before the due date up to now, then splits them
		// into whole weeks and leftover days. ago keeps its creation time of day, so the count is
		// whole days passed; for example, 100 days gives {14, 2}. If now is before that start, the
		// result is {0, 0}.
		String[] due = preferences.getBabydue().split("-");
		int weeks[] = null;
		if (due != null && due.length > 2) {
			Calendar ago = Calendar.getInstance();
			ago.set(Integer.parseInt(due[0]),
					Integer.parseInt(due[1]) - 1, Integer.parseInt(due[2]));
			ago.add(Calendar.DAY_OF_MONTH, -280);

			int count = 0;
			while (ago.before(now)) {
				ago.add(Calendar.DAY_OF_MONTH, 1);
				count++;
			}
			weeks = new int[2];
			weeks[0] = count / 7;
			weeks[1] = count % 7;
		}
		return weeks;
	}

	// 출산일 분리
	public String[] getBabydue(){
		String [] babydue = preferences.getBabydue().split("-");
		return babydue;
	}
	// 출산디데이 카운트(-)
	public int dueCount() {
		// Steps back from the due date one day at a time while it is still after now, then returns
		// steps minus one, because ago keeps a creation time of day later than a today-dated now.
		// For example, a due date ten days ahead takes 11 steps and returns 10; due today returns
		// 0; a past due date returns -1.
		String[] due = preferences.getBabydue().split("-");
		int count = 0;
		if (due != null && due.length > 2) {
			Calendar ago = Calendar.getInstance();
			ago.set(Integer.parseInt(due[0]),
					Integer.parseInt(due[1]) - 1, Integer.parseInt(due[2]));
			
			while (ago.after(now)) {
				ago.add(Calendar.DAY_OF_MONTH, -1);
				count++;
			}
		}
		return count-1;
	}
	
	// 아기개월수 
	public int babyMonth() {
		// Counts 30-day blocks from the due date's midnight until reaching now, so the current
		// block is numbered from 1. For example, 45 days after the due date gives 2, and the due
		// midnight itself or any earlier moment gives 0.
		String[] due = preferences.getBabydue().split("-");
		int count = 0;
		if (due != null && due.length > 2) {
			Calendar ago = Calendar.getInstance();
			ago.set(Integer.parseInt(due[0]), 
					Integer.parseInt(due[1]) - 1, 
					Integer.parseInt(due[2]), 0, 0, 0);
			ago.set(Calendar.MILLISECOND, 0);
			while (ago.before(now)) {
				ago.add(Calendar.DAY_OF_MONTH, 30);
				count++;
			}
		}
		return count;
	}

	// 아기일수 
	public int babyDay() {
		// Counts days from the due date's midnight up to now, rounding up. A clock now on the due
		// date gives 1; a midnight now five days later gives 5.
		String[] due = preferences.getBabydue().split("-");
		int count = 0;
		if (due != null && due.length > 2) {
			Calendar ago = Calendar.getInstance();
			ago.set(Integer.parseInt(due[0]), 
					Integer.parseInt(due[1]) - 1, 
					Integer.parseInt(due[2]), 0, 0, 0);
			ago.set(Calendar.MILLISECOND, 0);
			while (ago.before(now)) {
				ago.add(Calendar.DAY_OF_MONTH, 1);
				count++;
			}
		}
		return count;
	}
	
	// 아기일수 
	public int babyDay(String day) {
		// Same count against the parsed day instead of now. The due date itself gives 0, three
		// days later gives 3, and any earlier day gives 0.
		Calendar set = setDay(day);
		String[] due = preferences.getBabydue().split("-");
		int count = 0;
		if (due != null && due.length > 2 && set != null) {
			Calendar ago = Calendar.getInstance();
			ago.set(Integer.parseInt(due[0]), 
					Integer.parseInt(due[1]) - 1, 
					Integer.parseInt(due[2]), 0, 0, 0);
			ago.set(Calendar.MILLISECOND, 0);
			while (ago.before(set)) {
				ago.add(Calendar.DAY_OF_MONTH, 1);
				count++;
			}
		}
		return count;
	}

	// 출산예정일
	public String dueDate() {
		String[] due = preferences.getBabydue().split("-");
		String date = null;

		if (due != null && due.length > 2) {
			// The month goes through parseInt, which drops a leading zero, but the day string is
			// used as stored, so "03" and "07" become 3월 and 07일.
			date = due[0] + "년 " + Integer.parseInt(due[1]) + "월 "
					+ due[2] + "일";
		}
		return date;
	}

	// 출산예정일과 금일 날자 비교
	public boolean isSameDate() {
		String[] due = preferences.getBabydue().split("-");

		if (due != null && due.length > 2) {

			Calendar ago = Calendar.getInstance();
			ago.set(Integer.parseInt(due[0]),
					Integer.parseInt(due[1]) - 1, Integer.parseInt(due[2]), 0, 0, 0);
			ago.set(Calendar.MILLISECOND, 0);
			Log.i("DateCounter", ago.getTimeInMillis()+" = "+now.getTimeInMillis());
			// Calendar.equals needs equal millis and equal calendar settings. A now taken from the
			// clock matches only at exact midnight, while a now parsed from the due date matches.
			if (ago.equals(now)) {
				return true;
			} else {
				return false;
			}
		}
		return false;

	}

	// 출산예정일과 날짜 비교
	public boolean isSameDate(String day) {
		Calendar set = setDay(day);
		String[] due = preferences.getBabydue().split("-");

		if (due != null && due.length > 2 && set != null) {

			Calendar ago = Calendar.getInstance();
			ago.set(Integer.parseInt(due[0]),
					Integer.parseInt(due[1]) - 1, Integer.parseInt(due[2]), 0, 0, 0);
			ago.set(Calendar.MILLISECOND, 0);
			Log.i("DateCounter", ago.getTimeInMillis()+" = "+set.getTimeInMillis());
			// A day parsed to the due date matches. The setDay fallback keeps the current
			// millisecond, so it matches only when that value is 0.
			if (ago.equals(set)) {
				return true;
			} else {
				return false;
			}
		}
		return false;

	}

	// 출산예정일과 금일날자 280일 전
	public boolean isDueDateError() {
		String[] due = preferences.getBabydue().split("-");

		if (due != null && due.length > 2) {

			Calendar ago = Calendar.getInstance();
			ago.set(Integer.parseInt(due[0]),
					Integer.parseInt(due[1]) - 1, Integer.parseInt(due[2]), 0, 0, 0);
			ago.set(Calendar.MILLISECOND, 0);
			// True when the day 280 days before the due date is still after now, meaning the due
			// date is more than 280 days away. For example, due in 300 days gives true and due in
			// 200 days gives false.
			ago.add(Calendar.DAY_OF_MONTH, -280);

			if (ago.after(now)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	// 출산예정일 다음날이 금일 이전인지
	public boolean isBabyCare() {
		String[] due = preferences.getBabydue().split("-");

		if (due != null && due.length > 2) {

			Calendar ago = Calendar.getInstance();
			ago.set(Integer.parseInt(due[0]),
					Integer.parseInt(due[1]) - 1, Integer.parseInt(due[2]) +1, 0, 0, 0);
			ago.set(Calendar.MILLISECOND, 0);

			// Strict comparison: a now at midnight of the day after the due date gives false, and
			// any later moment gives true.
			if (ago.before(now)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	// 출산예정일 다음날이 지정 날짜와 같거나 이전인지
	public boolean isBabyCare(String day) {
		Calendar set = setDay(day);
		String[] due = preferences.getBabydue().split("-");

		if (due != null && due.length > 2 && set != null) {

			Calendar ago = Calendar.getInstance();
			ago.set(Integer.parseInt(due[0]),
					Integer.parseInt(due[1]) - 1, Integer.parseInt(due[2]) +1, 0, 0, 0);
			ago.set(Calendar.MILLISECOND, 0);

			// Inclusive, unlike the no-argument version: a day one after the due date already
			// gives true.
			if (ago.getTimeInMillis() <= set.getTimeInMillis() ) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	//달력 날자 set
	private Calendar setDay(String day){
		// Never returns null. A null or unsplittable day yields today with HOUR_OF_DAY, MINUTE and
		// SECOND set to 0.
		Calendar set;
		if(day != null){
			String [] defcu = day.split("-");
			if(defcu != null && defcu.length == 3){
				set = Calendar.getInstance();
				set.set(Integer.parseInt(defcu[0]), Integer.parseInt(defcu[1])-1, Integer.parseInt(defcu[2]), 0, 0, 0);
				set.set(Calendar.MILLISECOND, 0);
			}else{
				// MILLISECOND keeps its current value here, unlike in the parsed branch, so the
				// result can sit up to 999 ms past midnight.
				set = Calendar.getInstance();
				set.set(Calendar.HOUR_OF_DAY, 0);
				set.set(Calendar.MINUTE, 0);
				set.set(Calendar.SECOND, 0);
			}
		}else{
			set = Calendar.getInstance();
			set.set(Calendar.HOUR_OF_DAY, 0);
			set.set(Calendar.MINUTE, 0);
			set.set(Calendar.SECOND, 0);
		}
		return set;
	}
	
}
