/*
 * Sign-up screen. It shows four terms documents in embedded web views, with buttons that open each
 * one full-screen. It collects name, two number fields, phone (prefilled from preferences) and
 * email. join() checks the required fields and the three mandatory agreements and validates the
 * email, then builds a MemberJoin on a worker thread and sends it through HttpManager. The
 * server's reply string is turned into a message code and handled on the UI thread.
 */
package com.zentaria.hellobaby.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.DialogGroup;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.WebViewer;
import com.zentaria.hellobaby.data.HttpManager;

import java.util.regex.Pattern;

public class Join extends BaseActivity implements View.OnClickListener {

	/**
	 * Index 0 to 3 matches checkbox and button 1 to 4, both in the embedded views and in onClick.
	 */
	public static final String[] URL_VIEW = { "http://app.service.example/terms/smart_regist_terms_xml.asp", "http://app.service.example/terms/smart_privacy_terms_xml.asp",
			"http://app.service.example/terms/smart_third_terms_xml.asp", "http://app.service.example/terms/smart_get_use_terms_xml.asp" };

	private CheckBox join_info1, join_info2, join_info3, join_info4;
	private EditText name, number1, number2, phone, email;
	private ProgressDialog dialog;
	private PreferencesManager pm;
	private TouchWebView wvJoinTerms1, wvJoinTerms2, wvJoinTerms3, wvJoinTerms4;

	@Override
	protected void setTab() {
		setSelected("tab_setting");
	}

	@Override
	public int getBodyLayout() {
		return R.layout.setting_join;
	}

	@Override
	public void setView() {

		pm = new PreferencesManager(this);
		// The stored phone number is put into the phone field so the user need not type it.
		String phoneNumber = pm.getPhoneNumber();

		name = (EditText) findViewById(R.id.name);
		number1 = (EditText) findViewById(R.id.number1);
		number2 = (EditText) findViewById(R.id.number2);
		phone = (EditText) findViewById(R.id.phone);
		phone.setText(phoneNumber);
		email = (EditText) findViewById(R.id.email);
		join_info1 = (CheckBox) findViewById(R.id.join_info1);
		join_info2 = (CheckBox) findViewById(R.id.join_info2);
		join_info3 = (CheckBox) findViewById(R.id.join_info3);
		join_info4 = (CheckBox) findViewById(R.id.join_info4);

		Button join_info1_btn = (Button) findViewById(R.id.join_info1_btn);
		join_info1_btn.setOnClickListener(this);
		Button join_info2_btn = (Button) findViewById(R.id.join_info2_btn);
		join_info2_btn.setOnClickListener(this);
		Button join_info3_btn = (Button) findViewById(R.id.join_info3_btn);
		join_info3_btn.setOnClickListener(this);
		Button join_info4_btn = (Button) findViewById(R.id.join_info4_btn);
		join_info4_btn.setOnClickListener(this);

		Button join_btn = (Button) findViewById(R.id.join_btn);
		join_btn.setOnClickListener(this);

		// This notice dialog appears each time the screen is set up.
		DialogGroup.oneBtnDialog(this, getString(R.string.first_join));

		wvJoinTerms1 = (TouchWebView) findViewById(R.id.wv_join_terms_01);
		wvJoinTerms2 = (TouchWebView) findViewById(R.id.wv_join_terms_02);
		wvJoinTerms3 = (TouchWebView) findViewById(R.id.wv_join_terms_03);
		wvJoinTerms4 = (TouchWebView) findViewById(R.id.wv_join_terms_04);

		wvJoinTerms1.loadUrl(URL_VIEW[0]);
		wvJoinTerms2.loadUrl(URL_VIEW[1]);
		wvJoinTerms3.loadUrl(URL_VIEW[2]);
		wvJoinTerms4.loadUrl(URL_VIEW[3]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.join_info1_btn:
			// Each terms button opens WebViewer on the URL with the same index, passing the "join"
			// flag and "num" 11 unchanged.
			startActivity(new Intent(this, WebViewer.class).putExtra("title", "약관 전문보기").putExtra("key", URL_VIEW[0]).putExtra("join", true).putExtra("num", 11));
			break;
		case R.id.join_info2_btn:
			startActivity(new Intent(this, WebViewer.class).putExtra("title", "약관 전문보기").putExtra("key", URL_VIEW[1]).putExtra("join", true).putExtra("num", 11));
			break;
		case R.id.join_info3_btn:
			startActivity(new Intent(this, WebViewer.class).putExtra("title", "약관 전문보기").putExtra("key", URL_VIEW[2]).putExtra("join", true).putExtra("num", 11));
			break;
		case R.id.join_info4_btn:
			startActivity(new Intent(this, WebViewer.class).putExtra("title", "약관 전문보기").putExtra("key", URL_VIEW[3]).putExtra("join", true).putExtra("num", 11));
			break;
		case R.id.join_btn:
			join();
			break;
		}
	}

