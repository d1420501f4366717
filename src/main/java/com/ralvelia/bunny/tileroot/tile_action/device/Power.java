/*
 * Handles a click on the power tile. When su is available it shows a dialog from
 * DialogUtil.getPowerDialog; otherwise it shows a not-root notice. If the device is locked, the
 * user must unlock first, and the dialog then appears after Constant.DELAY_START.
 */
package com.ralvelia.bunny.tileroot.tile_action.device;

import android.content.Context;
import android.os.Handler;
import android.service.quicksettings.TileService;

import com.ralvelia.bunny.tileroot.constant.Constant;
import com.ralvelia.bunny.tileroot.util.DialogUtil;

import eu.chainfire.libsuperuser.Shell;

public class Power {

    private TileService tileService;
    private Context context;

    public Power(Context context, TileService tileService) {
        this.context = context;
        this.tileService = tileService;
    }

    public void onClick() {
        // unlockAndRun asks the user to unlock and runs the runnable only after that succeeds.
        if(tileService.isLocked()) {

            tileService.unlockAndRun(new Runnable() {
                @Override
                public void run() {
                    // The Handler is bound to the looper of the thread running the unlock
                    // callback, and the delayed start runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPower();
                        }
                    }, Constant.DELAY_START);
                }
            });
        } else {
            startPower();
        }
    }

    /**
     * Root is checked on every click, and DIALOG_NOT_ROOT marks the missing-root notice. An
     * exception from showing the dialog is ignored.
     */
    private void startPower() {
        if(Shell.SU.available()) {
            try {
                tileService.showDialog(DialogUtil.getPowerDialog(context));
            } catch(Exception ex) {}
        } else {
            DialogUtil.showNotDialog(context, tileService, DialogUtil.DIALOG_NOT_ROOT);
        }
    }
}
