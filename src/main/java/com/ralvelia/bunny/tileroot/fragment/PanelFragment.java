/*
 * Shows a panel with a grid of four root-backed tiles (NFC, ambient display, immersive mode, power
 * menu) and a second view for picking panel colors. onCreateView wires the views, registers an NFC
 * state receiver on the application context and shows the grid. reloadTile builds a fresh
 * PanelGridAdapter from the saved NFC preference and the doze_enabled secure setting. A tile click
 * runs action on an AsyncTask worker, which checks for root through libsuperuser and then toggles
 * NFC by reflection, flips the ambient setting, or posts a dialog to the main thread. NFC changes
 * reach the grid through ReceiverNfc, and ambient changes through a post after a successful
 * toggle.
 */
package com.ralvelia.bunny.tileroot.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvelia.bunny.tileroot.R;
import com.ralvelia.bunny.tileroot.adapter.PanelGridAdapter;
import com.ralvelia.bunny.tileroot.constant.Constant;
import com.ralvelia.bunny.tileroot.tile.Tile;
import com.ralvelia.bunny.tileroot.util.DialogUtil;
import com.ralvelia.bunny.tileroot.util.PanelUtil;
import com.ralvelia.bunny.tileroot.util.PreferenceUtil;
import com.ralvelia.bunny.tileroot.util.ToastUtil;
import com.ralvelia.bunny.tileroot.view.ColorPickerTextView;
import com.ralvelia.bunny.tileroot.view.DividerView;

