/* Stand-in for the Facebook SDK (a sign-in and sharing service that is not rebuilt here): only the
 * members the app calls. Nobody is ever signed in. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public class ShareDialog {
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	/** There is no Facebook app on this host to show the dialog. */
	public static boolean canShow(Class<?> contentType) {
		return false;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(Object content) {
		if (callback != null) {
			callback.onError(new FacebookException("not signed in"));
		}
	}
}
