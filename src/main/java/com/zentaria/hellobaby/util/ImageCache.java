/*
 * Loads images by URL through one shared instance, keeping decoded drawables in memory and the
 * downloaded bytes in the app's cache directory. The synchronous path checks memory, then a cached
 * file younger than thirty seconds, then downloads over HTTP into that file before decoding it.
 * The asynchronous path groups requests by image name so only the first starts a
 * BitmapDrawableDownloaderTask, which runs the synchronous path in the background and passes the
 * result to every waiting ImageCallback. The maps are guarded by _lock, and loadSync is
 * synchronized on the instance, so one synchronous load runs at a time.
 */
package com.zentaria.hellobaby.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/** 异步 图片下载类 **/
public class ImageCache {

	private ImageCache() {
	}

	private static ImageCache _instance;

	/**
	 * Creates the instance on first use; synchronized so two first callers cannot create two.
	 */
	public static synchronized ImageCache getInstance() {
		if (_instance == null) {
			_instance = new ImageCache();
		}
		return _instance;
	}

	/**
	 * In milliseconds; a cached file older than this is deleted and fetched again.
	 */
	private static final long CACHE_TIMEOUT = 30 * 1000; // 30 seconds
	private final Object _lock = new Object();

	public interface ImageCallback {
		public void onImageLoaded(BitmapDrawable imageBitmap, String imageUrl);
	}

	/**
	 * Keyed by full URL; a value is either a BitmapDrawable from addBitmapToCache or a
	 * WeakReference from loadSync. _callbacks is keyed by image name and holds the list of
	 * callbacks waiting for it.
	 */
	private HashMap<String, Object> _cache = new HashMap<String, Object>();
	private HashMap<String, Object> _callbacks = new HashMap<String, Object>();

	// use the last path segment of the url as key
	private String getHash(String s) {
		String h[] = s.split("/");
		return h[h.length - 1];
	}

	public String url;
	private URLConnection conn = null;
	private WeakReference<BitmapDrawable> ref;
	private HttpGet httpRequest = null;
	private HttpResponse response = null;
	private BufferedHttpEntity bufHttpEntity = null;
	private InputStream inputStream = null;
	private byte[] buffer = new byte[256];
	private int size, statusCode;
	private File file;
	private FileOutputStream fileOutput;
	private BitmapDrawable bitmapDrawable;

	private BitmapDrawable bmdFromCache(String url) {
		String src = getHash(url);

		synchronized (_lock) {
			if (_cache.containsKey(url)) {
				// addBitmapToCache stores the drawable itself
				if (_cache.get(url) instanceof BitmapDrawable)
					return (BitmapDrawable) _cache.get(url);
				// A weak entry whose drawable was collected is removed and null is returned, so
				// the caller loads it again.
				ref = (WeakReference<BitmapDrawable>) _cache.get(url);
				if (ref != null) {
					BitmapDrawable d = ref.get();
					if (d == null)
						_cache.remove(url);
					return d;
				}
			}
		}
		return null;
	}

	// http下载bitmap drawable（同步）
	// 通过url下载http bitmap
	// 从内存中获取
	// 没有则从文件读取 或 http下载
	private synchronized BitmapDrawable loadSync(String url, Context context) {
		
		try {
			String src = getHash(url);

			bitmapDrawable = bmdFromCache(url);

			file = new File(context.getCacheDir(), src);

			// Cache Timeout?
			boolean timeout = file.lastModified() + CACHE_TIMEOUT < new Date().getTime();
			
			// A memory hit is used only while the file is fresh; otherwise a stale file is deleted
			// and the image is decoded from disk or downloaded.
			if (bitmapDrawable == null || timeout) {
				
				if (timeout){
					file.delete();
				}
				// no file found
				if (file.exists() == false) {

					httpRequest = new HttpGet(url);
					response = new DefaultHttpClient().execute(httpRequest);
					statusCode = response.getStatusLine().getStatusCode();
					// Any status other than 200 ends the load with null, and the finally block
					// still closes the streams.
					if (statusCode != 200) {
						Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
						return null;
					}

					bufHttpEntity = new BufferedHttpEntity(response.getEntity());
					inputStream = bufHttpEntity.getContent();

					// Bytes are written only when this call creates the file; the decode below
					// reads whatever file is there.
					if (file.createNewFile()) {
						fileOutput = new FileOutputStream(file);

						while ((size = inputStream.read(buffer)) > 0) {
							fileOutput.write(buffer, 0, size);
						}
						fileOutput.flush();
						fileOutput.close();
					}
				}
				

				// Decode the cached file
				bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));

				synchronized (_lock) {
					// Stored weakly, so the memory copy can be reclaimed and bmdFromCache later
					// finds a cleared reference.
					_cache.put(url, new WeakReference<BitmapDrawable>(bitmapDrawable));
				}
			}

