/*
 * Stores and reads int settings in the private preferences file ku_game_sdk_settings.
 */
package com.jz.overseasdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static void putValue(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor opera = sp.edit();
        opera.putInt(key, value);
        // apply writes to disk in the background, but a getValue right after still sees the new
        // value.
        opera.apply();
    }

    public static int getValue(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences("ku_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }
}
