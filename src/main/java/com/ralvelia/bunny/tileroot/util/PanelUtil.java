/*
 * Stores and reads five panel colors in a private SharedPreferences file, keeping one int key per
 * color. When a key is missing or the read throws, it falls back to a color resource. getColor and
 * setColor send a COLOR_ code to the matching accessor, and getColorDefault supplies the
 * fallbacks. getRipple builds a ripple drawable from the stored ripple color.
 */
package com.ralvelia.bunny.tileroot.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.RippleDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;

import com.ralvelia.bunny.tileroot.R;

public class PanelUtil {

    private static final String TAG = "PanelUtil";

    /**
     * Name of the preferences file; the keys below belong to it.
     */
    private static final String PREF = "PREF_PANEL";
    private static final String PREF_PANEL = "PANEL";
    private static final String PREF_ACTIVE = "ACTIVE";
    private static final String PREF_INACTIVE = "INACTIVE";
    private static final String PREF_LABEL = "LABEL";
    private static final String PREF_RIPPLE = "RIPPLE";

    /**
     * Codes 0 to 4 index the same five colors in getColor, setColor and getColorDefault.
     */
    public static final int COLOR_PANEL = 0;
    public static final int COLOR_ICON_ACTIVE = 1;
    public static final int COLOR_ICON_INACTIVE = 2;
    public static final int COLOR_LABEL = 3;
    public static final int COLOR_RIPPLE = 4;

    /**
     * Dispatches on the code and returns -1 for any code outside 0 to 4.
     */
    public static int getColor(Context context, int value) {
        int color;
        switch (value) {
            case COLOR_PANEL:
                color = getColorPanel(context);
                break;
            case COLOR_ICON_ACTIVE:
                color = getColorIconActive(context);
                break;
            case COLOR_ICON_INACTIVE:
                color = getColorIconInactive(context);
                break;
            case COLOR_LABEL:
                color = getColorLabel(context);
                break;
            case COLOR_RIPPLE:
                color = getColorRipple(context);
                break;
            default:
                color = -1;
                break;
        }
        return color;
    }

    /**
     * Dispatches on the code, and unknown codes are ignored without writing anything.
     */
    public static void setColor(Context context, int value, int color) {
        switch (value) {
            case COLOR_PANEL:
                setColorPanel(context, color);
                break;
            case COLOR_ICON_ACTIVE:
                setColorIconActive(context, color);
                break;
            case COLOR_ICON_INACTIVE:
                setColorIconInactive(context, color);
                break;
            case COLOR_LABEL:
                setColorLabel(context, color);
                break;
            case COLOR_RIPPLE:
                setColorRipple(context, color);
                break;
        }
    }

    /**
     * The default is computed on every call, even when the key exists. If the stored value is not
     * an int, getInt throws, and the catch returns the default.
     */
    private static int getColorPanel(Context context) {
        int color;
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            color = pref.getInt(PREF_PANEL, getColorDefault(context, COLOR_PANEL));
        } catch (Exception e) {
            color = getColorDefault(context, COLOR_PANEL);
        }
        return color;
    }

    /**
     * Writes with apply and ignores any failure, so callers get no signal that the save failed.
     */
    private static void setColorPanel(Context context, int color) {
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PREF_PANEL, color);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Same read-with-default pattern as the panel color. This is the only per-color getter
     * reachable from outside the class.
     */
    public static int getColorIconActive(Context context) {
        int color;
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            color = pref.getInt(PREF_ACTIVE, getColorDefault(context, COLOR_ICON_ACTIVE));
        } catch (Exception e) {
            color = getColorDefault(context, COLOR_ICON_ACTIVE);
        }
        return color;
    }

    private static void setColorIconActive(Context context, int color) {
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PREF_ACTIVE, color);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the inactive icon color, falling back to the colorInactive resource.
     */
    private static int getColorIconInactive(Context context) {
        int color;
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            color = pref.getInt(PREF_INACTIVE, getColorDefault(context, COLOR_ICON_INACTIVE));
        } catch (Exception e) {
            color = getColorDefault(context, COLOR_ICON_INACTIVE);
        }
        return color;
    }

    private static void setColorIconInactive(Context context, int color) {
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PREF_INACTIVE, color);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the label color; its default is colorPrimaryLight.
     */
    private static int getColorLabel(Context context) {
        int color;
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            color = pref.getInt(PREF_LABEL, getColorDefault(context, COLOR_LABEL));
        } catch (Exception e) {
            color = getColorDefault(context, COLOR_LABEL);
        }
        return color;
    }

    private static void setColorLabel(Context context, int color) {
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PREF_LABEL, color);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the ripple color, which getRipple also uses directly.
     */
    private static int getColorRipple(Context context) {
        int color;
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            color = pref.getInt(PREF_RIPPLE, getColorDefault(context, COLOR_RIPPLE));
        } catch (Exception e) {
            color = getColorDefault(context, COLOR_RIPPLE);
        }
        return color;
    }

    /**
     * Saves the ripple color with apply; errors are swallowed.
     */
    private static void setColorRipple(Context context, int color) {
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PREF_RIPPLE, color);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Sets alpha 150 of 255 on the stored ripple color and uses a one-entry ColorStateList whose
     * empty state set matches every state. The ripple has no content or mask. A radius of -1 keeps
     * the default radius. Any other radius is treated as dp and converted to pixels with the
     * system density, then truncated. For example, 24 at density 2.75 gives 66 px.
     */
    public static RippleDrawable getRipple(Context context, int radius) {
        int color = ColorUtils.setAlphaComponent(getColorRipple(context), 150);
        RippleDrawable rippleDrawable = new RippleDrawable(new ColorStateList(
                new int[][]{new int[]{}},
                new int[]{color}
        ), null, null);

        if (radius != -1) {
            int radiusPx = (int) (radius * Resources.getSystem().getDisplayMetrics().density);
            rippleDrawable.setRadius(radiusPx);
        }

        return rippleDrawable;
    }

    /**
     * Resolves the resource color for a code and returns -1 when the code is unknown.
     */
    public static int getColorDefault(Context context, int value) {
        int color;

        switch (value) {
            case COLOR_PANEL:
                color = ContextCompat.getColor(context, R.color.colorPanel);
                break;
            case COLOR_ICON_ACTIVE:
                color = ContextCompat.getColor(context, R.color.colorActive);
                break;
            case COLOR_ICON_INACTIVE:
                color = ContextCompat.getColor(context, R.color.colorInactive);
                break;
            case COLOR_LABEL:
                color = ContextCompat.getColor(context, R.color.colorPrimaryLight);
                break;
            case COLOR_RIPPLE:
                color = ContextCompat.getColor(context, R.color.colorRipple);
                break;
            default:
                color = -1;
                break;
        }

        return color;
    }
}
