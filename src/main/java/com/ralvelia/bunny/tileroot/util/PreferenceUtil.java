/*
 * Persists a single NFC int in the private file PREF under the key NFC, using -1 when nothing is
 * stored or the read fails.
 */
package com.ralvelia.bunny.tileroot.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static final String TAG = "PreferenceUtil";
    private static final String PREF = "PREF";
    private static final String PREF_NFC = "NFC";

    /**
     * Returns -1 both when the key was never written and when reading throws, so callers cannot
     * tell these cases apart.
     */
    public static int getPrefNfc(Context context) {
        int value = -1;
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            value = pref.getInt(PREF_NFC, -1);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Saves with apply, and any exception is dropped silently.
     */
    public static void setPrefNfc(Context context, int value) {
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PREF_NFC, value);
            editor.apply();
        } catch (Exception e) {
        }
    }
}
