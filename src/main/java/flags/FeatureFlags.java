/*
 * Static helpers that read, write and remove string values in one private preferences file. Every
 * write goes through edit and is committed with apply, which writes to disk in the background.
 */
package flags;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the SDK's stored values in the "io.zaldara.utils" preferences.
 */
public abstract class FeatureFlags {

    public static SharedPreferences.Editor edit(Context context, String key) {
        return context.getSharedPreferences("io.zaldara.utils", Context.MODE_PRIVATE).edit();
    }

    public static String getString(Context context, String key) {
        // Gives null when the key was never stored or has been removed.
        return context.getSharedPreferences("io.zaldara.utils", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        edit(context, key).putString(key, value).apply();
    }

    /**
     * Stores the value just as putString does, under the same key.
     */
    public static void saveUtmParam(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void remove(Context context, String key) {
        edit(context, key).remove(key).apply();
    }
}
