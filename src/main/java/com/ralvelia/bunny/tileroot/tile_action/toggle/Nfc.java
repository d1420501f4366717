/*
 * Toggles NFC through the adapter's non-public methods once root is confirmed, and draws the NFC
 * tile from a state code: 1 on, 0 off, -1 unknown or failed. A click runs an su command built from
 * Constant values and the package name. It then posts the toggle to a Handler and redraws the tile
 * from the result. onStart draws from the value the adapter-state receiver stored.
 */
package com.ralvelia.bunny.tileroot.tile_action.toggle;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.service.quicksettings.TileService;

import com.ralvelia.bunny.tileroot.constant.Constant;
import com.ralvelia.bunny.tileroot.tile.Tile;
import com.ralvelia.bunny.tileroot.util.DialogUtil;
import com.ralvelia.bunny.tileroot.util.PreferenceUtil;
import com.ralvelia.bunny.tileroot.util.TileUtil;

import eu.chainfire.libsuperuser.Shell;

import java.lang.reflect.Method;

public class Nfc {

    private final String TAG = "NFC";

    private TileService tileService;
    private Context context;

    public Nfc(Context context, TileService tileService) {
        this.context = context;
        this.tileService = tileService;
    }

    public void onClick() {
        if(Shell.SU.available()) {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
            // getDefaultAdapter returns null on devices without NFC. DIALOG_NOT_NFC is used only for
            // this case.
            if(adapter == null) {
                DialogUtil.showNotDialog(context, tileService, DialogUtil.DIALOG_NOT_NFC);
            } else {
                try {
                    // As in the ambient action, the post below sits in finally, so it is queued
                    // even when run throws and the catch returns.
                    Shell.SU.run(Constant.SU_GRANT + context.getPackageName() + Constant.SU_PERMISSION_SECURE);
                } catch(Exception ex) {
                    return;
                } finally {
                    (new Handler()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int result = toggleNFC();
                                // A -1 result shows DIALOG_NOT_SUPPORT and still falls through to
                                // setTileState, which draws the unknown icon.
                                if (result == -1) {
                                    DialogUtil.showNotDialog(context, tileService, DialogUtil.DIALOG_NOT_SUPPORT);
                                }

                                setTileState(result);
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            }
        } else {
            DialogUtil.showNotDialog(context, tileService, DialogUtil.DIALOG_NOT_ROOT);
        }
    }

    public void onStart() {
        try {
            // The stored value is only as fresh as the last adapter broadcast. If drawing throws,
            // a second attempt draws -1, and a failure there is ignored.
            int value = PreferenceUtil.getPrefNfc(context);
            setTileState(value);
        } catch(Exception ex) {
            try {
                setTileState(-1);
            } catch(Exception e) {}
        }
    }

    /**
     * Returns the state it asked for rather than rereading it: a disabled adapter gives 1 after
     * invoking Constant.NFC_ENABLE, and an enabled one gives 0. Any exception, including a null
     * adapter or a missing method, returns -1.
     */
    private int toggleNFC() {
        int state = -1;
        try {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);

            String method;
            if(!adapter.isEnabled()) {
                method = Constant.NFC_ENABLE;
                state = 1;
            }
            else {
                method = Constant.NFC_DISABLE;
                state = 0;
            }

            // enable/disable are not public on NfcAdapter, so they are invoked by reflection
            // getDeclaredMethod searches only the adapter's own class, not its superclasses.
            Method m = adapter.getClass().getDeclaredMethod(method);
            m.invoke(adapter);
        } catch(Exception ex) {
            state = -1;
        }

        return state;
    }

    private void setTileState(int type) {
        // 0 and 1 map to inactive and active with matching icons. Every other code, including -1,
        // draws inactive with icon -1.
        if(type == 0) {
            tileService.getQsTile().setState(android.service.quicksettings.Tile.STATE_INACTIVE);
            tileService.getQsTile().setIcon(TileUtil.getIcon(context, Tile.TOGGLE_NFC, 0));
        } else if(type == 1) {
            tileService.getQsTile().setState(android.service.quicksettings.Tile.STATE_ACTIVE);
            tileService.getQsTile().setIcon(TileUtil.getIcon(context, Tile.TOGGLE_NFC, 1));
        } else {
            tileService.getQsTile().setState(android.service.quicksettings.Tile.STATE_INACTIVE);
            tileService.getQsTile().setIcon(TileUtil.getIcon(context, Tile.TOGGLE_NFC, -1));
        }

        tileService.getQsTile().updateTile();
    }
}
