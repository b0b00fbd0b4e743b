/*
 * Static entry points from the Lua side that drive the ad library. set configures it once and
 * starts loading an interstitial. The underscore-prefixed methods post work to the UI thread to
 * show rectangle, interstitial, enter or exit ads. All of them share the static activity, which
 * init copies from MainActivity.activity, and several go through the instance created by
 * getInstance, so getInstance and init must run before set or any show call.
 */
package game.poker.texas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.ijoysoft.adv.AdvConfigure;
import com.ijoysoft.adv.AdvManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

@SuppressLint("NewApi")
public class AdvertisementFactory {
	private static boolean advloaded;
	private static Activity activity;
	private static AdvertisementFactory instance;
	private static boolean isInit = false;

	public static AdvertisementFactory getInstance() {
		if (instance == null) {
			instance = new AdvertisementFactory();
		}
		return instance;
	}

	public void init(Context context) {
		// The activity comes from MainActivity.activity, not from the context argument.
		activity = MainActivity.activity;

	}

	public static void set(final boolean show) {
		// isInit makes only the first call configure the library, so later calls ignore their show
		// value; _showRateDialog is what toggles ads afterwards.
		if (isInit == false) {
			isInit = true;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdvManager.getInstance().init(activity.getApplicationContext(), new AdvConfigure().setAdvEnabled(show).setRateProbability(1.0f).setShowRateAdv(false).setShowRemindButton(false).setInterstitialRepeatLoadAllowed(true));
					AdvManager.getInstance().loadInterstitialAdv(activity);

				}
			});
		}
	}

	// //////////////////////////矩形广告///////////////////////////////

	public static void _showAdvDialog() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdvManager.getInstance().showRectAdvDialogSync(activity, false);
			}
		});
	}

	// /////////////////////////大屏幕广告///////////////////////////////
	public void showfullScreenAdv() {
		AdvManager.getInstance().showInterstitialAdv(activity, false);
	}

	public static void _showfullScreenAdv() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.showfullScreenAdv();
			}
		});
	}

	// //////////////////////////退出广告///////////////////////////
	Runnable exitAction = new Runnable() {
		public void run() {
			activity.finish();
			System.exit(0);
		}
	};

	public void showExitAdv(final int returnId) {
		// Order of choice: the rate dialog when the library allows it, otherwise the exit
		// interstitial. If that call returns false, the Lua handle returnId is called on the GL
		// thread with an empty string so Lua gets control back.
		if (AdvManager.getInstance().canShowRateDialog()) {
			AdvManager.getInstance().showRateDialog(activity, exitAction);
		} else if (!AdvManager.getInstance().showExitInterstitialAdv(activity, exitAction, true)) {
			((Cocos2dxActivity) MainActivity.activity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The handle is not released here, so the same returnId can be called again by
					// later exits.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(returnId, "");
				}
			});
		}
	}

	public static void _showExitAdv(final int returnId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				instance.showExitAdv(returnId);
			}
		});
	}

	// ///////////////////////////进入广告///////////////////////////////
	public void showEnterAdv() {
		// _showEnterAdv already runs this on the UI thread, so the interstitial is posted twice
		// before showfullScreenAdv runs.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.showfullScreenAdv();
			}
		});
	}

	public static void _showEnterAdv() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.showEnterAdv();
			}
		});
	}

	// ///////////////////////////全屏广告是否加载////////////////////////////////////
	public static boolean isInterstitialAdvLoaded() {
		// The result is also cached in advloaded each time this is called.
		advloaded = AdvManager.getInstance().isInterstitialAdvLoaded();
		return advloaded;
	}

	public static boolean isEnterAdvExcuted() {
		return AdvManager.getInstance().isEnterAdvExcuted();
	}

	// /////////////////////////////评论//////////////////////////////
	public void showRateDialog() {
		AdvManager.getInstance().showRateDialog(activity, new Runnable() {
			public void run() {
			}
		});
	}

	public static void _showRateDialog(int flag) {
		// Despite the name, no dialog is shown: flag 1 enables ads and any other value disables
		// them.
		if (flag == 1) {
			AdvManager.getInstance().setAdvEnabled(true);
		} else {
			AdvManager.getInstance().setAdvEnabled(false);
		}
	}
}
