/*
 * Shows a non-cancelable progress dialog, starts UltraMovieView with the same "array" and
 * "position" extras, and after one second dismisses the dialog and finishes itself. Back presses
 * are ignored, so the screen stays until the timer fires, and onDestroy dismisses the dialog as
 * well.
 */
package com.zentaria.hellobaby.media.streaming;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.media.UltraMovieView;

public class UltraMovieViewStreamingDummy extends Activity {

	private ProgressDialog waitDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		waitDialog = ProgressDialog.show(UltraMovieViewStreamingDummy.this, "", getResources().getString(R.string.progress_message), true, false);
		
		Intent i = new Intent(this, UltraMovieView.class);
		i.putParcelableArrayListExtra("array", getIntent().getParcelableArrayListExtra("array"));
		// The position defaults to 0 when the starting intent has none.
		i.putExtra("position", getIntent().getIntExtra("position", 0));
		startActivity(i);
		
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				waitDialog.dismiss();
				finish();
			}
		}, 1000);
	}
	
	@Override
	public void onBackPressed() {
		// Ignored so the screen cannot be left before the delayed finish.
		return;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		waitDialog.dismiss();
	}
}
