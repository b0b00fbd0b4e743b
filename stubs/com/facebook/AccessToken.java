// Stand-in for the Facebook SDK's access token: the token a login answered with, and the current one.
package com.facebook;

public class AccessToken {
	static AccessToken currentAccessToken;
	final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}
}
