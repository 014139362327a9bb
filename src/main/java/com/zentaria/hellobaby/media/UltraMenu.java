/*
 * Shows a menu with three entries: photos, videos and a message board. Photos and videos first
 * pass a permission check; thread() then shows a progress dialog and fetches the list on a
 * background thread. The result code of the fetched Media becomes a Handler message, and
 * handleMessage dismisses the dialog and either opens the matching list screen or shows an error
 * dialog. The select field is written before each load and tells both the worker and the handler
 * which list to fetch and which screen to open. The media field carries the fetched data from the
 * worker to the handler.
 */
package com.zentaria.hellobaby.media;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.WebViewer;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.util.Log;
import com.zentaria.hellobaby.util.Permission;

public class UltraMenu extends BaseActivity implements View.OnClickListener {
	private Media media;
	private HttpManager http;
	/**
	 * Read from the launching Intent's "num" extra. It is sent with both list requests, put into
	 * the board URL, and forwarded as invitenum to the photo list.
	 */
	private String num;
	/**
	 * 0 for photos, 1 for videos. thread() reads it to choose the request, and handler reads it to
	 * choose the screen to open.
	 */
	private int select;
	private ProgressDialog dialog;
	/**
	 * The literal default is replaced in setView by the "hcode" extra, which is null if the
	 * launching Intent lacks it; only the board URL uses this field.
	 */
	public String mHcode = "10018";

	@Override
	public CharSequence getActivityTitle() {
		return "초음파 사진/동영상";
	}

	@Override
	public int getBodyLayout() {
		return R.layout.ultramenu;
	}

	// 복귀 시 갱신을 위해 result 코드 반환
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void setTab() {
		setSelected("tab_ultra");
	}

	@Override
	public void setView() {
		findViewById(R.id.list1).setOnClickListener(UltraMenu.this);
		findViewById(R.id.list2).setOnClickListener(UltraMenu.this);
		findViewById(R.id.list3).setOnClickListener(UltraMenu.this);

		http = new HttpManager(UltraMenu.this);

		Intent intent = getIntent();
		num = intent.getStringExtra("num");
		mHcode = intent.getStringExtra("hcode");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.list1: // 사진
			select = 0;
			// onRequestPermissionsResult sets select again and starts the load once the
			// permissions are granted.
			if (Permission.checkPermission(UltraMenu.this, UltraMenu.this, Permission.PHOTO_PERMISSION)) {

				thread();
			}
			break;

		case R.id.list2: // 동영상
			select = 1;
			if (Permission.checkPermission(UltraMenu.this, UltraMenu.this, Permission.VIDEO_PERMISSION)) {

				thread();
			}
			break;

		case R.id.list3: // 게시판
			// The board opens as a web page in WebViewer, and num and mHcode are appended to its
			// query string exactly as they are.
			String url = "http://app.example/medismart/board/smart_message_board.asp?mnum=" + num + "&hcode=" + mHcode;
			Log.d("UltraMenu", url);

			startActivity(new Intent(UltraMenu.this, WebViewer.class)
					.putExtra("key", url)
					.putExtra("title", "게시판")
					.putExtra("join", true)
					.putExtra("num", 22)
					.putExtra("tab", "tab_ultra"));
			break;
		}
	}

	private void thread() {
		// This indeterminate dialog is dismissed only in handleMessage, so it closes only when the
		// worker posts a message.
		dialog = ProgressDialog.show(UltraMenu.this, "", getResources().getString(R.string.progress_message), true);
		new Thread() {
			public void run() {

				if (select == 0)
					media = http.photoList(num, "1");
				else
					media = http.movieList(num);
				// Maps the server result to a message code: "OK" to 0, "NO" to 1, "ERR" to 2 and a
				// missing result to 3; any other string posts no message.
				if (media.result != null) {
					if (media.result.equals("OK"))
						handler.sendEmptyMessage(0);
					else if (media.result.equals("NO"))
						handler.sendEmptyMessage(1);
					else if (media.result.equals("ERR"))
						handler.sendEmptyMessage(2);
				} else
					handler.sendEmptyMessage(3);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			dialog.dismiss();
			switch (msg.what) {
			case 0:

				// Both list screens receive the fetched list and both page counts; only the photo
				// list is also given num, as invitenum.
				if (select == 0)
					startActivity(new Intent(UltraMenu.this, UltraPhotoList.class)
							.putParcelableArrayListExtra("array", media.list)
							.putExtra("totalpage", media.totalpage)
							.putExtra("totalnum", media.totalnum)
							.putExtra("invitenum", num));
				else
					startActivity(new Intent(UltraMenu.this, UltraMovieList.class)
							.putParcelableArrayListExtra("array", media.list)
							.putExtra("totalpage", media.totalpage)
							.putExtra("totalnum", media.totalnum));
				break;

			case 1:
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
	 * A one-button alert whose button only dismisses it, leaving the user on the menu.
	 */
	private void dialog(String msg) {
		new AlertDialog.Builder(UltraMenu.this).setMessage(msg).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case Permission.PHOTO_PERMISSION: {
			// Both the first and the second result must be granted; if either is denied, a toast
			// is shown and no load starts.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				select = 0;
				thread();
			} else {
				Toast.makeText(UltraMenu.this, "권한을 허용하셔야 사진을 확인할 수 있습니다.", Toast.LENGTH_LONG).show();
			}
			break;
		}

		case Permission.VIDEO_PERMISSION: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				select = 1;
				thread();
			} else {
				Toast.makeText(UltraMenu.this, "권한을 허용하셔야 동영상을 확인할 수 있습니다.", Toast.LENGTH_LONG).show();
			}
			break;
		}
		}
	}

}
