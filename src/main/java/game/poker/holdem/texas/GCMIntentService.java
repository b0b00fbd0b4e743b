/*
 * Bridges Google Cloud Messaging to the Lua game layer. init checks the device and manifest,
 * stores the activity, and then either starts registration or caches an id that already exists;
 * onRegistered caches a newly issued id. Lua passes a callback handle through RegiserOnOurServer.
 * When both the handle and an id are known and the id is not yet marked as sent, the handle is
 * called on the GL thread with the id and then released. setRegisterSuccess marks the id as sent.
 * Incoming messages become a notification that opens MainActivity.
 */
package game.poker.holdem.texas;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import game.poker.texas.MainActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GCMIntentService extends GCMBaseIntentService {

	static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // Place here your Google project number
	static final String KEY_MESSAGE = "data";
	/**
	 * Set by init. onRegistered, RegiserOnOurServer and setRegisterSuccess all dereference it, so
	 * init must run before any of them.
	 */
	static Activity mActivity;
	/**
	 * Lua function handle waiting for the registration id. -1 means none is pending, and it is
	 * reset to -1 after the call so each handle is called and released once.
	 */
	static int mRegisterFun = -1;
	static String resiterID = "";

	public GCMIntentService() {
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, final String registrationId) {
		Log.e("GCMBaseIntentService", "Device registered: regId = " + registrationId);
		if (null == registrationId || "".equals(registrationId.trim())) {
			return;
		}
		setOnregId(context, registrationId);
		// Covers the case where Lua supplied its handle before the id arrived.
		if (!GCMRegistrar.isRegisteredOnServer(mActivity.getApplicationContext()) && mRegisterFun != -1 && resiterID != "") {
			((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mRegisterFun, resiterID);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(mRegisterFun);
					mRegisterFun = -1;
				}
			});
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if (null == context || null == intent) {
			return;
		}
		// The payload is read from the "data" extra. A message without that extra shows nothing.
		String message = intent.getStringExtra(KEY_MESSAGE);
		if (message != null) {
			showNotification(context, message);
		}
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.e("GCMBaseIntentService", "Received error: " + errorId);
	}

	public static void init(final Context context, final Activity activity) {
		boolean isVailed = true;
		try {
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("GCMBaseIntentService", e.getMessage());
			isVailed = false;
		}
		if (!isVailed) {
			Log.e("GCMBaseIntentService", "not have google services");
			return;
		}
		mActivity = activity;
		final String regId = GCMRegistrar.getRegistrationId(context);
		Log.e("GCMBaseIntentService", "init: regId = " + regId);
		// With no stored id, register only starts the request, and the id arrives later through
		// onRegistered.
		if (null == regId || "".equals(regId.trim())) {
			GCMRegistrar.register(activity, SENDER_ID);
		} else {
			setOnregId(context, regId);
		}
	}

	public static void setOnregId(Context context, final String regId) {
		resiterID = regId;
	}

	public static void RegiserOnOurServer(int fun_id) {
		mRegisterFun = fun_id;
		// Covers the case where the id was already cached by init or onRegistered before Lua
		// supplied its handle.
		if (!GCMRegistrar.isRegisteredOnServer(mActivity.getApplicationContext()) && mRegisterFun != -1 && resiterID != "") {
			((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Log.e("GCMBaseIntentService", "run: " + "resiterID" + resiterID);
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mRegisterFun, resiterID);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(mRegisterFun);
					mRegisterFun = -1;
				}
			});
		}
	}

	public static void setRegisterSuccess() {
		GCMRegistrar.setRegisteredOnServer(mActivity.getApplicationContext(), true);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void showNotification(Context context, String message) {
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setTicker(message);
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(message);
		Intent intent = new Intent(context, MainActivity.class);
		// Request code 0 and flags 0 give every notification the same pending intent, which opens
		// MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.build();
		// Plain assignment replaces any flags the builder set, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each new message replace the previous notification.
		manager.notify(1, notification);
	}

	public static void release(Context context) {
		try {
			GCMRegistrar.onDestroy(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
