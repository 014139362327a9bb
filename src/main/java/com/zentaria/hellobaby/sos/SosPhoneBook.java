/*
 * Edit screen for up to five SOS contacts stored in DataBase. setView fills the name and number
 * fields from the stored rows in order. Save wipes the table and inserts each row whose name and
 * number are both non-empty, and cancel opens SosMain.
 */
package com.zentaria.hellobaby.sos;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.db.data.SosVO;

import java.util.ArrayList;

public class SosPhoneBook extends BaseActivity implements View.OnClickListener{
	private DataBase db;
	private EditText names[];
	private EditText numbers[];

	@Override
	public CharSequence getActivityTitle() {
		return "SOS 전화번호 등록";
	}

	@Override
	public int getBodyLayout() {
		return R.layout.setting_phonebook;
	}
	
	@Override
	public void setView() {
		db= new DataBase(this);
		names= new EditText[5];
		numbers= new EditText[5];
		// These are parallel ID arrays: slot i pairs a name field with a phone field, so slot 0 is
		// name01 with phone01.
		int name[] = {R.id.name01,R.id.name02,R.id.name03,R.id.name04,R.id.name05};
		int number[] = {R.id.phone01,R.id.phone02,R.id.phone03,R.id.phone04,R.id.phone05};
		((Button)findViewById(R.id.save)).setOnClickListener(this);
		((Button)findViewById(R.id.cancle)).setOnClickListener(this);
		for(int i=0; i<5; i++){
			names[i]=(EditText)findViewById(name[i]);
			numbers[i] = (EditText)findViewById(number[i]);
		}
		ArrayList<SosVO> vo = db.getSosAllRow();
		for(int i=0; i<vo.size(); i++){
			names[i].setText(vo.get(i).name);
			numbers[i].setText(vo.get(i).number);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.save:
				// Replaces all stored contacts with the filled-in rows
				db.sosDelete();
				for(int i=0; i<names.length; i++){
					// A row missing either field is skipped, so clearing a name or a number
					// deletes that contact on save.
					if(names[i].getText().toString().length()>0&&numbers[i].getText().toString().length()>0){
						db.sosInsert(names[i].getText().toString(), numbers[i].getText().toString());
					}
				}
				Toast.makeText(this, "저장되었습니다.", Toast.LENGTH_SHORT).show();
				break;
			case R.id.cancle:
				startActivity(new Intent(this, SosMain.class));
				break;
		}
	}

}
