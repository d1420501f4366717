/*
 * Chooses the icon for a quick settings tile from its Tile type and an integer state.
 */
package com.ralvelia.bunny.tileroot.util;

import android.content.Context;
import android.graphics.drawable.Icon;

import com.ralvelia.bunny.tileroot.R;
import com.ralvelia.bunny.tileroot.tile.Tile;

public class TileUtil {

    public static String getLabel(Context context, Tile tile, int value) {

        switch (tile) {
            case TOGGLE_NFC:
                break;
            case TOGGLE_AMBIENT:
                break;
        }

        return "";
    }

    /**
     * For TOGGLE_NFC, 0 gives the off icon, while 1 and any other value, such as -1, give the on
     * icon. For TOGGLE_AMBIENT, 0 gives the off icon and every other value the on icon. Any other
     * tile returns null.
     */
    public static Icon getIcon(Context context, Tile tile, int value) {
        Icon icon;

        switch (tile) {
            case TOGGLE_NFC:
                if (value == 0) {
                    icon = Icon.createWithResource(context, R.drawable.ic_nfc_off_white_24dp);
                } else if (value == 1) {
                    icon = Icon.createWithResource(context, R.drawable.ic_nfc_white_24dp);
                } else {
                    icon = Icon.createWithResource(context, R.drawable.ic_nfc_white_24dp);
                }
                break;
            case TOGGLE_AMBIENT:
                if (value == 1) {
                    icon = Icon.createWithResource(context, R.drawable.ic_ambient_display_white_24dp);
                }
                else if (value == 0) {
                    icon = Icon.createWithResource(context, R.drawable.ic_ambient_display_off_white_24dp);
                } else {
                    icon = Icon.createWithResource(context, R.drawable.ic_ambient_display_white_24dp);
                }
                break;
            default:
                icon = null;
                break;
        }
        return icon;
    }
}
