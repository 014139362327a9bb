/*
 * Shows the growth figures and tips for one month of a baby's life, with four week buttons that
 * pick which record of that month is shown. The month comes from the "month" intent extra, and the
 * chosen week adds an offset of 0 to 3 to that month's start in baby_month. The sum indexes the
 * list of BabyXmlData records that XmlPaser.info_baby() returns. setView binds the views first,
 * then builds the parser and shows week 0, so findMonthID and weekSeeting must run before any
 * initInfo call. Each week click reloads the record list, redraws the texts, restyles the four
 * buttons and scrolls back to the top.
 */
package com.zentaria.hellobaby.calculator;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.BabyXmlData;
import com.zentaria.hellobaby.data.XmlPaser;

import java.util.ArrayList;

public class Calc1_MonthInfo extends BaseActivity implements View.OnClickListener {
	
	private Context mContext = null;
	private CheckBox week_1, week_2, week_3, week_4;
	/**
	 * Month number from the intent, expected to be in 1..25 because initInfo reads
	 * baby_month[month-1].
	 */
	private int month;

	private ScrollView baby_scroll;
	private TextView boy,girl,height_tip,food_tip,health_tip;
	
	private XmlPaser paser = null;
	private ArrayList<BabyXmlData> arrayBaby;
	
	/**
	 * Start record index for each month, with four records per month, so entry i is 4*i; month 3
	 * starts at record 8, and month 25 week 4 reaches record 96+3 = 99.
	 */
	private int[] baby_month = { 0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 44,
			48, 52, 56, 60, 64, 68, 72, 76, 80, 84, 88, 92, 96 };

	@Override
	public CharSequence getActivityTitle() {
		// The title falls back to month 1 when the extra is absent.
		return "육아 " + getIntent().getIntExtra("month", 1) +"개월";
	}

	@Override
	public int getBodyLayout() {
		return R.layout.month_infor;
	}

	@Override
	public void setView() {
		
		mContext = this;
		findMonthID();
		weekSeeting();
		month = getIntent().getIntExtra("month", 0);
		paser = new XmlPaser(mContext);
		
		initInfo(0);

	}
	private void initInfo(int week){
		// info_baby() is called again on every call, including each week click.
		arrayBaby = paser.info_baby();
		// Example: month 2 with week offset 2 gives baby_month[1]+2 = 6, the seventh record in the
		// list.
		babyInfo(baby_month[month-1]+week);
		
		baby_scroll.setVisibility(View.VISIBLE);
	}
	/**
	 * The parameter is a record index into arrayBaby, not a month number; it shadows the month
	 * field.
	 */
	private void babyInfo(int month) {
		boy.setText("우리아기 이만큼 컸어요!\n\n남아 체중 : "+arrayBaby.get(month).boy_weight+"kg"+"  신장 : "+arrayBaby.get(month).boy_height+"cm");
		girl.setText("여아 체중 : "+arrayBaby.get(month).girl_weight+"kg"+"  신장 : "+arrayBaby.get(month).girl_height+"cm");
		
		height_tip.setText("\n"+arrayBaby.get(month).height_tip);
		food_tip.setText("\n"+arrayBaby.get(month).food_tip);
		health_tip.setText("\n"+arrayBaby.get(month).health_tip);
		
	}

	void weekSeeting() {
		week_1 = (CheckBox) findViewById(R.id.baby_week1_btn);
		week_2 = (CheckBox) findViewById(R.id.baby_week2_btn);
		week_3 = (CheckBox) findViewById(R.id.baby_week3_btn);
		week_4 = (CheckBox) findViewById(R.id.baby_week4_btn);
		week_1.setOnClickListener(this);
		week_2.setOnClickListener(this);
		week_3.setOnClickListener(this);
		week_4.setOnClickListener(this);
		
		// Only the checked state is set here; the colours and typefaces that chagePage applies
		// come from the layout until the first click.
		week_1.setChecked(true);
		week_2.setChecked(false);
		week_3.setChecked(false);
		week_4.setChecked(false);
	}
	
	void findMonthID(){
		baby_scroll = (ScrollView)findViewById(R.id.baby_scroll);
		
		boy = (TextView)findViewById(R.id.boy);
		girl = (TextView)findViewById(R.id.girl);
		height_tip = (TextView)findViewById(R.id.height_tip);
		food_tip = (TextView)findViewById(R.id.food_tip);
		health_tip = (TextView)findViewById(R.id.health_tip);
	}
	/**
	 * The button named by the key gets font_input_color_001 and bold, and the other three get
	 * font_desc_color_001 and normal; a key other than "week_1" to "week_4" changes nothing.
	 */
	private void chagePage(String week) {
		if (week.equals("week_1")) {
			week_1.setChecked(true);
			week_1.setTextColor(getResources().getColor(R.color.font_input_color_001));
			week_1.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			
			week_2.setChecked(false);
			week_2.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_2.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			
			week_3.setChecked(false);
			week_3.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_3.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			
			week_4.setChecked(false);
			week_4.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_4.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		} else if (week.equals("week_2")) {
			week_1.setChecked(false);
			week_1.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_1.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			
			week_2.setChecked(true);
			week_2.setTextColor(getResources().getColor(R.color.font_input_color_001));
			week_2.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			
			week_3.setChecked(false);
			week_3.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_3.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			
			week_4.setChecked(false);
			week_4.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_4.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		} else if (week.equals("week_3")) {
			week_1.setChecked(false);
			week_1.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_1.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			
			week_2.setChecked(false);
			week_2.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_2.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			
			week_3.setChecked(true);
			week_3.setTextColor(getResources().getColor(R.color.font_input_color_001));
			week_3.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			
			week_4.setChecked(false);
			week_4.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_4.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		} else if (week.equals("week_4")) {
			week_1.setChecked(false);
			week_1.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_1.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			
			week_2.setChecked(false);
			week_2.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_2.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			
			week_3.setChecked(false);
			week_3.setTextColor(getResources().getColor(R.color.font_desc_color_001));
			week_3.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			
			week_4.setChecked(true);
			week_4.setTextColor(getResources().getColor(R.color.font_input_color_001));
			week_4.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		}
	}
	

	@Override
	public void onClick(View view) {
		// Each branch passes its week offset of 0 to 3 to initInfo, then restyles the buttons and
		// scrolls up so the new text is shown from its top.
		if (view.getId() == R.id.baby_week1_btn) {
			initInfo(0);
			chagePage("week_1");
			baby_scroll.fullScroll(View.FOCUS_UP);
		}else if (view.getId() == R.id.baby_week2_btn) {
			initInfo(1);
			chagePage("week_2");
			baby_scroll.fullScroll(View.FOCUS_UP);
		}else if (view.getId() == R.id.baby_week3_btn) {
			initInfo(2);
			chagePage("week_3");
			baby_scroll.fullScroll(View.FOCUS_UP);
		}else if (view.getId() == R.id.baby_week4_btn) {
			initInfo(3);
			chagePage("week_4");
			baby_scroll.fullScroll(View.FOCUS_UP);
		}
		
	}

}
