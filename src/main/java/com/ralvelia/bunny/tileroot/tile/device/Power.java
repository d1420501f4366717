/*
 * Quick settings tile service that forwards each click to TileAction as DEVICE_POWER, passing
 * itself so the action can check lock state and show dialogs.
 */
package com.ralvelia.bunny.tileroot.tile.device;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.quicksettings.TileService;

import com.ralvelia.bunny.tileroot.tile.Tile;
import com.ralvelia.bunny.tileroot.tile_action.TileAction;

@TargetApi(Build.VERSION_CODES.N)
public class Power extends TileService {
    @Override
    public void onClick() {
        super.onClick();
        TileAction.onClickTile(getApplicationContext(), Tile.DEVICE_POWER, this);
    }
}
