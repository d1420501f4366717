/*
 * Builds the broadcast intent that closes system dialogs, such as the expanded notification shade.
 */
package com.ralvelia.bunny.tileroot.util;

import android.content.Intent;

public class IntentUtil {

    public static Intent getCollapseIntent() {
        return new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }
}
