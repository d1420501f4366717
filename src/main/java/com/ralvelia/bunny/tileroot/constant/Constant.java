/*
 * Shared constants: pieces of root shell commands, a secure settings key, NfcAdapter method names
 * for reflection, and values for the immersive and power options.
 */
package com.ralvelia.bunny.tileroot.constant;

public class Constant {

    public static final int DELAY_START = 400;

    // su command
    public static final String SU_GRANT = "pm grant ";
    /**
     * Joined around a package name, the strings form a whole command: "pm grant " + pkg + "
     * android.permission.WRITE_SECURE_SETTINGS". The spaces inside the strings separate the parts.
     */
    public static final String SU_PERMISSION_SECURE = " android.permission.WRITE_SECURE_SETTINGS";
    // nfc
    public static final String NFC_ENABLE = "enable";
    /**
     * This and NFC_ENABLE are NfcAdapter method names that toggleNFC in PanelFragment invokes by
     * reflection, so they must match those names exactly.
     */
    public static final String NFC_DISABLE = "disable";
    // ambient
    public static final String AMBIENT_ENABLED = "doze_enabled";
    // immersive
    public static final String IMMERSIVE_NAME = "policy_control";
    public static final String IMMERSIVE_ON = "*";
    public static final String IMMERSIVE_FULL = "immersive.full=";
    public static final String IMMERSIVE_NAV = "immersive.navigation=";
    public static final String IMMERSIVE_STATUS = "immersive.status=";
    // power
    public static final String POWER_REBOOT = "reboot";
    public static final String POWER_RECOVERY = "reboot recovery";
    public static final String POWER_BOOTLOADER = "reboot bootloader";
    public static final String POWER_SHUTDOWN = "reboot -p";
}
