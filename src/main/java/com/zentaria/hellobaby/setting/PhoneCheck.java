/*
 * Verifies a phone number in two server steps: phoneThread asks the server to send a verification
 * code to the entered number, and certiThread submits that number with the code the user typed.
 * Each step shows a progress dialog, runs its request on a worker thread and posts a result code
 * to handler, which dismisses the dialog and calls dialog. On success the verified flag and number
 * are saved in PreferencesManager, which Login checks when a phone login is refused, and the
 * screen either returns to the invite list or closes, opening Login first when nobody is logged
 * in.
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
import android.widget.EditText;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.invite.InviteListView;

public class PhoneCheck extends BaseActivity implements View.OnClickListener {

	private EditText phone_edit;
	private EditText result_edit;

	private HttpManager http;
	private ProgressDialog dialog;

	private PreferencesManager pm;

	@Override
	public int getBodyLayout() {
		return R.layout.phonecheck;
	}

	@Override
	public void setView() {
		pm = new PreferencesManager(this);
		http = new HttpManager(this);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		result_edit = (EditText) findViewById(R.id.result_edit);
		findViewById(R.id.check_btn).setOnClickListener(this);
		findViewById(R.id.ok_btn).setOnClickListener(this);
		findViewById(R.id.request_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public CharSequence getActivityTitle() {
		return "휴대폰인증";
	}

	@Override
	protected void setTab() {
		setSelected("tab_setting");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.check_btn) {
			if (!phone_edit.getText().toString().equals(""))
				phoneThread();
			else
				dialog("휴대폰 번호를 정확히 기입해 주세요.");
		} else if (v.getId() == R.id.ok_btn) {
			if (!result_edit.getText().toString().equals(""))
				certiThread();
			else
				dialog("인증번호를 기입해 주세요.");

		} else if (v.getId() == R.id.request_btn) {
			if (!phone_edit.getText().toString().equals(""))
				phoneThread();
			else
				dialog("휴대폰 번호를 정확히 기입해 주세요.");
		} else if (v.getId() == R.id.cancel_btn) {
			finish();
		}
	}

	/**
	 * Reply mapping: "OK" gives 0 (code sent), "NO" and "ERR" both give 1, and a null reply gives
	 * 2.
	 */
	private void phoneThread() {
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.progress_message), true);
		Thread th = new Thread() {
			public void run() {
				String httpResult = http.phoneCheck(phone_edit.getText().toString());

				if (httpResult != null) {
					if (httpResult.equals("OK")) {
						handler.sendEmptyMessage(0);
					} else if (httpResult.equals("NO")) {
						handler.sendEmptyMessage(1);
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
	 * Sends whatever is in the number field now together with the code; "OK" gives 3, "NO" and
	 * "ERR" give 4, and a null reply gives 2.
	 */
	private void certiThread() {
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.progress_message), true);
		Thread th = new Thread() {
			public void run() {
				String httpResult = http.certiCheck(phone_edit.getText().toString(), result_edit.getText().toString());

				if (httpResult != null) {
					if (httpResult.equals("OK")) {
						handler.sendEmptyMessage(3);
					} else if (httpResult.equals("NO")) {
						handler.sendEmptyMessage(4);
					} else if (httpResult.equals("ERR")) {
						handler.sendEmptyMessage(4);
					}

				} else {
					handler.sendEmptyMessage(2);
				}

			}
		};
		th.start();
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// dialog is always assigned by phoneThread or certiThread before their worker can
			// post, so it is set here.
			dialog.dismiss();
			switch (msg.what) {
			case 0:
				dialog("인증번호가 발송되었습니다.\n수신된 인증번호를 입력해 주세요.");
				// After the code is sent, focus moves to the code field so the user can type it
				// directly.
				result_edit.requestFocus();
				break;
			case 1:
				dialog("휴대폰 번호 발송이 실패하였습니다. 확인 후 다시 시도해 주세요.");
				break;
			case 2:
				dialog("서버와의 통신이 원활하지 않습니다. 확인 후 다시 시도해 주세요.");
				break;
			case 3:
				// "OK" is a marker for the success path in dialog and is never shown as text.
				dialog("OK");
				break;
			case 4:
				dialog("번호 인증이 실패하였습니다. 확인 후 다시 시도해 주세요.");
				break;
			default:
				break;
			}
		}
	};

	private void dialog(String msg) {
		if (msg.equals("OK")) {
			Toast.makeText(this, "인증완료!", Toast.LENGTH_SHORT).show();
			// Saving the flag and number here is what lets Login send a refused phone login to
			// Join instead of back to this screen.
			pm.setPhoneCheck(true);
			pm.setPhoneNumber(phone_edit.getText().toString());

			// 초대회원 보기에서 넘어온 경우
			if (getIntent().getStringExtra("isFrom") != null && getIntent().getStringExtra("isFrom").equals(InviteListView.class.getSimpleName())) {
				// Reached from the invite list screen, identified by its simple class name in the
				// "isFrom" extra: just return to it.
				finish(); // 초대회원 보기로 돌아간다.

			} else {
				// 로그인이 되어 있지 않은 경우
				if (!pm.getIsLogin()) {
					// Without a saved login, Login is opened before this screen closes; in every
					// other case the screen just finishes.
					Toast.makeText(this, "세이베베 회원만 사용할 수 있는 메뉴입니다.\n로그인을 해주십시오.", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, Login.class));
				}
				finish();
			}
		} else {
			// Any other text, whether an error or a prompt, is shown as a one-button alert.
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
