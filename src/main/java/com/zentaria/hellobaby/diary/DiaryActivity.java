/*
 * Shows the diary screen: a ViewFlipper of CalendarView month pages with a month title, previous
 * and next buttons, and a top-bar button that opens an options dialog. posCalendar holds the shown
 * month on its 1st; setCalendar shifts it and appends a page, and onResume clears the flipper and
 * rebuilds the current month. Tapping a day, or choosing today's diary in the dialog, opens
 * DiaryDayEdit with a date extra. Importing photos needs a login and the photo permission; a
 * worker thread then stores the server's list as wave rows and posts to mHandler, which redraws
 * the month on the main thread.
 */
package com.zentaria.hellobaby.diary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.media.Media;
import com.zentaria.hellobaby.media.MediaArray;
import com.zentaria.hellobaby.setting.Login;
import com.zentaria.hellobaby.setting.PreferencesManager;
import com.zentaria.hellobaby.util.Permission;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("HandlerLeak")
public class DiaryActivity extends BaseActivity {

	private Context context;

	private ViewFlipper flipper;
	private Dialog selectOptionDialog;

	/**
	 * The month being shown. setView puts it on the 1st so CalendarView can read the month's first
	 * weekday from it.
	 */
	private Calendar posCalendar;
	
	private int tabNum=-1;
	private PreferencesManager pm;
	private TextView text;

	/**
	 * Bundle key marking the message that getWave's worker posts when it has finished.
	 */
	private final String GETWAVE = "getwave";


	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. On a GETWAVE
	 * message it rebuilds the current month on the existing mCalendar so newly stored wave dates
	 * appear, then hides the progress shown before the fetch.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();

			if (b != null && b.getBoolean(GETWAVE, false)) {

				try {

					// mCalendar stays null until setCalendar has run at least once.
					if (mCalendar != null) {
						mCalendar.setOnClickCalendarListener(calSelectListener);
						text.setText(DateFormat.format("yyyy년 MM월", posCalendar));
						flipper.removeAllViews();
						flipper.addView(mCalendar.getCalendar(posCalendar));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Hides the progress whether or not the redraw threw.
				hideProgress();
			}

		}

	};

	@Override
	public CharSequence getActivityTitle() {
		String title;
		// Uses the "title" extra when it is present and not empty, otherwise the fixed title.
		if ((title = getIntent().getStringExtra("title")) != null
				&& !"".equals(title)) {
			return title;
		} else {
			return "산모다이어리";
		}
	}
	@Override
	public void onBackPressed() {
		clickMainHome();
		finish();
	}

