/*
 * Checks JniFunction's static helpers for the native side: the device id, image encoding, the log
 * file, a stored email flag and network state. Each test reads what the helper returns or what it
 * leaves behind. That is either a file under MainActivity.imageSrc or MainActivity.logpath, or
 * state in the shadow connectivity manager.
 */
package game.poker.texas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class JniFunctionTest extends StartedApp {
	@Test
	public void deviceIdIsKeptAcrossActivities() {
		String id = JniFunction.getMacID();
		assertEquals(id, JniFunction.getMacID());
		// Building a second activity must not change the id, so the id is kept beyond any single
		// activity.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(id, JniFunction.getMacID());
	}

	@Test
	public void imageBytesTravelAsUrlEncodedBase64() throws Exception {
		File image = new File(MainActivity.imageSrc, "a.png");
		byte[] bytes = { (byte) 0xfb, (byte) 0xff, 0x3e, 1, 2 };
		// The file is written under imageSrc, so getByteFromImage reads it back by path.
		Files.write(image.toPath(), bytes);
		assertEquals("%2B%2F8%2BAQI%3D%0A", JniFunction.getByteFromImage(image.getPath()));
		// the file is closed again
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(image.getCanonicalPath(), descriptor.getCanonicalPath());
		}
		// A missing file yields null instead of an exception.
		assertNull(JniFunction.getByteFromImage(MainActivity.imageSrc + "/missing.png"));
		assertEquals(MainActivity.imageSrc, JniFunction.getAndoidImageSrc(0));
	}

	@Test
	public void logTextIsAppendedToTheLogFile() throws Exception {
		// cclog returns an empty string and its text does not reach the file, which holds only the
		// a and b of the next two calls, in order.
		assertEquals("", JniFunction.cclog("x"));
		assertEquals("", JniFunction.logtofile("a"));
		assertTrue(JniFunction.cclogwritetofile("b"));
		assertEquals("ab", new String(Files.readAllBytes(new File(MainActivity.logpath).toPath())));
	}

	@Test
	public void newEmailStateIsKept() {
		// 0 is the value before anything is saved, and the save returns the new state as a string.
		assertEquals(0, JniFunction.getNewEmailState());
		assertEquals("1", JniFunction.saveNewEmailState(1));
		assertEquals(1, JniFunction.getNewEmailState());
	}

	@Test
	public void networkFollowsTheDevice() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		assertTrue(JniFunction.isLocalWiFiAvailable());
		assertTrue(JniFunction.isInternetConnectionAvailable());
		// Wifi going down clears local wifi, but the internet check still passes while a mobile
		// entry is present.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
		assertFalse(JniFunction.isLocalWiFiAvailable());
		assertTrue(JniFunction.isInternetConnectionAvailable());
		// Clearing the mobile entry too leaves no network, so the internet check fails.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(JniFunction.isInternetConnectionAvailable());
	}
}
