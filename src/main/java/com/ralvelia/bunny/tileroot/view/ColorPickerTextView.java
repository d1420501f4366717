/*
 * Shows one labelled colour row whose label comes from the color_list array at the given position,
 * with a swatch of the colour passed in. Tapping the row opens an AmbilWarna picker seeded with
 * the colour PanelUtil stores for that position. OK saves the picked colour through PanelUtil and
 * calls the listener. The neutral button saves the position's default colour instead and also
 * calls the listener.
 */
package com.ralvelia.bunny.tileroot.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelia.bunny.tileroot.R;
import com.ralvelia.bunny.tileroot.util.PanelUtil;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorPickerTextView extends LinearLayout {
    private final String TAG = "ColorPickerTextView";

    private Context context;
    private int position;
    private String[] texts;
    private ColorPickerListener colorPickerListener;

    public ColorPickerTextView(Context context, final int position, int color, final ColorPickerListener colorPickerListener) {
        super(context);

        this.context = context;
        this.position = position;
        // position must be a valid index into this array, or the label lookup below and the dialog
        // title throw.
        texts = context.getResources().getStringArray(R.array.color_list);

        this.colorPickerListener = colorPickerListener;

        View v = View.inflate(context, R.layout.view_color_picker, null);
        // The tag carries the position so the click handler can read it back for the seed colour
        // and the title.
        v.setTag(position);
        // Tints the row with the inactive icon colour only while it is pressed; otherwise the row
        // stays transparent.
        v.setBackground(getSelector(PanelUtil.getColor(context, PanelUtil.COLOR_ICON_INACTIVE)));

        TextView textView = v.findViewById(R.id.textViewColorText);
        textView.setTextColor(PanelUtil.getColor(context, PanelUtil.COLOR_ICON_ACTIVE));
        textView.setText(texts[position]);

        ImageView colorView = v.findViewById(R.id.imageViewColorColor);
        colorView.setBackgroundColor(PanelUtil.getColor(context, PanelUtil.COLOR_ICON_ACTIVE));
        // The swatch is set only here from the constructor argument, so showing a new colour
        // depends on the listener's reaction.
        colorView.setImageDrawable(new ColorDrawable(color));

        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                Log.e(TAG, "" + view.getTag());

                AlertDialog dialog = new AmbilWarnaDialog(getThisContext(), PanelUtil.getColor(getThisContext(), (int)view.getTag()), false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        PanelUtil.setColor(getThisContext(), position, color);

                        try {
                            // Any exception from the listener is swallowed so it cannot escape the
                            // dialog callback.
                            if (colorPickerListener != null) colorPickerListener.onColorChanged();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        dialog.getDialog().cancel();
                    }
                }).getDialog();
                dialog.setTitle(texts[(int)view.getTag()]);
                // Neutral button restores the default color for this position
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.label_default), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The default is fetched and then stored like a user pick, so later reads
                        // of the position return it.
                        PanelUtil.setColor(getThisContext(), position, PanelUtil.getColorDefault(getThisContext(), position));

                        try {
                            if (colorPickerListener != null) colorPickerListener.onColorChanged();
                        } catch (Exception e) {
                        }
                    }
                });
                dialog.show();
            }
        });

        addView(v);
    }

    private Context getThisContext() {
        return context;
    }

    private StateListDrawable getSelector(int color) {
        StateListDrawable res = new StateListDrawable();
        // Pressed highlight fades out over 200 ms, drawn at alpha 100 of 255 so it stays
        // translucent.
        res.setExitFadeDuration(200);
        res.setAlpha(100);
        res.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(color));
        // The empty state set matches every state, so it must come after the pressed entry because
        // the first matching entry wins.
        res.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
        return res;
    }

    /**
     * Called after a position's stored colour has changed, either from OK or from the default
     * button.
     */
    public interface ColorPickerListener {
        public void onColorChanged();
    }
}
