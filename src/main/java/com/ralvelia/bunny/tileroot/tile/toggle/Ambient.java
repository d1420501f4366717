/*
 * Quick settings tile service for TOGGLE_AMBIENT that forwards clicks to TileAction. Each start of
 * listening is also forwarded, so the tile's state and icon are redrawn from the current setting
 * whenever it becomes visible.
 */
package com.ralvelia.bunny.tileroot.tile.toggle;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.quicksettings.TileService;

import com.ralvelia.bunny.tileroot.tile.Tile;
import com.ralvelia.bunny.tileroot.tile_action.TileAction;

@TargetApi(Build.VERSION_CODES.N)
public class Ambient extends TileService {
    @Override
    public void onClick() {
        super.onClick();
        TileAction.onClickTile(getApplicationContext(), Tile.TOGGLE_AMBIENT, this);
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        TileAction.onStartTile(getApplicationContext(), Tile.TOGGLE_AMBIENT, this);
    }
}
