/* Stand-in for the Facebook SDK (a sign-in and sharing service that is not rebuilt here): only the
 * members the app calls. Nobody is ever signed in. */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public final class ShareApi {
	/** Without a signed-in user nothing can be posted. */
	public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
		callback.onError(new FacebookException("not signed in"));
	}
}
