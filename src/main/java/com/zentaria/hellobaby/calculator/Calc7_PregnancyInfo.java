/*
 * Shows pregnancy text for one of 40 weeks, starting at the week passed in the launching Intent.
 * Left and right buttons step to neighbouring weeks. Each step runs initInfo, which fetches the
 * list from the XmlPaser and updates the title. pregInfo then joins the non-empty sections for
 * that week into the scrolling text view.
 */
package com.zentaria.hellobaby.calculator;

import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.PregXmlData;
import com.zentaria.hellobaby.data.XmlPaser;

import java.util.ArrayList;

public class Calc7_PregnancyInfo extends BaseActivity implements
		View.OnClickListener {
	private int week;
	private TextView result;
	private XmlPaser paser;
	private ArrayList<PregXmlData> arrayPreg;
	private ScrollView svPregInfo;
	private View widget;
	/**
	 * Holds the default title until initInfo replaces it with the week number; getActivityTitle
	 * returns whatever it holds at that moment.
	 */
	private CharSequence mTitle = "임신 정보";

	@Override
	public CharSequence getActivityTitle() {
		return mTitle;
	}

	@Override
	public int getBodyLayout() {
		return R.layout.preg_info_p;
	}

	@Override
	public void setView() {
		Button bt_left = (Button) findViewById(R.id.left);
		Button bt_right = (Button) findViewById(R.id.right);

		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);

		svPregInfo = (ScrollView) findViewById(R.id.sv_preg_info);
		result = (TextView) findViewById(R.id.result);// 텍스트뷰
		result.setMovementMethod(new ScrollingMovementMethod()); // 텍스트뷰 스크롤 가능하게 하기
		Intent i = getIntent();
		// The extra is one-based while week is a zero-based list index, so extra 5 gives index 4;
		// without the extra the index is −1.
		week = i.getIntExtra("week", 0) - 1; // 몇주차

		paser = new XmlPaser(this);

		initInfo(week); // 임신 주차 정보
	}

	private void initInfo(int week) {
		result.setText("");

		// The list is fetched again on every week change, and pregInfo indexes it directly by
		// week.
		arrayPreg = paser.info_preg();

		mTitle = "임신 " + (week + 1) + "주차";
		setActivityTitle(mTitle);

		pregInfo(week);
	}

	/**
	 * Each of the eight sections adds its heading, a blank line, its note and a blank line only
	 * when the heading is non-empty. A section with an empty heading is dropped even if its note
	 * has text, and sections keep the fixed order of the fields below.
	 */
	private void pregInfo(int week) {
		String text = "";
		String baby_sub = "".equals(arrayPreg.get(week).baby_sub) ? ""
				: (arrayPreg.get(week).baby_sub + "\n\n"
						+ arrayPreg.get(week).baby_note + "\n\n");
		String mom_sub = "".equals(arrayPreg.get(week).mom_sub) ? ""
				: (arrayPreg.get(week).mom_sub + "\n\n"
						+ arrayPreg.get(week).mom_note + "\n\n");
		String body_sub = "".equals(arrayPreg.get(week).body_sub) ? ""
				: (arrayPreg.get(week).body_sub + "\n\n"
						+ arrayPreg.get(week).body_note + "\n\n");
		String food_sub = "".equals(arrayPreg.get(week).food_sub) ? ""
				: (arrayPreg.get(week).food_sub + "\n\n"
						+ arrayPreg.get(week).food_note + "\n\n");
		String cau_sub = "".equals(arrayPreg.get(week).cau_sub) ? ""
				: (arrayPreg.get(week).cau_sub + "\n\n"
						+ arrayPreg.get(week).cau_note + "\n\n");
		String life_sub = "".equals(arrayPreg.get(week).life_sub) ? ""
				: (arrayPreg.get(week).life_sub + "\n\n"
						+ arrayPreg.get(week).life_note + "\n\n");
		String today_sub = "".equals(arrayPreg.get(week).today_sub) ? ""
				: (arrayPreg.get(week).today_sub + "\n\n"
						+ arrayPreg.get(week).today_note + "\n\n");
		
		String babytip_sub = "".equals(arrayPreg.get(week).babytip_sub) ? ""
				: (arrayPreg.get(week).babytip_sub + "\n\n"
						+ arrayPreg.get(week).babytip_note + "\n\n");

		text = baby_sub + mom_sub + body_sub + food_sub + cau_sub + life_sub
				+ today_sub + babytip_sub;
		result.setText(text);
		// Resets the scroll so each newly shown week starts at the top.
		svPregInfo.scrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			// The checks keep the index within 0..39, so clicks past the first or last week do
			// nothing.
			if (week != 0) {
				week -= 1;
				initInfo(week);
			}
		} else if (v.getId() == R.id.right) {
			if (week != 39) {
				week += 1;
				initInfo(week);
			}
		}

	}
}
