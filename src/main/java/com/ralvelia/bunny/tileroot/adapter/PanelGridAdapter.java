/*
 * Binds a list of Tile values to grid cells, each showing a tinted icon, a label and a spinner
 * that is usually hidden. The caller passes two integer states in through setNfc and setAmbient.
 * Each setter stores its value and asks the attached view to redraw, so getView reads the latest
 * state on every bind. Colors are read from PanelUtil on each bind, so a color change shows once
 * the cells are redrawn. Item ids are just list positions.
 */
package com.ralvelia.bunny.tileroot.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelia.bunny.tileroot.R;
import com.ralvelia.bunny.tileroot.tile.Tile;
import com.ralvelia.bunny.tileroot.util.PanelUtil;

import java.util.ArrayList;

public class PanelGridAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Tile> list;

    /**
     * NFC tile state: 0 draws the off icon and 1 draws the on icon. Any other value replaces the
     * icon with a spinner; the fragment uses -1 while the adapter is switching. The state is 0
     * until setNfc is called.
     */
    private int nfc;
    /**
     * Ambient tile state: only 0 draws the off icon, and every other value, including -1, draws
     * the on icon.
     */
    private int ambient;

    public PanelGridAdapter(Context context, ArrayList<Tile> list) {
        this.context = context;
        this.list = list;
    }

    public void setNfc(int nfc) {
        this.nfc = nfc;
        // The value is stored before the redraw request, and any exception from that request is
        // ignored.
        try {
            notifyDataSetChanged();
        } catch (Exception ex) {}
    }

    public int getNfc() {
        return nfc;
    }

    public void setAmbient(int ambient) {
        this.ambient = ambient;
        try {
            notifyDataSetChanged();
        } catch (Exception ex) {}
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Tile getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled cell is offered, so a new cell is inflated and its
        // children are cached in a ViewHolder kept as the view's tag. Recycled cells reuse that
        // holder.
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.tile_item, null);

            viewHolder.tile = view.findViewById(R.id.layoutTileItem);
            viewHolder.icon = view.findViewById(R.id.imageViewTileItem);
            viewHolder.name = view.findViewById(R.id.textViewTileItem);
            viewHolder.progress = view.findViewById(R.id.progressBarTileItem);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Tile item = getItem(i);
        // The background and spinner visibility are reset on every bind. The NFC switching case
        // below clears the ripple and shows the spinner, and a recycled cell would otherwise keep
        // that look.
        viewHolder.tile.setBackground(PanelUtil.getRipple(context, 40));
        viewHolder.progress.setVisibility(View.GONE);
        switch (item) {
            case TOGGLE_NFC:
                if (nfc == 0) {
                    Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_nfc_off_white_24dp);
                    d.setTint(PanelUtil.getColor(context, PanelUtil.COLOR_ICON_INACTIVE));
                    viewHolder.icon.setImageDrawable(d);
                } else if (nfc == 1) {
                    Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_nfc_white_24dp);
                    d.setTint(PanelUtil.getColor(context, PanelUtil.COLOR_ICON_ACTIVE));
                    viewHolder.icon.setImageDrawable(d);
                } else {
                    // A ColorStateList with one empty state set matches every state, so the
                    // spinner is always tinted with the active icon color.
                    viewHolder.progress.setIndeterminateTintList(new ColorStateList(new int[][]{new int[]{}}, new int[]{PanelUtil.getColor(context, PanelUtil.COLOR_ICON_ACTIVE)}));
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.tile.setBackground(null);
                    viewHolder.icon.setImageBitmap(null);
                }
                viewHolder.name.setText(context.getString(R.string.label_nfc));
                break;
            case TOGGLE_AMBIENT:
                if (ambient == 0) {
                    Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_ambient_display_off_white_24dp);
                    d.setTint(PanelUtil.getColor(context, PanelUtil.COLOR_ICON_INACTIVE));
                    viewHolder.icon.setImageDrawable(d);
                } else {
                    Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_ambient_display_white_24dp);
                    d.setTint(PanelUtil.getColor(context, PanelUtil.COLOR_ICON_ACTIVE));
                    viewHolder.icon.setImageDrawable(d);
                }
                viewHolder.name.setText(context.getString(R.string.label_ambient));
                break;
            case DEVICE_IMMERSIVE:
                Drawable dImmersive = ContextCompat.getDrawable(context, R.drawable.ic_immersive_3_white_24dp);
                dImmersive.setTint(PanelUtil.getColor(context, PanelUtil.COLOR_ICON_ACTIVE));
                viewHolder.icon.setImageDrawable(dImmersive);
                viewHolder.name.setText(context.getString(R.string.label_immersive));
                break;
            case DEVICE_POWER:
                Drawable dPower = ContextCompat.getDrawable(context, R.drawable.ic_power_settings_new_white_24dp);
                dPower.setTint(PanelUtil.getColor(context, PanelUtil.COLOR_ICON_ACTIVE));
                viewHolder.icon.setImageDrawable(dPower);
                viewHolder.name.setText(context.getString(R.string.label_power));
                break;
            // Tiles without a case here only hide the spinner, so their icon and label stay as the
            // recycled cell had them.
            default:
                viewHolder.progress.setVisibility(View.GONE);
                break;
        }
        // The label color is applied after the switch for every tile, so it follows the current
        // PanelUtil setting.
        viewHolder.name.setTextColor(PanelUtil.getColor(context, PanelUtil.COLOR_LABEL));
        return view;
    }

    /**
     * Holds the four child views found once per inflated cell, so a recycled cell needs no
     * findViewById lookups.
     */
    private class ViewHolder {
        public RelativeLayout tile;
        public ImageView icon;
        public TextView name;
        public ProgressBar progress;
    }
}
