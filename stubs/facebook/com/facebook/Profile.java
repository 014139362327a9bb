/* Stand-in for the Facebook SDK (a sign-in and sharing service that is not rebuilt here): only the
 * members the app calls. Nobody is ever signed in. */
package com.facebook;

public final class Profile {
	/** Nobody is signed in: there is no profile. */
	public static Profile getCurrentProfile() {
		return null;
	}
}
