/*
 * Shows a full-screen, swipeable viewer over a list of photos handed in by Intent, and lets the
 * user delete the photo on screen. handleIntent reads the start position, the list and the request
 * code. onCreate then wires up the action bar, builds MyGallery and calls setGallery, which puts a
 * new MyAdapter over the shared mPhotoList at a clamped position. The adapter's getItemId writes
 * the shown index into mNowPosition, and the delete listener and the counter text both read it. If
 * the list size no longer matches its size at launch, leaving the screen returns a result whose
 * DELPHOTO extra is true.
 */
package com.zentaria.hellobaby.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.db.data.PhotoVO;
import com.zentaria.hellobaby.util.ImageDownloader;

import java.io.File;
import java.util.List;

public class ImageDetailViewActivity extends Activity {
	private ViewGroup mImage_area;

	private Button mBtn_delPhoto;

	private MyGallery mGallery;

	ViewGroup body;

	/**
	 * Index of the photo on screen; only MyAdapter.getItemId changes it, and delete and the "n /
	 * total" counter read it.
	 */
	private int mNowPosition = 0;

	private boolean mIsStyle = true;
	private TextView mTxt_num;
	private String mDate = null;
	private List<PhotoVO> mPhotoList = null;
	/**
	 * List size at launch, compared with the current size to tell whether anything was deleted;
	 * for example, 5 at launch and 4 now means a result is sent.
	 */
	private int mBeforePosition = 0;
	private int mPosition = 0;
	/**
	 * Sent back as the result code by finishResult, not as a request code.
	 */
	private int mRequestCode;

	ViewGroup top_area = null;
	private Button mBtn_re = null;
	private Button mBtn_add = null;
	ViewGroup mBottom_area = null;
	TextView mTextView = null;

	private MyAdapter mAdapter = null;

