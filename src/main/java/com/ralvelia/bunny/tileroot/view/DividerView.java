/*
 * Plain TextView used as a divider, with a solid background colour and a fixed height.
 */
package com.ralvelia.bunny.tileroot.view;

import android.content.Context;
import android.widget.TextView;

public class DividerView extends TextView {
    public DividerView(Context context, int color, int height) {
        super(context);

        setBackgroundColor(color);
        setHeight(height);
    }
}
