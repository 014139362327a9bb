/*
 * Shows the page named by the "key" extra in a WebView with JavaScript on, with a progress bar
 * that is shown during each load and follows its percentage. setView reads the tab, title and
 * number extras first, so getActivityTitle and setTab see null until it has run; without a tab
 * extra, setTab leaves the choice to BaseActivity.
 */
package com.zentaria.hellobaby;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Shows one web page inside the app's frame. Extras: "key" the page's URL, "title" the title,
 * "num" which page it is (subclasses title by it), "tab" the tab to mark as selected.
 */
public class WebViewer extends BaseActivity {

	protected String mTab;
	protected int mViewNum;
	protected String mTitle;

	private WebView mWebView;
	private ProgressBar mProgress;

	@Override
	public int getBodyLayout() {
		return R.layout.webview;
	}

	@Override
	public CharSequence getActivityTitle() {
		return mTitle;
	}

	@Override
	protected void setTab() {
		if (mTab != null) {
			setSelected(mTab);
		} else {
			super.setTab();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setView() {
		Intent intent = getIntent();
		mTab = intent.getStringExtra("tab");
		mTitle = intent.getStringExtra("title");
		// -1 when the intent has no "num" extra.
		mViewNum = intent.getIntExtra("num", -1);

		mProgress = (ProgressBar) findViewById(R.id.webview_progressbar);
		mWebView = (WebView) findViewById(R.id.web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps followed links inside this view, and each page load shows
		// the bar again until it finishes.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgress.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				mProgress.setProgress(progress);
			}
		});
		mWebView.loadUrl(intent.getStringExtra("key"));
	}
}
