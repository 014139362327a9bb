/*
 * Checks two image loaders against files served by the test server. ImageDownloader fills an
 * ImageView from a URL and keeps a download task per view. ImageCache answers every caller through
 * a callback. Both work in the background, so the tests poll with waitFor.
 */
package com.zentaria.hellobaby.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zentaria.hellobaby.ScreenTest;
import com.zentaria.hellobaby.data.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ImageLoadingTest extends ScreenTest {

	@Test
	public void anAddressThatIsNoUriGetsNoEarlierImage() {
		ImageDownloader images = ImageDownloader.getInstance();
		String dir = FileManager.getPhotosDir(RuntimeEnvironment.getApplication()).toString();
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		// The first view gets a real image, so an earlier bitmap exists that the later download
		// could be confused with.
		images.download(HttpManager.server + "/files/photo03.png", first, dir);
		waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
		// The space makes this address unusable as a URI, so this download cannot produce an
		// image.
		images.download(HttpManager.server + "/files/photo 04.png", second, dir);
		// The task is taken from the view straight away, while it is still attached, so its status
		// can be polled until it finishes.
		BitmapDrawableDownloaderTask task = ImageDownloader.getBitmapDrawableDownloaderTask(second);
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// The second view ends without any bitmap, not even the first view's.
		assertFalse(second.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void theCacheAnswersEveryViewThatAsksForAnImage() {
		List<String> loaded = new ArrayList<>();
		// Records each answer as the URL followed by true or false for whether an image came, so
		// both answers can be told apart and counted.
		ImageCache.ImageCallback callback = (image, url) -> loaded.add(url + (image != null));
		String url = HttpManager.server + "/files/photo05.png";
		ImageCache.getInstance().loadAsync(url, callback, new ImageView(RuntimeEnvironment.getApplication()));
		ImageCache.getInstance().loadAsync(url, callback, new ImageView(RuntimeEnvironment.getApplication()));
		// Two requests for the same URL must each get their own callback, however the cache serves
		// the second one.
		waitFor(() -> loaded.size() == 2);
		assertEquals(url + "true", loaded.get(0));
		assertEquals(url + "true", loaded.get(1));
	}
}
