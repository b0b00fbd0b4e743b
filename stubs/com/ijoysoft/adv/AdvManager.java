// Stand-in for the ad library: no ad network here, so a plain dialog stands for each ad. Ads show only while
// enabled; the interstitial shows once it is loaded, and loads again after showing where repeat loads are
// allowed; the rate dialog shows once, with the configured probability.
package com.ijoysoft.adv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class AdvManager {
	static final AdvManager INSTANCE = new AdvManager();
	AdvConfigure configure = new AdvConfigure();
	boolean interstitialLoaded;
	boolean enterAdvExcuted;
	boolean rateDialogShown;

	public static AdvManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context, AdvConfigure configure) {
		this.configure = configure;
	}

	public void setAdvEnabled(boolean enabled) {
		configure.setAdvEnabled(enabled);
	}

	public void loadInterstitialAdv(Activity activity) {
		interstitialLoaded = configure.advEnabled;
	}

	public boolean isInterstitialAdvLoaded() {
		return configure.advEnabled && interstitialLoaded;
	}

	public boolean isEnterAdvExcuted() {
		return enterAdvExcuted;
	}

	public void showRectAdvDialogSync(Activity activity, boolean force) {
		if (configure.advEnabled) {
			show(activity, "Ad", null);
		}
	}

	public boolean showInterstitialAdv(Activity activity, boolean force) {
		enterAdvExcuted = true;
		return showExitInterstitialAdv(activity, null, force);
	}

	/** Shows the interstitial if one is loaded; onClose runs when it is closed. */
	public boolean showExitInterstitialAdv(Activity activity, Runnable onClose, boolean force) {
		if (!isInterstitialAdvLoaded()) {
			return false;
		}
		interstitialLoaded = configure.interstitialRepeatLoadAllowed;
		show(activity, "Full-screen ad", onClose);
		return true;
	}

	public boolean canShowRateDialog() {
		return !rateDialogShown && Math.random() < configure.rateProbability;
	}

	public void showRateDialog(Activity activity, Runnable onClose) {
		rateDialogShown = true;
		RateDialog.dialogs.add(show(activity, "Enjoying the game? Rate it!", onClose));
	}

	static AlertDialog show(Activity activity, String message, final Runnable onClose) {
		return new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton("Close", (dialog, which) -> {
					if (onClose != null) {
						onClose.run();
					}
				}).show();
	}
}
