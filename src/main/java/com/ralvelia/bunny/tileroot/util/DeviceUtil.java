/*
 * Grants the app the secure-settings permission through a root shell, then rewrites the global
 * immersive-mode setting and reports success as a boolean. The grant goes first, and the settings
 * writes in the finally block run whether or not the grant throws. The boolean reflects only the
 * settings writes, so a failed root grant can still return true.
 */
package com.ralvelia.bunny.tileroot.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.ralvelia.bunny.tileroot.constant.Constant;

import eu.chainfire.libsuperuser.Shell;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * Value 1 ends with the status form plus IMMERSIVE_ON, 2 with the nav form and 3 with the full
     * form. Any other value, such as 0, leaves the setting at the last of the three base writes.
     * Returns false only when one of those writes throws.
     */
    public static boolean setImmersive(Context context, int value) {
        try {
            Shell.SU.run(Constant.SU_GRANT + context.getPackageName() + Constant.SU_PERMISSION_SECURE);
        } catch (Exception e) {
            // the settings are still attempted below, the permission may already be granted
        } finally {
            try {
                // Each of these writes replaces the previous one, so only IMMERSIVE_STATUS
                // survives them; that is the final value unless the switch below overwrites it.
                Settings.Global.putString(context.getContentResolver(), Constant.IMMERSIVE_NAME, Constant.IMMERSIVE_FULL);
                Settings.Global.putString(context.getContentResolver(), Constant.IMMERSIVE_NAME, Constant.IMMERSIVE_NAV);
                Settings.Global.putString(context.getContentResolver(), Constant.IMMERSIVE_NAME, Constant.IMMERSIVE_STATUS);

                switch (value) {
                    case 1:
                        Settings.Global.putString(context.getContentResolver(), Constant.IMMERSIVE_NAME, Constant.IMMERSIVE_STATUS + Constant.IMMERSIVE_ON);
                        break;
                    case 2:
                        Settings.Global.putString(context.getContentResolver(), Constant.IMMERSIVE_NAME, Constant.IMMERSIVE_NAV + Constant.IMMERSIVE_ON);
                        break;
                    case 3:
                        Settings.Global.putString(context.getContentResolver(), Constant.IMMERSIVE_NAME, Constant.IMMERSIVE_FULL + Constant.IMMERSIVE_ON);
                        break;
                }
            } catch (Exception ex) {
                Log.e(TAG, "immersive mode error: " + ex.getMessage());
                // This return sits in the finally block, so a settings failure makes the method
                // return false.
                return false;
            }
        }
        return true;
    }
}
