/*
 * Reads and writes strings in the private preferences file "vpn"; saveString uses apply, which
 * updates memory at once and writes to disk later.
 */
package com.valtavo.vpnlib;

import android.content.Context;

public class Saver {
    public static String readString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("vpn", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences("vpn", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
