/*
 * Shows a swipeable photo viewer over a list of photo records passed in the launching intent,
 * starting at the requested position. handleIntent fills mPhotoList before setGallery builds
 * MyAdapter and hands it to MyGallery. The adapter and the previous/next buttons share
 * mNowPosition to keep the date label and the "n/total" counter in step. On platforms above FROYO,
 * a Facebook button shares the current photo as a link; it asks for a publish login when needed,
 * and onActivityResult routes results back to the SDK. Closing or pausing may return a result
 * carrying a DELPHOTO flag.
 */
package com.zentaria.hellobaby.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.util.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UltraDetailViewActivity extends Activity 
{
	private ArrayList<MediaArray> mPhotoList 	= null;
	/**
	 * Result code later sent back by finishResult; read from the REQUESTCODE extra, with 342 used
	 * when the extra is absent.
	 */
	private int mRequestCode;
	private ViewGroup mImage_area 				= null;
	private MyGallery mGallery					= null;
	private TextView textArea					= null;
	private TextView thisPosition				= null;
	private LinearLayout ctrlBar				= null;
	private Button ctrlBtnDone					= null;
	private Button ctrlBtnL						= null;
	private Button ctrlBtnR						= null;
	private ImageButton faceBookBtn 			= null;
	private AlertDialog ad						= null;
	/**
	 * Index of the photo whose date and counter are shown. MyAdapter.getItemId writes it, and
	 * goNext, goPrevious, getView and doShareFacebook read it.
	 */
	private int mNowPosition 					= 0;
	private boolean mVisibleAction 				= true;
	private String mDate 						= null;
	/**
	 * List size recorded at launch. onBackPressed and onPause return a DELPHOTO result only when
	 * the current size differs from it; it stays 0 when the intent brought an empty list.
	 */
	private int mBeforePosition 				= 0;
	private ArrayList<Bitmap> bitmap			;
	private ShareDialog shareDialog 			;
	// Callback 처리
	private CallbackManager callbackManager;
	private final int BTN_DONE 				= 0;
	private final int BTN_BEFORE 			= 1;
	private final int BTN_NEXT 				= 2;
	private final int BTN_FACEBOOK 			= 3;
	private int mPosition 					= 0;
	ProgressDialog mLoagindDialog ;
	ViewGroup top_area = null;
	private Button mBtn_re = null, mBtn_add = null;
	ViewGroup mBottom_area = null;
	TextView mTextView = null;
	private MyAdapter mAdapter = null;
	ViewGroup body  ;
	public static EditText fEditText;
	public static String fMsg;
	public static ImageView fimgview;
	public static Dialog faceDialog;
	public static Button fDismiss,fWrite;
	public static TextView fTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ultra_photo_land);
		handleIntent();
		mImage_area = (ViewGroup) this.findViewById(R.id.image_area);
		ctrlBar 	= (LinearLayout) this.findViewById(R.id.pvc_ctrl_bar);
		ctrlBtnDone = (Button) this.findViewById(R.id.pvc_ctrl_btnDone);
		// Each button gets its own listener carrying an action code that MyOnClickListener.onClick
		// switches on.
		ctrlBtnDone.setOnClickListener(new MyOnClickListener(BTN_DONE));
		ctrlBtnL 	= (Button) this.findViewById(R.id.pvc_ctrl_btnL);
		ctrlBtnL.setOnClickListener(new MyOnClickListener(BTN_BEFORE));
		ctrlBtnR 	= (Button) this.findViewById(R.id.pvc_ctrl_btnR);
		ctrlBtnR.setOnClickListener(new MyOnClickListener(BTN_NEXT));
		textArea 	= (TextView) this.findViewById(R.id.text_area);
		thisPosition 	= (TextView) this.findViewById(R.id.this_position);
		faceBookBtn = (ImageButton) this.findViewById(R.id.write_facebook);
		faceBookBtn.setOnClickListener(new MyOnClickListener(BTN_FACEBOOK)); 

		mGallery 	= new MyGallery(this, R.id.img_detail, ctrlBar);
		mGallery.setPaddingWidth(10);
		// Fires when a fling runs past either end. One "no more photos" dialog is built lazily,
		// kept in ad and reused, and it is not shown again while it is already visible.
		mGallery.setOnFlingEventListener(new MyGallery.OnFlingEventListener() {
			@Override
			public void onEndedFling() {
				if (ad != null && ad.isShowing()) {
				} else {
					if (ad == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(UltraDetailViewActivity.this);
						builder.setMessage("사진이 더 없습니다.");
						ad = builder.create();
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						};
						ad.setButton(DialogInterface.BUTTON_POSITIVE, "확인", listener);
					}
					ad.show();
				}
			}
		});
		bitmap = new ArrayList<Bitmap>();
		// Must follow handleIntent and the MyGallery construction, since it reads mPhotoList and
		// attaches mGallery; mPosition is the start index taken from the intent.
		setGallery(mPosition);
		// Facebook setup and the share button exist only above FROYO; elsewhere the button is
		// hidden and callbackManager stays null.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
		{
			initFacebook();
			faceBookBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			faceBookBtn.setVisibility(View.GONE);
		}
		
		

	}


	private void initFacebook()
	{
		FacebookSdk.sdkInitialize(getApplicationContext());

		// Decided once at setup: doShareFacebook uses the share dialog when true and falls back to
		// posting through ShareApi when false.
		canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(UltraDetailViewActivity.this);
		shareDialog.registerCallback(callbackManager, shareCallback);

		// A successful publish login that grants publish_actions re-enters doShareFacebook, so the
		// share the user asked for continues; a declined permission ends it there.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				if(AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
					doShareFacebook();
				}
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException e) {
				e.printStackTrace();
			}
		});
	}

	protected void doShareFacebook()
	{
		// The title joins the current photo's date and place strings with no separator, and the
		// link is that photo's uri.
		ShareLinkContent content = new ShareLinkContent.Builder()
		.setContentTitle(mPhotoList.get(mNowPosition).date+mPhotoList.get(mNowPosition).place)
		.setContentUrl(Uri.parse(mPhotoList.get(mNowPosition).uri))
		.build();

		AccessToken accessToken =  AccessToken.getCurrentAccessToken();

		// With no current token nothing happens here; ShareFaceBook covers that case by starting a
		// login instead.
		if (accessToken != null) {
			if (accessToken.getPermissions().contains("publish_actions")) {
				//Profile 받은 다음 Share를 시도
				Profile profile = Profile.getCurrentProfile();

				//웹 페이지를 공유하는 경우는 Feed Dialog를 사용
				if (canPresentShareDialog) {
					shareDialog.show(content);
				}
				//정해진 Graph경로를 사용하지 않고 수동으로 웹 페이지를 공유하는 경우는 Graph API를 사용
				else if (profile != null && accessToken.getPermissions().contains("publish_actions")) {

					// Reached only when the dialog cannot be shown; if there is also no current
					// profile, neither branch runs and nothing is shared.
					ShareApi.share(content, shareCallback);
				}
			}else{
				// The publish login's result arrives through onActivityResult and the LoginManager
				// callback registered in initFacebook.
				LoginManager.getInstance().logInWithPublishPermissions(UltraDetailViewActivity.this, Arrays.asList("publish_actions"));
				return;
			}
		}

	}

	private boolean canPresentShareDialog;
	/**
	 * Shared by the share dialog and ShareApi. A success toast appears only when a post id comes
	 * back, and cancelling does nothing.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

		@Override
		public void onError(FacebookException e) {
			Toast.makeText(getApplicationContext(), "담벼락 작성 실패", Toast.LENGTH_LONG).show();
		}
		@Override
		public void onSuccess(Sharer.Result result) {
			String postId = result.getPostId();
			if(postId!=null){
				Toast.makeText(getApplicationContext(), "담벼락 작성 성공", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onCancel() {

		}
	};

	/**
	 * Share button entry. A current token goes straight to doShareFacebook, which asks for publish
	 * permission itself if it is missing; with no token the publish login runs first.
	 */
	private void ShareFaceBook()
	{

		AccessToken accessToken =  AccessToken.getCurrentAccessToken();


		if(accessToken != null){
			doShareFacebook();
			return;
		}else{
			//Facebook 로그인 권한 설정
			LoginManager.getInstance().logInWithPublishPermissions(UltraDetailViewActivity.this, Arrays.asList("publish_actions"));
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(callbackManager!=null){
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onBackPressed() 
	{
		if (mBeforePosition != mPhotoList.size()) 
		{
			finishResult(true);
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() 
	{
		if (mBeforePosition != mPhotoList.size()) 
		{
			finishResult(true);
		}

		super.onPause();
	}

	/**
	 * Maps one BTN_* code to its action; Done behaves exactly like the back key.
	 */
	class MyOnClickListener implements View.OnClickListener 
	{
		int mCode = 0;

		public MyOnClickListener(int ActionCode) 
		{
			mCode = ActionCode;
		}

		@Override
		public void onClick(View arg0) 
		{
			switch (mCode) 
			{
			case BTN_DONE:
				onBackPressed();
				break;
			case BTN_BEFORE:
				goPrevious();
				break;
			case BTN_NEXT:
				goNext();
				break;
			case BTN_FACEBOOK:
				ShareFaceBook();
				break;
				
			}
		}
	}
	/**
	 * Supplies MyGallery one view per MediaArray. Besides binding images, it refreshes the date
	 * and counter labels from mNowPosition.
	 */
	class MyAdapter extends BaseAdapter
	{
		List<MediaArray> list = null;
		ImageDownloader imageDownloader = new ImageDownloader();
		String comment = null;

		

		public MyAdapter(List<MediaArray> list)
		{
			this.list=list;
		}


		@Override
		public int getCount() 
		{			return list.size();
		}

		@Override
		public Object getItem(int arg0) 
		{
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) 
		{
			// Side effect: records the queried position as the current one, so the labels and the
			// share target follow whatever position was last asked for.
			mNowPosition = arg0;
			return arg0;
		}

		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = null;
			ImageView iv = null;
			if(convertView==null){
				LayoutInflater mInflater = LayoutInflater.from(UltraDetailViewActivity.this);
				view = mInflater.inflate(R.layout.image_detailview_entry, parent,false);
			}else{
				view = convertView;
			}

			
			iv = (ImageView) view.findViewById(R.id.img_detail);
			MediaArray media=list.get(position);
			// A local file path takes priority over the uri. The file is decoded at full size, and
			// a file that fails to decode shows the empty placeholder.
			if(media.filePath!=null && media.filePath.length()>0)
			{
				Bitmap tempBitmap = BitmapFactory.decodeFile(media.filePath);
				if (tempBitmap != null) 
				{
					iv.setImageBitmap(tempBitmap);
				} 
				else 
				{
					iv.setImageResource(R.drawable.gallery_entry_empty);
				}
			}
			else if (media.uri!=null && media.uri.length()>0) {
				String mUri =media.uri;
				// A video uri is swapped for an image at the same name, e.g. ".../clip.wmv"
				// becomes ".../clip.jpg", so a still image is fetched instead of the video.
				if(mUri.contains(".wmv")){
					mUri = mUri.replace(".wmv", ".jpg");
				}
				imageDownloader = ImageDownloader.getInstance();
				// Downloaded images are cached in a Temps folder under a directory named after the
				// app on external storage.
				imageDownloader.download(mUri, iv, Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+getResources().getString(R.string.app_name)+File.separator+"Temps");
			}
			
			// The bounds check keeps the label update inside the list; e.g. with 3 photos and
			// mNowPosition 2 the counter reads "3/3".
			if (mNowPosition < mPhotoList.size()) {
				textArea.setText(mPhotoList.get(mNowPosition).date);
				thisPosition.setText(Integer.toString(mNowPosition+1)+"/"+Integer.toString(mPhotoList.size()));
			}
			
			return view;
		}
		
		
	}
	private boolean handleIntent() 
	{
		Intent mIntent = getIntent();
		if (mIntent == null) 
		{
			return false;
		}
		mPosition = mIntent.getIntExtra("position", 0);
		mPhotoList = mIntent.getParcelableArrayListExtra("array");
		mRequestCode = mIntent.getIntExtra("REQUESTCODE", 342);
		// Clearing the intent makes a later getIntent return null, so a second handleIntent call
		// would return false without changing any field.
		setIntent(null);

		if (mPhotoList != null && mPhotoList.size() > 0) 
		{
			mBeforePosition = mPhotoList.size();
		}

		return true;
	}

	/**
	 * Sets a result carrying the DELPHOTO flag and closes the activity; mRequestCode is passed as
	 * the result code.
	 */
	private void finishResult(boolean IsDel) 
	{
		Intent nIntent = new Intent();
		nIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		nIntent.putExtra("DELPHOTO", IsDel);

		setResult(mRequestCode, nIntent);
		finish();
	}

	public void goNext() 
	{
		// With 5 photos the last index is 4, so at index 4 the "no more photos" dialog appears
		// instead of a move.
		if (mNowPosition < (mPhotoList.size()-1)) 
		{
			mGallery.moveNext();
			textArea.setText(mPhotoList.get(mNowPosition).date);
			thisPosition.setText(Integer.toString(mNowPosition+1)+"/"+Integer.toString(mPhotoList.size()));
		} 
		else 
		{
			showDialog(UltraDetailViewActivity.this, "", "사진이 더 없습니다.");
		}
	}

	public void goPrevious() 
	{
		if (mNowPosition > 0) 
		{
			mGallery.movePrevious();
			textArea.setText(mPhotoList.get(mNowPosition).date);
			thisPosition.setText(Integer.toString(mNowPosition+1)+"/"+Integer.toString(mPhotoList.size()));
		} 
		else 
		{
			showDialog(UltraDetailViewActivity.this, "", "사진이 더 없습니다.");
		}
	}

	/**
	 * Hides or shows the control bar; returns true only when it was made visible.
	 */
	boolean setPannel(boolean isHide) 
	{
		if (isHide) 
		{
			ctrlBar.setVisibility(View.INVISIBLE);
		} 
		else 
		{
			ctrlBar.setVisibility(View.VISIBLE);
			return true;
		}

		return false;
	}

	private void setGallery(int index) 
	{
		LinearLayout mLayout = new LinearLayout(getApplicationContext());
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mLayoutParams.setMargins(10, 10, 10, 10);
		mLayoutParams.weight = 1;
		// With no photos the adapter is never set, but the gallery is still attached below.
		if (mPhotoList != null && mPhotoList.size() > 0) 
		{
			mAdapter = new MyAdapter(mPhotoList);
			// A start index past the end is clamped to the last photo, e.g. index 7 with 5 photos
			// becomes 4; a negative index passes through unchanged.
			if (index >= mPhotoList.size()) 
			{
				index = mPhotoList.size() - 1;
			}
			mGallery.setAdapter(mAdapter, index);
		}
		// Clears earlier children so repeated calls leave only the gallery in the image area.
		if (mImage_area.getChildCount() > 0) 
		{
			mImage_area.removeAllViews();
		}
		mImage_area.addView(mGallery, mLayoutParams);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		// Routes activity touches to the gallery so it can handle swipes; returns false when there
		// is no event or no gallery.
		if (ev != null && mGallery != null) 
		{
			return mGallery.onGalleryTouchEvent(ev);
		}

		return false;
	}

	/**
	 * A title and message alert whose OK button sets RESULT_OK on the given activity.
	 */
	private static void showDialog(final Activity activity, String title, String msg) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				activity.setResult(Activity.RESULT_OK);
			}
		});
		builder.create();
		builder.show();
	}


}
