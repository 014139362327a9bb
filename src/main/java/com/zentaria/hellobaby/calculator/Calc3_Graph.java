/*
 * Shows a growth graph of the baby's monthly records, with two tabs that switch between height and
 * weight. Each time the graph is built it reads the list from DataBase, closes the database, and
 * puts a new GraphView into the graph_size layout, built from that list and the isHeightGraph
 * flag. The flag is a field, so the chosen tab survives leaving the screen and coming back. Tab
 * clicks reuse the list already loaded instead of reading again. The register button opens
 * Calc3_GraphInsertData.
 */
package com.zentaria.hellobaby.calculator;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.data.GraphData;

import java.util.List;

public class Calc3_Graph extends BaseActivity implements View.OnClickListener {
	private Button btnHeightTab; //키 버튼 탭;
	private Button btnWeightTab; //몸무게 버튼 탭;
	private RelativeLayout mGraph_size;
	private TextView tvBoyAverage; // 남아 평균신장(체중) 텍스트
	private TextView tvGirlAverage; // 여아 평균신장(체중) 텍스트
	private GraphView graphView;
	
	private List<GraphData> array; // 아기 개월별 데이터를 담은 list;
	private boolean isHeightGraph = true;	// true : 키, false : 몸무게 ;

	@Override
	public int getBodyLayout() {
		return R.layout.graph;
	}

	@Override
	public void setView() {
		initBody();
		initGraphView();
	}
	
		
	/**
	 * Must run before initGraphView, which writes to the text views and tab buttons looked up
	 * here.
	 */
	private void initBody() {
		Button btnGraph = (Button) findViewById(R.id.inforegist_btn);
		mGraph_size = (RelativeLayout) findViewById(R.id.graph_size);
		tvBoyAverage = (TextView) findViewById(R.id.tv_boy_average);
		tvGirlAverage = (TextView) findViewById(R.id.tv_girl_average);
		btnHeightTab = (Button) findViewById(R.id.btn_tab_child_height);
		btnWeightTab = (Button) findViewById(R.id.btn_tab_child_weight);
		
		btnGraph.setOnClickListener(this);
		btnHeightTab.setOnClickListener(this);
		btnWeightTab.setOnClickListener(this);
	}
	
	/**
	 * 그래프 처음 생성
	 */
	private void initGraphView() {
		// initGraphView runs from both setView and onResume, so the old graph is removed first;
		// without this a second graph would be added beside the first.
		mGraph_size.removeAllViews();
		DataBase db = new DataBase(this);
		// If the read throws, array keeps its previous value, which is null on the first load; the
		// database is closed either way.
		try {
			array = db.getGraphData();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
		
		if (array != null) {
			float[] position_weight = new float[array.size()];
			for (int i = 0; i < array.size(); i ++) {
				position_weight[i] = Float.valueOf(array.get(i).weight);
			}
		}
		
		// The labels and tab highlight follow the flag, so returning from the entry screen
		// restores whichever tab was last chosen.
		if ( isHeightGraph ){
			graphView = new GraphView(this, array, true);
			tvBoyAverage.setText("남아 평균신장");
			tvGirlAverage.setText("여아 평균신장");
		}else {
			graphView = new GraphView(this, array, false);
			tvBoyAverage.setText("남아 평균체중");
			tvGirlAverage.setText("여아 평균체중");
		}
		mGraph_size.addView(graphView,0);
		// Exactly one tab is selected at a time, mirroring the flag.
		btnHeightTab.setSelected(isHeightGraph);
		btnWeightTab.setSelected(!isHeightGraph);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initGraphView();
	}

	@Override
	public void onClick(View v) {
		// 데이터 입력창으로 Intent 이동;
		if ( v.getId() == R.id.inforegist_btn ){
			Intent intent = new Intent(this, Calc3_GraphInsertData.class);
			startActivity(intent);
		// 탭변경 시, 텍스트 변경 (남아 평균신장 or 남아 평균체중) (여아 평균신장 or 여아 평균체중)
		}else if ( v.getId() == R.id.btn_tab_child_height ) {
			isHeightGraph = true;
			tvBoyAverage.setText("남아 평균신장");
			tvGirlAverage.setText("여아 평균신장");
			btnHeightTab.setSelected(true);
			btnWeightTab.setSelected(false);
			mGraph_size.removeAllViews();
			graphView = new GraphView(this, array, isHeightGraph);
			mGraph_size.addView(graphView,0);
		}else if ( v.getId() == R.id.btn_tab_child_weight) {
			isHeightGraph = false;
			tvBoyAverage.setText("남아 평균체중");
			tvGirlAverage.setText("여아 평균체중");
			btnHeightTab.setSelected(false);
			btnWeightTab.setSelected(true);
			mGraph_size.removeAllViews();
			graphView = new GraphView(this, array, isHeightGraph);
			mGraph_size.addView(graphView,0);
		}
	}

	@Override
	public CharSequence getActivityTitle() {
		// Same title as the data entry screen opened from here.
		return "성장그래프";
	}
}
