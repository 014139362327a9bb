/*
 * Shows a paged list of photos whose first page and page totals arrive in the starting intent, and
 * loads further pages when the "more" footer is tapped. The footer click advances mCurrentPage and
 * calls getPhotoList. That runs the request on a worker thread and posts the result to handler. On
 * success the handler appends the items to the shared array and calls ChangeVideoList, which
 * rebuilds the adapter and scrolls back. On failure it rolls the page number back. Tapping a row
 * opens the detail screen with the whole accumulated list and the tapped index.
 */
package com.zentaria.hellobaby.media;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;
import com.zentaria.hellobaby.data.HttpManager;
import com.zentaria.hellobaby.util.FileManager;
import com.zentaria.hellobaby.util.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class UltraPhotoList extends BaseActivity {

	/**
	 * Shared list of loaded items: the adapter reads it directly, the handler appends to it on the
	 * UI thread, and intent() passes it to the detail screen.
	 */
	private ArrayList<MediaArray> array;
	/**
	 * Highest page requested so far; it is raised before a fetch and lowered again when that fetch
	 * yields nothing.
	 */
	private int mCurrentPage;
	ProgressDialog dialog;

	private View mFooterView;
	/**
	 * Last visible row when "more" was tapped, restored by ChangeVideoList after the adapter is
	 * replaced.
	 */
	private int mPosition;

	/**
	 * Both totals are parsed with Integer.valueOf, so they must hold decimal integer text; a
	 * missing extra becomes "0".
	 */
	private String mTotalNum = null;
	private String mTotalPage = null;

	private PhotoListAdapter mAdapter = null;
	private ListView mListView = null;
	private LinearLayout llNoData = null;
	/**
	 * Sent as the first argument of every page request; setView replaces this default with the
	 * intent's value.
	 */
	private String mInviteNum = "0";

	@Override
	public int getBodyLayout() {
		return R.layout.ultramovielist;
	}

	@SuppressLint("InflateParams")
	@Override
	public void setView() {

		// Page 1 is the one already delivered in the intent, so the first tap asks for page 2.
		mCurrentPage = 1;

		mListView = (ListView) findViewById(R.id.listview);

		llNoData = (LinearLayout) findViewById(R.id.ll_no_photo);

		Intent i = getIntent();
		array = i.getParcelableArrayListExtra("array");
		mTotalNum = i.getStringExtra("totalnum");
		mInviteNum = i.getStringExtra("invitenum");
		if (mTotalNum == null)
			mTotalNum = "0";

		mTotalPage = i.getStringExtra("totalpage");
		if (mTotalPage == null)
			mTotalPage = "0";

		// 더보기 버튼 부분 적용
		mFooterView = getLayoutInflater().inflate(R.layout.ultra_list_more, null, false);
		Button more = (Button) mFooterView.findViewById(R.id.more);
		more.setTextColor(Color.BLACK);
		more.setText("더 보기...");
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPosition = mListView.getLastVisiblePosition();
				// Pre-increment so the request names the next page: with mCurrentPage 1 this asks
				// for page 2 and leaves mCurrentPage at 2.
				int nextPage = ++mCurrentPage;

				getPhotoList(nextPage);
			}
		});

		// Footer appears only while pages remain: totalpage "3" with current 1 shows it, current 3
		// removes it; the count check keeps it from being added twice.
		if (Integer.valueOf(mTotalPage) > mCurrentPage) {
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFooterView);
			}
		} else {
			mListView.removeFooterView(mFooterView);
		}

		// A null or empty list hides the ListView and shows the no-data layout, and no adapter is
		// set.
		if (null == array || array.size() <= 0) {
			mListView.setVisibility(View.GONE);
			llNoData.setVisibility(View.VISIBLE);
		} else {
			mAdapter = new PhotoListAdapter(array);
			mListView.setAdapter(mAdapter);

			mListView.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				intent(position);
			}
		});
	}

	/**
	 * Runs after each appended page; it repeats the footer check with the new page number, then
	 * sets a fresh adapter over the same list, which resets the scroll, hence the setSelection.
	 */
	public void ChangeVideoList() {
		if (Integer.valueOf(mTotalPage) > mCurrentPage) {
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFooterView);
			}
		} else {
			mListView.removeFooterView(mFooterView);
		}

		mAdapter = new PhotoListAdapter(array);
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mPosition);
	}

	@Override
	protected void setTab() {
		setSelected("tab_ultra");
	}

	@SuppressLint("HandlerLeak")
	private void getPhotoList(final int currentPage) {
		// Indeterminate dialog that the handler dismisses for every outcome, success or failure.
		dialog = ProgressDialog.show(UltraPhotoList.this, "", "정보를 가져오는 중입니다.", true);
		new Thread() {

			@Override
			public void run() {
				HttpManager hm = new HttpManager(UltraPhotoList.this);
				Media media = hm.photoList(mInviteNum, String.valueOf(currentPage));
				if (media != null) {

					// Only a non-empty page triggers a redraw; it is appended on the UI thread,
					// where the adapter reads the list. An empty or failed page (10) or a null
					// response (5) closes the progress dialog and lets the next tap ask for the
					// same page again.
					if (media.list != null && media.list.size() > 0) {
						handler.obtainMessage(1, media).sendToTarget();
					} else {
						handler.sendEmptyMessage(10);
					}
				} else {
					handler.sendEmptyMessage(5);
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failure while dismissing is only printed, so the result below is still handled.
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 1:
				// Items go into the list the activity owns, so the rebuilt adapter and the detail
				// screen see every page loaded so far.
				for (MediaArray ma : ((Media) msg.obj).list) {
					array.add(ma);
				}
				ChangeVideoList();
				break;
			case 5:
			case 10:
				// Undoes the pre-increment: after a failed request for page 3, mCurrentPage
				// returns to 2.
				mCurrentPage--;
				break;
			}
		}
	};

	private void intent(int position) {
		startActivity(new Intent(this, UltraDetailViewActivity.class).putParcelableArrayListExtra("array", array).putExtra("position", position));
	}

	@Override
	public CharSequence getActivityTitle() {
		return "초음파 사진";
	}

	/**
	 * Wraps the list it is given without copying, so getCount follows whatever has been appended
	 * to it.
	 */
	class PhotoListAdapter extends BaseAdapter {

		List<MediaArray> list;

		public PhotoListAdapter(List<MediaArray> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			MovieCell cell;
			MediaArray ma = list.get(position);
			// Recycled rows reuse the MovieCell stored in their tag; only new rows are inflated
			// and looked up.
			if (v == null) {
				v = LayoutInflater.from(UltraPhotoList.this).inflate(R.layout.list_row, null);
				cell = new MovieCell(v);
				v.setTag(cell);
			} else {
				cell = (MovieCell) v.getTag();
			}
			cell.placeView.setText(ma.place);
			cell.dateView.setText(ma.date);
			// The image is requested for each row as it is bound, using the photos directory from
			// FileManager.
			ImageDownloader.getInstance().download(ma.uri, cell.imageView, FileManager.getPhotosDir(UltraPhotoList.this).toString());
			return v;
		}

		/**
		 * Caches the child views of one row so getView skips repeated findViewById calls.
		 */
		class MovieCell {
			TextView placeView;
			TextView dateView;
			TextView timeView;
			ImageView imageView;
			RelativeLayout cellBackground;

			public MovieCell(View v) {
				imageView = (ImageView) v.findViewById(R.id.image);
				placeView = (TextView) v.findViewById(R.id.place);
				dateView = (TextView) v.findViewById(R.id.date);
				timeView = (TextView) v.findViewById(R.id.time);
				cellBackground = (RelativeLayout) v.findViewById(R.id.layout);
			}
		}
	}
}
