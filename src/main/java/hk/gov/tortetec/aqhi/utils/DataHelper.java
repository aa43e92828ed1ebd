/*
 * Wraps one private SharedPreferences file named "config" behind static getters and setters, and
 * each of them reopens the file by name through the given context. Writes go through apply, so the
 * in-memory values change at once and the disk write happens later. A get right after a put
 * therefore sees the new value.
 */
package hk.gov.tortetec.aqhi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, one file for every setting.
 */
public class DataHelper {

    private static final String SP_NAME = "config";

    /**
     * Android caches one SharedPreferences object per name, so calling this on every access
     * returns the same instance rather than reloading the file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getStringSF(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static String getStringSF(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putStringSF(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanSF(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBooleanSF(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static float getFloatSF(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }

    public static void putFloatSF(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static int getIntegerSF(Context context, String key) {
        return sp(context).getInt(key, 0);
    }
}
