/*
 * Shows a splash screen that checks in with the server on every resume and then sends the user on.
 * initCall sends a fixed hospital code, the platform name and the app's version name to http.init.
 * It stores any notice-popup fields in preferences and posts a code to handler. The handler shows
 * an update dialog, an error dialog or the retry dialog, or starts doLogin. doLogin runs on a
 * worker thread and ends in intent(), which opens MainHome. onCreate must fill pm's hcode and
 * mPackageInfo before onResume calls initCall, since initCall reads both.
 */
package com.zentaria.hellobaby.chamwoman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentaria.hellobaby.DialogGroup;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.data.InitInfo;
import com.zentaria.hellobaby.setting.PreferencesManager;

public class Intro extends Activity{
	
	private HttpManager http;
	
	private PreferencesManager pm;
	private Context mContext;
	
	/**
	 * Codes for handler's switch: 0–2 are posted by doLogin, 3–6 by initCall, and 7 by the retry
	 * button of the communication-error dialog.
	 */
	private final int MSG_LOGIN_SUCCESS = 0;
	private final int MSG_LOGIN_FAIL = 1;
	private final int MSG_NETWORK_ERRER = 2;
	
	private final int MSG_INIT_FAIL = 3;
	private final int MSG_INIT_SUCCESS = 4;
	private final int MSG_COMPUL_UPDATE = 5;
	private final int MSG_SELECT_UPDATE = 6;
	
	private final int MSG_RETRY_INIT = 7;
	
	/**
	 * Filled by initCall just before it posts MSG_SELECT_UPDATE or MSG_COMPUL_UPDATE, then read by
	 * the update dialogs and marketIntent.
	 */
	private String MarketURL = "";
	private String UpdateMSG = "";
	/**
	 * Set to true when the server asks for a notice popup, and passed to MainHome as the
	 * "isNotiFlag" extra.
	 */
	private boolean isNotiFlag = false;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		
		mContext = this;
		
		pm = new PreferencesManager(mContext);
		http = new HttpManager(mContext);
		
		try {
			// versionName is sent to the server by initCall; if this lookup throws, mPackageInfo
			// stays null.
			mPackageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		pm.setHcode("70547");
		pm.setFileProviderAuthKey(getResources().getString(R.string.file_provider_authorities));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Because this runs on every resume, coming back to this activity repeats the server
		// check.
		initCall();
	}
	
	private PackageInfo mPackageInfo;
	
	private void initCall(){
		InitInfo initInfo = new InitInfo();
		Message msg = handler.obtainMessage();
		
		// A null result means the server could not be reached, which leads to the retry dialog
		// below.
		initInfo = http.init(pm.getHcode(), "Android", mPackageInfo.versionName);
		
		if(initInfo != null){
			if("OK".equals(initInfo.result)){
				if("True".equals(initInfo.isNotiPopup)){
					// The stored id changes only when the server sends a new one; MainHome passes
					// it to getNotiVisiblity.
					if(!pm.getNotiId().equals(initInfo.notiId)){
						pm.setNotiId(initInfo.notiId);
					}
					pm.setNotiTitle(initInfo.notiTitle);
					pm.setNotiContentURL(initInfo.notiContentUrl);
					pm.setNotiLinkEnable(initInfo.notiLinkEnabled);
					
					// The link URL is stored only when linking is "Y"; otherwise any earlier
					// stored URL is left in place.
					if("Y".equals(initInfo.notiLinkEnabled)){
						pm.setNotiLinkURL(initInfo.notiLinkUrl);
					}
					isNotiFlag = true;
				}
				
				if("True".equals(initInfo.isUpdate)){
					// "1" gives a two-button dialog whose cancel goes straight to MainHome. "2"
					// gives a one-button dialog that can only open the market. Any other value
					// carries on as if there were no update.
					if("1".equals(initInfo.forceUpdate)){
						MarketURL = initInfo.marketUrl;
						// Turns the literal two-character escapes "\r\n" sent by the server into
						// real newlines, so "a\r\nb" becomes "a", a line break, then "b".
						UpdateMSG = initInfo.updateMsg.replace("\\r\\n", "\n");
						handler.sendEmptyMessage(MSG_SELECT_UPDATE);

					}else if ("2".equals(initInfo.forceUpdate)) {
						
						MarketURL = initInfo.marketUrl;
						UpdateMSG = initInfo.updateMsg.replace("\\r\\n", "\n");
						
						handler.sendEmptyMessage(MSG_COMPUL_UPDATE);
						
					}else {
						handler.sendEmptyMessage(MSG_INIT_SUCCESS);
					}
				}else {
					handler.sendEmptyMessage(MSG_INIT_SUCCESS);
				}

			}else if ("ERR_Parameter".equals(initInfo.result) ||
					"ERR_DisableApp".equals(initInfo.result) ||
					"ERR_unRegister".equals(initInfo.result)) {
				
				msg.what = MSG_INIT_FAIL;
				
				if(!"".equals(initInfo.result_msg)){
					msg.obj = initInfo.result_msg;
				}else {
					msg.obj = "잠시 후 다시 시도해 주십시오.";
				}
				
				handler.sendMessage(msg);
			}
		}else {
			// Retry posts MSG_RETRY_INIT, which calls initCall again; close finishes the activity.
			DialogInterface.OnClickListener retryInitListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.sendEmptyMessage(MSG_RETRY_INIT);
				}
			};
			
