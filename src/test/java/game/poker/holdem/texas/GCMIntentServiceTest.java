/*
 * Drives GCMIntentService's registration and message handling through its static state. deliver
 * runs one intent through a freshly created service, then idles the main looper. That way any work
 * posted from the handler has reached Lua or the notification manager before the assertions run.
 */
package game.poker.holdem.texas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import game.poker.texas.StartedApp;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GCMIntentServiceTest extends StartedApp {
	@Before
	public void unregistered() {
		// Registration state is static and outlives each test, so it is reset before every test
		// and again in the middle of one.
		GCMIntentService.mRegisterFun = -1;
		GCMIntentService.resiterID = "";
	}

	static void deliver(Intent intent) {
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		idle();
	}

	static Intent registration(String id) {
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", id);
	}

	@Test
	public void registrationIdReachesLuaInEitherOrder() {
		GCMIntentService.RegiserOnOurServer(51);
		deliver(registration("reg-1"));
		unregistered();
		deliver(registration("reg-2"));
		GCMIntentService.RegiserOnOurServer(52);
		idle();
		assertEquals(Arrays.asList("51: reg-1", "52: reg-2"), lua());
	}

	@Test
	public void blankIdOrRegisteredOnServerCallsNoLua() {
		// A blank id calls nothing, and after setRegisterSuccess even a real id stays out of Lua.
		GCMIntentService.RegiserOnOurServer(51);
		deliver(registration(" "));
		assertEquals(Collections.emptyList(), lua());
		GCMIntentService.setRegisterSuccess();
		deliver(registration("reg-3"));
		assertEquals(Collections.emptyList(), lua());
	}

	@Test
	public void messageIsNotified() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// A message without data posts no notification. One with data posts notification 1, with
		// its text as the body and the app name as the title.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE"));
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data", "Your chips arrived"));
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Your chips arrived", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
	}
}
