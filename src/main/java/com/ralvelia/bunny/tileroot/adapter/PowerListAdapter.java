/*
 * Backs a list of power menu labels, one row per string, with an icon picked by row position and a
 * highlight on at most one row. The caller moves the highlight with setSelected, which redraws the
 * list, and reads it back with getSelected.
 */
package com.ralvelia.bunny.tileroot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.bunny.tileroot.R;

public class PowerListAdapter extends BaseAdapter {

    private Context context;
    private String[] powerMenu;
    /**
     * Position of the highlighted row. The constructor sets -1, which matches no position, so
     * nothing starts highlighted.
     */
    private int selected;

    public PowerListAdapter(Context context, String[] powerMenu) {
        this.context = context;
        this.powerMenu = powerMenu;
        this.selected = -1;
    }

    @Override
   public int getCount(){
        return powerMenu.length;
    }

    @Override
    public String getItem(int i) {
        return powerMenu[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dialog_power_list_item, null);

            viewHolder.icon = view.findViewById(R.id.imageViewPower);
            viewHolder.name = view.findViewById(R.id.textViewPower);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Icons follow position, not label text. Rows 0 to 3 each get a fixed drawable, and later
        // rows get none set here, so the order of the menu array must match these cases.
        switch (i) {
            case 0:
                viewHolder.icon.setImageResource(R.drawable.ic_power_settings_new_red_24dp);
                break;
            case 1:
                viewHolder.icon.setImageResource(R.drawable.ic_refresh_blue_24dp);
                break;
            case 2:
                viewHolder.icon.setImageResource(R.drawable.ic_refresh_green_24dp);
                break;
            case 3:
                viewHolder.icon.setImageResource(R.drawable.ic_refresh_blue_gray_24dp);
                break;
            default:
                break;
        }
        viewHolder.name.setText(getItem(i));
        // The background is set or cleared on every bind because rows are recycled; without the
        // else branch a reused row could keep the highlight of an earlier position.
        if (i == selected) {
            view.setBackgroundResource(R.drawable.shape_accent_item);
        } else {
            view.setBackground(null);
        }
        return view;
    }

    private class ViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
