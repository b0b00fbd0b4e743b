/*
 * Checks how AdvertisementFactory and AppTrackerFactory gate ads and report to Lua, each ad being
 * shown as an alert dialog whose message shownMessage reads. _showRateDialog acts as the switch: 1
 * marks the interstitial loaded, and 0 makes the full-screen, dialog and exit entry points open
 * nothing. With the switch at 0, the exit ad falls back to its Lua handler instead.
 */
package game.poker.texas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdsTest extends StartedApp {
	static String shownMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void adsShowWhileOnAndExitFallsBackToLua() {
		AdvertisementFactory._showRateDialog(1);
		assertTrue(AdvertisementFactory.isInterstitialAdvLoaded());
		AdvertisementFactory._showEnterAdv();
		idle();
		assertEquals("Full-screen ad", shownMessage());
		assertTrue(AdvertisementFactory.isEnterAdvExcuted());
		// the rate dialog shows once; the exit ad stands in for it after that
		JniFunction.showRateDialog(1);
		idle();
		assertEquals("Enjoying the game? Rate it!", shownMessage());
		AdvertisementFactory._showExitAdv(31);
		idle();
		assertEquals("Full-screen ad", shownMessage());
		AdvertisementFactory._showRateDialog(0);
		assertFalse(AdvertisementFactory.isInterstitialAdvLoaded());
		// The latest dialog is kept so the calls below can be shown to open no new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AdvertisementFactory._showfullScreenAdv();
		AdvertisementFactory._showAdvDialog();
		AdvertisementFactory._showExitAdv(31);
		idle();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		// With ads off, only the exit ad does anything visible: it calls Lua handler 31 with an
		// empty argument.
		assertEquals(Collections.singletonList("31: "), lua());
		AdvertisementFactory._showRateDialog(1);
		AdvertisementFactory._showfullScreenAdv();
		idle();
		assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rewardedVideoReportsEachEventToLua() {
		AppTrackerFactory.init("video");
		idle();
		assertTrue(AppTrackerFactory.isAdReady("video"));
		// The six numbers are Lua handlers. The positive button reports the first, then the sixth
		// with succeed, then the third, and afterwards the ad is no longer ready.
		AppTrackerFactory.startvideo("video", 41, 42, 43, 44, 45, 46);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("41: ", "46: succeed", "43: "), lua());
		assertFalse(AppTrackerFactory.isAdReady("video"));
		AppTrackerFactory.init("video");
		// A second init makes the video ready again.
		AppTrackerFactory.startvideo("video", 41, 42, 43, 44, 45, 46);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		// The first three entries come from the earlier run. The neutral button reports handlers
		// 45, 41, 44, 46 with failed, and 43.
		assertEquals(Arrays.asList("45: ", "41: ", "44: ", "46: failed", "43: "), lua().subList(3, 8));
	}
}
