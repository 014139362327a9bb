/*
 * Loads remote images into ImageViews, storing each downloaded image as a file under a
 * caller-given directory (named by an MD5 hex of its URL) and keeping decoded bitmaps in memory. A
 * fixed pool of six instances is handed out in turn by getInstance. Each instance owns its HTTP
 * client, request, directory and hard file cache, while the bitmap caches and the soft file cache
 * are static and shared. Download calls mark the view with a placeholder that weakly refers to a
 * BitmapDrawableDownloaderTask, so a later call on that view can cancel a task for another URL or
 * skip a repeat of the same one. File lookups go from hard cache to soft cache to disk, and disk
 * files older than CACHETIME or under 512 bytes are fetched again.
 */
package com.zentaria.hellobaby.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class ImageDownloader {
	private static final String LOG_TAG = "ImageDownloader";
	/**
	 * Per-fetch HTTP state kept on the instance; downloadImage overwrites it on every fetch, so
	 * fetches on one instance must not overlap.
	 */
	private BufferedHttpEntity bufHttpEntity = null;
	private int statusCode;
	/**
	 * Maximum file age and purge delay in milliseconds, per instance; the default 86,400,000 × 28
	 * = 2,419,200,000 exceeds the int range, hence the long literal.
	 */
	private long CACHETIME = 86400000L * 28;
	/**
	 * Each hard cache keeps one entry; putting a second distinct key moves the older one into the
	 * matching soft cache.
	 */
	private static final int HARD_CACHE_CAPACITY = 1;
	private static final int DELAY_BEFORE_PURGE = -1702967296;
	public enum Mode {
		NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT
	}
	public Mode mode = Mode.CORRECT;
	/**
	 * One client and one reusable request per instance; downloadImage sets the request's URI
	 * before each execute.
	 */
	HttpParams params = new BasicHttpParams();
	HttpGet getRequest = new HttpGet();
	HttpClient client = new DefaultHttpClient();
	/**
	 * 86,400,000 × 7 = 604,800,000 still fits in an int, so these products do not overflow.
	 */
	private static final long ONE_HOUR = 3600000 * 1;
	private static final long ONE_DAY = 86400000 * 1;
	private static final long ONE_WEEK = 86400000 * 7;
	private static final long ONE_MONTH = 86400000L * 28;
	/**
	 * Most recently started task and its placeholder; each forceDownload replaces both.
	 */
	private BitmapDrawableDownloaderTask task;
	private DownloadedDrawable downloadedDrawable;

	private static final int TOTAL_INSTANCE_COUNT = 6;
	/**
	 * Built when the class loads, so each instance's Handler binds to the Looper of the loading
	 * thread, which must have one.
	 */
	private static ImageDownloader[] instanceList = new ImageDownloader[TOTAL_INSTANCE_COUNT];
	static int instanceCount = 0;
	private static ImageDownloader instance = null;
	static {
		for (int i = 0; i < instanceList.length; i++) {
			instanceList[i] = new ImageDownloader();
		}
	}
	/**
	 * Trace: calls one to six return indexes 0 to 5 and leave the counter at 6. The seventh call
	 * returns index 6 % 6 = 0, reaches 7 and resets to 0, so the eighth call returns index 0 as
	 * well.
	 */
	public static ImageDownloader getInstance() {

		instance = instanceList[instanceCount % instanceList.length];
		instanceCount++;
		if (instanceCount > TOTAL_INSTANCE_COUNT) {
			instanceCount = 0;
		}
		return instance;
	}

	/**
	 * A signed BigInteger is printed in hex, so a digest with its top bit set gives a leading
	 * minus sign and leading zero digits are dropped. If MD5 is unavailable, the URL itself is
	 * returned.
	 */
	private String getHash(String url) {

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(url.getBytes());
			BigInteger bigInt = new BigInteger(digest.digest());
			String hashText = bigInt.toString(16);
			url = hashText;
		} catch (NoSuchAlgorithmException e) {
		}
		return url;
	}

	private InputStream inputStream;
	private FileOutputStream fileOutput;
	private String mPath;
	/**
	 * Bitmap from the last three-argument download on this instance, or null; the two-argument
	 * download shows it as an interim image.
	 */
	private BitmapDrawable bitmapDrawable;
	private int size;
	
	public void download(String url, ImageView imageView, String Path) {
		resetPurgeTimer();
		// Must be set before the lookup, because a soft-cache hit writes the bitmap to a file
		// under mPath.
		mPath = Path;
		bitmapDrawable = getBitmapFromCache(url);
		if (bitmapDrawable == null) {
			forceDownload(url, imageView);
		} else {
			// Stops a task still running for another URL on this view before the cached image is
			// set.
			cancelPotentialDownload(url, imageView);
			imageView.setImageBitmap(bitmapDrawable.getBitmap());

		}
	}
	/**
	 * Shows this instance's last cached bitmap if there is one, then always starts a fetch; mPath
	 * must already have been set by the three-argument form.
	 */
	public void download(String url, ImageView imageView) {

		resetPurgeTimer();
		BitmapDrawable bitmapDrawable = this.bitmapDrawable;
		if (bitmapDrawable == null) {
			Log.w(LOG_TAG, "thumb is null");
			forceDownload(url, imageView);
		} else {
			imageView.setImageBitmap(bitmapDrawable.getBitmap());
			Log.d(LOG_TAG, "thumb is cached");
			forceDownload(url, imageView);
		}
	}
	private void forceDownload(String url, ImageView imageView) {
		if (url == null) {
			return;
		}
		try {
			// A task starts only when the view has none for this URL. The placeholder goes in
			// before execute so lookups on the view find the task, and any exception leaves the
			// view unchanged.
			if (cancelPotentialDownload(url, imageView)) {
				task = new BitmapDrawableDownloaderTask(imageView, this);
				downloadedDrawable = new DownloadedDrawable(task);
				imageView.setImageDrawable(downloadedDrawable);
				task.execute(url);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false when the view's task already has this URL, telling the caller to skip; a task
	 * with a null or different URL is cancelled and true is returned.
	 */
	private static boolean cancelPotentialDownload(String url,
			ImageView imageView) {
		BitmapDrawableDownloaderTask bitmapDownloaderTask = getBitmapDrawableDownloaderTask(imageView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.getUrl();
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				return false;
			}
		}

		return true;
	}

	public static BitmapDrawableDownloaderTask getBitmapDrawableDownloaderTask(
			ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// Any other drawable, including a finished image, means no pending task.
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}

		return null;
	}

	/**
	 * Placeholder drawable; the weak reference keeps the view from holding the task alive, and
	 * once the task is collected lookups return null and a new download may start.
	 */
	static class DownloadedDrawable extends ColorDrawable {
		private final WeakReference<BitmapDrawableDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedDrawable(BitmapDrawableDownloaderTask bitmapDownloaderTask) {
			bitmapDownloaderTaskReference = new WeakReference<BitmapDrawableDownloaderTask>(bitmapDownloaderTask);
		}

		public BitmapDrawableDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}
	/**
	 * Returns a local file holding the image at imgUrl, or null on a bad URI, a non-200 status or
	 * any caught failure.
	 */
	private File downloadImage(String imgUrl) {
		try {
			getRequest.setURI(new URI(imgUrl));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			return null;
		}
		File targetFile = null;
		if (sSoftFileCache.containsKey(imgUrl)) {
			SoftReference<File> softRef = sSoftFileCache.get(imgUrl);
			targetFile = softRef.get();
			if (targetFile == null) {
				sSoftFileCache.remove(imgUrl);
			}
		}

		final File tPath = new File(mPath);
		if (targetFile == null) {
			// Files found in neither cache are looked up on disk under the URL's hash.
			targetFile = new File(tPath.getAbsolutePath(), getHash(imgUrl));
		}
		long targetFiletime;
		long modtime = targetFile.lastModified();

		// A missing file has lastModified 0, so targetFiletime equals CACHETIME and counts as
		// expired, but there is nothing to delete. A file written 30 days ago with the 28-day
		// default is deleted and refetched, and with CACHETIME 0 every existing file is.
		targetFiletime = modtime + CACHETIME;

		final boolean isTimeOut;
		long now = new Date().getTime();
		try {
			// Expired or too small cached files are fetched again
			isTimeOut = (targetFiletime < now);
			if (targetFile.exists() && (isTimeOut || targetFile.length() < 512)) {
				targetFile.delete();
			}
			
			if (!targetFile.exists()) {
				// Check Directory
				if (!tPath.exists()) {
					tPath.mkdirs();
				}
				// Only runs when no usable file remains; a valid cached file is returned with no
				// network call.
				HttpResponse resp = client.execute(getRequest);

				statusCode = resp.getStatusLine().getStatusCode();

				if (statusCode != HttpStatus.SC_OK) {
					return null;
				}
				
				try {
					bufHttpEntity = new BufferedHttpEntity(resp.getEntity());
					inputStream = bufHttpEntity.getContent();
					Log.d(LOG_TAG, "cache Dir : " + targetFile.getAbsolutePath());
					
					// If the file already exists at this point, nothing is written and that file
					// is returned.
					if (targetFile.createNewFile()) {
						fileOutput = new FileOutputStream(targetFile);
						byte[] buffer = new byte[4096];
						int bufferLength = 0; // used to store a temporary size of the buffer
						while ((bufferLength = inputStream.read(buffer)) > 0) {
							fileOutput.write(buffer, 0, bufferLength);
						}
						fileOutput.flush();
					}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					if (fileOutput != null) {
						fileOutput.close();
					}
					// Consuming the entity releases the connection of this instance's client for
					// its next request.
					bufHttpEntity.consumeContent();
				}
			}
			// put into Cache
			if (!sSoftFileCache.containsKey(imgUrl)) {
				SoftReference<File> softRef = new SoftReference<File>(targetFile);
				sSoftFileCache.put(imgUrl, softRef);
			}

			return targetFile;
		} catch (IOException e) {
			getRequest.abort();
			e.printStackTrace();
			Log.w(LOG_TAG, "I/O error while retrieving bitmap from " + imgUrl, e);
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
			Log.w(LOG_TAG, "Incorrect URL: " + imgUrl);
		} catch (Exception e) {
			getRequest.abort();
			e.printStackTrace();
			Log.w(LOG_TAG, "Error while retrieving bitmap from " + imgUrl, e);
		}

		return null;
	}
	/**
	 * Fills the file cache without decoding a bitmap. Synchronized like getBitmapDrawable, since
	 * downloadImage uses the shared getRequest and stream fields.
	 */
	public synchronized void callDownloadImage(String url) {
		// A null result is ignored by addImageFileToCache, so a failed fetch is retried on the
		// next call.
		File targetFile = getImageFileFromCache(url);
		if (targetFile == null) {
			targetFile = downloadImage(url);
			addImageFileToCache(url, targetFile);
		}
	}
	/**
	 * Uses only cached files and never downloads; returns null when none is known.
	 */
	BitmapDrawable getThumbDrawable(String url) {
		BitmapDrawable bd = null;

		File aFile = getImageFileFromCache(url);
		if (aFile != null) {
			Bitmap bm = BitmapFactory.decodeFile(aFile.getAbsolutePath());
			bd = new BitmapDrawable(bm);
		}
		return bd;
	}
	synchronized BitmapDrawable getBitmapDrawable(
			String url) {
		// Files from either file cache skip the age and size check that downloadImage applies.
		File image_file = getImageFileFromCache(url);
		if (image_file == null) {
			image_file = downloadImage(url);
			addImageFileToCache(url, image_file);
		}

		BitmapDrawable bd = null;
		if (image_file != null) {
			InputStream fis = null;
			try {
				fis = new FileInputStream(image_file);
				bd = new BitmapDrawable(fis);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bd;
	}

	/**
	 * The caches cleared here are static, so this empties them for every pooled instance.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
		clearCache();
	}

	private final static ConcurrentHashMap<String, SoftReference<BitmapDrawable>> sSoftBitmapDrawableCache = new ConcurrentHashMap<String, SoftReference<BitmapDrawable>>(
			0);

	/**
	 * Access-ordered LinkedHashMap. Putting A then B gives size 2 > 1, so A moves to the soft
	 * cache and B alone stays hard.
	 */
	private final static HashMap<String, BitmapDrawable> sHardBitmapDrawableCache = new LinkedHashMap<String, BitmapDrawable>(
			0, 0.75f, true) {
		private static final long serialVersionUID = 142495182048991343L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, BitmapDrawable> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				// Entries push-out of hard reference cache are transferred to
				// soft reference cache
				sSoftBitmapDrawableCache.put(eldest.getKey(),
						new SoftReference<BitmapDrawable>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};
	public void addImageFileToCache(String input, File target) {
		if (target != null) {
			synchronized (sHardFileCache) {
				sHardFileCache.put(input, target);
			}
		}
	}
	private File getImageFileFromCache(String url) {
		// First try the hard reference cache
		synchronized (sHardFileCache) {
			final File targetFile = sHardFileCache.get(url);
			if (targetFile != null) {
				// Bitmap found in hard cache
				// Move element to first position, so that it is removed last
				sHardFileCache.remove(url);
				// In access order, re-putting places the entry at the tail, the last position
				// eviction reaches.
				sHardFileCache.put(url, targetFile);
				return targetFile;
			}
		}

		// Then try the soft reference cache
		SoftReference<File> fileReference = sSoftFileCache.get(url);
		if (fileReference != null) {
			final File targetFile = fileReference.get();
			// An entry whose file has been removed from disk is dropped like a collected one.
			if (targetFile != null && targetFile.exists()) {
				// Bitmap found in soft cache
				return targetFile;
			} else {
				// Soft reference has been Garbage Collected
				sSoftFileCache.remove(url);
			}
		}

		return null;
	}

	public void addBitmapToCache(String url, BitmapDrawable bitmapDrawable) {
		if (bitmapDrawable != null) {
			synchronized (sHardBitmapDrawableCache) {
				sHardBitmapDrawableCache.put(url, bitmapDrawable);
			}
		}
	}

	// Called by download()
	public BitmapDrawable getBitmapFromCache(String url) {
		// First try the hard reference cache
		synchronized (sHardBitmapDrawableCache) {
			final BitmapDrawable bitmap = sHardBitmapDrawableCache.get(url);
			if (bitmap != null) {
				// Bitmap found in hard cache
				// Move element to first position, so that it is removed last
				sHardBitmapDrawableCache.remove(url);
				sHardBitmapDrawableCache.put(url, bitmap);
				return bitmap;
			}
		}

		// Then try the soft reference cache
		SoftReference<BitmapDrawable> bitmapReference = sSoftBitmapDrawableCache
				.get(url);
		if (bitmapReference != null) {
			final BitmapDrawable bitmap = bitmapReference.get();
			if (bitmap != null) {
				// A soft hit is written to disk if no file exists yet, which also returns it to
				// the hard cache.
				SaveFileFromChash(url, bitmap);
				// Bitmap found in soft cache
				return bitmap;
			} else {
				// Soft reference has been Garbage Collected
				sSoftBitmapDrawableCache.remove(url);
			}
		}

		return null;
	}
	/**
	 * Encodes the bitmap as JPEG at quality 100 to the hashed path under mPath, only when that
	 * file is absent. The hard-cache re-put runs whether or not the write succeeded and may push
	 * the current hard entry to the soft cache.
	 */
	public void SaveFileFromChash(String url, BitmapDrawable bitmap) {
		Bitmap cacheKey = bitmap.getBitmap();
		File sd = new File(mPath, getHash(url));
		OutputStream outStream = null;
		if (!sd.exists()) {
			try {
				sd.createNewFile();
				outStream = new FileOutputStream(sd);
				cacheKey.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				sHardBitmapDrawableCache.remove(url);
				sHardBitmapDrawableCache.put(url, bitmap);
			}
		}
	}

	/**
	 * Only bitmap caches are cleared; file caches and files on disk stay.
	 */
	public void clearCache() {
		sHardBitmapDrawableCache.clear();
		sSoftBitmapDrawableCache.clear();
	}
	/**
	 * Per instance despite its prefix; evicted files go to the static soft cache shared by all
	 * instances.
	 */
	private final HashMap<String, File> sHardFileCache = new LinkedHashMap<String, File>(
			0, 0.75f, true) {
		private static final long serialVersionUID = -1492948367709209794L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, File> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				// Entries push-out of hard reference cache are transferred to
				// soft reference cache
				sSoftFileCache.put(eldest.getKey(),
						new SoftReference<File>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};

	private final static ConcurrentHashMap<String, SoftReference<File>> sSoftFileCache = new ConcurrentHashMap<String, SoftReference<File>>(
			0);
	private final static ConcurrentHashMap<String, Context> sContextMap = new ConcurrentHashMap<String, Context>();

	/**
	 * Clears each pooled instance's hard file cache; the soft file cache and disk files are
	 * untouched.
	 */
	public void resetHash() {
		for (int i = 0; i < instanceList.length; i++) {
			instanceList[i].sHardFileCache.clear();
		}
		Log.d(LOG_TAG, "resetHash clear!!");
	}

	// Clear Cache

	private final Handler purgeHandler = new Handler();
	private final Runnable purger = new Runnable() {
		public void run() {
			clearCache();
		}
	};

	// Reset auto-clear timer
	private void resetPurgeTimer() {
		// Removing the pending purge first keeps one scheduled per instance, so each download call
		// pushes the clear back by a full CACHETIME; with CACHETIME 0 it runs almost at once.
		purgeHandler.removeCallbacks(purger);
		purgeHandler.postDelayed(purger, CACHETIME);
	}
	/**
	 * Codes 0 to 4 select none, hour, day, week or 28 days; other values keep the current
	 * CACHETIME, and a purge already scheduled keeps its old delay.
	 */
	public void setCacheTime(int cacheTime) {
		switch (cacheTime) {
		case 0:
			CACHETIME = 0;
			break;
		case 1: // HOUR
			CACHETIME = ONE_HOUR;
			break;
		case 2: // DAY
			CACHETIME = ONE_DAY;
			break;
		case 3: // WEEK
			CACHETIME = ONE_WEEK;
			break;
		case 4: // MONTH
			CACHETIME = ONE_MONTH;
			break;
		}
	}
}
