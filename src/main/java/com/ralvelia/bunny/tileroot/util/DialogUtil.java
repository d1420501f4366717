/*
 * Builds the dialogs opened from quick settings tiles. There is a message dialog for the
 * unsupported, no-root and no-NFC cases. A power menu runs a root shell command for the chosen
 * entry. An immersive-mode picker passes the chosen index to DeviceUtil.setImmersive. The power
 * menu shares its selection between the list click handler and the OK handler through the
 * PowerListAdapter, and it keeps OK disabled until an item has been clicked.
 */
package com.ralvelia.bunny.tileroot.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.service.quicksettings.TileService;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvelia.bunny.tileroot.R;
import com.ralvelia.bunny.tileroot.adapter.PowerListAdapter;
import com.ralvelia.bunny.tileroot.constant.Constant;

import eu.chainfire.libsuperuser.Shell;

public class DialogUtil {

    private static final String TAG = "DialogUtil";

    /**
     * These codes pick both the branch in showNotDialog and the message in getNotDialog.
     */
    public static final int DIALOG_NOT_SUPPORT = 0;
    public static final int DIALOG_NOT_ROOT = 1;
    public static final int DIALOG_NOT_NFC = 2;

    /**
     * For each known code, it asks the TileService to show the matching dialog. If that throws, it
     * broadcasts the collapse intent and then toasts the same message the dialog would have shown.
     * The toast sits in a finally block, so it still runs when the broadcast fails, and every
     * fallback exception is swallowed. Unknown codes do nothing.
     */
    public static void showNotDialog(final Context context, final TileService tileService, final int value) {
        switch (value) {
            case DIALOG_NOT_SUPPORT:
                try {
                    tileService.showDialog(getNotDialog(context, DIALOG_NOT_SUPPORT));
                } catch (Exception e) {
                    try {
                        context.sendBroadcast(IntentUtil.getCollapseIntent());
                    } catch (Exception exception) {
                    } finally {
                        try {
                            ToastUtil.showToast(context, context.getString(R.string.support_false));
                        } catch (Exception ex) {
                        }
                    }
                }
                break;
            case DIALOG_NOT_ROOT:
                try {
                    tileService.showDialog(getNotDialog(context, DIALOG_NOT_ROOT));
                } catch (Exception e) {
                    try {
                        context.sendBroadcast(IntentUtil.getCollapseIntent());
                    } catch (Exception exception) {
                    } finally {
                        try {
                            ToastUtil.showToast(context, context.getString(R.string.root_false));
                        } catch (Exception ex) {
                        }
                    }
                }
                break;
            case DIALOG_NOT_NFC:
                try {
                    tileService.showDialog(getNotDialog(context, DIALOG_NOT_NFC));
                } catch (Exception e) {
                    try {
                        context.sendBroadcast(IntentUtil.getCollapseIntent());
                    } catch (Exception exception) {
                    } finally {
                        try {
                            ToastUtil.showToast(context, context.getString(R.string.nfc_false));
                        } catch (Exception ex) {
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns a button-less AlertDialog holding only a message. Any unknown code gets the
     * support_false message, the same as DIALOG_NOT_SUPPORT.
     */
    private static Dialog getNotDialog(Context context, int value) {
        AlertDialog dialog;

        switch (value) {
            case DIALOG_NOT_SUPPORT:
                dialog = new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.support_false))
                        .create();
                break;
            case DIALOG_NOT_ROOT:
                dialog = new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.root_false))
                        .create();
                break;
            case DIALOG_NOT_NFC:
                dialog = new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.nfc_false))
                        .create();
                break;
            default:
                dialog = new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.support_false))
                        .create();
                break;
        }

        return dialog;
    }

    /**
     * Lists the power_menu string array in a ListView inside an AlertDialog. On OK, the adapter's
     * selected index maps to a command: 0 shutdown, 1 reboot, 2 recovery, 3 bootloader. That
     * command then runs through a root shell.
     */
    public static Dialog getPowerDialog(final Context context) {
        ListView listView = new ListView(context);
        final PowerListAdapter powerListAdapter = new PowerListAdapter(
                context, context.getResources().getStringArray(R.array.power_menu));
        listView.setAdapter(powerListAdapter);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(listView)
                .setNegativeButton(android.R.string.cancel, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(android.R.string.ok, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int value = powerListAdapter.getSelected();
                        // The command stays empty when the selected index is outside 0 to 3, and
                        // the check below then skips running anything.
                        String command = "";

                        switch (value) {
                            case 0:
                                command = Constant.POWER_SHUTDOWN;
                                break;
                            case 1:
                                command = Constant.POWER_REBOOT;
                                break;
                            case 2:
                                command = Constant.POWER_RECOVERY;
                                break;
                            case 3:
                                command = Constant.POWER_BOOTLOADER;
                                break;
                        }

                        if (!command.equals("")) {
                            // A null result from the root shell counts as failure: the user gets a
                            // toast and the dialog is cancelled. Any exception from those two
                            // steps is swallowed.
                            if (Shell.SU.run(command) == null) {
                                try {
                                    ToastUtil.showToast(context, R.string.support_false);
                                    dialog.cancel();
                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                })
                .create();

        // Disables OK when the dialog appears, so nothing can run before a list item is chosen.
        // Failures here are ignored.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } catch (Exception e) {
                }
            }
        });

        // The clicked position is stored in the adapter, where the OK handler reads it, and OK
        // becomes enabled from then on.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                powerListAdapter.setSelected(position);
                try {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                } catch (Exception e) {
                }
            }
        });

        return dialog;
    }

    /**
     * Inflates four image views and makes each one an immersive-mode choice. A click passes that
     * view's index to DeviceUtil.setImmersive. A false result gives a toast and then still cancels
     * the dialog. An exception gives a toast and leaves the dialog open.
     */
    public static Dialog getImmersiveDialog(final Context context) {
        @SuppressLint("InflateParams")
        View v = View.inflate(context, R.layout.dialog_immersive, null);
        ImageView[] imageViews = new ImageView[]{
                v.findViewById(R.id.imageViewImmersive0),
                v.findViewById(R.id.imageViewImmersive1),
                v.findViewById(R.id.imageViewImmersive2),
                v.findViewById(R.id.imageViewImmersive3)
        };

        final Dialog dialog = new AlertDialog.Builder(context)
                .setView(v)
                .create();

        // The bound of 4 matches the length of imageViews. A larger bound would index past the
        // array.
        for (int i = 0; i < 4; i++) {
            // The tag holds the view's index and is read back in the click handler as the
            // immersive value. Index 0 therefore matches none of setImmersive's cases 1 to 3.
            imageViews[i].setTag(i);
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!DeviceUtil.setImmersive(context, (int) v.getTag())) {
                            ToastUtil.showToast(context, R.string.support_false);
                        }
                        dialog.cancel();
                    } catch (Exception e) {
                        ToastUtil.showToast(context, R.string.support_false);
                    }
                }
            });
        }

        return dialog;
    }
}
