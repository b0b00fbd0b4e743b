// Stand-in for the AppTracker ad SDK's listener of module (ad) events.
package com.apptracker.android.listener;

public interface AppModuleListener {
	void onModuleCached(String location);

	void onModuleClicked(String location);

	void onModuleClosed(String location);

	void onModuleFailed(String location, String error, boolean isCache);

	void onModuleLoaded(String location);

	void onMediaFinished(boolean viewCompleted);
}
