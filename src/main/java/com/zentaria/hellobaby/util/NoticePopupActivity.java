/*
 * Shows a notice popup whose title, page address, link address and link switch all come from
 * PreferencesManager, and loads that page into a WebView. onCreate reads the stored page address
 * into mDomain before initView runs. initView wires the buttons and then calls setWebView, which
 * copies the stored cookies for that address into the WebView cookie store before loading the
 * page. Links tapped inside the page go through the inner newWeb client: video, dial and SMS
 * addresses go to other apps, and everything else loads in place. The back key does nothing, so
 * only the close and do-not-show buttons call finish.
 */
package com.zentaria.hellobaby.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.setting.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class NoticePopupActivity extends Activity {

	/**
	 * Notice page address, read once in onCreate. It is both the URL that setWebView loads and the
	 * address its cookies are set for.
	 */
	private String mDomain;
	private PreferencesManager pm;

	// Loading progress
	private ProgressBar mProgressHorizontal;
	private TextView txtNotiTitle;
	private ImageView imgNoticeTitlebg;
	// Notice content
	private WebView wvNoticeContent;

	// Button
	private ImageButton ibNoticeDetail;
	private ImageButton ibNoticeNotView;
	private ImageButton ibNoticeClose;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting to turn the title OFF
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come after requestWindowFeature, because Android rejects window features requested
		// once content has been set.
		setContentView(R.layout.notice_popup);
		mContext = this;
		pm = new PreferencesManager(mContext);
		// mDomain must be set before initView, since setWebView, reached from initView, needs it
		// for the cookies and for loadUrl.
		mDomain = pm.getNotiContentURL();
		initView();
	}

	private void initView() {
		txtNotiTitle = (TextView) findViewById(R.id.txt_notice_header_content);
		txtNotiTitle.setText(pm.getNotiTitle());
		mProgressHorizontal = (ProgressBar) findViewById(R.id.pb_web_loding);
		wvNoticeContent = (WebView) findViewById(R.id.wv_notice);

		// Used only for pages that declare no charset of their own.
		wvNoticeContent.getSettings().setDefaultTextEncodingName("euc-kr");
		wvNoticeContent.getSettings().setJavaScriptEnabled(true); // 자바스크립트 사용여부
		wvNoticeContent.getSettings().setBuiltInZoomControls(true);
		wvNoticeContent.getSettings().setSupportZoom(true);
		wvNoticeContent.getSettings().setUseWideViewPort(true);
		// Together with the wide viewport and overview mode set here, a 1 percent initial scale
		// lets the page open at the smallest scale that fits its width.
		wvNoticeContent.setInitialScale(1);
		// setWebView later swaps this for newWeb, which handles link taps and the progress bar.
		wvNoticeContent.setWebViewClient(new WebViewClient());
		wvNoticeContent.getSettings().setBuiltInZoomControls(false); // 확대축소 줌
																		// 아이콘
																		// 클릭, false
																		// 제스쳐를
																		// 확대 축소 크기
																		// 조절
		wvNoticeContent.getSettings().setLoadWithOverviewMode(true); // 컨텐츠
																		// 사이즈
																		// 에 맞추어

		ibNoticeDetail = (ImageButton) findViewById(R.id.ib_notice_detail);
		// The detail button is shown only when the stored flag is exactly "Y". Null or any other
		// value hides it.
		if ("Y".equals(pm.getNotiLinkEnable())) {
			ibNoticeDetail.setVisibility(View.VISIBLE);
		} else {
			ibNoticeDetail.setVisibility(View.GONE);
		}

		ibNoticeNotView = (ImageButton) findViewById(R.id.ib_notice_notview);
		ibNoticeClose = (ImageButton) findViewById(R.id.ib_notice_close);

		ibNoticeDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Hands the stored link address to whatever app handles ACTION_VIEW for it. The
				// popup itself stays open underneath.
				Intent intentLinkPage = new Intent(Intent.ACTION_VIEW, Uri.parse(pm.getNotiLinkURL()));
				startActivity(intentLinkPage);
			}
		});

		ibNoticeNotView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records under the current notice's id that it should not be shown, then closes
				// the popup.
				String strNotiId = pm.getNotiId();
				pm.setNotiVisiblity(strNotiId, false);

				finish();
			}
		});

		ibNoticeClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgNoticeTitlebg = (ImageView) findViewById(R.id.iv_notice_header_bg);
		imgNoticeTitlebg.setBackgroundColor(getResources().getColor(R.color.title_bg));

		// Runs last because it uses wvNoticeContent and mProgressHorizontal, which are looked up
		// above.
		setWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {

		String cookie = new PreferencesManager(this).getCookie();

		// Skips a null cookie string and any string of one character or less.
		if (null != cookie && cookie.length() > 1) {
			// createInstance has to run before CookieSyncManager.getInstance is called below.
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();

			// All spaces are removed before splitting, so "zentaria_a=1; x=2" yields "zentaria_a=1"
			// and "x=2". Only pieces starting with "zentaria" are copied to the WebView store for
			// mDomain, each with a trailing ';'.
			cookie = cookie.replace(" ", "");

			for (String cookietemp : cookie.split(";")) {
				if (cookietemp.startsWith("zentaria")) {
					cookieManager.setCookie(mDomain, cookietemp + ";");
				}
			}
			CookieSyncManager.getInstance().startSync();
		}

		// Turns page alerts into a native dialog that cannot be cancelled. Only its OK button
		// confirms the JsResult and lets the page script continue.
		wvNoticeContent.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(NoticePopupActivity.this).setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setCancelable(false).create().show();

				return true;
			}
		});

		// If loadUrl throws, the error is only printed and the popup stays open with whatever the
		// WebView shows.
		try {
			// 링크로 WebView로 연결해서 Client에 전달하는 부분
			wvNoticeContent.loadUrl(mDomain);
			wvNoticeContent.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		wvNoticeContent.getSettings().setJavaScriptEnabled(true); // 자바스크립트 사용여부
		wvNoticeContent.setWebViewClient(new newWeb());
		wvNoticeContent.setVerticalScrollbarOverlay(true);
		// The reported progress runs from 0 to 100 and goes straight into the horizontal bar.
		wvNoticeContent.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// 웹뷰 로딩 상태 값
				mProgressHorizontal.setProgress(progress);
			}
		});

	}

	/**
	 * Left empty so the back key is swallowed.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * URL callback method in webview.
	 */
	private class newWeb extends WebViewClient {

		/**
		 * Always returns true, so the WebView never follows a link by itself; ordinary addresses
		 * are loaded explicitly by view.loadUrl at the end.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			String strFileFormat = url.substring((url.length() - 4), url.length());
			String[] strUrl = url.split("\\?");
			if (strUrl.length == 2) {
				strFileFormat = strUrl[0].substring((strUrl[0].length() - 4), strUrl[0].length());
			}
			if (strFileFormat.equals(".mp4") || strFileFormat.equals("atch")) {
				startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/mp4"));
			} else if (url.startsWith("tel:")) {
				// Checks that something resolves ACTION_CALL for tel: before opening the dialer
				// with ACTION_DIAL.
				if (aviliableCALL(getApplicationContext())) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				} else {
					// A duration of 0 equals Toast.LENGTH_SHORT.
					Toast.makeText(getApplicationContext(), "전화 서비스를 이용할 수 없는 기기 입니다.", 0).show();
				}
			} else if (url.startsWith("sms:")) { // sms 방식
				if (aviliableSMS(getApplicationContext())) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "SMS 서비스를 이용할 수 없는 기기 입니다.", 0).show();
				}
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress bar is visible while a page loads and is hidden again in
			// onPageFinished.
			mProgressHorizontal.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressHorizontal.setVisibility(View.GONE);
		}
	}

	/**
	 * SMS 전송 가능 여부 체크
	 */
	public static boolean aviliableSMS(Context context) {
		// Asks the package manager which activities accept ACTION_SENDTO for a bare sms: URI.
		// packageName ends up holding the package of the last match, or keeps its initial value
		// when nothing resolves.
		PackageManager pm = context.getPackageManager();
		String packageName = "";

		Uri smsUri = Uri.parse("sms:");
		List<ResolveInfo> resolvesInfo = pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, smsUri), 0);
		List<ActivityInfo> activitiesList = new ArrayList<ActivityInfo>();
		for (int i = 0; i < resolvesInfo.size(); i++) {
			packageName = resolvesInfo.get(i).activityInfo.applicationInfo.packageName;
			activitiesList.add(resolvesInfo.get(i).activityInfo);
		}

		// Availability means that at least one activity was found.
		if (packageName == null || packageName.equals(""))
			return false;
		else
			return true;
	}

	/**
	 * MMS 전송 가능 여부 체크
	 */
	public static boolean aviliableMMS(Context context) {
		// Same test as aviliableSMS, but for ACTION_VIEW on an mmsto: URI.
		PackageManager pm = context.getPackageManager();
		String packageName = "";

		Uri smsUri = Uri.parse("mmsto:");
		List<ResolveInfo> resolvesInfo = pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, smsUri), 0);
		List<ActivityInfo> activitiesList = new ArrayList<ActivityInfo>();
		for (int i = 0; i < resolvesInfo.size(); i++) {
			packageName = resolvesInfo.get(i).activityInfo.applicationInfo.packageName;
			activitiesList.add(resolvesInfo.get(i).activityInfo);
		}

		if (packageName == null || packageName.equals(""))
			return false;
		else
			return true;
	}

	/**
	 * CALL 사용 가능 여부 체크
	 */
	public static boolean aviliableCALL(Context context) {
		// Same test as aviliableSMS, but for ACTION_CALL on a tel: URI.
		PackageManager pm = context.getPackageManager();
		String packageName = "";

		Uri smsUri = Uri.parse("tel:");
		List<ResolveInfo> resolvesInfo = pm.queryIntentActivities(new Intent(Intent.ACTION_CALL, smsUri), 0);
		List<ActivityInfo> activitiesList = new ArrayList<ActivityInfo>();
		for (int i = 0; i < resolvesInfo.size(); i++) {
			packageName = resolvesInfo.get(i).activityInfo.applicationInfo.packageName;
			activitiesList.add(resolvesInfo.get(i).activityInfo);
		}

		if (packageName == null || packageName.equals(""))
			return false;
		else
			return true;
	}
}
