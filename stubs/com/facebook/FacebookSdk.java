// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): it keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	static Context applicationContext;

	public static void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
}
