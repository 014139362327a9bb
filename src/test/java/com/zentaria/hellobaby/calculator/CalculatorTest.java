/*
 * Tests the calculator screens end to end: each test opens a screen through setup, fills EditTexts
 * with type, clicks its buttons and checks the exact texts, toasts and started intents it
 * produces. The growth-graph tests also read the app's DataBase to see what was stored. Inputs are
 * chosen so the expected numbers can be worked out by hand.
 */
package com.zentaria.hellobaby.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.db.data.GraphVO;
import com.zentaria.hellobaby.setting.PreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CalculatorTest extends ScreenTest {

	/**
	 * Preferences written through this manager are read by the screens opened afterwards in the
	 * same test.
	 */
	private final PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T open(Class<T> type) {
		return open(type, null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent with(Class<?> type, String key, int value) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
	}

	@Test
	public void menuOpensEachCalculator() {
		CalcMain menu = open(CalcMain.class);
		menu.findViewById(R.id.list4).performClick();
		// getNextStartedActivity removes the intent it returns, so the second click's intent is
		// read fresh below.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(Calc1_ImsinInfo.class.getName(), next.getComponent().getClassName());
		assertEquals("baby", next.getStringExtra("sect"));
		menu.findViewById(R.id.list7).performClick();
		assertEquals(Calc2_ShotMain.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weekGridShowsWhereThePregnancyIs() {
		Calendar due = Calendar.getInstance();
		// Due in 100 days means 280 − 100 = 180 days along, and 180 = 25 × 7 + 5, hence week 25,
		// day 5.
		due.add(Calendar.DATE, 100);
		pm.setIsLogin(true);
		pm.setName("김하나");
		pm.setBabydue(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(due.getTime()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Calc1_ImsinInfo.class).putExtra("sect", "imsin");
		Calc1_ImsinInfo info = open(Calc1_ImsinInfo.class, intent);
		assertEquals("김하나님은 임신 25주차 5일째이십니다.", text(info, R.id.info));
		assertTrue(text(info, R.id.info2).endsWith("앞으로 100일 남았습니다."));
		GridView grid = info.findViewById(R.id.grid);
		assertEquals(40, grid.getAdapter().getCount());
		// Cells are zero-based, so position 24 is week 25, the one marked current and passed on as
		// the week extra.
		View current = grid.getAdapter().getView(24, null, grid);
		assertEquals(View.VISIBLE, current.findViewById(R.id.img_now).getVisibility());
		current.findViewById(R.id.date_bg).performClick();
		assertEquals(25, shadowOf(info).getNextStartedActivity().getIntExtra("week", 0));
		// Reusing that view for week 4 must clear the marker, which checks that recycled cells are
		// reset.
		assertEquals(View.GONE, grid.getAdapter().getView(3, current, grid).findViewById(R.id.img_now).getVisibility());

		info.findViewById(R.id.baby_btn).performClick();
		// The baby button switches the grid to 24 months, where position 5 opens month 6.
		assertEquals(24, grid.getAdapter().getCount());
		grid.getAdapter().getView(5, null, grid).findViewById(R.id.date_bg).performClick();
		Intent month = shadowOf(info).getNextStartedActivity();
		assertEquals(Calc1_MonthInfo.class.getName(), month.getComponent().getClassName());
		assertEquals(6, month.getIntExtra("month", 0));
	}

	@Test
	public void growthCurveTakesAHeightAbove100() {
		GraphVO record = new GraphVO();
		record.month = 30;
		record.height = 101;
		record.weight = 15;
		// No assertion: the test passes when the graph can be built from a height over 100 without
		// throwing.
		new Calc3_GraphView(RuntimeEnvironment.getApplication(), "height", Collections.singletonList(record), null);
	}

	@Test
	public void weekGridWithoutDueDateAsksToChoose() {
		// With no login or due date in the preferences the screen asks for a choice instead.
		Calc1_ImsinInfo info = open(Calc1_ImsinInfo.class, new Intent().putExtra("sect", "imsin"));
		assertEquals("임신 주차와 육아 개월수를 선택해 주세요.", text(info, R.id.info));
	}

	@Test
	public void weekInfoStepsThroughTheWeeks() {
		Calc7_PregnancyInfo week = open(Calc7_PregnancyInfo.class, with(Calc7_PregnancyInfo.class, "week", 22));
		assertEquals("임신 22주차", text(week, R.id.txt_title));
		assertTrue(text(week, R.id.result).startsWith("22주 아기의 변화"));
		assertTrue(text(week, R.id.result).contains("정밀 초음파 검사"));
		assertTrue(!text(week, R.id.result).contains("생활 팁"));
		week.findViewById(R.id.right).performClick();
		assertEquals("임신 23주차", text(week, R.id.txt_title));

		// Week 40 is the last; the right button leaves the title unchanged.
		week = open(Calc7_PregnancyInfo.class, with(Calc7_PregnancyInfo.class, "week", 40));
		week.findViewById(R.id.right).performClick();
		assertEquals("임신 40주차", text(week, R.id.txt_title));
	}

	@Test
	public void monthInfoShowsTheChosenWeek() {
		Calc1_MonthInfo month = open(Calc1_MonthInfo.class, with(Calc1_MonthInfo.class, "month", 3));
		assertEquals("육아 3개월", text(month, R.id.txt_title));
		assertTrue(text(month, R.id.boy).endsWith("남아 체중 : 6.5kg  신장 : 60.9cm"));
		// The week buttons change the figures shown; week 3 of month 3 gives the girl's values and
		// a tip naming that week.
		month.findViewById(R.id.baby_week3_btn).performClick();
		assertEquals("여아 체중 : 6.3kg  신장 : 61.0cm", text(month, R.id.girl));
		assertTrue(text(month, R.id.height_tip).contains("3개월 3주"));
	}

	@Test
	public void dueDateIs280DaysAfterThePeriod() {
		Calc4_Delivery delivery = open(Calc4_Delivery.class);
		// Calculating before a date is picked only shows a toast.
		delivery.findViewById(R.id.cal).performClick();
		assertEquals("날짜를 입력해주세요.", ShadowToast.getTextOfLatestToast());
		delivery.findViewById(R.id.search).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, Calendar.MARCH, 1);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2026년 03월 01일", text(delivery, R.id.date_text));
		// The due date is 280 days after the picked day, both written as year, zero-padded month
		// and day.
		delivery.findViewById(R.id.cal).performClick();
		assertEquals("출산예정일은 2026년 12월 06일 입니다.", text(delivery, R.id.result));
		delivery.findViewById(R.id.again).performClick();
		assertEquals("", text(delivery, R.id.result));
	}

	private static String bmi(String week, String height, String before, String now) {
		Calc6_Bmi bmi = open(Calc6_Bmi.class);
		type(bmi, R.id.week, week);
		type(bmi, R.id.height, height);
		type(bmi, R.id.befor_weight, before);
		type(bmi, R.id.after_weight, now);
		bmi.findViewById(R.id.cal).performClick();
		return text(bmi, R.id.result);
	}

	@Test
	public void bmiBandsGiveTheGainAndRange() {
		// The bmi is the before weight over the height in metres squared, 50 / 1.6² = 19.53, and
		// each band adds its own gain to the before weight: 50 plus 11 to 16 gives 61~66 here.
		assertEquals("현재 비만도 2.0kg, (bmi:19.53)\n임신중 이상적인 체중증가 61kg~66kg", bmi("20", "160", "50", "60").trim());
		// Lower and higher bands: 45 / 2.56 = 17.58 with 12 to 18 added, 70 / 2.56 = 27.34 with 7
		// to 11, and 80 / 2.56 = 31.25 with 5 to 9.
		assertTrue(bmi("10", "160", "45", "47").contains("(bmi:17.58)\n임신중 이상적인 체중증가 57kg~63kg"));
		assertTrue(bmi("10", "160", "70", "73").contains("(bmi:27.34)\n임신중 이상적인 체중증가 77kg~81kg"));
		assertTrue(bmi("10", "160", "80", "82").contains("(bmi:31.25)\n임신중 이상적인 체중증가 85kg~89kg"));
		// An empty height is refused with a toast instead of a result.
		bmi("10", "", "50", "52");
		assertEquals("모든 값을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expectedHeightByParentsAndSex() {
		Calc5_Height height = open(Calc5_Height.class);
		type(height, R.id.father_height, "175");
		type(height, R.id.mather_height, "160");
		// No sex chosen yet, so the screen only asks for all values.
		height.findViewById(R.id.cal).performClick();
		assertEquals("모든 값을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		((RadioButton) height.findViewById(R.id.men)).setChecked(true);
		height.findViewById(R.id.cal).performClick();
		// The parents' mean plus or minus 6.5: (175 + 160 + 13) / 2 = 174 for a boy, (175 + 160 −
		// 13) / 2 = 161 for a girl.
		assertEquals("아이 예상키는 174cm 입니다.", text(height, R.id.result));
		((RadioButton) height.findViewById(R.id.wooman)).setChecked(true);
		height.findViewById(R.id.cal).performClick();
		assertEquals("아이 예상키는 161cm 입니다.", text(height, R.id.result));
		height.findViewById(R.id.again).performClick();
		assertEquals("", text(height, R.id.father_height));
	}

	@Test
	public void vaccinationRowOpensItsPeriod() {
		Calc2_ShotMain shots = open(Calc2_ShotMain.class);
		// the age stays beside the vaccines that the screen writes
		android.view.ViewGroup row = (android.view.ViewGroup) shots.findViewById(R.id.list2).getParent();
		assertEquals("2개월 :", ((android.widget.TextView) row.getChildAt(0)).getText().toString());
		assertTrue(text(shots, R.id.list2).startsWith("DTap"));
		shots.findViewById(R.id.list2).performClick();
		// The sub screen opens with the intent the row started, so it shows that row's age.
		Calc2_ShotSub sub = open(Calc2_ShotSub.class, shadowOf(shots).getNextStartedActivity());
		assertEquals("2개월", text(sub, R.id.tv_vaccination_month));
		assertEquals("4. 로타바이러스 백신", text(sub, R.id.tv_vaccination_title_03));
	}

	/**
	 * Returns the insert screen so a caller can see by isFinishing whether the entry was accepted.
	 */
	private static Calc3_GraphInsertData enter(String month, String height, String weight) {
		Calc3_GraphInsertData insert = open(Calc3_GraphInsertData.class);
		type(insert, R.id.et_month, month);
		type(insert, R.id.et_height, height);
		type(insert, R.id.et_weight, weight);
		insert.findViewById(R.id.save_btn).performClick();
		return insert;
	}

	@Test
	public void growthEntriesAreSavedAndDrawn() {
		Calc3_Graph graph = open(Calc3_Graph.class);
		graph.findViewById(R.id.inforegist_btn).performClick();
		assertEquals(Calc3_GraphInsertData.class.getName(), shadowOf(graph).getNextStartedActivity().getComponent().getClassName());
		assertTrue(enter("3", "61", "6").isFinishing());
		assertEquals("저장했습니다.", ShadowToast.getTextOfLatestToast());
		graph = open(Calc3_Graph.class);
		// Once data exists, the graph screen puts a GraphView first in its graph area.
		assertTrue(((android.view.ViewGroup) graph.findViewById(R.id.graph_size)).getChildAt(0) instanceof GraphView);
		graph.findViewById(R.id.btn_tab_child_weight).performClick();
		assertEquals("남아 평균체중", text(graph, R.id.tv_boy_average));
		assertTrue(graph.findViewById(R.id.btn_tab_child_weight).isSelected());
		assertEquals(1, new DataBase(graph).getGraphData().size());
	}

	@Test
	public void growthEntryChecks() {
		// Each row holds month, height, weight and the refusal expected: an empty field, a month
		// outside 1 to 36, a height outside 30 to 100 or a weight over 15.
		String[][] refused = { { "", "60", "6", "입력하지 않은 정보를 확인해주세요." }, { "0", "60", "6", "1개월 이상만 입력해주세요." },
				{ "37", "60", "6", "36개월 이하만 입력해주세요." }, { "3", "101", "6", "100cm 이하만 입력해주세요." },
				{ "3", "29", "6", "30cm 이상만 입력해주세요." }, { "3", "60", "16", "15kg 이하만 입력해주세요." } };
		for (String[] r : refused) {
			assertTrue(!enter(r[0], r[1], r[2]).isFinishing());
			assertEquals(r[3], ShadowToast.getTextOfLatestToast());
		}
		enter("5", "65", "7");
		// With month 5 saved, an entry for month 4 is refused, so entries must not go back in
		// month.
		assertTrue(!enter("4", "64", "7").isFinishing());
		assertEquals("저장된 5개월보다 전 개월입니다.", ShadowToast.getTextOfLatestToast());
		// The init button empties the growth table.
		open(Calc3_GraphInsertData.class).findViewById(R.id.init_btn).performClick();
		assertEquals(0, new DataBase(RuntimeEnvironment.getApplication()).getGraphData().size());
	}
}
