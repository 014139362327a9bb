/*
 * Runs the home screen inside BaseActivity through its hooks getBodyLayout, setView and setTab.
 * Eight menu buttons open hospital web pages (built from the stored hcode), native screens, or the
 * dialer. Some screens are gated on login state or on a runtime permission. onCreate registers the
 * bottom-tab click listener and a mapping from tab name to index before calling super.onCreate. On
 * the launch that Intro starts, it may show a mobile-data notice and requests all permissions.
 * onRequestPermissionsResult finishes a call or invite action once its permission is granted.
 */
package com.zentaria.hellobaby.chamwoman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.RadioButtonInfo;
import com.zentaria.hellobaby.calculator.CalcMain;
import com.zentaria.hellobaby.diary.DiaryActivity;
import com.zentaria.hellobaby.invite.InviteListView;
import com.zentaria.hellobaby.media.UltraMain;
import com.zentaria.hellobaby.setting.Login;
import com.zentaria.hellobaby.setting.PreferencesManager;
import com.zentaria.hellobaby.setting.Setting;
import com.zentaria.hellobaby.util.NoticePopupActivity;
import com.zentaria.hellobaby.util.Permission;

public class MainHome extends BaseActivity implements View.OnClickListener{

	/**
	 * getRadioButton maps TAB_HOS, TAB_DIARY and TAB_SETTING, plus "tab_home" and "tab_ultra", to
	 * indexes 0–4; TAB_DOC, TAB_NICE and TAB_VIEW map to -1.
	 */
	public static final String TAB_HOS = "tab_hos";
	public static final String TAB_DOC = "tab_doc";
	public static final String TAB_NICE = "tab_nice";
	public static final String TAB_VIEW = "tab_view";
	public static final String TAB_SETTING = "tab_setting";
	public static final String TAB_DIARY = "tab_diary";
	
	private PreferencesManager pm;
	
	@Override
	public CharSequence getActivityTitle() {
		return null;
	}

	@Override
	public int getBodyLayout() {
		return R.layout.mainhome;
	}

	@Override
	public void setView() {
		findViewById(R.id.main1_btn).setOnClickListener(this);
		findViewById(R.id.main2_btn).setOnClickListener(this);
		findViewById(R.id.main3_btn).setOnClickListener(this);
		findViewById(R.id.main4_btn).setOnClickListener(this);
		findViewById(R.id.main5_btn).setOnClickListener(this);
		findViewById(R.id.main6_btn).setOnClickListener(this);
		findViewById(R.id.main7_btn).setOnClickListener(this);
		findViewById(R.id.main8_btn).setOnClickListener(this);
		findViewById(R.id.main_call_btn).setOnClickListener(this);
		
		// pm is assigned only here, yet the click handlers and the code after super.onCreate read
		// it.
		pm = new PreferencesManager(this);
		
		String strNotiId = pm.getNotiId();
	
		Intent retIntent = getIntent();
		
		// The notice popup needs both this extra from Intro and getNotiVisiblity being true for
		// the stored notice id.
		boolean isNotiFlag = retIntent.getBooleanExtra("isNotiFlag", false);
		
		if(isNotiFlag){ 
			if(pm.getNotiVisiblity(strNotiId)){
				Intent notiIntent = new Intent(this, NoticePopupActivity.class);
				
				startActivity(notiIntent);
			}
		}
		
	}