			/*
			 * finally here the bitmap has been loaded.
			 */
		} catch (Exception e) {
			httpRequest.abort();

			Log.e(getClass().getName(), e.getMessage(), e);
		} finally {
			// Runs on both success and failure so the streams are always closed.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOutput != null) {
				try {
					fileOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/*
		 * As last, we just return the bitmap.
		 */
		return bitmapDrawable;
	}

	// add Bitmap Drawable to _cache
	public void addBitmapToCache(String url, BitmapDrawable bitmapDrawable) {
		// Null results are not stored, so a failed load leaves no strong entry.
		if (bitmapDrawable != null) {
			synchronized (_lock) {
				_cache.put(url, bitmapDrawable);
			}
		}
	}

	// get BitmapDrawable from _cache
	public BitmapDrawable getBitmapDdrawableFromCache(String url) {
		// loadSync stores a WeakReference, addBitmapToCache the drawable itself; bmdFromCache reads both
		return bmdFromCache(url);
	}

	public Bitmap getBitmapFromCache(String url) {
		BitmapDrawable bitmapDrawable = getBitmapDdrawableFromCache(url);
		if (bitmapDrawable == null)
			return null;
		return bitmapDrawable.getBitmap();
	}

	private BitmapDrawableDownloaderTask task;
	private DownloadedDrawable downloadedDrawable;
	private List<ImageCallback> callbacks;

	// http下载bitmap drawable（异步）
	public void loadAsync(String url, final ImageCallback imageCallback, ImageView mImageView) {
		String imageName = getHash(url);

		// Is a request for this image already pending?
		synchronized (_lock) {
			// Later requests for a pending image name only add their callback and return, leaving
			// their own ImageView unchanged until a callback acts.
			callbacks = (List<ImageCallback>) _callbacks.get(imageName);
			if (callbacks != null) {

				// Add the current request to our callbacks
				if (imageCallback != null)
					callbacks.add(imageCallback);
				return;
			} else {

				// Register the callbacks of this request
				callbacks = new ArrayList<ImageCallback>();
				if (imageCallback != null)
					callbacks.add(imageCallback);
				_callbacks.put(imageName, callbacks);
			}
		}

		task = new BitmapDrawableDownloaderTask(mImageView, this);
		downloadedDrawable = new DownloadedDrawable(task);
		// The placeholder lets getBitmapDrawableDownloaderTask find which task this view is
		// waiting for.
		mImageView.setImageDrawable(downloadedDrawable);

		mImageView.setMinimumHeight(156);
		
		// When it finishes, the task calls addBitmapToCache and then onLoaded on the UI thread.
		task.execute(url);
	}

	// Hands a finished load to every callback waiting on its image name, so a later request for
	// that name loads again.
	void onLoaded(String url, BitmapDrawable bitmapDrawable) {
		List<ImageCallback> waiting;
		synchronized (_lock) {
			waiting = (List<ImageCallback>) _callbacks.remove(getHash(url));
		}
		if (waiting != null) {
			// Callbacks run after the lock is released, and a null result is passed to them as is.
			for (ImageCallback callback : waiting) {
				callback.onImageLoaded(bitmapDrawable, url);
			}
		}
	}

	// 从http或_cache获取bitmapDrawable
	public BitmapDrawable getBitmapDrawable(String url, Context context) {
		return loadSync(url, context);
	}

	static class DownloadedDrawable extends ColorDrawable {
		/**
		 * Weak, so the placeholder does not keep a task alive; getBitmapDownloaderTask returns
		 * null once it is collected.
		 */
		private final WeakReference<BitmapDrawableDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedDrawable(BitmapDrawableDownloaderTask bitmapDownloaderTask) {
			super(Color.BLACK);
			bitmapDownloaderTaskReference = new WeakReference<BitmapDrawableDownloaderTask>(bitmapDownloaderTask);
		}

		public BitmapDrawableDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}

	/**
	 * Returns null for a null view or for a view whose drawable is not this placeholder.
	 */
	public static BitmapDrawableDownloaderTask getBitmapDrawableDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}
}