	/**
	 * Codes that choose what MyOnClickListener does; only BTN_DELLPHOTO has a branch in onClick.
	 */
	private final int BTN_DELLPHOTO = 0;
	private final int BTN_QNA = 1;
	private final int BTN_RE = 2;
	private final int BTN_MORE = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_detailview);
		// Must run before setGallery, because it fills mPhotoList and mPosition.
		handleIntent();
		mImage_area = (ViewGroup) findViewById(R.id.image_area);
		View actionArea = findViewById(R.id.action_area);
		mBtn_delPhoto = (Button) actionArea.findViewById(R.id.btn_delphoto);
		mBtn_delPhoto.setOnClickListener(new MyOnClickListener(BTN_DELLPHOTO));
		mTxt_num = (TextView) actionArea.findViewById(R.id.txt_num);
		mGallery = new MyGallery(this, R.id.img_detail, actionArea);
		mGallery.setPaddingWidth(10);
		setGallery(mPosition);
	}

	@Override
	public void onBackPressed() {

		// Any deletion since launch makes the size differ, so the caller gets DELPHOTO=true before
		// the normal back handling.
		if (mBeforePosition != mPhotoList.size()) {
			finishResult(true);
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		if (mBeforePosition != mPhotoList.size()) {
			finishResult(true);
		}
		super.onPause();
	}

	class MyOnClickListener implements View.OnClickListener {
		int code = BTN_DELLPHOTO;

		public MyOnClickListener(int code) {
			this.code = code;
		}

		@Override
		public void onClick(View v) {
			if (code == BTN_DELLPHOTO) {
				PhotoVO photoVO = mPhotoList.get(mNowPosition);
				// Entries without an ID have no database row to delete, so the click is ignored.
				if (photoVO == null || photoVO.getID() == null) {
					return;
				}
				DataBase m_db = new DataBase(ImageDetailViewActivity.this);
				try {

					// Entries that carry an imageUrl are removed with deleteWace, and local ones
					// with deletePhoto.
					if (photoVO.imageUrl != null) {
						m_db.deleteWace(photoVO.getID());
					} else {
						m_db.deletePhoto(photoVO.getID());
					}
					// Removes by object, so the list shrinks and later indexes shift down by one.
					mPhotoList.remove(photoVO);
					if (mPhotoList.size() == 0) {
						Toast.makeText(ImageDetailViewActivity.this, "모든 사진이 삭제 되었습니다.", Toast.LENGTH_SHORT).show();
						finishResult(true);
					} else {
						// Rebuilds at the same index, which setGallery clamps; deleting index 2 of
						// 3 leaves 2 photos and shows index 1.
						setGallery(mNowPosition);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						m_db.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Makes a fresh adapter over mPhotoList and re-adds the gallery to mImage_area with 10px
	 * margins on each side.
	 */
	private void setGallery(int position) {

		LinearLayout linear = new LinearLayout(getApplicationContext());
		linear.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearParams.setMargins(10, 10, 10, 10);
		linearParams.weight = 1f;
		if (mPhotoList != null && mPhotoList.size() > 0) {
			mAdapter = new MyAdapter(mPhotoList);
			// Clamps an index past the end to the last photo, for example position 4 with 3 photos
			// gives 2.
			if (position >= mPhotoList.size()) {
				position = mPhotoList.size() - 1;
			}
			mGallery.setAdapter(mAdapter, position);
		}
		// The gallery view is re-added on every call, so the old child must be removed first.
		if (mImage_area.getChildCount() > 0) {
			mImage_area.removeAllViews();
		}
		mImage_area.addView(mGallery, linearParams);
	}

	class MyAdapter extends BaseAdapter {
		List<PhotoVO> list = null;
		ImageDownloader imageDownloader = new ImageDownloader();
		String comment = null;
		
		public MyAdapter(List<PhotoVO> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Side effect: the gallery's id lookup is what updates mNowPosition for delete and the
			// counter.
			mNowPosition = position;
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageDetailViewActivity.this).inflate(R.layout.image_detailview_entry, parent, false);
			}

			ImageView imgView = (ImageView) convertView.findViewById(R.id.img_detail);
			PhotoVO vo = list.get(position);
			// A non-empty local file path takes priority over the URL.
			if (vo.getImageFilePath() != null && vo.getImageFilePath().length() > 0) {
				Bitmap bitmap = BitmapFactory.decodeFile(vo.getImageFilePath());
				// decodeFile gives null when the file can't be decoded, so a placeholder image is
				// shown instead.
				if (bitmap == null) {
					imgView.setImageResource(R.drawable.gallery_entry_empty);
				} else {
					imgView.setImageBitmap(bitmap);
				}

			} else if (vo.getImageUrl() != null && vo.getImageUrl().length() > 0) {
				String originImageUri = vo.getImageUrl();
				String imageUri = null;
				// videos are shown by their .jpg thumbnail
				if(originImageUri.contains(".mp4")){
					imageUri = originImageUri.replace(".mp4", ".jpg");
				}else{
					imageUri = originImageUri;
				}
				ImageDownloader.getInstance();
				// Downloads into a cache folder named Temps, under the app's name on external
				// storage.
				imageDownloader.download(imageUri, imgView, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
						+ ImageDetailViewActivity.this.getResources().getString(R.string.app_name) + File.separator + "Temps");

			}
			// Uses mNowPosition rather than the position being built; index 0 of 3 shows "1 / 3".
			mTxt_num.setText((mNowPosition + 1) + " / " + list.size());
			// The delete button is shown only for IDs above -1.
			if (list.get(mNowPosition).ID > -1) {
				mBtn_delPhoto.setVisibility(View.VISIBLE);
			} else {
				mBtn_delPhoto.setVisibility(View.GONE);
			}
			return convertView;
		}

		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the activity are passed to the gallery so swipes work outside its own view.
		if (event != null && mGallery != null) {
			return mGallery.onGalleryTouchEvent(event);
		} else {
			return false;
		}
	}

	private boolean handleIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return false;
		}
		mPosition = intent.getIntExtra("POSITION", 0);
		mPhotoList = intent.getParcelableArrayListExtra("LIST");
		// Falls back to 342 when the caller sent no REQUESTCODE.
		mRequestCode = intent.getIntExtra("REQUESTCODE", 342);
		// Clears the intent, so any later getIntent call returns null and handleIntent would
		// return false.
		setIntent(null);
		if (mPhotoList != null && mPhotoList.size() > 0) {
			mBeforePosition = mPhotoList.size();
		}
		return true;
	}

	private void finishResult(boolean isEdited) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("DELPHOTO", isEdited);
		// The result code is mRequestCode, and the data says whether photos were deleted.
		setResult(mRequestCode, intent);
		finish();
	}
}
