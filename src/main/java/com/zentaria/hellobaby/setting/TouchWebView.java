/*
 * WebView subclass whose three constructors pass straight through; the one added behaviour is in
 * onTouchEvent, which claims each touch for this view before running WebView's normal touch
 * handling.
 */
package com.zentaria.hellobaby.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchWebView extends WebView {

	public TouchWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchWebView(Context context) {
		super(context);
	}
	
	// Keeps parent views from intercepting touches meant for the web view
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}

}
