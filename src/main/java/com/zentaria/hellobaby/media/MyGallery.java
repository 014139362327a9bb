package com.zentaria.hellobaby.media;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Shows one item of its adapter at a time. Before each item's view is made, the adapter's
 * getItemId is called with the shown position: the activities keep their current position there.
 * A fling moves one item, past either end it tells the OnFlingEventListener; a tap shows or hides
 * the control bar.
 */
public class MyGallery extends FrameLayout {

	public interface OnFlingEventListener {
		void onEndedFling();
	}

	private final View mCtrlBar;
	private final GestureDetector mGestureDetector;
	private BaseAdapter mAdapter;
	private OnFlingEventListener mFlingListener;
	private View mItemView;
	private int mPosition;

	/**
	 * @param imageId the id of the ImageView in each item's layout
	 * @param ctrlBar the control bar that a tap shows or hides
	 */
	public MyGallery(Context context, int imageId, View ctrlBar) {
		super(context);
		mCtrlBar = ctrlBar;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				mCtrlBar.setVisibility(mCtrlBar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				boolean moved = e1 != null && e2.getX() < e1.getX() ? moveNext() : movePrevious();
				if (!moved && mFlingListener != null) {
					mFlingListener.onEndedFling();
				}
				return true;
			}
		});
	}

	public void setPaddingWidth(int width) {
		setPadding(width, 0, width, 0);
	}

	public void setOnFlingEventListener(OnFlingEventListener listener) {
		mFlingListener = listener;
	}

	public void setAdapter(BaseAdapter adapter, int position) {
		mAdapter = adapter;
		mItemView = null;
		show(position);
	}

	public boolean moveNext() {
		return mAdapter != null && mPosition < mAdapter.getCount() - 1 && show(mPosition + 1);
	}

	public boolean movePrevious() {
		return mAdapter != null && mPosition > 0 && show(mPosition - 1);
	}

	public boolean onGalleryTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private boolean show(int position) {
		mPosition = position;
		mAdapter.getItemId(position);
		View view = mAdapter.getView(position, mItemView, this);
		if (view != mItemView) {
			removeAllViews();
			addView(view);
			mItemView = view;
		}
		return true;
	}
}
