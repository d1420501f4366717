/*
 * Mirrors NFC adapter state broadcasts into a stored preference. Off or turning off writes 0, on
 * or turning on writes 1, and any other state, including the -1 default for a missing extra,
 * writes nothing. The NFC tile action's onStart reads it back through PreferenceUtil.getPrefNfc.
 */
package com.ralvelia.bunny.tileroot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.ralvelia.bunny.tileroot.util.PreferenceUtil;

public class Receiver extends BroadcastReceiver {

    private final String TAG = "Receiver";

    public Receiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equalsIgnoreCase(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
            int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, -1);
            if (state == NfcAdapter.STATE_OFF || state == NfcAdapter.STATE_TURNING_OFF) {
                PreferenceUtil.setPrefNfc(context, 0);
            } else if (state == NfcAdapter.STATE_ON || state == NfcAdapter.STATE_TURNING_ON) {
                PreferenceUtil.setPrefNfc(context, 1);
            }
        }
    }
}
