/*
 * Routes events from the tile services to per-tile action objects. It builds a fresh action for
 * every event from the caller's context and TileService, so no state survives between calls.
 * Clicks reach all four tiles. Start events reach only the two toggles, so for DEVICE_IMMERSIVE
 * and DEVICE_POWER the switch matches no case and nothing happens.
 */
package com.ralvelia.bunny.tileroot.tile_action;

import android.content.Context;
import android.service.quicksettings.TileService;

import com.ralvelia.bunny.tileroot.tile.Tile;
import com.ralvelia.bunny.tileroot.tile_action.device.Immersive;
import com.ralvelia.bunny.tileroot.tile_action.device.Power;
import com.ralvelia.bunny.tileroot.tile_action.toggle.Ambient;
import com.ralvelia.bunny.tileroot.tile_action.toggle.Nfc;

public class TileAction {

    /**
     * Both short overloads pass -1 as value, and neither switch reads it.
     */
    public static void onClickTile(Context context, Tile tile, TileService tileService) {
        onClickTile(context, tile, tileService, -1);
    }

    public static void onClickTile(Context context, Tile tile, TileService tileService, int value) {
        switch(tile) {
            case TOGGLE_NFC:
                new Nfc(context, tileService).onClick();
                break;
            case TOGGLE_AMBIENT:
                new Ambient(context, tileService).onClick();
                break;
            case DEVICE_IMMERSIVE:
                new Immersive(context, tileService).onClick();
                break;
            case DEVICE_POWER:
                new Power(context, tileService).onClick();
                break;
        }
    }

    public static void onStartTile(Context context, Tile tile, TileService tileService) {
        onStartTile(context, tile, tileService, -1);
    }

    public static void onStartTile(Context context, Tile tile, TileService tileService, int value) {
        // A null tile throws a NullPointerException here, since a Java switch on an enum
        // dereferences it.
        switch(tile) {
            case TOGGLE_NFC:
                new Nfc(context, tileService).onStart();
                break;
            case TOGGLE_AMBIENT:
                new Ambient(context, tileService).onStart();
                break;
        }
    }
}
