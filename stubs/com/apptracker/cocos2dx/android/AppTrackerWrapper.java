// Stand-in for the AppTracker ad SDK's cocos2d-x wrapper: it keeps the activity that shows the ads.
package com.apptracker.cocos2dx.android;

import android.app.Activity;

public class AppTrackerWrapper {
	public static Activity activity;

	public static void setActivity(Activity activity) {
		AppTrackerWrapper.activity = activity;
	}
}
