/*
 * Shows short toasts from any thread by sending calls made off the main thread over to the main
 * looper, where Toast must be created.
 */
package com.ralvelia.bunny.tileroot.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * Shown at once on the main thread. From the panel's worker thread it is posted there.
     */
    public static void showToast(final Context context, final String text) {
        // Comparing loopers tells whether this call is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This second call runs on the main looper, so it always takes the first
                    // branch and never posts again.
                    showToast(context, text);
                }
            });
        }
    }
}
