/*
 * Opens PanelActivity under Robolectric, prints each tile's label and saves a screenshot of the
 * whole window. The NATIVE graphics mode lets the decor view draw real pixels into a bitmap, which
 * is then written out as a PNG.
 */
package com.ralvelia.bunny.tileroot;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvelia.bunny.tileroot.activity.PanelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: opens PanelActivity as the launcher does, prints the tiles shown
 * and writes target/panel.png. Not named *Test, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelStart {

    @Test
    public void start() throws Exception {
        PanelActivity activity = Robolectric.setupActivity(PanelActivity.class);
        // Runs work posted while starting, so the grid holds its tiles before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gridViewPanel);
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Tile: " + ((TextView) grid.getChildAt(i).findViewById(R.id.textViewTileItem)).getText());
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, with 8 bits per channel including
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder is missing; try-with-resources closes the
        // stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/panel.png")) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/panel.png");
    }
}
