/* Stand-in for the Facebook SDK (a sign-in and sharing service that is not rebuilt here): only the
 * members the app calls. Nobody is ever signed in. */
package com.facebook;

import java.util.Set;

public final class AccessToken {
	private final Set<String> permissions;

	private AccessToken(Set<String> permissions) {
		this.permissions = permissions;
	}

	/** Nobody is signed in: there is no token. */
	public static AccessToken getCurrentAccessToken() {
		return null;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
