/*
 * Loads one image as a BitmapDrawable off the UI thread, then caches and delivers it on the UI
 * thread. The constructor used picks the route: with an ImageCache, the cache loads the image and
 * its callbacks show it; with an ImageDownloader, the downloader fetches it and this task sets the
 * view.
 */
package com.zentaria.hellobaby.util;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

class BitmapDrawableDownloaderTask extends AsyncTask<String, Void, BitmapDrawable> {

	private String url;
	private ImageView mImageView = null;
	private ImageDownloader downloader = null;
	private ImageCache imageCache = null;

	public BitmapDrawableDownloaderTask(ImageView imageView, ImageCache imageCache) {
		mImageView = imageView;
		this.imageCache = imageCache;
	}

	public BitmapDrawableDownloaderTask(ImageView imageView, ImageDownloader imageDownloader) {
		mImageView = imageView;
		downloader = imageDownloader;
	}

	@Override
	protected BitmapDrawable doInBackground(String... params) {
		// Only the first execute argument is used; it is kept because onPostExecute needs the same
		// URL as the cache key.
		setUrl(params[0]);

		if (downloader == null)
			return imageCache.getBitmapDrawable(getUrl(), mImageView.getContext());
		return downloader.getBitmapDrawable(getUrl());
	}

	@Override
	protected void onPostExecute(BitmapDrawable bitmapDrawable) {
		if (downloader == null) {
			// ImageCache's load: its callbacks show the image
			imageCache.addBitmapToCache(getUrl(), bitmapDrawable);
			imageCache.onLoaded(getUrl(), bitmapDrawable);
			return;
		}

		downloader.addBitmapToCache(getUrl(), bitmapDrawable);

		// The view is set only for a non-null result, and only if the view still shows this task's
		// placeholder or the downloader's mode is not Mode.CORRECT.
		if (mImageView != null	&& (this == ImageDownloader.getBitmapDrawableDownloaderTask(mImageView) || downloader.mode != ImageDownloader.Mode.CORRECT) && bitmapDrawable != null) {

			mImageView.setImageBitmap(bitmapDrawable.getBitmap());
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
