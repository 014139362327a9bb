/*
 * Estimates a child's adult height from the parents' heights and the chosen sex. calculator reads
 * both fields as whole centimetres, with a blank field counting as 0. It shows a toast unless a
 * sex is checked and both heights are positive. Otherwise it adds the parents' heights, adds 13
 * for a boy or subtracts 13 for a girl, halves the sum and shows the result as HTML. init clears
 * the selection, the inputs and the result.
 */
package com.zentaria.hellobaby.calculator;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;

public class Calc5_Height extends BaseActivity implements View.OnClickListener {
	
	private TextView result;
	private RadioGroup sex;
	private RadioButton men;
	private RadioButton woman;
	private EditText father;
	private EditText mather;

	@Override
	public int getBodyLayout() {
		return R.layout.height;
	}

	@Override
	public void setView() {
		result = (TextView) findViewById(R.id.result);
		Button again = (Button) findViewById(R.id.again);
		Button cal = (Button) findViewById(R.id.cal);
		sex = (RadioGroup) findViewById(R.id.sex);
		men = (RadioButton) findViewById(R.id.men);
		woman = (RadioButton) findViewById(R.id.wooman);
		father = (EditText) findViewById(R.id.father_height);
		mather = (EditText) findViewById(R.id.mather_height);
		
		again.setOnClickListener(this);
		cal.setOnClickListener(this);
	}
	
	private void calculator() {
		int height_father = 0;
		int height_mather = 0;
		
		// A blank field stays 0, which the check below rejects.
		if ( father.getText().toString().length() > 0 ){
			height_father = Integer.parseInt(father.getText().toString());
		}
		
		if ( mather.getText().toString().length() > 0 ) {
			height_mather = Integer.parseInt(mather.getText().toString());
		}
		
		// getCheckedRadioButtonId returns -1 when no sex is chosen.
		if ( sex.getCheckedRadioButtonId() != -1 && height_father > 0 && height_mather > 0 ) {
			String result_text = "아이 예상키는 ";
			if ( men.isChecked() ) {
				// Integer division drops the half: father 175 and mother 160 give (175 + 160 + 13)
				// / 2 = 348 / 2 = 174.
				int res = (height_father + height_mather + 13) / 2;
				result_text = "아이 예상키는 <font color='"+ getResources().getColor(R.color.font_desc_color_002) +"'>"+ res +"cm</font> 입니다.";
			} else if ( woman.isChecked() ){
				// Same parents for a girl: (175 + 160 - 13) / 2 = 322 / 2 = 161.
				int res = (height_father + height_mather - 13) / 2;
				result_text = "아이 예상키는 <font color='"+ getResources().getColor(R.color.font_desc_color_002) +"'>"+ res +"cm</font> 입니다.";
			}
			result.setText(Html.fromHtml(result_text));
		}else{
			Toast.makeText(this, "모든 값을 입력해 주세요.", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void init() {
		// Clearing the selection to -1 blocks calculator until a sex is picked again.
		sex.check(-1);
		father.setText("");
		mather.setText("");
		result.setText("");
	}
	
	@Override
	public void onClick(View v) {
		if ( v.getId() == R.id.again ){
			init();
		}else if ( v.getId() == R.id.cal ){
			calculator();
		}
	}

	@Override
	public CharSequence getActivityTitle() {
		return "아이 예상키";
	}
}
