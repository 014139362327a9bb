/*
 * Settings screen that shows the signed-in account and app version, switches between login and
 * logout, and opens four terms pages in WebViewer. setView binds views and listeners, and onResume
 * refreshes the account label and button text so the screen shows the current state when it
 * reappears. Logout calls http.logout on a worker thread behind a progress dialog. The worker
 * posts a result code to handler, which dismisses the dialog and then either moves to Logout or
 * shows an error alert.
 */
package com.zentaria.hellobaby.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.WebViewer;
import com.zentaria.hellobaby.data.HttpManager;

public class Setting extends BaseActivity{
	/**
	 * Terms page URLs. The four terms buttons pass index 0 to 3 as the WebViewer "key" extra, in
	 * the order terms of service, data use policy, third-party provision and use info.
	 */
	public static final String URL_VIEW[] = { 
		"http://app.example/terms/smart_regist_terms_xml.asp",
		"http://app.example/terms/smart_privacy_terms_xml.asp",
		"http://app.example/terms/smart_third_terms_xml.asp",
		"http://app.example/terms/smart_get_use_terms_xml.asp"
		};
	/**
	 * Holds the login flag, login state, ID and phone number. It is created in setView and read by
	 * onResume, the login button and the handler.
	 */
	private PreferencesManager pm;
	private Button state;
	private HttpManager http;
	/**
	 * Assigned by thread() before the worker starts; the handler dismisses it whichever result
	 * code arrives.
	 */
	private ProgressDialog dialog;

	@Override
	protected void setTab(){
		super.setSelected("tab_setting");
	}
	
	@Override
	public void onBackPressed() {
		clickMainHome();
		finish();
	}

	@Override
	public CharSequence getActivityTitle() {
		return "설정";
	}

	@Override
	public int getBodyLayout() {
		return R.layout.setting;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the label logic from setView, so a login or logout finished on another screen
		// shows here when the user returns.
		if(pm.getIsLogin()){
			TextView id = (TextView)findViewById(R.id.id_text);
			// A login state ending in "invite" shows the stored phone number; any other state
			// shows getID().
			id.setText(pm.getLoginState().endsWith("invite") ? pm.getPhoneNumber() : pm.getID());
			state.setText("로그아웃");
		}else{
			((TextView)findViewById(R.id.id_text)).setText("     ");
			state.setText("로그인");
		}
	}

	@Override
	public void setView() {
		pm=new PreferencesManager(this);
		http = new HttpManager(this);
		state = (Button)findViewById(R.id.login_state);
		TextView txt_version = (TextView)findViewById(R.id.txt_version);
		PackageManager pkgManager = getPackageManager();
		try{
			// The version name comes from the installed package info; if the lookup fails, the
			// stack trace is printed and the label keeps its layout text.
			txt_version.setText(pkgManager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		if(pm.getIsLogin()){
			TextView id = (TextView)findViewById(R.id.id_text);
			id.setText(pm.getLoginState().endsWith("invite") ? pm.getPhoneNumber() : pm.getID());
			state.setText("로그아웃");
		}else{
			((TextView)findViewById(R.id.id_text)).setText("     ");
			state.setText("로그인");
		}
		state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout ends the session on the server first; the handler clears the local flag
				// once the server agrees.
				if(pm.getIsLogin()){
					thread();
				}else{
					startActivity(new Intent(Setting.this, Login.class));
				}
			}
		});
		
		findViewById(R.id.btn_termsofservice).setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Every terms button sends the same tab, title, join and num extras; only the URL
				// index differs.
				startActivity(new Intent(Setting.this, WebViewer.class).putExtra("tab", "tab_setting")
											.putExtra("title", "약관 전문보기" )
											.putExtra("key", URL_VIEW[0] )
											.putExtra("join", true)
											.putExtra("num", 11));
			}
		});

		findViewById(R.id.btn_datausepolicy).setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Setting.this, WebViewer.class).putExtra("tab", "tab_setting")
											.putExtra("title", "약관 전문보기" )
											.putExtra("key", URL_VIEW[1] )
											.putExtra("join", true)
											.putExtra("num", 11));
			}
		});
		
		findViewById(R.id.btn_provide_third_party).setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Setting.this, WebViewer.class).putExtra("tab", "tab_setting")
											.putExtra("title", "약관 전문보기" )
											.putExtra("key", URL_VIEW[2] )
											.putExtra("join", true)
											.putExtra("num", 11));
			}
		});
		
		findViewById(R.id.btn_get_use_info).setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Setting.this, WebViewer.class).putExtra("tab", "tab_setting")
											.putExtra("title", "약관 전문보기" )
											.putExtra("key", URL_VIEW[3] )
											.putExtra("join", true)
											.putExtra("num", 11));
			}
		});
		
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch(msg.what){
				case 0:
					pm.setIsLogin(false);
					startActivity(new Intent(Setting.this, Logout.class));
					// Finishing after starting Logout removes this screen from the back stack.
					finish();
					break;
				case 1:
					dialog("로그아웃에 실패하였습니다. 확인 후 다시 시도해 주세요.");
					break;
				case 2:
					dialog("서버와의 통신이 원활하지 않습니다. 확인 후 다시 시도해 주세요.");
					break;
			}
		};
	};
	
	// Logs out on the server in the background and reports the result to the handler
	private void thread(){
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.progress_message), true);
		new Thread(){
			@Override
			public void run() {
				String result = http.logout();
				// A null reply maps to the communication alert (code 2), while "NO" and "ERR" both
				// map to the logout-failed alert (code 1).
				if(result!=null){
					if(result.equals("OK")){
						handler.sendEmptyMessage(0);
					}else if(result.equals("NO")){
						handler.sendEmptyMessage(1);
					}else if(result.equals("ERR")){
						handler.sendEmptyMessage(1);
					}
				}else{
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	
	private void dialog(String msg){
		new AlertDialog.Builder(this).setMessage(msg)
									 .setPositiveButton("확인", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
	}

}
