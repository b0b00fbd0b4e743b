// Stand-in for the ad library's settings.
package com.ijoysoft.adv;

/**
 * Chained setters record ad settings; ads start enabled, other flags false, rate probability zero.
 */
public class AdvConfigure {
	boolean advEnabled = true;
	float rateProbability;
	boolean showRateAdv;
	boolean showRemindButton;
	boolean interstitialRepeatLoadAllowed;

	public AdvConfigure setAdvEnabled(boolean advEnabled) {
		this.advEnabled = advEnabled;
		return this;
	}

	public AdvConfigure setRateProbability(float rateProbability) {
		this.rateProbability = rateProbability;
		return this;
	}

	public AdvConfigure setShowRateAdv(boolean showRateAdv) {
		this.showRateAdv = showRateAdv;
		return this;
	}

	public AdvConfigure setShowRemindButton(boolean showRemindButton) {
		this.showRemindButton = showRemindButton;
		return this;
	}

	public AdvConfigure setInterstitialRepeatLoadAllowed(boolean interstitialRepeatLoadAllowed) {
		this.interstitialRepeatLoadAllowed = interstitialRepeatLoadAllowed;
		return this;
	}
}
