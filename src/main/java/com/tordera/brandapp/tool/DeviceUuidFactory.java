package com.tordera.brandapp.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * A UUID that stays the same for this device: made once from ANDROID_ID (or at random when that
 * is missing or the known emulator/bug value) and kept in preferences.
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";
	private static UUID uuid;

	public DeviceUuidFactory(Context context) {
		synchronized (DeviceUuidFactory.class) {
			if (uuid == null) {
				SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
				String id = prefs.getString(PREFS_DEVICE_ID, null);
				if (id != null) {
					uuid = UUID.fromString(id);
				} else {
					String androidId = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					try {
						uuid = (androidId != null && !BROKEN_ANDROID_ID.equals(androidId))
								? UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
								: UUID.randomUUID();
					} catch (Exception ex) {
						uuid = UUID.randomUUID();
					}
					prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
				}
			}
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
