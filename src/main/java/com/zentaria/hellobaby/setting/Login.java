/*
 * Signs the user in either with an ID and password or with a phone number, doing the server call
 * on a worker thread and reporting back through a Handler. setView fills the fields from saved
 * preferences and binds the two buttons to thread(0) and thread(1). The worker turns the server
 * reply into a message code, and handleMessage turns each code into an alert, a preference update
 * or a new screen. dialog doubles as a dispatcher: the marker strings "PwId_OK" and "Phone_OK"
 * record the login and leave the screen, while any other string is shown in an alert.
 */
package com.zentaria.hellobaby.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.HttpManager;

public class Login extends BaseActivity {

	private EditText id_edit;
	private EditText pw_edit;
	private EditText phone_edit;

	private Button login_btn;
	private Button access_btn;

	private HttpManager http;
	private ProgressDialog dialog;
	private PreferencesManager pm;

	/**
	 * Written on the worker thread just before each request and read in message case 5; only the
	 * phone path sets it to false.
	 */
	private boolean isLoginFlag = true; // true: 아이디/패스워드 로그인, false: 휴대폰번호 로그인

	@Override
	public int getBodyLayout() {
		return R.layout.login;
	}

	@Override
	public CharSequence getActivityTitle() {
		return "로그인";
	}

	@Override
	protected void setTab() {
		setSelected("tab_setting");
	}

	@Override
	public void setView() {
		// A saved ID or password pre-fills its field only when present (getID and getPW return
		// null when nothing is stored); the phone field is always set from the saved number.
		pm = new PreferencesManager(this);
		String id = pm.getID();
		String pw = pm.getPW();

		http = new HttpManager(this);
		id_edit = (EditText) findViewById(R.id.id_edit);
		if (id != null) id_edit.setText(id);
		pw_edit = (EditText) findViewById(R.id.pw_edit);
		if (pw != null) pw_edit.setText(pw);
		phone_edit = (EditText) findViewById(R.id.phone_edit);

		login_btn = (Button) findViewById(R.id.login_btn);
		access_btn = (Button) findViewById(R.id.access_btn);

		login_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both fields must be non-empty before any request is made; the phone button has
				// no such check here because the worker validates the number itself.
				if(id_edit.getText().toString().equals("")||pw_edit.getText().toString().equals(""))
					dialog("아이디와 패스워드를 입력해 주세요.");
				else
					thread(0);
			}
		});
		access_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				thread(1);
			}
		});

		// 저장된 휴대폰번호를 자동 표시
		phone_edit.setText(pm.getPhoneNumber());
	}

	/**
	 * Index 0 means ID/password login and any other value means phone login. The progress dialog
	 * is shown before the thread starts and is dismissed by handleMessage when the worker posts
	 * its result code.
	 */
	private void thread(final int index) {
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.progress_message), true);
		Thread th = new Thread() {
			public void run() {
				String httpResult = null;

				if (index == 0) {
					isLoginFlag = true;
					httpResult = http.login(id_edit.getText().toString(), pw_edit.getText().toString());
				} else {
					isLoginFlag = false;
					String phone = phone_edit.getText().toString();
					phone.equals(pm.getPhoneNumber());
					// Numbers of 9 characters or fewer are refused with code 7 before any request:
					// "010123456" (length 9) is refused, while "0101234567" (length 10) goes on to
					// phoneLogin.
					if (phone == null || phone.length() <= 9) {
						handler.sendEmptyMessage(7);
						return;
					}
					httpResult = http.phoneLogin(phone);
				}

				// Reply mapping: "OK" gives 0 for ID login or 5 for phone login, "NO" gives 1 or
				// 6, "ERR" gives 1 for both, and a null reply gives 2.
				if (httpResult != null) {
					if (httpResult.equals("OK")) {
						if (index == 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(5);
						}
					} else if (httpResult.equals("NO")) {
						if (index == 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(6);
						}
					} else if (httpResult.equals("ERR")) {
						handler.sendEmptyMessage(1);
					}

				} else {
					handler.sendEmptyMessage(2);
				}

			}
		};
		th.start();
	}

	/**
	 * Created when the activity is constructed, so it handles messages on that thread's looper,
	 * letting the worker's codes touch views and dialogs.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// An exception from dismiss is only printed, so the message is still handled.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 0:
				dialog("PwId_OK");
				break;
			case 1:
				dialog("로그인에 실패하였습니다. 확인 후 다시 시도해 주세요.");
				break;
			case 2:
				dialog("서버와의 통신이 원활하지 않습니다. 확인 후 다시 시도해 주세요.");
				break;
			// Phone login accepted: the entered number becomes the saved number and the
			// verification flag is cleared before the success path runs.
			case 5:
				if (!isLoginFlag) {
					pm.setPhoneNumber(phone_edit.getText().toString());
					pm.setPhoneCheck(false);
				}
				dialog("Phone_OK");
				break;
			// Phone login refused: an already verified number is sent to the Join screen,
			// otherwise the user is taken to PhoneCheck to verify the number first.
			case 6:
				if (pm.getPhoneCheck()) {
					startActivity(new Intent(Login.this, Join.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)); // 회원가입으로 이동

				} else {
					Toast.makeText(Login.this, "초대회원 접속을 위해서는 전화번호 인증이 필요합니다.", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(Login.this, PhoneCheck.class));
				}
				break;
			// Code 7 covers both an empty field and a too-short number; the text chosen depends on
			// which one it is.
			case 7:
				if (phone_edit.getText().toString().length() == 0)
					dialog("휴대폰번호를 입력해 주시기 바랍니다.");
				else
					dialog("휴대폰번호를 다시 입력해 주시기 바랍니다.");

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dispatches on the message text: the two success markers never appear to the user, and every
	 * other string becomes a one-button alert.
	 */
	private void dialog(String msg) {
		if (msg.equals("PwId_OK")) {
			pm.setID(id_edit.getText().toString());
			pm.setPW(pw_edit.getText().toString());
			// 세이베베 회원과 초대회원의 로그인 종류를 구분한다.
			pm.setLoginState(pm.login_state_PwId);
			// The ID and password are saved before the login type and flag, so the next visit to
			// this screen pre-fills them.
			pm.setIsLogin(true);
			Toast.makeText(this, "세이베베 회원 로그인에 성공했습니다.", Toast.LENGTH_SHORT).show();

			// 다음 화면 정보와 함께 호출된 경우 결과만 돌려준다
			if (getIntent().getStringExtra("nextActivity") != null) {
				// When the caller passed a "nextActivity" extra, the caller only gets RESULT_OK;
				// otherwise Setting is opened with CLEAR_TOP and this screen closes.
				setResult(RESULT_OK);
				finish(); // 로그인 요청 화면을 Finish
			} else {
				startActivity(new Intent(Login.this, Setting.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		} else if (msg.equals("Phone_OK")) {
			// A phone login stores only the invite login type and the flag; the saved ID and
			// password are left untouched.
			pm.setLoginState(pm.login_state_Phone);
			pm.setIsLogin(true);
			Toast.makeText(this, "초대 회원 로그인에 성공했습니다.", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(Login.this, Setting.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		} else {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setMessage(msg);
			ad.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int arg1) {
					d.dismiss();
				}
			});
			ad.show();
			return;
		}
	}

}
