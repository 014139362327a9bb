/*
 * Menu screen that wires seven list entries to one click handler and, on a click, starts the
 * matching calculator screen with a fresh Intent.
 */
package com.zentaria.hellobaby.calculator;

import android.content.Intent;
import android.view.View;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;

public class CalcMain extends BaseActivity implements View.OnClickListener {
	@Override
	public int getBodyLayout() {
		return R.layout.calmenu;
	}

	@Override
	public void setView() {
		// Each id must exist in the calmenu layout; otherwise findViewById returns null and the
		// listener call throws NullPointerException.
		findViewById(R.id.list1).setOnClickListener(this);
		findViewById(R.id.list2).setOnClickListener(this);
		findViewById(R.id.list3).setOnClickListener(this);
		findViewById(R.id.list4).setOnClickListener(this);
		findViewById(R.id.list5).setOnClickListener(this);
		findViewById(R.id.list6).setOnClickListener(this);
		findViewById(R.id.list7).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click on any other view builds this Intent but starts nothing.
		Intent intent = new Intent();
		if (v.getId() == R.id.list1) {
			intent.setClass(this, Calc1_ImsinInfo.class);
			// list1 and list4 open the same screen and differ only in the "sect" extra: "imsin"
			// here and "baby" for list4.
			intent.putExtra("sect", "imsin");
			startActivity(intent);
		} else if (v.getId() == R.id.list2) {
			intent.setClass(this, Calc4_Delivery.class);
			startActivity(intent);

		} else if (v.getId() == R.id.list3) {
			intent.setClass(this, Calc6_Bmi.class);
			startActivity(intent);

		} else if (v.getId() == R.id.list4) {
			intent.setClass(this, Calc1_ImsinInfo.class);
			intent.putExtra("sect", "baby");
			startActivity(intent);

		} else if (v.getId() == R.id.list5) {
			intent.setClass(this, Calc3_Graph.class);
			startActivity(intent);

		} else if (v.getId() == R.id.list6) {
			intent.setClass(this, Calc5_Height.class);
			startActivity(intent);

		} else if (v.getId() == R.id.list7) {
			intent.setClass(this, Calc2_ShotMain.class);
			startActivity(intent);
		}
	}

	@Override
	public CharSequence getActivityTitle() {
		return "임신육아정보";
	}
}
