/*
 * Flips the Settings.Secure key named by Constant.AMBIENT_ENABLED with root and keeps the ambient
 * tile's state and icon in line with it. A click runs an su command built from Constant.SU_GRANT,
 * the package name and Constant.SU_PERMISSION_SECURE, then reads the key, writes the opposite
 * value and redraws the tile. onStart only reads and redraws. Icon level 1 means on, 0 off, and -1
 * failed or unknown.
 */
package com.ralvelia.bunny.tileroot.tile_action.toggle;

import android.content.Context;
import android.provider.Settings;
import android.service.quicksettings.TileService;

import com.ralvelia.bunny.tileroot.constant.Constant;
import com.ralvelia.bunny.tileroot.tile.Tile;
import com.ralvelia.bunny.tileroot.util.DialogUtil;
import com.ralvelia.bunny.tileroot.util.TileUtil;

import eu.chainfire.libsuperuser.Shell;

public class Ambient {

    private final String TAG = "Ambient";

    private TileService tileService;
    private Context context;

    public Ambient(Context context, TileService tileService) {
        this.context = context;
        this.tileService = tileService;
    }

    public void onClick() {
        startAmbient();
    }

    private void startAmbient() {
        if(Shell.SU.available()) {
            try {
                // The settings work sits in finally, so it still runs when run throws: the finally
                // block executes before the catch's return takes effect.
                Shell.SU.run(Constant.SU_GRANT + context.getPackageName() + Constant.SU_PERMISSION_SECURE);
            } catch(Exception ex) {
                return;
            } finally {
                try {
                    // -1 stands for an absent setting. Any value other than 0 or 1 shows the
                    // DIALOG_NOT_SUPPORT notice and leaves the tile unchanged.
                    int value = Settings.Secure.getInt(context.getContentResolver(), Constant.AMBIENT_ENABLED, -1);
                    // Example: the key reads 0, so setAmbient(true) writes 1, and on success the
                    // tile turns active with icon level 1.
                    if (value == 0) {
                        if(setAmbient(context, true)) {
                            tileService.getQsTile().setState(android.service.quicksettings.Tile.STATE_ACTIVE);
                            tileService.getQsTile().setIcon(TileUtil.getIcon(context, Tile.TOGGLE_AMBIENT, 1));
                            tileService.getQsTile().updateTile();
                        } else {
                            // When the write fails, the tile is marked active with icon -1,
                            // whichever direction was tried.
                            tileService.getQsTile().setState(android.service.quicksettings.Tile.STATE_ACTIVE);
                            tileService.getQsTile().setIcon(TileUtil.getIcon(context, Tile.TOGGLE_AMBIENT, -1));
                            tileService.getQsTile().updateTile();
                        }
                    } else if (value == 1) {
                        if(setAmbient(context, false)) {
                            tileService.getQsTile().setState(android.service.quicksettings.Tile.STATE_INACTIVE);
                            tileService.getQsTile().setIcon(TileUtil.getIcon(context, Tile.TOGGLE_AMBIENT, 0));
                            tileService.getQsTile().updateTile();
                        } else {
                            tileService.getQsTile().setState(android.service.quicksettings.Tile.STATE_ACTIVE);
                            tileService.getQsTile().setIcon(TileUtil.getIcon(context, Tile.TOGGLE_AMBIENT, -1));
                            tileService.getQsTile().updateTile();
                        }
                    } else {
                        DialogUtil.showNotDialog(context, tileService, DialogUtil.DIALOG_NOT_SUPPORT);
                    }
                } catch(Exception e) {
                    // Because getInt is given a default, a missing key does not throw. Any other
                    // exception in this block, such as one from the tile or icon calls, shows
                    // DIALOG_NOT_SUPPORT.
                    DialogUtil.showNotDialog(context, tileService, DialogUtil.DIALOG_NOT_SUPPORT);
                }
            }
        } else {
            DialogUtil.showNotDialog(context, tileService, DialogUtil.DIALOG_NOT_ROOT);
        }
    }

    /**
     * Returns true only if putInt throws nothing. A SecurityException for a missing permission,
     * for example, yields false.
     */
    private boolean setAmbient(Context context, boolean on) {
        try {
            Settings.Secure.putInt(context.getContentResolver(), Constant.AMBIENT_ENABLED, on ? 1 : 0);
            return true;
        } catch(Exception ex) {
            return false;
        }
    }

    /**
     * Redraws from the current key without writing: 0 gives inactive with icon 0, 1 gives active
     * with icon 1, and anything else gives inactive with icon -1. Any exception, such as from a
     * null tile, is swallowed and the tile keeps its old look.
     */
    public void onStart() {
        try {
            int value = Settings.Secure.getInt(context.getContentResolver(), Constant.AMBIENT_ENABLED, -1);
            if (value == 0) {
                tileService.getQsTile().setState(android.service.quicksettings.Tile.STATE_INACTIVE);
                tileService.getQsTile().setIcon(TileUtil.getIcon(context, Tile.TOGGLE_AMBIENT, 0));
            } else if (value == 1) {
                tileService.getQsTile().setState(android.service.quicksettings.Tile.STATE_ACTIVE);
                tileService.getQsTile().setIcon(TileUtil.getIcon(context, Tile.TOGGLE_AMBIENT, 1));
            } else {
                tileService.getQsTile().setState(android.service.quicksettings.Tile.STATE_INACTIVE);
                tileService.getQsTile().setIcon(TileUtil.getIcon(context, Tile.TOGGLE_AMBIENT, -1));
            }
            tileService.getQsTile().updateTile();
        } catch(Exception ex) {}
    }
}
