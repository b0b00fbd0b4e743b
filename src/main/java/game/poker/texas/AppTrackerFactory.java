/*
 * Connects the AppTracker ad SDK to Lua. Six static fields hold Lua function handles, one per
 * listener event. startvideo stores all six and opens the module if it is ready. Each listener
 * callback switches to the GL thread, calls its own handle once, releases it and resets it to -1.
 * init must run first to attach the listener and start an auto-caching session. A handle whose
 * event never fires stays stored until the next startvideo overwrites it, and it is not released
 * when that happens.
 */
package game.poker.texas;

import android.util.Log;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppTrackerFactory {

	// LeadBolt API key
	private static final String APP_API_KEY = "YOUR_LEADBOLT_API_KEY";

	/**
	 * -1 means no Lua handle is waiting for this event.
	 */
	static int mloadedFun = -1;
	static int mfailedFun = -1;
	static int mclosedFun = -1;
	static int mclickFun = -1;
	static int mcachedFun = -1;
	static int mfinishedFun = -1;

	/**
	 * Every callback posts to the GL thread with runOnGLThread before touching the Lua bridge, and
	 * it casts MainActivity.activity to Cocos2dxActivity to do so.
	 */
	private static AppModuleListener leadboltListener = new AppModuleListener() {

		@Override
		public void onModuleCached(String location) {
			// A module has been successfully cached and is ready to be
			// displayed
			Log.i("AppTracker", "Ad cached successfully - " + location);
			((Cocos2dxActivity) MainActivity.activity).runOnGLThread(new Runnable() {
				public void run() {
					// The -1 check makes an event with no pending handle, or the same event
					// arriving a second time, do nothing.
					if (mcachedFun != -1) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mcachedFun, "");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(mcachedFun);
						mcachedFun = -1;
					}
				}
			});
		}

		@Override
		public void onModuleClicked(String location) {
			// A module has been clicked
			Log.i("AppTracker", "Ad clicked by user - " + location);
			((Cocos2dxActivity) MainActivity.activity).runOnGLThread(new Runnable() {
				public void run() {
					if (mclickFun != -1) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mclickFun, "");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(mclickFun);
						mclickFun = -1;
					}
				}
			});
		}

		@Override
		public void onModuleClosed(String location) {
			// A module has been closed by the user
			Log.i("AppTracker", "Ad closed by user - " + location);
			((Cocos2dxActivity) MainActivity.activity).runOnGLThread(new Runnable() {
				public void run() {
					if (mclosedFun != -1) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mclosedFun, "");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(mclosedFun);
						mclosedFun = -1;
					}
				}
			});
		}

		@Override
		public void onModuleFailed(String location, String error, boolean isCache) {
			// An error has occured. The "isCache" flag indicates if the error
			// has occured while caching occurred
			if (isCache)
				Log.i("AppTracker", "Ad failed to cache - " + location);
			else
				Log.i("AppTracker", "Ad failed to display - " + location);

			((Cocos2dxActivity) MainActivity.activity).runOnGLThread(new Runnable() {
				public void run() {
					if (mfailedFun != -1) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mfailedFun, "");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(mfailedFun);
						mfailedFun = -1;
					}
				}
			});
		}

		@Override
		public void onModuleLoaded(String location) {
			// A module has been loaded
			Log.i("AppTracker", "Ad loaded successfully - " + location);
			((Cocos2dxActivity) MainActivity.activity).runOnGLThread(new Runnable() {
				public void run() {
					if (mloadedFun != -1) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mloadedFun, "");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(mloadedFun);
						mloadedFun = -1;
					}
				}
			});
		}

		@Override
		public void onMediaFinished(boolean viewCompleted) {
			// A rewarded video has finished being watched by the user
			String result;
			// viewCompleted picks the string passed to Lua: "succeed" for a full view, "failed"
			// for a skip.
			if (viewCompleted) {
				Log.i("AppTracker", "User finished watching rewarded video");
				result = "succeed";
			} else {
				Log.i("AppTracker", "User skipped watching rewarded video");
				result = "failed";
			}
			// The result is copied into a final local so the anonymous Runnable can capture it.
			final String outcome = result;
			((Cocos2dxActivity) MainActivity.activity).runOnGLThread(new Runnable() {
				public void run() {
					if (mfinishedFun != -1) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mfinishedFun, outcome);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(mfinishedFun);
						mfinishedFun = -1;
					}
				}
			});
		}
	};

	static void init(final String module) {
		// The listener is attached even when the activity is null. In that case no session starts
		// and nothing is preloaded.
		AppTracker.setModuleListener(leadboltListener);

		if (MainActivity.activity != null) {
			MainActivity.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// AppTracker.ENABLE_AUTO_CACHE caches available app
					// modules
					AppTracker.startSession(MainActivity.activity.getApplicationContext(), APP_API_KEY, AppTracker.ENABLE_AUTO_CACHE);
					// Preloads the named module into the cache right after the session starts.
					AppTracker.loadModuleToCache(MainActivity.activity.getApplicationContext(), module);
				}
			});
		}
	}

	public static void startvideo(final String module,final int loaded,final int failed,final int closed,final int click,final int cached,final int finished) {
		// These overwrite any handles still pending from an earlier call without releasing them.
		mloadedFun = loaded;
		mfailedFun = failed;
		mclosedFun = closed;
		mclickFun = click;
		mcachedFun = cached;
		mfinishedFun = finished;
		MainActivity.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the module is not ready, nothing is opened, and the stored handles wait for
				// later listener events such as onModuleCached or onModuleFailed.
				if (AppTracker.isAdReady(module)) {
					AppTracker.loadModule(MainActivity.activity.getApplicationContext(), module);
				}
			}
		});
	}

	public static boolean isAdReady(String module) {
		// Unlike startvideo, this checks readiness on the caller's thread.
		return AppTracker.isAdReady(module);
	}
}
