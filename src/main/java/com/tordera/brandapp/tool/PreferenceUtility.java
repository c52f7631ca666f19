/*
 * Reads and writes string and int settings, and removes keys, in the private "Inovital_PREF"
 * preferences, the same file LoginDialogTool uses for "DistCode". Each public method opens the
 * file from the given Context and hands it to a private overload that catches and prints any
 * exception, so callers never see one.
 */
package com.tordera.brandapp.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtility {

    @SuppressWarnings("unused")
    private static String TAG = PreferenceUtility.class.getSimpleName();

    public static void saveSettingValue(Context context, String key, String value) {
        saveSettingValue(getSharedPreferences(context, getName()), key, value);
    }

    private static String getName() {
        return "Inovital_PREF";
    }

    private static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    private static void saveSettingValue(SharedPreferences sp, String key, String value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getSettingString(Context context, String key, String defaultValue) {
        return getSettingString(getSharedPreferences(context, getName()), key, defaultValue);
    }

    /**
     * A failed read returns the caller's default; e.g. a key holding an int makes getString throw
     * ClassCastException, which is caught, so the two-argument form returns "".
     */
    private static String getSettingString(SharedPreferences sp, String key, String defaultValue) {
        try {
            defaultValue = sp.getString(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * A missing key yields "" rather than null.
     */
    public static String getSettingString(Context context, String key) {
        return getSettingString(getSharedPreferences(context, getName()), key, "");
    }

    public static void saveSettingValue(Context context, String key, int value) {
        saveSettingValue(getSharedPreferences(context, getName()), key, value);
    }

    private static void saveSettingValue(SharedPreferences sp, String key, int value) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getSettingInteger(Context context, String key, int defaultValue) {
        return getSettingInteger(getSharedPreferences(context, getName()), key, defaultValue);
    }

    private static int getSettingInteger(SharedPreferences sp, String key, int defaultValue) {
        try {
            defaultValue = sp.getInt(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * A missing key or an unreadable value yields 0, which cannot be told apart from a stored 0.
     */
    public static int getSettingInteger(Context context, String key) {
        return getSettingInteger(getSharedPreferences(context, getName()), key, 0);
    }

    public static void removeSettingValue(Context context, String key) {
        removeSettingValue(getSharedPreferences(context, getName()), key);
    }

    /**
     * Removing a key that is not present leaves the file unchanged.
     */
    private static void removeSettingValue(SharedPreferences sp, String key) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
