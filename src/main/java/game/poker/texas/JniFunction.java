/*
 * Static helpers that take all their context from MainActivity's static fields, so
 * MainActivity.activity and logpath must be set before any call. They supply a device UUID, a file
 * encoded for URLs, logging to logcat or a file, a new-mail flag kept in the activity's private
 * preferences, Wi-Fi and mobile connectivity checks, and a rate dialog posted to the UI thread.
 */
package game.poker.texas;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import game.poker.catchexce.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

public class JniFunction {
	/**
	 * Builds a new DeviceUuidFactory on each call and returns its UUID as text.
	 */
	static String getMacID() {
		DeviceUuidFactory device = new DeviceUuidFactory(MainActivity.activity);

		return device.getDeviceUuid().toString();
	}

	public static String getByteFromImage(String imagespath) {
		File file = new File(imagespath);

		// The buffer is sized from available() and filled by a single read. Base64.DEFAULT inserts
		// line breaks, so URL encoding turns newlines and the characters '+', '/' and '=' into
		// escapes such as %0A, %2B, %2F and %3D. A missing or unreadable file gives null.
		try (FileInputStream in = new FileInputStream(file)) {
			// 创建一个Buffer字符串
			byte[] buffer = new byte[in.available()];
			// 将文件内容读取到Buffer
			in.read(buffer);

			String encode = Base64.encodeToString(buffer, Base64.DEFAULT);

			return URLEncoder.encode(encode, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String cclog(String log) {

		Log.e("lua --cclog", log);

		return "";
	}

	public static String logtofile(String log) {
		cclogwritetofile(log);
		return "";
	}

	public static String getAndoidImageSrc(int sign) {
		return MainActivity.imageSrc;
	}

	// 保存新邮件状态
	public static String saveNewEmailState(int state) {
		SharedPreferences myPrefsRate = MainActivity.activity
				.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefsRate.edit();
		editor.putInt("newemail", state).commit();
		return "" + state;
	}

	// 返回新邮件状态
	public static int getNewEmailState() {
		// Returns 0 when no state has been saved yet.
		SharedPreferences myPrefsRate = MainActivity.activity
				.getPreferences(Context.MODE_PRIVATE);
		return myPrefsRate.getInt("newemail", 0);
	}

	// 判定手机是否连接上wifi
	public static boolean isLocalWiFiAvailable() {
		// True only when the Wi-Fi network's state is exactly CONNECTED.
		boolean result = false;
		ConnectivityManager mConnManager = (ConnectivityManager) MainActivity.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnManager != null) {
			NetworkInfo ni = mConnManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State state = ni.getState();
			if (NetworkInfo.State.CONNECTED == state)
				result = true;
		}
		return result;
	}

	// 判定手机网络是否可用 WIFI 或者其他网络
	public static boolean isInternetConnectionAvailable() {
		boolean result = false;
		ConnectivityManager mConnManager = (ConnectivityManager) MainActivity.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnManager != null) {
			// Wi-Fi is checked first; mobile data is checked only if Wi-Fi is not connected, and
			// any exception during that lookup leaves the result false.
			if (isLocalWiFiAvailable()) {
				result = true;
			} else {
				try {
					NetworkInfo ni = mConnManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State state = ni.getState();
					if (NetworkInfo.State.CONNECTED == state)
						result = true;
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Creates the log path through FileUtil when it does not exist, then writes to it; the method
	 * returns true whatever the write did.
	 */
	public static boolean cclogwritetofile(String log) {
		File dir = new File(MainActivity.logpath);
		if (!dir.exists()) {
			FileUtil.createFile(MainActivity.logpath);
		}

		FileUtil.writeStringToFile(log, MainActivity.logpath);

		return true;
	}

	static public void showRateDialog(int sign) {
		// The dialog is posted to the UI thread because callers may be on another thread.
		MainActivity.activity.runOnUiThread(new Runnable() {
			public void run() {
				AdvertisementFactory.getInstance().showRateDialog();
			}
		});
	}
}
