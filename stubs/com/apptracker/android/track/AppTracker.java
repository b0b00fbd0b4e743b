// Stand-in for the AppTracker ad SDK: no ad network here. A module is cached once a session has started and is
// then ready; loading it shows a plain dialog for the video on the wrapper's activity, whose buttons report the
// video watched or skipped, or the ad clicked, and then closed.
package com.apptracker.android.track;

import android.app.AlertDialog;
import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.cocos2dx.android.AppTrackerWrapper;

import java.util.HashSet;
import java.util.Set;

public class AppTracker {
	public static final boolean ENABLE_AUTO_CACHE = true;
	static final Set<String> cached = new HashSet<String>();
	static AppModuleListener listener;
	static boolean sessionStarted;

	public static void setModuleListener(AppModuleListener moduleListener) {
		listener = moduleListener;
	}

	public static void startSession(Context context, String apiKey, boolean autoCache) {
		sessionStarted = true;
	}

	public static void loadModuleToCache(Context context, String location) {
		if (!sessionStarted) {
			listener.onModuleFailed(location, "no session", true);
			return;
		}
		cached.add(location);
		listener.onModuleCached(location);
	}

	public static boolean isAdReady(String location) {
		return cached.contains(location);
	}

	public static void loadModule(Context context, final String location) {
		if (!cached.remove(location)) {
			listener.onModuleFailed(location, "not cached", false);
			return;
		}
		listener.onModuleLoaded(location);
		new AlertDialog.Builder(AppTrackerWrapper.activity).setMessage("Video ad: " + location).setCancelable(false)
				.setPositiveButton("Watched", (dialog, which) -> close(location, true))
				.setNegativeButton("Skip", (dialog, which) -> close(location, false))
				.setNeutralButton("Install", (dialog, which) -> {
					listener.onModuleClicked(location);
					close(location, false);
				}).show();
	}

	static void close(String location, boolean viewCompleted) {
		listener.onMediaFinished(viewCompleted);
		listener.onModuleClosed(location);
	}
}