	/**
	 * Shows the top bar's write button, which opens the options dialog, and returns the body
	 * layout id.
	 */
	@Override
	public int getBodyLayout() {

		ViewGroup top_linear = getTop();
		top_linear.setVisibility(View.VISIBLE);
		ImageButton tab_edit_btn = (ImageButton) top_linear
				.findViewById(R.id.com_btn);
		tab_edit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectOptionDialog();
			}
		});
		tab_edit_btn.setVisibility(View.VISIBLE);
		tab_edit_btn.setBackgroundResource(R.drawable.btn_diary_write_style);
		return R.layout.diaryactivity;
	}

	/**
	 * Moves back one month. setCalendar appends the new page as the flipper's last child, so
	 * showNext reaches it from the page just before it.
	 */
	private View.OnClickListener calLeftListener = new View.OnClickListener() {

		public void onClick(View v) {
			setCalendar(-1);
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.right_out));
			flipper.showNext();
		}
	};

	/**
	 * Works like the left button, one month ahead and with mirrored animations.
	 */
	private View.OnClickListener calRightListener = new View.OnClickListener() {

		public void onClick(View v) {
			setCalendar(1);
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.left_out));
			flipper.showNext();

		}
	};

	@Override
	public void setView() {

		context = this;
		flipper = (ViewFlipper) findViewById(R.id.calendar_flipper);
		posCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
		// Kept on the 1st so that DAY_OF_WEEK gives the month's first weekday for
		// CalendarView.getCalendar.
		posCalendar.set(Calendar.DAY_OF_MONTH, 1);
				
		text = (TextView) findViewById(R.id.text);

		ImageButton left = (ImageButton) findViewById(R.id.one);
		left.setOnClickListener(calLeftListener);
		ImageButton right = (ImageButton) findViewById(R.id.two);
		right.setOnClickListener(calRightListener);

	}

	@Override
	protected void setTab() {
		setSelected("tab_diary");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on each resume leaves one page and re-reads the database for the shown month.
		flipper.removeAllViews();
		setCalendar(0);
	}

	private CalendarView mCalendar = null;

	/**
	 * index is the month offset (-1, 0 or 1 from the callers). Each call builds a fresh
	 * CalendarView and appends its grid without removing earlier pages.
	 */
	public void setCalendar(int index) {
		posCalendar.add(Calendar.MONTH, index);
		mCalendar = new CalendarView(context);
		mCalendar.setOnClickCalendarListener(calSelectListener);
		text.setText(DateFormat.format("yyyy년 MM월", posCalendar));
		flipper.addView(mCalendar.getCalendar(posCalendar));
	}

	/**
	 * Builds a new dialog on each call; only the today-diary and photo-import entries stay
	 * visible.
	 */
	private void showSelectOptionDialog() {

		selectOptionDialog = new Dialog(DiaryActivity.this);
		selectOptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectOptionDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(0));
		selectOptionDialog.setContentView(R.layout.dialog_choice);
		TextView tv = (TextView) selectOptionDialog.findViewById(R.id.dialog_top);
		tv.setText("추가 기능");

		TextView msg_txt1 = (TextView) selectOptionDialog
				.findViewById(R.id.msg_txt1);
		msg_txt1.setText("오늘 다이어리 쓰기");

		msg_txt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the device's default time zone rather than Seoul, and the month and day are
				// not zero-padded here.
				Calendar cal = Calendar.getInstance();
				Intent intent = new Intent(DiaryActivity.this,
						DiaryDayEdit.class);
				intent.putExtra("date", cal.get(Calendar.YEAR) + "-"
						+ (cal.get(Calendar.MONTH) + 1) + "-"
						+ cal.get(Calendar.DAY_OF_MONTH));
				startActivity(intent);
				selectOptionDialog.dismiss();

			}
		});

		TextView msg_txt2 = (TextView) selectOptionDialog
				.findViewById(R.id.msg_txt2);

		msg_txt2.setVisibility(View.GONE);

		TextView msg_txt4 = (TextView) selectOptionDialog
				.findViewById(R.id.msg_txt4);
		msg_txt4.setText("초음파 사진 가져오기");

		msg_txt4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pm = new PreferencesManager(DiaryActivity.this);
				selectOptionDialog.dismiss();

				// Import needs a login, and members whose login state ends in "invite" are
				// refused. onRequestPermissionsResult starts the fetch once permission is granted.
				if(pm.getIsLogin()){
					if(pm.getLoginState().endsWith("invite")){
						Toast.makeText(DiaryActivity.this, "초대 회원은 사용할 수 없는 메뉴입니다.", Toast.LENGTH_SHORT).show();
						return;
					}
					
					if (Permission.checkPermission(DiaryActivity.this,DiaryActivity.this, Permission.PHOTO_PERMISSION)) {
						showProgress(DiaryActivity.this, getResources().getString(R.string.progress_message));
						getWave();
					}
				}else{
					Toast.makeText(DiaryActivity.this, "세이베베 회원만 사용할 수 있는 메뉴 입니다. 로그인을 해주십시오.", Toast.LENGTH_SHORT).show();
					// Passes this activity's simple name as nextActivity to the login screen.
					startActivity(new Intent(DiaryActivity.this,Login.class).putExtra("nextActivity", DiaryActivity.class.getSimpleName()));
				}
			}
		});

		TextView msg_txt3 = (TextView) selectOptionDialog
				.findViewById(R.id.msg_txt3);
		msg_txt3.setText("다이어리 내보내기");
		msg_txt3.setVisibility(View.GONE);
		msg_txt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectOptionDialog.dismiss();

			}
		});

		TextView msg_txt5 = (TextView) selectOptionDialog
				.findViewById(R.id.msg_txt5);
		msg_txt5.setVisibility(View.VISIBLE);
		msg_txt5.setVisibility(View.GONE);
		msg_txt5.setText("다이어리 가져오기");
		msg_txt5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectOptionDialog.dismiss();

			}
		});

		selectOptionDialog.setCancelable(true);
		selectOptionDialog.show();

	}

	/**
	 * Registered on each CalendarView, which calls it only for in-month cells; the date extra has
	 * a zero-padded month and day.
	 */
	private OnClickcalendarListener calSelectListener = new OnClickcalendarListener() {

		public void OnCalendarEvent(View v, DayInfo day) {
			try {

				Intent msgIntent = new Intent(DiaryActivity.this, DiaryDayEdit.class);
				msgIntent.putExtra("date", day.getYear() + "-" + day.getMonth()
						+ "-" + day.getDay());
				startActivity(msgIntent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Runs the photo-list request and the database writes on a new thread. The finally block
	 * always closes the database and posts GETWAVE, so the handler hides the progress even when
	 * the request fails or returns nothing.
	 */
	private void getWave() {
		Thread t = new Thread() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				HttpManager hm = new HttpManager(DiaryActivity.this);
				Media res = hm.photoList("0", null);
				DataBase db = new DataBase(DiaryActivity.this);

				try {
					// Old wave rows are deleted only when the server returned at least one item,
					// so an empty or failed response keeps them.
					if (res != null && res.list.size() > 0) {
						
						db.deleteWave();
						
						for(MediaArray m:res.list){
							// place is prefixed with the original date string before date is
							// overwritten; swapping the order would prefix the reformatted date
							// instead.
							m.place=m.date+" "+m.place;
							SimpleDateFormat fm1=new SimpleDateFormat("yyyy년MM월dd일 hh시mm분ss초");
							SimpleDateFormat fm2=new SimpleDateFormat("yyyy-MM-dd");
							// Reparses the server's date and stores it as yyyy-MM-dd, the form
							// CalendarView compares cell dates against. A parse error ends the
							// loop and keeps the rows inserted so far.
							Date d1=fm1.parse(m.date);
							m.date=fm2.format(d1);
							m.isMovie=0;
							db.insertWave(m);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					try {

						db.close();
						Message msg = mHandler.obtainMessage();
						Bundle b = msg.getData();
						b.putBoolean(GETWAVE, true);
						mHandler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};
		t.start();
	}
	/**
	 * A granted photo permission starts the same progress-and-fetch path as the dialog, and a
	 * denial shows a toast; other request codes are ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case Permission.PHOTO_PERMISSION:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showProgress(this, getResources().getString(R.string.progress_message));
					getWave();
				}else{
					Toast.makeText(this,"권한을 허용하셔야 초음파 사진을 가져 올 수 있습니다.",Toast.LENGTH_LONG).show();
				}
				return;
		}
	}

	
}
