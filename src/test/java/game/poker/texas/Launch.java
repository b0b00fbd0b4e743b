package game.poker.texas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The start, under Robolectric as the host: the device's part, the app's log on the console, and
 * MainActivity created, started and resumed. Run by the README's start command; tests reuse
 * device().
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	// A self-signed debug certificate, CN=debug, as the app's signing certificate
	static final String CERTIFICATE = "308201773082011da00302010202146219020201dac735eaa536c6952d495052baec49300a06082a8648ce3d04030230"
			+ "10310e300c06035504030c0564656275673020170d3236313231373232333935355a180f323035363132303932323339"
			+ "35355a3010310e300c06035504030c0564656275673059301306072a8648ce3d020106082a8648ce3d03010703420004"
			+ "ff8fc0d99fe9f444fd53e588c024352c904596c9df2de5d68cbead2af7f2f7168b918dcb8511443ece024c678a975fc8"
			+ "4b3db19d3f3fad9f717ab39215d19fcaa3533051301d0603551d0e0416041452d332eb12b2c8199fad9fadac9495d67e"
			+ "5203d7301f0603551d2304183016801452d332eb12b2c8199fad9fadac9495d67e5203d7300f0603551d130101ff0405"
			+ "30030101ff300a06082a8648ce3d0403020348003045022100cc9c6b22108564641707177b69cfa84e35b03cd506e4d6"
			+ "8d24e95ecf5f1100b602203e4d8c7e440476a6cee3dd0d271efc04d233f6c43ec3cdae014fe6fbc89b4e9e";

	/**
	 * External storage mounted with its media store, the app's package signed, and the given Play Store billing service
	 * bound to the billing intent (none: a device without the Play Store).
	 */
	public static void device(IInAppBillingService.Stub billing) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		packageManager.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {
				new Signature(CERTIFICATE) };
		if (billing != null) {
			Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			intent.setPackage("com.android.vending");
			ResolveInfo info = new ResolveInfo();
			info.serviceInfo = new ServiceInfo();
			info.serviceInfo.packageName = "com.android.vending";
			info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
			packageManager.addResolveInfoForIntent(intent, info);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), billing);
		}
	}

	/** The device's media store, as far as the app uses it: each scanned file gets a content URI that gives its path. */
	public static class MediaStoreProvider extends ContentProvider {
		final List<String> scanned = new ArrayList<String>();

		public Bundle call(String method, String path, Bundle extras) {
			scanned.add(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), scanned.size()));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { scanned.get((int) ContentUris.parseId(uri) - 1) });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		device(new StandInBillingService());
		Robolectric.buildActivity(MainActivity.class).create().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
