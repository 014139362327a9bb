/*
 * Computes a due date by adding 280 days to a date chosen in a DatePickerDialog. dateSetListener
 * stores the picked year, month and day in the temp fields and writes the formatted date into
 * date_text. The calculate button rebuilds a Calendar from those fields and shows the result as
 * HTML. Reset clears both texts, and calculate refuses to run while date_text is too short to hold
 * a date.
 */
package com.zentaria.hellobaby.calculator;

import android.app.DatePickerDialog;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;

import java.util.Calendar;

public class Calc4_Delivery extends BaseActivity implements View.OnClickListener {

	private Calendar calendar;
	private TextView date_text;
	private TextView result; //출산예정일
	
	/**
	 * Last picked date; month is 0-based as DatePicker and Calendar both use it.
	 */
	private int temp_year = 0;
	private int temp_month = 0;
	private int temp_day = 0;
	
	@Override
	public int getBodyLayout() {
		return R.layout.delivery;
	}
	
	@Override
	public void setView() {
		Button search = (Button) findViewById(R.id.search);
		Button again = (Button) findViewById(R.id.again);
		Button cal = (Button) findViewById(R.id.cal);
		date_text = (TextView) findViewById(R.id.date_text);
		date_text.setOnClickListener(this);
		result = (TextView) findViewById(R.id.result);
		
		search.setOnClickListener(this);
		again.setOnClickListener(this);
		cal.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh Calendar on every click makes the picker open on today, and gives onDateSet a
		// non-null calendar to format with.
		calendar = Calendar.getInstance();
		if ( v.getId() == R.id.search || v.getId() == R.id.date_text){
			new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		}else if ( v.getId() == R.id.again ) {
			date_text.setText("");
			result.setText("");
		}else if ( v.getId() == R.id.cal ) {
			// The reset button empties date_text but leaves the temp fields, so this length check
			// is what blocks a calculation after a reset.
			if ( date_text.getText().toString().length( ) > 5 ){
				// For example, picking 1 January gives day 1 plus 280 days, which is 8 October in
				// a non-leap year.
				calendar.set(temp_year, temp_month, temp_day);
				//출산예정일 = 선택한 날짜로부터 280일 후
				calendar.add(Calendar.DATE, 280);
				String text = "출산예정일은 <font color='"+ getResources().getColor(R.color.font_desc_color_002) +"'>"+ DateFormat.format("yyyy년 MM월 dd일", calendar.getTimeInMillis())+"</font> 입니다.";
				result.setText(Html.fromHtml(text));
			}else{
				Toast.makeText(this, "날짜를 입력해주세요.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 날짜를 선택하면 나오는 다이얼로그 리스너;
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day_of_month)
		{
			temp_year = year;
			temp_month = month;
			temp_day = day_of_month;
			// Set so the chosen date, not today, is formatted into date_text.
			calendar.set(year, month, day_of_month);
			date_text.setText(DateFormat.format("yyyy년 MM월 dd일", calendar.getTimeInMillis()));
		}
	};

	@Override
	public CharSequence getActivityTitle() {
		return "출산예정일 계산기";
	}
}
