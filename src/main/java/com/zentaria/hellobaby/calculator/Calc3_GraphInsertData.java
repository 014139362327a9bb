package com.zentaria.hellobaby.calculator;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.data.GraphData;

import java.util.List;

/**
 * Validates one month, height and weight entry and inserts it; the screen closes after a
 * successful save.
 */
public class Calc3_GraphInsertData extends BaseActivity implements View.OnClickListener {

	private EditText et_month;	// 월 입력 EditText;
	private EditText et_height;	// 키 입력 EditText;
	private EditText et_weight;	// 몸무게 입력 EditText;
	private List<GraphData> data; //아기 개월별 데이터를 담은 List;

	@Override
	public int getBodyLayout() {
		return R.layout.graph02;
	}

	@Override
	public void setView() {
		// data is loaded once here and used by onClick for the order check and for reset; onClick
		// expects it to be non-null.
		DataBase db = new DataBase(this);
		try {
			data = db.getGraphData();
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		et_month = (EditText) findViewById(R.id.et_month);
		et_height = (EditText) findViewById(R.id.et_height);
		et_weight = (EditText) findViewById(R.id.et_weight);
		Button init_btn = (Button) findViewById(R.id.init_btn);
		Button save_btn = (Button) findViewById(R.id.save_btn);
		
		init_btn.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One connection per click, closed in finally whichever branch runs or throws.
		DataBase db = new DataBase(this);
		try{
			if ( v.getId() == R.id.init_btn ){
				Toast.makeText(this, "초기화 되었습니다.", Toast.LENGTH_SHORT).show();
				db.graphDelete();
				data.clear();
				init(db);
			}else if ( v.getId() == R.id.save_btn ) {
				// 월, 키, 체중 중 하나라도 입력하지 않은 경우.
				if ( et_month.getText().length() == 0 || et_height.getText().length() == 0 || et_weight.getText().length() == 0 ){
					Toast.makeText(this, "입력하지 않은 정보를 확인해주세요.", Toast.LENGTH_SHORT).show();
				// 개월수 1개월 이상만 입력받을 수 있다. 예) 0개월로  입력받으면 건너띔 예외처리;
				}else if ( Integer.parseInt(et_month.getText().toString()) == 0 ){
					Toast.makeText(this, "1개월 이상만 입력해주세요.", Toast.LENGTH_SHORT).show();
				// 개월수 36개월 초과는 입력할 수 없도록 예외처리;
				}else if ( Integer.parseInt(et_month.getText().toString()) > 36 ){
					Toast.makeText(this, "36개월 이하만 입력해주세요.", Toast.LENGTH_SHORT).show();
				// 키 100cm 초과는 입력할 수 없도록 예외처리;
				}else if ( Integer.parseInt(et_height.getText().toString()) > 100 ){
					Toast.makeText(this, "100cm 이하만 입력해주세요.", Toast.LENGTH_SHORT).show();
				// 키 30cm 이상만 입력받을 수 있다. 예) 10cm, 20cm로 입력받으면 건너띔 예외처리;
				}else if ( Integer.parseInt(et_height.getText().toString()) < 30 ){
					Toast.makeText(this, "30cm 이상만 입력해주세요.", Toast.LENGTH_SHORT).show();
				// 몸무게 15kg 초과는 입력할 수 없도록 예외처리;
				}else if ( Integer.parseInt(et_weight.getText().toString()) > 15 ){
					Toast.makeText(this, "15kg 이하만 입력해주세요.", Toast.LENGTH_SHORT).show();
				}else {
					// GraphData가 한개 이상 입력되었을 때 마지막 개월수가 텍스트창에 쓰여있는 값보다 큰지 확인한다.
					if ( data.size() > 0 ){
						if ( data.get( data.size() - 1 ).month > Integer.parseInt(et_month.getText().toString()) ){	// 저장된 개월수가 큰경우 DB에 데이터를 넣지않고 토스트띄운다.
							Toast.makeText(this, "저장된 "+ data.get( data.size() - 1 ).month +"개월보다 전 개월입니다." , Toast.LENGTH_SHORT).show();
						}else{
							dbInsert(db);
						}
					}else{	// 입력된 GraphData가 한개도 없으면 바로 DB에 넣는다;
						dbInsert(db);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fields are parsed again because onClick does not keep the parsed values; finish() returns to
	 * the graph screen, which reloads on resume.
	 */
	private void dbInsert(DataBase db) {
		db.graphInsert(Integer.parseInt(et_month.getText().toString()), Integer.parseInt(et_height.getText().toString()), Integer.parseInt(et_weight.getText().toString()));	// db insert
		Toast.makeText(this, "저장했습니다.", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void init(DataBase db) {
		if ( data != null ) {
			data.clear();
		}else {
			data = db.getGraphData();
		}
		et_month.setText("");
		et_height.setText("");
		et_weight.setText("");
	}
	
	@Override
	public CharSequence getActivityTitle() {
		return "성장그래프";
	}
}