import eu.chainfire.libsuperuser.Shell;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PanelFragment extends Fragment {

    private final String TAG = "PanelFragment";

    private Context context;

    private LinearLayout layoutFinish;
    private LinearLayout layoutPanel;
    private ImageView imageViewBack;
    private ImageView imageViewSettings;
    private LinearLayout layoutPanelSettings;
    private LinearLayout layoutPanelSettingsColor;

    private PanelGridAdapter panelGridAdapter;
    private GridView gridView;

    private BroadcastReceiver receiverNfc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel, null);
        // The NFC receiver is registered on this application context, so onDestroy must unregister
        // it from the same context.
        context = getActivity().getApplicationContext();
        layoutFinish = view.findViewById(R.id.layoutFinish);
        layoutFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        layoutPanel = view.findViewById(R.id.layoutPanel);
        // setOnClickListener marks the view clickable even with a null listener, so taps inside
        // the panel are consumed here and do not fall through to a clickable view underneath.
        layoutPanel.setOnClickListener(null);

        imageViewBack = view.findViewById(R.id.imageViewPanelBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch runs 200 ms after the tap. Going back to the grid also rebuilds the
                // adapter through reloadTile.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchView(0);
                    }
                }, 200);
            }
        });

        imageViewSettings = view.findViewById(R.id.imageViewPanelSettings);
        imageViewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchView(1);
                    }
                }, 200);
            }
        });

        layoutPanelSettings = view.findViewById(R.id.layoutPanelSettings);
        layoutPanelSettingsColor = view.findViewById(R.id.layoutPanelSettingsColor);

        gridView = view.findViewById(R.id.gridViewPanel);

        receiverNfc = new ReceiverNfc();
        // The receiver keeps the NFC tile in step with the system adapter state, including changes
        // made outside this panel.
        IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        context.registerReceiver(receiverNfc, filter);

        // The panel is sized for the current rotation before the first switchView, and
        // onConfigurationChanged repeats this sizing.
        setLayoutParams();
        switchView(0);
        return view;
    }

    /**
     * Mode 0 rebuilds the tiles and shows the grid with the settings button. Mode 1 rebuilds the
     * color pickers and shows them with the back button, and hides the grid as INVISIBLE rather
     * than GONE so it keeps its layout space. Any other value changes nothing.
     */
    private void switchView(int i) {
        switch (i) {
            case 0:
                reloadTile();
                imageViewBack.setVisibility(View.GONE);
                imageViewSettings.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                layoutPanelSettings.setVisibility(View.GONE);
                break;
            case 1:
                setPanelSettings();
                imageViewBack.setVisibility(View.VISIBLE);
                imageViewSettings.setVisibility(View.GONE);
                gridView.setVisibility(View.INVISIBLE);
                layoutPanelSettings.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the picker list from scratch; removeAllViews prevents duplicates on repeated opens.
     * The array index doubles as the PanelUtil color id, and dividers go only between pickers:
     * three colors give picker, divider, picker, divider, picker.
     */
    private void setPanelSettings() {
        reloadColor();

        layoutPanelSettingsColor.removeAllViews();
        String[] arrayColor = getResources().getStringArray(R.array.color_list);
        for (int i = 0; i < arrayColor.length; i++) {
            layoutPanelSettingsColor.addView(new ColorPickerTextView(getActivity(), i, PanelUtil.getColor(context, i), new ColorPickerTextView.ColorPickerListener() {
                @Override
                public void onColorChanged() {
                    reloadTile();
                    setPanelSettings();
                }
            }));
            if (i < arrayColor.length - 1) {
                layoutPanelSettingsColor.addView(new DividerView(context, PanelUtil.getColor(context, PanelUtil.COLOR_ICON_ACTIVE), 1));
            }
        }
    }

    /**
     * Moves the panel by its y minus its height over 180 ms, then finishes the activity 190 ms
     * later, just after the animation ends. With y 0 and height 600, the panel moves up by 600 px.
     * If setting up the animation throws, the activity is finished at once.
     */
    public void finish() {
        try {
            layoutPanel.animate().translationYBy(layoutPanel.getY() - layoutPanel.getHeight()).setDuration(180).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getActivity().finish();
                    } catch (Exception ex) {}
                }
            }, 190);
        } catch (Exception ex) {
            try {
                getActivity().finish();
            } catch (Exception ex2) {}
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tiles are rebuilt on each resume, so they show the saved NFC value and the current
        // ambient setting.
        reloadTile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered, and that exception is
            // ignored.
            context.unregisterReceiver(receiverNfc);
        } catch (Exception ex) {}
    }

    /**
     * Creates a new adapter on every call, so an NFC state set earlier by ReceiverNfc is replaced
     * by the saved preference. The list order must match the positions in action(Context, int) and
     * the case 1 check in the click handler.
     */
    public void reloadTile() {
        reloadColor();
        ArrayList<Tile> list = new ArrayList<>();
        list.add(Tile.TOGGLE_NFC);
        list.add(Tile.TOGGLE_AMBIENT);
        list.add(Tile.DEVICE_IMMERSIVE);
        list.add(Tile.DEVICE_POWER);
        panelGridAdapter = new PanelGridAdapter(context, list);
        int nfc = PreferenceUtil.getPrefNfc(context);
        // A missing preference (-1) is shown as NFC on, not as the spinner the adapter would draw
        // for -1.
        if (nfc == -1) {
            nfc = 1;
        }
        panelGridAdapter.setNfc(nfc);
        panelGridAdapter.setAmbient(getAmbient(context));
        gridView.setAdapter(panelGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The action runs on a worker thread, as the root check and the root shell block.
                // Only the ambient tile is refreshed afterwards, on the main thread: NFC updates
                // arrive through ReceiverNfc, and the other two tiles open dialogs.
                final Context activity = getActivity();
                // This Handler is created on the main thread, so the post below runs the ambient
                // refresh back on the main thread.
                final Handler handler = new Handler();
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // i is the grid position. action returns false for positions outside 0 to
                        // 3, and also when root is missing.
                        if (action(activity, i)) {
                            switch (i) {
                                case 1:
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The secure setting is read again, so the tile shows
                                            // the value that is actually stored.
                                            panelGridAdapter.setAmbient(getAmbient(context));
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Applies the current PanelUtil colors to the panel background and to the back and settings
     * buttons. Both the grid and the settings view call this before they are built.
     */
    private void reloadColor() {
        layoutPanel.setBackgroundColor(PanelUtil.getColor(context, PanelUtil.COLOR_PANEL));
        imageViewBack.setBackground(PanelUtil.getRipple(context, 30));
        Drawable dBack = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_white_24dp);
        dBack.setTint(PanelUtil.getColor(context, PanelUtil.COLOR_ICON_ACTIVE));
        imageViewBack.setImageDrawable(dBack);

        imageViewSettings.setBackground(PanelUtil.getRipple(context, 30));
        Drawable dSettings = ContextCompat.getDrawable(context, R.drawable.ic_settings_white_24dp);
        dSettings.setTint(PanelUtil.getColor(context, PanelUtil.COLOR_ICON_ACTIVE));
        imageViewSettings.setImageDrawable(dSettings);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLayoutParams();
    }

    private void setLayoutParams() {
        // Any exception during sizing is ignored, and the panel keeps its previous params.
        try {
            // Sizing runs only when the integer_dp resource is 0; otherwise the inflated layout
            // params and column count are left unchanged.
            if (getResources().getInteger(R.integer.integer_dp) == 0) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                windowManager.getDefaultDisplay().getSize(size);

                int rotation = windowManager.getDefaultDisplay().getRotation();
                // Upright rotations give a full-width panel at the top. Sideways rotations give a
                // centered panel at 80 percent of the display width with a 100 px bottom margin,
                // e.g. a 1920 px wide display gives 1536 px.
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    layoutPanel.setLayoutParams(param);
                } else if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (size.x * 0.8f), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    param.bottomMargin = 100;
                    layoutPanel.setLayoutParams(param);
                }
                gridView.setNumColumns(context.getResources().getInteger(R.integer.integer_custom_column));
            }
        } catch (Exception ex) {}
    }

    /**
     * Maps a grid position to its Tile in the same fixed order that reloadTile builds. Unknown
     * positions return false without touching root.
     */
    public boolean action(Context context, int i) {
        switch (i) {
            case 0:
                return action(context, Tile.TOGGLE_NFC);
            case 1:
                return action(context, Tile.TOGGLE_AMBIENT);
            case 2:
                return action(context, Tile.DEVICE_IMMERSIVE);
            case 3:
                return action(context, Tile.DEVICE_POWER);
            default:
                return false;
        }
    }

    public boolean action(Context context, Tile tile) {
        boolean result = false;
        // Shell.SU.available is the blocking root check. Without root, a toast is shown and false
        // is returned.
        if (Shell.SU.available()) {
            switch (tile) {
                case TOGGLE_NFC:
                    result = actionNfc(context);
                    break;
                case TOGGLE_AMBIENT:
                    result = actionAmbient(context);
                    break;
                case DEVICE_IMMERSIVE:
                    result = actionImmersive(context);
                    break;
                case DEVICE_POWER:
                    result = actionPower(context);
                    break;
                default:
                    result = false;
                    break;
            }
        } else {
            ToastUtil.showToast(context, R.string.root_false);
        }
        return result;
    }

    /**
     * Turns adapter broadcasts into the grid's NFC state: on gives 1, off gives 0, and turning on
     * or off gives -1, which shows the spinner. A missing or unknown state falls back to 1. It
     * writes to whatever panelGridAdapter holds at receive time, which is the adapter reloadTile
     * built last.
     */
    private class ReceiverNfc extends BroadcastReceiver {

        private final String TAG = "ReceiverNfc";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, -1);
                if (state == NfcAdapter.STATE_ON) {
                    panelGridAdapter.setNfc(1);
                } else if (state == NfcAdapter.STATE_OFF) {
                    panelGridAdapter.setNfc(0);
                } else if (state == NfcAdapter.STATE_TURNING_OFF || state == NfcAdapter.STATE_TURNING_ON) {
                    panelGridAdapter.setNfc(-1);
                } else {
                    panelGridAdapter.setNfc(1);
                }
            }
        }
    }

    /*
    * tile action method
    * */

    private boolean actionNfc(Context context) {
        // A -1 state means a switch is already under way, so the tap is ignored and false is
        // returned.
        if (panelGridAdapter.getNfc() != -1) {
            boolean result = false;
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
            if (adapter != null) {
                try {
                    // The app's package is granted WRITE_SECURE_SETTINGS through root first. A
                    // failure here is ignored, and the toggle is still attempted.
                    Shell.SU.run(Constant.SU_GRANT + context.getPackageName() + Constant.SU_PERMISSION_SECURE);
                } catch (Exception ex) {}
                try {
                    // Success means only that the reflective call went through. The tile's new
                    // look comes later from ReceiverNfc, because the click handler refreshes only
                    // the ambient tile.
                    int state = toggleNFC(context);
                    if (state != -1) {
                        result = true;
                    }
                } catch (Exception ex) {
                    result = false;
                }
            } else {
                result = false;
                ToastUtil.showToast(context, R.string.nfc_false);
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Reads isEnabled, picks the "enable" or "disable" method and invokes it by reflection with no
     * arguments. It returns the state it requested (1 or 0), not a state read back, and returns -1
     * if any step throws, such as a missing method or a null adapter.
     */
    private int toggleNFC(Context context) {
        int state = -1;
        try {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
            String method;
            if (!nfcAdapter.isEnabled()) {
                method = Constant.NFC_ENABLE;
                state = 1;
            } else {
                method = Constant.NFC_DISABLE;
                state = 0;
            }
            Method setNfc = nfcAdapter.getClass().getDeclaredMethod(method);
            setNfc.invoke(nfcAdapter);
        } catch (Exception ex) {
            state = -1;
        }
        return state;
    }

    private boolean actionAmbient(Context context) {
        try {
            Shell.SU.run(Constant.SU_GRANT + context.getPackageName() + Constant.SU_PERMISSION_SECURE);
        } catch (Exception ex) {}
        try {
            // The grant above is what lets putInt in setAmbient pass. A missing doze_enabled key
            // reads as -1 and returns false without writing. Otherwise 0 becomes 1 and any other
            // value becomes 0; for example, 1 gives toggle false and writes 0.
            int ambient = Settings.Secure.getInt(context.getContentResolver(), Constant.AMBIENT_ENABLED, -1);
            if (ambient == -1) {
                return false;
            } else {
                boolean toggle = ambient == 0;
                return setAmbient(context, toggle);
            }
        } catch (Exception ex) {
            return false;
        }
    }

    private boolean setAmbient(Context context, boolean toggle) {
        try {
            // putInt throws without WRITE_SECURE_SETTINGS, and that case, like any other failure,
            // returns false.
            Settings.Secure.putInt(context.getContentResolver(), Constant.AMBIENT_ENABLED, toggle ? 1 : 0);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private int getAmbient(Context context) {
        try {
            // -1 covers both a missing key and a failed read. The adapter draws -1 with the on
            // icon, because only 0 means off.
            return Settings.Secure.getInt(context.getContentResolver(), Constant.AMBIENT_ENABLED, -1);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * context is the activity captured in onItemClick; the dialog is built with it on the main
     * thread.
     */
    private boolean actionImmersive(final Context context) {
        try {
            // action runs on a worker thread, so the dialog is built and shown on the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DialogUtil.getImmersiveDialog(context).show();
                    } catch (Exception ex) {}
                }
            });
            // True means the dialog was posted, not that any immersive mode was applied.
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private boolean actionPower(final Context context) {
        try {
            // action runs on a worker thread, so the dialog is built and shown on the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DialogUtil.getPowerDialog(context).show();
                    } catch (Exception ex) {}
                }
            });
            // True means the dialog was posted, not that any power action ran.
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