	@Override
	protected void setTab() {
		setSelected("tab_home");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main1_btn:
			Intent intent1 = new Intent(this, MyWebViewer.class);
			// The hcode fills the query, so hcode "70547" gives "...?hcode=70547&main=intro". The
			// "num" extra selects MyWebViewer's title, and 0 here gives the hospital-introduction
			// title.
			intent1.putExtra("key", String.format("http://app.clinic-portal.example/mobile/smartapp/smart_hp_main_go.asp?hcode=%s&main=intro", 
					pm.getHcode()));
			
			intent1.putExtra("num", 0);
			startActivity(intent1);
			break;
	
		case R.id.main2_btn:
			
			Intent intent2 = new Intent(this, MyWebViewer.class);
			intent2.putExtra("key", String.format("http://app.clinic-portal.example/mobile/smartapp/smart_hp_main_go.asp?hcode=%s&main=guide", 
					pm.getHcode()));
			
			intent2.putExtra("num", 1);
			startActivity(intent2);
			break;
			
		case R.id.main3_btn:
			
			Intent intent3 = new Intent(this, MyWebViewer.class);
			intent3.putExtra("key", String.format("http://app.clinic-portal.example/mobile/smartapp/smart_hp_main_go.asp?hcode=%s&main=care", 
					pm.getHcode()));
			
			// num 3 gives the postpartum-care title in MyWebViewer; no button here sends 2.
			intent3.putExtra("num", 3);
			startActivity(intent3);
			
			break;
			
		case R.id.main4_btn:
			// Logged-out users are sent to Login with a toast instead of opening the screen.
			if(pm.getIsLogin()){
				startActivity(new Intent(this, UltraMain.class));
			}else {
				Toast.makeText(this, "로그아웃 상태입니다. 먼저 로그인해 주세요.", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, Login.class));
			}
			
			break;
			
		case R.id.main5_btn:
			
			startActivity(new Intent(this, CalcMain.class));
			
			break;
			
		case R.id.main6_btn:
			
			startActivity(new Intent(this, DiaryActivity.class));
			
			break;
			
