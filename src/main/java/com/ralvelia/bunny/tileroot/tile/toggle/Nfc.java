/*
 * Quick settings tile service for TOGGLE_NFC that forwards clicks to TileAction. On each start of
 * listening it asks TileAction to redraw the tile from the NFC state last stored by the
 * state-change receiver.
 */
package com.ralvelia.bunny.tileroot.tile.toggle;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.quicksettings.TileService;

import com.ralvelia.bunny.tileroot.tile.Tile;
import com.ralvelia.bunny.tileroot.tile_action.TileAction;

@TargetApi(Build.VERSION_CODES.N)
public class Nfc extends TileService {
    @Override
    public void onClick() {
        super.onClick();
        TileAction.onClickTile(getApplicationContext(), Tile.TOGGLE_NFC, this);
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        TileAction.onStartTile(getApplicationContext(), Tile.TOGGLE_NFC, this);
    }
}
