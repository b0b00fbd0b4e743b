// Stand-in for the Facebook SDK's app events: no Facebook server here, so activations are only logged.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context) {
		Log.d("AppEventsLogger", "activateApp");
	}

	public static void deactivateApp(Context context) {
		Log.d("AppEventsLogger", "deactivateApp");
	}
}