		case R.id.main7_btn:
			if(pm.getIsLogin()){
				// Login states ending in "invite" are refused; the return has the same effect as
				// the break.
				if(pm.getLoginState().endsWith("invite")){
					Toast.makeText(this, "세이베베 회원만 사용할 수 있는 메뉴입니다.", Toast.LENGTH_SHORT).show();
					return;
				}else {
					// INVITE_PERMISSION is also handled in onRequestPermissionsResult, which opens
					// the list once the permission is granted.
					if(Permission.checkPermission(MainHome.this, this, Permission.INVITE_PERMISSION)){
						startActivity(new Intent(this, InviteListView.class));
					}
				}
			}else {
				Toast.makeText(this, "로그아웃 상태입니다. 먼저 로그인해 주세요.", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, Login.class));
			}
			
			break;
			
		case R.id.main8_btn:
			Intent intent8 = new Intent(this, MyWebViewer.class);
			intent8.putExtra("key", String.format("http://app.clinic-portal.example/mobile/smartapp/smart_hp_main_go.asp?hcode=%s&main=studio", 
					pm.getHcode()));
			
			intent8.putExtra("num", 4);
			
			startActivity(intent8);
			
			break;
			
		case R.id.main_call_btn:
			// CALLING_PERMISSION pairs with the dial branch in onRequestPermissionsResult.
			if(Permission.checkPermission(MainHome.this, this, Permission.CALLING_PERMISSION)){
				// ACTION_DIAL only fills in the number in the dialer; it places no call, so the
				// permission check only gates this path.
				Uri uri = Uri.parse("tel:0200000000");
				startActivity(new Intent(Intent.ACTION_DIAL, uri));
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both the listener and the tab mapping are handed over before super.onCreate, which comes
		// after them.
		setRadioButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tabbar0:	//	홈
					
					// CLEAR_TOP reuses the existing home screen and removes the activities above
					// it.
					Intent intent0 = new Intent(MainHome.this, MainHome.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent0);
					
					break;
				
				case R.id.tabbar1:	//	병원 소개
					
					Intent intent1 = new Intent(MainHome.this, MyWebViewer.class);
					intent1.putExtra("key", String.format("http://app.clinic-portal.example/mobile/smartapp/smart_hp_main_go.asp?hcode=%s&main=intro", 
							pm.getHcode()));
					
					intent1.putExtra("num", 0);
					startActivity(intent1);
					
					break;
					
				case R.id.tabbar2:	//	초음파 이야기
					if(pm.getIsLogin()){
						// REORDER_TO_FRONT brings an existing instance forward instead of stacking
						// a new one.
						Intent intentUltra = new Intent(MainHome.this, UltraMain.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intentUltra);
					}else {
						Toast.makeText(MainHome.this, "로그아웃 상태입니다. 먼저 로그인해 주세요.", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(MainHome.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
					}
					break;
					
				case R.id.tabbar3:	//	다이어리
					
					Intent intentDiary = new Intent(MainHome.this, DiaryActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intentDiary);
					
					break;
					
				case R.id.tabbar4:	//	설정
					
					Intent intent4 = new Intent(MainHome.this, Setting.class);
					startActivity(intent4);
					
					break;
	
				default:
					break;
				}
			}
		});
		
		setRadioButtonInfo(new RadioButtonInfo() {
			
			@Override
			public int getRadioButton(String tab) {
				// "tab_home" is the name setTab selects, so the home tab gets index 0.
				if (tab.equals("tab_home")) {
					return 0;
				} else if (tab.equals(MainHome.TAB_HOS)) {
					return 1;
				} else if (tab.equals("tab_ultra")) {
					return 2;
				} else if (tab.equals(MainHome.TAB_DIARY)) {
					return 3;
				} else if (tab.equals(MainHome.TAB_SETTING)) {
					return 4;
				}
				return -1;
			}
		});
		
		super.onCreate(savedInstanceState);
		
		// The "onetime" extra is true only in the intent Intro builds, so these checks are skipped
		// when a tab reopens this screen.
		boolean isOneTime = getIntent().getBooleanExtra("onetime", false);
		
		if(isOneTime){
			ConnectivityManager manager= (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

			NetworkInfo info = manager.getActiveNetworkInfo();
			if(info!=null){
			    if(info.isConnected()){
			        String strNetworkType = info.getTypeName();
			        // The notice appears only on an active connection whose type name is "MOBILE"
			        // (case ignored) and only while the user has not opted out.
			        if(!pm.getNoticeAgain()){
			        	if(strNetworkType.equalsIgnoreCase("MOBILE")){
			        		openNotice();
			        	}
			        }
			    }
			}
			
			// ALL_PERMISSION has no follow-up in onRequestPermissionsResult.
			Permission.checkPermission(this, this, Permission.ALL_PERMISSION);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		showAlertDialog(this, 
				getString(R.string.app_name),
				getString(R.string.msg_close_app),
				getString(R.string.btn_confirm),
				new OnBaseDialogPositiveListener() {
			
			@Override
			public void onPositiveButtonClicked(DialogInterface dialog) {
				dialog.dismiss();
				// The task moves to the background before this screen is finished.
				moveTaskToBack(true);
				finish();
			}
		},
		getString(R.string.btn_cancel),
		new OnBaseDialogNegativeListener() {
			
			@Override
			public void onNegativeButtonClicked(DialogInterface dialog) {
				dialog.dismiss();
			}
		},
		null, 
		null);
	}

    private void openNotice(){
        final View innerView = LayoutInflater.from(MainHome.this).inflate(R.layout.network_popup, null);

        final CheckBox isNotice = (CheckBox)innerView.findViewById(R.id.isNoticeChkbox);

        new AlertDialog.Builder(MainHome.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("네트워크 접속안내")
                .setView(innerView)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The opt-out is saved only when ticked; unticked, the stored value stays
                        // false, so the notice shows again on a later launch.
                        if(isNotice.isChecked()){
                            pm.setNoticeAgain(isNotice.isChecked());
                        }
                    }
                }).setNegativeButton("종료", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // "종료" closes the home screen instead of only dismissing the dialog.
                finish();
            }
        }).show();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		switch (requestCode) {
		case Permission.ALL_PERMISSION:
			break;

		case Permission.CALLING_PERMISSION:
			// grantResults can be empty when the request is interrupted, so its length is checked;
			// only the first result is looked at.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Uri uri = Uri.parse("tel:0200000000");
				startActivity(new Intent(Intent.ACTION_DIAL, uri));
			} else {
				Toast.makeText(MainHome.this, "권한을 허용하셔야 전화 연결이 가능합니다.", Toast.LENGTH_LONG).show();
			}
			break;
			
		case Permission.INVITE_PERMISSION:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(this, InviteListView.class));
			} else {
				Toast.makeText(MainHome.this, "권한을 허용하셔야 초대하기가 가능합니다.", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}
}