	public boolean isValidEmail(String email) {
		String emailReg = "^([a-z0-9_.-]+)@([\\da-z.-]+)\\.([a-z.]{2,6})$";
		return Pattern.compile(emailReg, Pattern.CASE_INSENSITIVE).matcher(email).matches();
	}

	private void join() {
		final String mName = name.getText().toString();
		final String mNumber1 = number1.getText().toString();
		final String mNumber2 = number2.getText().toString();
		final String mPhone = phone.getText().toString();
		final String mEmail = email.getText().toString();

		// Requires a name of at least 2 characters, an email of at least 6, and agreements 1, 2
		// and 4; agreement 3 is optional.
		if (mName.length() > 1 && mEmail.length() > 5 && join_info1.isChecked() && join_info2.isChecked() && join_info4.isChecked()) {

			if (isValidEmail(mEmail)) {

				dialog = ProgressDialog.show(Join.this, "", getResources().getString(R.string.progress_message), true);
				new Thread() {
					@Override
					public void run() {
						MemberJoin mj = new MemberJoin();
						// Agreements 1, 2 and 4 are sent as "1" because the guard above allowed
						// the request only when they were checked; only agreement 3 is read from
						// its box.
						mj.agree1 = "1";
						mj.agree2 = "1";
						mj.agree3 = join_info3.isChecked() ? "1" : "0";
						mj.agree4 = "1";
						mj.name = mName;
						mj.jumin1 = mNumber1;
						mj.jumin2 = mNumber2;
						mj.hp = mPhone;
						mj.email = mEmail;

						HttpManager hm = new HttpManager(Join.this);
						// "OK", "NO2", "NO3" and "ERR" map to codes 0, 1, 2 and 3, and a null
						// reply maps to 5; any other string sends no message.
						String result = hm.memberJoin(mj);
						if (result != null) {
							if (result.equals("OK")) {
								handler.sendEmptyMessage(0);
							} else if (result.equals("NO2")) {
								handler.sendEmptyMessage(1);
							} else if (result.equals("NO3")) {
								handler.sendEmptyMessage(2);
							} else if (result.equals("ERR")) {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(5);
						}
					}
				}.start();
			} else {
				DialogGroup.oneBtnDialog(this, getString(R.string.join_email_check));
			}
		} else {
			DialogGroup.oneBtnDialog(this, getString(R.string.join_check));
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed first for every code before the outcome is shown.
			dialog.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(Join.this, getString(R.string.join_ok), Toast.LENGTH_SHORT).show();
				// Success closes the sign-up screen after the toast; every other code leaves it
				// open with an explanatory dialog.
				finish();
				break;
			case 1:
				DialogGroup.oneBtnDialog(Join.this, getString(R.string.join_no2));
				break;
			case 2:
				DialogGroup.oneBtnDialog(Join.this, getString(R.string.join_no3));
				break;
			case 3:
				DialogGroup.oneBtnDialog(Join.this, getString(R.string.result_err));
				break;
			case 5:
				DialogGroup.oneBtnDialog(Join.this, getString(R.string.network_err));
				break;
			}
		}
	};

	@Override
	public CharSequence getActivityTitle() {
		return "회원가입";
	}
}
