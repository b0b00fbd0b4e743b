/*
 * Gives the app one stable UUID. It is stored as a string in its own preferences file on first use
 * and read back on every later construction.
 */
package game.poker.texas;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * One UUID per install, kept in preferences: made from ANDROID_ID where the device has one,
 * random otherwise.
 */
public class DeviceUuidFactory {
	static final String PREFS_FILE = "device_id.xml";
	static final String PREFS_DEVICE_ID = "device_id";
	UUID uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// nameUUIDFromBytes is deterministic, so the same ANDROID_ID always yields the same
			// UUID. Only without an ANDROID_ID is the value random.
			id = (androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes()) : UUID.randomUUID()).toString();
			// commit writes synchronously, so the value is on disk before the constructor goes on.
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		// A stored value that is not a UUID string makes this throw IllegalArgumentException.
		uuid = UUID.fromString(id);
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
