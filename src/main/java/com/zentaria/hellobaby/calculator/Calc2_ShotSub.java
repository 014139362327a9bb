/*
 * Shows the vaccination details for one group chosen by the "per" extra that Calc2_ShotMain sends.
 * setView picks a month label and up to three title and description pairs in one if chain. It then
 * writes the label, and fills and makes visible only the slots whose title was set.
 */
package com.zentaria.hellobaby.calculator;

import android.view.View;
import android.widget.TextView;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;

public class Calc2_ShotSub extends BaseActivity{
	
	/**
	 * Keys for the "per" extra; Calc2_ShotMain passes these same constants, so their values must
	 * stay in step with both screens.
	 */
	public static final int per01 = 1;
	public static final int per02 = 2;
	public static final int per03 = 3;
	public static final int per04 = 4;
	public static final int per05 = 5;
	
	@Override
	public CharSequence getActivityTitle() {
		return "예방접종";
	}

	@Override
	public int getBodyLayout() {
		return R.layout.shotsub;
	}

	@Override
	public void setView() {
		
		// An absent extra gives 0, which matches no branch below.
		int per = getIntent().getIntExtra("per", 0);
		
		// Default label, kept by the per01 branch and by any unmatched per value.
		String month = "1주";
		
		// A title left null marks its slot as unused, and its description is then never read.
		String tit_01 = null;
		String desc_01 = null;
		
		String tit_02 = null;
		String desc_02 = null;
		
		String tit_03 = null;
		String desc_03 = null;
		
		TextView month_tv = (TextView)findViewById(R.id.tv_vaccination_month);
		TextView title_01 = (TextView)findViewById(R.id.tv_vaccination_title_01);
		TextView title_02 = (TextView)findViewById(R.id.tv_vaccination_title_02);
		TextView title_03 = (TextView)findViewById(R.id.tv_vaccination_title_03);
		
		TextView desc_01_tv = (TextView)findViewById(R.id.tv_vaccination_desc_01);
		TextView desc_02_tv = (TextView)findViewById(R.id.tv_vaccination_desc_02);
		TextView desc_03_tv = (TextView)findViewById(R.id.tv_vaccination_desc_03);
		
		// per02 fills all three slots, per04 and per05 fill two, and per01 and per03 fill one.
		if (per == per01) {
			tit_01 ="1. B형 간염 백신";
			desc_01 ="0, 1, 6개월 방법으로 3회 접종합니다. " +
					"3회 접종 후에 5년마다 추가 접종은 하지 않습니다.\n" +
					"국내에서 사용중인 B형 간염 백신은 제품에 관계없이 교차 접종이 가능합니다.";
		}else if (per == per02) {
			month = "2개월";
			tit_01 ="2. Hib(b형 헤모필루스 인플루엔자)백신";
			desc_01 ="제품에 따라 2~3회의 기초접종과 1회의 추가 접종이 필요하며, 제품에 따라 교차접종이 가능합니다.";
			tit_02 ="3. 폐구균 단백결합백신";
			desc_02 ="2, 4, 6개월에 3회의 기본 접종과 12~15개월에 1회의 추가 접종이 필요합니다.";
			tit_03 ="4. 로타바이러스 백신";
			desc_03 ="6주부터 1차 접종을 시작할 수 있으며, 제품에 따라 총 2~3회 접종합니다.";
		}else if (per == per03) {
			month = "6개월 이후";
			tit_01 ="5. 인플루엔자 백신";
			desc_01 ="6~23개월의 소아와 0~23개월의 소아를 돌보는 모든사람(동거 중인 사람 포함)에게 매년 접종합니다.\n" +
					"또 인플루엔자 감염 위험 요인을 가진 2세 이상의 소아와, 고위험군과 가까이 접촉하는 사람에게 접종하고, 그 이외에도 접종을 원하면 누구나 접종할 수 있습니다.\n" +
					"9세 미만의 소아는 처음으로 접종하는 해에는 4주 이상의 간격을 두고 2회 접종합니다.";
		
		}else if (per == per04) {
			month = "12~23개월";
			tit_01 ="7. 일본 뇌염 백신";
			desc_01 ="사백신과 생백신 2종류가 있으며, 한 가지를 선택하여 접종합니다. 12~23개월에 접종을 시작합니다.\n" +
					"사백신은 처음 접종하는 해에 1~2주 간격으로 2회 접종하고 다음해에 1회 접종하며, 6세, 12세에 추가 접종합니다.\n" +
					"생백신은 기초 접종으로 처음 접종하는 해에 1회만 접종하고 다음 해에 1회 접종하여 6세에 추가 접종합니다.";
			tit_02 ="8. A형 간염 백신";
			desc_02 ="12~23개월부터 접종하여 6~12개월의 간격을 두고 2회 접종합니다.";
		
		}else if (per == per05) {
			month ="11~12세";
			tit_01 ="9. Td백신";
			desc_01 ="성인형 파상풍, 디프테리아 백신을 말합니다. DTaP백신 기본 접종을 완료한 후 11~12세에 처음으로 접종하며 그 후 10년마다 한번씩 계속 접종합니다.";
			tit_02 ="10. 인유두종바이러스 백신";
			desc_02 ="자궁경부암을 일으키는 인유두종바이러스 감염을 70~80% 예방합니다. 아기가 11~12세가 되면 제품에 따라 0, 1, 6개월 또는 0, 2, 6개월 방법으로 3회 접종하고 있으며 미국, 유럽같은 선진국에서는 자궁경부암 예방을 위해서 적극 권장되고 있습니다.";
		}
		
		month_tv.setText(month);
		
		// Views are only made visible here, never hidden, so unused slots keep whatever visibility
		// the layout gives them.
		if (tit_01 != null) {
			title_01.setText(tit_01);
			desc_01_tv.setText(desc_01);
			title_01.setVisibility(View.VISIBLE);
			desc_01_tv.setVisibility(View.VISIBLE);
		}
		if (tit_02 != null) {
			title_02.setText(tit_02);
			desc_02_tv.setText(desc_02);
			title_02.setVisibility(View.VISIBLE);
			desc_02_tv.setVisibility(View.VISIBLE);
		}
		if (tit_03 != null) {
			title_03.setText(tit_03);
			desc_03_tv.setText(desc_03);
			title_03.setVisibility(View.VISIBLE);
			desc_03_tv.setVisibility(View.VISIBLE);
		}
		
		
	}
	
}
