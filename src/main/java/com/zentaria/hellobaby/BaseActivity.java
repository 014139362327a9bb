/*
 * Base activity for the app's screens, which gives each one a shared frame with a title bar, a
 * body area and a five-button tab bar. onCreate loads activity_frame, inflates the subclass's
 * getBodyLayout() into body_area, calls setView(), and then attaches the static tab click listener
 * to the tab buttons. onResume fills and shows the title area when getActivityTitle() is non-null,
 * then calls setTab() to highlight a tab. The tab listener, the tab-name lookup and mainHomeClass
 * are static, so every instance shares them. setRadioButtonListener must run before an activity's
 * onCreate for that activity's buttons to get the listener.
 */
package com.zentaria.hellobaby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.hellobaby.util.Log;

/**
 * This class represents basic activity
 */
public abstract class BaseActivity extends Activity {
	public static final String TAG = "BaseActivity";
	
	/**
	 * Assigned only in onResume, and only when the title is non-null, so setActivityTitle does
	 * nothing before then.
	 */
	private TextView mTitleTextView;

	/**
	 * Static, so the class registered by any activity is used by all of them; while it is null,
	 * gotoMainHome does nothing.
	 */
	public static Class<?> mainHomeClass;

	public void setActivityTitle(CharSequence title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}

	}

	public void setMainHome(String className) {
		try {
			// Needs a fully qualified class name; if the class is not found, the error is logged
			// and the previous value is kept.
			mainHomeClass = Class.forName(className);
		} catch(ClassNotFoundException e) {
			Log.e(TAG, "Main class : " + className + " is not found");
		}
	}

	public void gotoMainHome() {

		if (mainHomeClass != null) {

			Intent intent = new Intent(this, mainHomeClass);
			// CLEAR_TOP finishes the activities above an existing home instance in the task
			// instead of stacking another copy on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frame must contain top_area, txt_title, body_area and tabbar0 to tabbar4, because
		// the lookups below rely on those ids.
		setContentView(R.layout.activity_frame);
		
		ViewGroup body = getBody();
		LayoutInflater inflater = LayoutInflater.from(this);
		
		try {
            // An inflation failure is caught and printed, so the body stays empty but setView()
            // still runs.
            inflater.inflate(getBodyLayout(), body);
		} catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after inflation, so subclasses can find their body views here.
        setView();

        // Reads the static listener at this moment, so a listener set later does not reach these
        // buttons.
        initRadioButton();
	}

	@Override
	protected void onResume() {
		overridePendingTransition(0, 0);	//화면전환 무효화

		super.onResume();
		// Read again on every resume, so a title that a subclass changes between visits is shown.
		CharSequence title = getActivityTitle();
		if (title != null) {
			ViewGroup topArea = getTop();
			mTitleTextView = (TextView) topArea.findViewById(R.id.txt_title);
			mTitleTextView.setText(title);
			topArea.setVisibility(View.VISIBLE);
		} 
		// Runs on each resume, so the tab highlight is restored when returning to this screen.
		setTab();
	}
	
	protected void setTab() {
		setSelected(RadioButtonInfo.TAB_HOME);	// if the subclass does not override this, home tab is selected
	}

	/**
	 * @return ViewGroup Top area
	 */
	protected ViewGroup getTop() {
		return (ViewGroup) findViewById(R.id.top_area);
	}

	/**
	 * This method gets body view group
	 * @return the View Group body
	 */
	protected ViewGroup getBody() {
		return ((ViewGroup) findViewById(R.id.body_area));
	}


	/**********************************  Dialog  **********************************************/

	/**
	 * These interfaces are used to set a listener to handle actions or diaog buttons
	 */

	private ProgressDialog progressDialog;
	static String PROGRESS_TEXT = "정보를 가져오는 중입니다.";

	/**
	 * This method should be called whenever progress dialog is needed
	 * @param message text message
	 */
	public void showProgress(Context context, String message) {
		// One dialog is created lazily per activity from the given context and then reused; later
		// calls only update the message and show it if it is hidden.
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		progressDialog.setCancelable(true);
		progressDialog.setMessage(PROGRESS_TEXT);
		progressDialog.setMessage(message);

		if(!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public interface OnBaseDialogPositiveListener {
		public void onPositiveButtonClicked(DialogInterface dialog);
	}

	public interface OnBaseDialogNegativeListener {
		public void onNegativeButtonClicked(DialogInterface dialog);
	}

	public interface OnBaseDialogNeutralListener {
		public void onNeutralButtonClicked(DialogInterface dialog);
	}

	/**
	 * This method makes it possible to generate a decent dialog and handle those events
	 * 	@param context context
	 * 	@param title		Dialog title
	 * 	@param message	Dialog body one-line message
	 * 	@param btn1Title	title of button 1
	 * 	@param btn1Listener	listener of button 1
	 * 	@param btn2Title	title of button 2
	 * 	@param btn2Listener	listener of button 2
	 * 	@param btn3Title	title of button 3
	 * 	@param btn3Listener	listener of button 3
	 */
	public void showAlertDialog(Context context, String title, String message,
			String btn1Title, final OnBaseDialogPositiveListener btn1Listener,
			String btn2Title, final OnBaseDialogNegativeListener btn2Listener,
			String btn3Title, final OnBaseDialogNeutralListener btn3Listener) {

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}

		builder.setMessage(message);
		// The dialog is created first because the buttons are added to the dialog, not to the
		// builder.
		final android.app.AlertDialog dialog = builder.create();

		// One listener dispatches on the button id; a button is added only when its listener is
		// non-null.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which) {
					case DialogInterface.BUTTON_POSITIVE:
						btn1Listener.onPositiveButtonClicked(dialog);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						btn2Listener.onNegativeButtonClicked(dialog);
						break;
					case DialogInterface.BUTTON_NEUTRAL:
						btn3Listener.onNeutralButtonClicked(dialog);
						break;
					default:
						btn1Listener.onPositiveButtonClicked(dialog);
				}
			}

		};

		if (btn1Listener != null) {
			dialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, btn1Title, listener);
		}

		if (btn2Listener != null) {
			dialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, btn2Title, listener);
		}

		if (btn3Listener != null) {
			dialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, btn3Title, listener);
		}

		// Back presses and outside touches do not close it, so a button press is the way out.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * This method hides progress dialog
	 */
	protected final void hideProgress() {
		// Exceptions are swallowed, including the NullPointerException thrown when no progress
		// dialog was ever created.
		try {
			progressDialog.dismiss();

		} catch (Exception e) {
			//문제없음, 이미 프로그레스 다이얼로그가 Dismiss 된 상태
		}
	}

	/**********************************  Radio Button  **********************************************/

	public abstract int getBodyLayout();

	public abstract CharSequence getActivityTitle();

	public abstract void setView();

	/**
	 * Holds MAX_RADIO_BUTTON (5) entries, filled by initRadioButton in tab order: index 0 is the
	 * home tab.
	 */
	private ImageButton[] buttons = new ImageButton[RadioButtonInfo.MAX_RADIO_BUTTON];
	/**
	 * Static and shared by every activity; set through setRadioButtonListener.
	 */
	private static View.OnClickListener radioButtonClickListener;
	/**
	 * Static name-to-index lookup used by setSelected(String); it stays null until
	 * setRadioButtonInfo is called.
	 */
	private static RadioButtonInfo radioButtonInfo;

	public void initRadioButton() {

		buttons[0] = (ImageButton) findViewById(R.id.tabbar0);	//홈
		buttons[1] = (ImageButton) findViewById(R.id.tabbar1);	//진료
		buttons[2] = (ImageButton) findViewById(R.id.tabbar2);	//초음파
		buttons[3] = (ImageButton) findViewById(R.id.tabbar3);	//성장기록
		buttons[4] = (ImageButton) findViewById(R.id.tabbar4);	//설정

		for (ImageButton radioButton : buttons) {
			// Every tab gets the same listener; if none was set, taps do nothing.
			radioButton.setOnClickListener(radioButtonClickListener);
		}
	}
	
	public void clickMainHome() {
		buttons[0].setSoundEffectsEnabled(false);
		// Runs the home tab's click listener in code, without the click sound.
		buttons[0].performClick();
	}

	protected void setSelected(int index) {

		if (buttons == null) {
			initRadioButton();
		}

		// Out-of-range indexes such as TAB_NONE (-1) or 5 are ignored, and the current highlight
		// is left as it was.
		if (index < 0 || index > RadioButtonInfo.MAX_RADIO_BUTTON -1) return;

		// Exactly one tab ends up selected. For example, index 2 selects button 2 and makes it
		// unclickable, while buttons 0, 1, 3 and 4 are cleared and made clickable. The home tab
		// stays clickable even when it is selected.
		for (int i = 0; i < buttons.length; i ++) {
			if (i == index) {
				buttons[i].setSelected(true);
				if (i != 0) { //홈 외 메뉴는 클릭되지 않게
					buttons[i].setClickable(false);
				} else {
					buttons[i].setClickable(true);
				}

			} else {
				buttons[i].setSelected(false);
				buttons[i].setClickable(true);
			}

		}
	}

	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only request code 0 is handled, and only the first grant result decides which toast is
		// shown.
		if(requestCode == 0) {
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "카메라 권한이 승인됨", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "카메라 권한이 거절 되었습니다. " +
						"카메라를 이용하려면 권한을 승인해 주세요", Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected void setSelected(String tabName) {
		// Resolves the name through radioButtonInfo. If no lookup is registered or the name is
		// unknown, the home tab is used: the default setTab passes TAB_HOME, gets -1 without a
		// lookup, and so selects index 0.
		int index =  RadioButtonInfo.TAB_NONE;

		if (radioButtonInfo != null) {
			index = radioButtonInfo.getRadioButton(tabName);
		}

		if (index != RadioButtonInfo.TAB_NONE ) {
			setSelected(index);

		} else {
			setSelected(RadioButtonInfo.TAB_0);
		}
	}

	protected static void setRadioButtonListener(View.OnClickListener listener) {
		// Takes effect only for activities whose onCreate runs after this call.
		radioButtonClickListener = listener;     
	}

	protected static void setRadioButtonInfo(RadioButtonInfo radioInfo) {
		radioButtonInfo = radioInfo;
	}

}
