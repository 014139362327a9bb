/*
 * Fetches an invite list from the server and opens UltraMenu either for a chosen entry or for the
 * user's own photos. Each onResume shows a progress dialog and calls http.memberList() on a
 * background thread. The thread reports the outcome to handler as a message code: 0 list ready, 1
 * not logged in, 2 error, 3 no result. handler runs on the main thread, dismisses the progress
 * dialog, and then fills the list or shows an error dialog that closes the activity. An empty list
 * makes the screen either leave or jump straight into UltraMenu for the user's own photos.
 */
package com.zentaria.hellobaby.media;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.setting.PreferencesManager;

import java.util.ArrayList;

public class UltraMain extends BaseActivity{

	private InviteAdapter iaInviteAdapter;
	private ListView lvInviteList;
	private Invite invite;
	private HttpManager http;
	private PreferencesManager pm;
	private ProgressDialog dialog;
	private LinearLayout llMyUltra;
	private LinearLayout llMyInvite;
	/**
	 * Request code for the UltraMenu launch made when the list comes back empty; a RESULT_OK
	 * answer to it also closes this screen.
	 */
	private static int REQ_ULTRA_MENU = 0 ;
	@Override
	public int getBodyLayout() {
		return R.layout.ultramain;
	}


	@Override
	public void onBackPressed() {
		// Goes to the home screen through BaseActivity's clickMainHome before finishing. This is
		// used both for the back key and for the onActivityResult exit.
		clickMainHome();
		finish();
	}
	@Override
	public void setView() {
		llMyUltra = (LinearLayout) findViewById(R.id.my_ultra);
		llMyInvite = (LinearLayout) findViewById(R.id.ll_invite_list);
		lvInviteList = (ListView) findViewById(R.id.lv_invite);
		iaInviteAdapter = new InviteAdapter(this);
		lvInviteList.setAdapter(iaInviteAdapter);
		lvInviteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//작성한 사람 목록에서 선택했을때 인뷰아이디값 넘김
				startActivity(new Intent(UltraMain.this,UltraMenu.class).putExtra("num", invite.list.get(position).num).putExtra("hcode", pm.getHcode()));
			}
		});
		http = new HttpManager(this);
		pm = new PreferencesManager(this);

		llMyUltra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//내 초음파사진 아이디값 넘김
				startActivity(new Intent(UltraMain.this,UltraMenu.class).putExtra("num", "0").putExtra("hcode", pm.getHcode()));
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so coming back from UltraMenu reloads the list.
		thread();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the launch made with REQ_ULTRA_MENU reports here; the list and "my ultrasound"
		// clicks use plain startActivity.
		if(requestCode == REQ_ULTRA_MENU && resultCode == RESULT_OK  ){
			onBackPressed();
		}
		
	}

	@Override
	protected void setTab() {
		setSelected("tab_ultra");

	}

	// 초대된 사람들 목록을 받아옴
	private void thread(){

		// Indeterminate progress dialog that stays up until handler dismisses it.
		dialog = ProgressDialog.show(UltraMain.this, "",getResources().getString(R.string.progress_message), true);
		Thread th = new Thread() {
			public void run() {
				// Runs on the worker thread; handler reads invite on the main thread after the
				// message arrives.
				invite = http.memberList();

				// A null result maps to code 3; any result string other than OK, NO or ERR sends
				// no message.
				if(invite.result!=null)
				{
					// result 값이 OK일때 Handler 0번번호를 던지고 , result 값이 NO 일때 Handler 1번번호를 던진다. 
					if(invite.result.equals("OK"))
					{
						handler.sendEmptyMessage(0);
					}else if(invite.result.equals("NO")){
						handler.sendEmptyMessage(1);
					}else if(invite.result.equals("ERR"))
					{
						handler.sendEmptyMessage(2);
					}
				}else{
					handler.sendEmptyMessage(3);
				}
			}
		};
		th.start();
	}


	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();

			switch (msg.what) { 

			case 0: 
				//초음파 사진 리스트 통신 성공

				if( invite.list.size()==0 && pm.getLoginState().endsWith("invite"))
				{
					Toast.makeText(UltraMain.this, "아직 초대하신 분이 없습니다. 본인의 영상이 있으신 경우 세이베베회원 계정으로 로그인해 주세요.", Toast.LENGTH_SHORT).show();
					onBackPressed();
					return;
				}else if(invite==null || invite.list==null || invite.list.size()==0)
				{
					startActivityForResult(new Intent(UltraMain.this,UltraMenu.class).putExtra("num", "0").putExtra("hcode", pm.getHcode()),REQ_ULTRA_MENU);
					return;
				}

				//초대회원으로 로그인하면 본인 초음파 사진 목록 없음
				if(pm.getLoginState().endsWith("invite"))
				{
					llMyUltra.setVisibility(View.GONE);
				}else 
				{
					llMyUltra.setVisibility(View.VISIBLE);
				}

				//초음파 초대한 사람 들어오면
				llMyInvite.setVisibility(View.VISIBLE);

				//초대한 사람을 수정해서 사용가능 하도록 
				iaInviteAdapter.setInviteList(invite.list);
				iaInviteAdapter.notifyDataSetChanged();
				break;

			case 1: // 로그인이 되지 않았습니다. invite result NO 일때
				dialog("로그인이 되지 않았습니다. 로그인 후 다시 시도해주세요.");
				break;

			case 2:
				dialog("통신 오류 입니다. 다시 시도해주세요.");
				break;

			case 3:
				dialog("서버와의 통신이 원활하지 않습니다. 확인 후 다시 시도해 주세요.");
				break;

			}
		}
	};

	/**
	 * Shows an error message whose confirm button also finishes the activity, so each error code
	 * ends this screen.
	 */
	private void dialog(String msg){
		new AlertDialog.Builder(this)
		.setMessage(msg)
		.setPositiveButton("확인", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).show();
	}


	/**
	 * Binds each invite entry's name into a list_invite_row; ConCel keeps the name view in the row
	 * tag so recycled rows skip the lookup.
	 */
	public class InviteAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<InviteArray> conceptList;
		class ConCel {
			public TextView mName;

			public ConCel(View v, InviteArray invite) {
				mName = (TextView) v.findViewById(R.id.tv_invite_name);
			}
		}

		public InviteAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public InviteAdapter(Context context,
				ArrayList<InviteArray> conceptList) {
			mInflater = LayoutInflater.from(context);
			this.conceptList = conceptList;
		}

		/**
		 * Only replaces the reference; the caller must then call notifyDataSetChanged, as handler
		 * does.
		 */
		public void setInviteList(ArrayList<InviteArray> conceptList) {
			this.conceptList = conceptList;
		}

		@Override
		public int getCount() {
			// Before setInviteList is called the list is null, which counts as empty.
			return (conceptList != null) ? conceptList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return conceptList.get(position); 
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ConCel cel = null;
			View v = convertView;

			InviteArray invite = conceptList.get(position);
			if (v == null) {
				v = mInflater.inflate(R.layout.list_invite_row, null);
				cel = new ConCel(v, invite);
				v.setTag(cel);
			} else {
				cel = (ConCel) v.getTag();
			}
			cel.mName.setText(invite.name);


			return v;
		}

	}


	@Override
	public CharSequence getActivityTitle() {
		return "초음파 사진/동영상";
	}


}
