/*
 * Handles a click on the immersive tile. When su is available it shows a dialog built by
 * DialogUtil; otherwise it shows a not-root notice. On a locked screen the work waits until the
 * user unlocks, then waits a further Constant.DELAY_START on a Handler before showing anything.
 */
package com.ralvelia.bunny.tileroot.tile_action.device;

import android.content.Context;
import android.os.Handler;
import android.service.quicksettings.TileService;

import com.ralvelia.bunny.tileroot.constant.Constant;
import com.ralvelia.bunny.tileroot.util.DialogUtil;

import eu.chainfire.libsuperuser.Shell;

public class Immersive {

    private final String TAG = "Immersive";

    private TileService tileService;
    private Context context;

    public Immersive(Context context, TileService tileService) {
        this.context = context;
        this.tileService = tileService;
    }

    public void onClick() {
        // unlockAndRun prompts the user to unlock and runs the runnable only after the unlock
        // succeeds.
        if(tileService.isLocked()) {

            tileService.unlockAndRun(new Runnable() {
                @Override
                public void run() {
                    // new Handler() binds to the calling thread's looper, so the delayed start
                    // runs on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startImmersive();
                        }
                    }, Constant.DELAY_START);
                }
            });
        } else {
            startImmersive();
        }
    }

    /**
     * Root is checked on every click. Without it the notice is DIALOG_NOT_ROOT, the code every
     * action passes when root is missing. A failure to show the dialog is swallowed.
     */
    private void startImmersive() {
        if(Shell.SU.available()) {
            try {
                tileService.showDialog(DialogUtil.getImmersiveDialog(context));
            } catch(Exception ex) {}
        } else {
            DialogUtil.showNotDialog(context, tileService, DialogUtil.DIALOG_NOT_ROOT);
        }
    }
}
