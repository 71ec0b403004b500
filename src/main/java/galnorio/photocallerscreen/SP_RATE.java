/*
 * Stores and reads string values in one private preferences file that both methods share. A value
 * saved by put_int_value_in_sp is returned by get_int_value_from_sp when the same key is used.
 */
package galnorio.photocallerscreen;

import android.content.Context;
import android.content.SharedPreferences;

public class SP_RATE {
    public static final String MyPREFERENCES = "VPN_APP";

    public static void put_int_value_in_sp(Context ctx, String key, String value) {
        SharedPreferences settings = ctx.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this call already sees the value.
        editor.apply();
    }

    public static String get_int_value_from_sp(Context ctx, String key, String defaultValue) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Returns defaultValue when the key has never been stored.
        return sharedPreferences.getString(key, defaultValue);
    }
}