			DialogInterface.OnClickListener retryCancelListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
			
			DialogGroup.twoBtnDialog(
					mContext, 
					"통신 장애 안내", 
					"서버와의 통신이 원활하지 않습니다. 다시 시도해 주세요." +
					"닫기 버튼을 누르면 앱이 종료 됩니다.", 
					"재시도 하기", 
					"닫기",
					retryInitListener, 
					retryCancelListener);
		}
		
	}

	/**
	 * The handler is created with the activity on the main thread, so messages from doLogin's
	 * worker thread are handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak") private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				intent();
				break;
				
			case MSG_LOGIN_FAIL:
				Toast.makeText(Intro.this, "로그인에 실패하였습니다. 다시 로그인 해주세요.", Toast.LENGTH_LONG).show();
				pm.setIsLogin(false);
				intent();
				break;
			
			case MSG_NETWORK_ERRER:
				Toast.makeText(Intro.this, "서버와 통신이 실패하였습니다. 다시 로그인 해주세요.", Toast.LENGTH_LONG).show();
				pm.setIsLogin(false);
				intent();
				break;
				
			case MSG_INIT_FAIL:
				
				errorPopup(msg.obj.toString());
				
				break;
				
			case MSG_INIT_SUCCESS:
				
				doLogin();
				
				break;
			
			case MSG_COMPUL_UPDATE:
				
				goMarket();
				
				break;
				
			case MSG_SELECT_UPDATE:
				
				selectUpdatePopup();
				
				break;
			
			case MSG_RETRY_INIT:
				
				initCall();
				
				break;
	
			default:
				break;
			}
			
		}
	};
	
	/**
	 * The "onetime" extra tells MainHome to run its first-launch checks; finish removes the splash
	 * from the back stack.
	 */
	private void intent(){
		
		Intent intent = new Intent(this, MainHome.class);
		
		intent.putExtra("isNotiFlag", isNotiFlag);
		intent.putExtra("onetime", true);
		
		startActivity(intent);
		
		finish();
	}

	private void marketIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(MarketURL));
		startActivity(intent);
		finish();
	}

	private void doLogin(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A logged-in user waits 500 ms and then logs in again; anyone else waits 1000
					// ms and goes straight to MainHome.
					if(pm.getIsLogin()){
						Thread.sleep(500);
						String ret = null;
						
						// Login state "zentaria" logs in with ID and password; any other state logs
						// in by phone number.
						if(pm.getLoginState().equals("zentaria")){
							ret = http.login(pm.getID(), pm.getPW());
						}else {
							ret = http.phoneLogin(pm.getPhoneNumber());
						}
						
						// "NO" and "ERR" both count as failure, and null counts as a network
						// error. Both cases clear isLogin but still reach MainHome, while any
						// other string posts nothing.
						if(ret != null){
							if(ret.equals("OK")){
								handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
							}else if (ret.equals("NO")) {
								handler.sendEmptyMessage(MSG_LOGIN_FAIL);
							}else if (ret.equals("ERR")) {
								handler.sendEmptyMessage(MSG_LOGIN_FAIL);
							}
						}else {
							handler.sendEmptyMessage(MSG_NETWORK_ERRER);
						}
					}else{
						Thread.sleep(1000);
						intent();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void goMarket(){
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				marketIntent();
			}
		};
		
		DialogGroup.onBtnDialog(mContext , "업데이트 공지", UpdateMSG, okListener);
		
		
	}
	
	private void selectUpdatePopup(){
		
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				marketIntent();
			}
		};
		
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intent();
			}
		};
		
		DialogGroup.twoBtnDialog(mContext, "업데이트 공지", UpdateMSG, "확인", "취소", okListener, cancelListener);
	}
	
	private void errorPopup(String msg){
		DialogGroup.activityFinish(mContext, msg);
	}
}
