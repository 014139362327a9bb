/*
 * Offers a menu of vaccination groups and opens Calc2_ShotSub for the one tapped. setView gives
 * rows list1 to list5 a click listener. It also sets two-coloured HTML text on list2, list4, list5
 * and the two description views, with grey for the first names and red for the rest. onClick maps
 * the tapped view's id to a per constant sent as the "per" extra, which Calc2_ShotSub reads to
 * choose its content.
 */
package com.zentaria.hellobaby.calculator;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;

public class Calc2_ShotMain extends BaseActivity implements View.OnClickListener {

	@Override
	public CharSequence getActivityTitle() {
		return "예방접종";
	}

	@Override
	public int getBodyLayout() {
		return R.layout.shotmain;
	}

	@Override
	public void setView() {
	
		// list1 and list3 keep the text from the layout; only their listener is set here.
		TextView list1 = (TextView)findViewById(R.id.list1);
		list1.setOnClickListener(this);
		
		TextView list2 = (TextView)findViewById(R.id.list2);
		// Html.fromHtml turns the font tags into coloured spans, so one TextView shows names in
		// #727272 followed by names in #f0324e.
		list2.setText(Html.fromHtml("<font color='#727272'>DTap,폴리오,Hib,</font>"
				+ "<font color='#f0324e'>폐구균,로타바이러스</font>"));
		list2.setOnClickListener(this);
		
		TextView list3 = (TextView)findViewById(R.id.list3);
		list3.setOnClickListener(this);
		
		TextView list4 = (TextView)findViewById(R.id.list4);
		list4.setText(Html.fromHtml("<font color='#727272'>일본 뇌염,</font>"
				+ "<font color='#f0324e'>A형 간염</font>"));
		list4.setOnClickListener(this);
		
		TextView list5 = (TextView)findViewById(R.id.list5);
		list5.setText(Html.fromHtml("<font color='#727272'>성인형 Td,</font>"
				+ "<font color='#f0324e'>인유두종바이러스</font>"));
		list5.setOnClickListener(this);
		
		TextView desc_1 = (TextView)findViewById(R.id.tv_desc1);
		desc_1.setText(Html.fromHtml("<font color='#727272'>DTap,폴리오,Hib,</font>"
				+ "<font color='#f0324e'>폐구균,로타바이러스</font>"));
		
		TextView desc_2 = (TextView)findViewById(R.id.tv_desc2);
		desc_2.setText(Html.fromHtml("<font color='#727272'>수두,MMR,Hib,</font>"
				+ "<font color='#f0324e'>폐구균</font>"));
		
	}
	
	@Override
	public void onClick(View view) {
		// list1 to list4 map to per01 to per04, while list5, list6 and list7 all send per05; an id
		// that matches none of them starts nothing.
		if (view.getId() == R.id.list1) {
			startActivity(new Intent(this, Calc2_ShotSub.class).putExtra("per", Calc2_ShotSub.per01));
		}else if (view.getId() == R.id.list2) {
			startActivity(new Intent(this, Calc2_ShotSub.class).putExtra("per", Calc2_ShotSub.per02));
		}else if (view.getId() == R.id.list3) {
			startActivity(new Intent(this, Calc2_ShotSub.class).putExtra("per", Calc2_ShotSub.per03));
		}else if (view.getId() == R.id.list4) {
			startActivity(new Intent(this, Calc2_ShotSub.class).putExtra("per", Calc2_ShotSub.per04));
		}else if (view.getId() == R.id.list5) {
			startActivity(new Intent(this, Calc2_ShotSub.class).putExtra("per", Calc2_ShotSub.per05));
		}else if (view.getId() == R.id.list6) {
			startActivity(new Intent(this, Calc2_ShotSub.class).putExtra("per", Calc2_ShotSub.per05));
		}else if (view.getId() == R.id.list7) {
			startActivity(new Intent(this, Calc2_ShotSub.class).putExtra("per", Calc2_ShotSub.per05));
		}
	}
	
}
