package com.zentaria.hellobaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's plain alert dialogs.
 */
public class DialogGroup {

	/**
	 * A message with one 확인 button that only closes the dialog.
	 */
	public static void oneBtnDialog(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton("확인", null)
				.show();
	}

	/**
	 * A titled message whose only button, 확인, runs okListener; it can't be cancelled.
	 */
	public static void onBtnDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("확인", okListener)
				.show();
	}

	/**
	 * A titled message with two buttons; it can't be cancelled, so one of them is chosen.
	 */
	public static void twoBtnDialog(Context context, String title, String msg,
			String okText, String cancelText,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener)
				.show();
	}

	/**
	 * A message whose 확인 closes the activity that shows it.
	 */
	public static void activityFinish(final Context context, String msg) {
		onBtnDialog(context, context.getString(R.string.app_name), msg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
					}
				});
	}
}
