// Stand-in for the Facebook SDK's profile: no Graph server here, so no profile is ever fetched.
package com.facebook;

public class Profile {
	public static Profile getCurrentProfile() {
		return null;
	}
}
