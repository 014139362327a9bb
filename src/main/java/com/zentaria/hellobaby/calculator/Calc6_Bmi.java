/*
 * Turns four whole-number inputs (weeks of pregnancy, height in cm, weight before pregnancy,
 * current weight) into a pregnancy weight report. The calculate button runs calculator(), which
 * derives the pre-pregnancy BMI, picks one of four bands and shows an HTML-styled result. The
 * again button clears the fields and the result.
 */
package com.zentaria.hellobaby.calculator;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.util.Log;

import java.text.DecimalFormat;

public class Calc6_Bmi extends BaseActivity implements View.OnClickListener {
	/**
	 * min and max are the recommended weight range: the pre-pregnancy weight plus the band's gain.
	 * ever is the actual gain minus the band's weekly allowance times the weeks. total is the BMI.
	 */
	private int min, max;
	private float ever, total;
	private DecimalFormat format;
	private EditText week;
	private EditText height;
	private EditText befor_weight;
	private EditText after_weight;
	private TextView result;

	@Override
	public int getBodyLayout() {
		return R.layout.bmi;
	}

	@Override
	public void setView() {
		week = (EditText) findViewById(R.id.week);
		height = (EditText) findViewById(R.id.height);
		befor_weight = (EditText) findViewById(R.id.befor_weight);
		after_weight = (EditText) findViewById(R.id.after_weight);
		result = (TextView) findViewById(R.id.result);

		Button bt_again = (Button) findViewById(R.id.again);
		Button bt_cal = (Button) findViewById(R.id.cal);

		bt_again.setOnClickListener(this);
		bt_cal.setOnClickListener(this);
	}

	@Override
	public CharSequence getActivityTitle() {
		return "비만도 체크";
	}

	private void calculator() {
		format = new DecimalFormat("#.##");

		// Only presence is checked; Integer.parseInt throws NumberFormatException on text that is
		// not a whole number.
		if (week.getText().toString().length() > 0
				&& height.getText().toString().length() > 0
				&& befor_weight.getText().toString().length() > 0
				&& after_weight.getText().toString().length() > 0) {
			
			int week_te = Integer.parseInt(week.getText().toString());
			int befor_te = Integer.parseInt(befor_weight.getText().toString());
			int after_te = Integer.parseInt(after_weight.getText().toString());
			int height_te = Integer.parseInt(height.getText().toString());

			// BMI uses height in metres: 55 kg at 160 cm gives 55 / (1.6 × 1.6) ≈ 21.48. A height
			// of 0 yields Infinity through the double division, which falls into the last band.
			total = (float) (befor_te / (((double) height_te * 0.01) * ((double) height_te * 0.01)));

			Log.i("data", "total VV ==> " + total);

			// Bands are tested in ascending order, so each test needs only an upper bound.
			// Continuing the example with 20 weeks and 62 kg now: ever = (62 − 55) − 20 × 0.4 =
			// −1.0, min = 66, max = 71.
			if (total < 18.5) {
				// 마른 비만형
				ever = (float) ((after_te - befor_te) - (week_te * 0.45));
				min = befor_te + 12;
				max = befor_te + 18;
			} else if (total < 24.9) {
				// 정상
				ever = (float) ((after_te - befor_te) - (week_te * 0.4));
				min = befor_te + 11;
				max = befor_te + 16;
			} else if (total < 29.0) {
				// 통통형
				ever = (float) ((after_te - befor_te) - (week_te * 0.27));
				min = befor_te + 7;
				max = befor_te + 11;
			} else {
				// 과체중
				ever = (float) ((after_te - befor_te) - (week_te * 0.23));
				min = befor_te + 5;
				max = befor_te + 9;
			}

			String resultTxt = "현재 비만도 <font color='"
					+ getResources().getColor(R.color.font_desc_color_002)
					+ "'>" + ever + "kg, (bmi:" + format.format(total)
					+ ")</font><br/>";
			resultTxt += "임신중 이상적인 체중증가 ";
			resultTxt += "<font color='"
					+ getResources().getColor(R.color.font_desc_color_002)
					+ "'>" + min + "kg~" + max + "kg</font>" + "\n";

			result.setText(Html.fromHtml(resultTxt));
		} else {
			Toast.makeText(this, "모든 값을 입력해 주세요.", Toast.LENGTH_SHORT).show();
		}
	}

	private void init() {
		week.setText("");
		height.setText("");
		befor_weight.setText("");
		after_weight.setText("");
		result.setText("");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.again)
			init();
		else if (v.getId() == R.id.cal)
			calculator();
	}
}
