/*
 * Tests the four Quick Settings tile services one at a time under Robolectric, calling their
 * lifecycle methods directly and checking tile state and icon, settings values, root commands,
 * toasts and dialogs. Shell.SU statics are reset before each test, and broadcasts and posted work
 * reach their targets only when the main looper is run.
 */
package com.ralvelia.bunny.tileroot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.ralvelia.bunny.tileroot.tile.device.Immersive;
import com.ralvelia.bunny.tileroot.tile.device.Power;
import com.ralvelia.bunny.tileroot.tile.toggle.Ambient;
import com.ralvelia.bunny.tileroot.tile.toggle.Nfc;
import com.ralvelia.bunny.tileroot.util.PreferenceUtil;

import eu.chainfire.libsuperuser.Shell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TileServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Shell.SU keeps static fields across tests, so each test starts with root granted and no
        // commands logged.
        Shell.SU.rootAvailable = true;
        Shell.SU.commands.clear();
    }

    private <T extends TileService> T create(Class<T> service) {
        // Only onCreate runs; each test calls onClick or onStartListening itself, as the system
        // would.
        return Robolectric.buildService(service).create().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendNfcState(int state) {
        app.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, state));
        idle();
    }

    private static void assertTile(TileService service, int state, int icon) {
        assertEquals(state, service.getQsTile().getState());
        // Icons are compared by the resource id the tile's Icon was made from.
        assertEquals(icon, service.getQsTile().getIcon().getResId());
    }

    @Test
    public void nfcTileTogglesNfcAndShowsItsState() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Nfc tile = create(Nfc.class);
        tile.onClick();
        idle();
        assertTrue(NfcAdapter.getDefaultAdapter(app).isEnabled());
        // The first click must grant WRITE_SECURE_SETTINGS through root before it turns NFC on.
        assertEquals("pm grant com.ralvelia.bunny.tileroot android.permission.WRITE_SECURE_SETTINGS", Shell.SU.commands.get(0));
        assertTile(tile, Tile.STATE_ACTIVE, R.drawable.ic_nfc_white_24dp);
        tile.onClick();
        idle();
        assertFalse(NfcAdapter.getDefaultAdapter(app).isEnabled());
        assertTile(tile, Tile.STATE_INACTIVE, R.drawable.ic_nfc_off_white_24dp);
    }

    @Test
    public void nfcTileMirrorsTheStateTheReceiverStores() {
        Nfc tile = create(Nfc.class);
        tile.onStartListening();
        // Before any broadcast the tile is inactive yet keeps the NFC on icon; only a stored OFF
        // state gives the off icon.
        assertTile(tile, Tile.STATE_INACTIVE, R.drawable.ic_nfc_white_24dp);
        sendNfcState(NfcAdapter.STATE_OFF);
        tile.onStartListening();
        assertTile(tile, Tile.STATE_INACTIVE, R.drawable.ic_nfc_off_white_24dp);
        sendNfcState(NfcAdapter.STATE_ON);
        tile.onStartListening();
        assertTile(tile, Tile.STATE_ACTIVE, R.drawable.ic_nfc_white_24dp);
    }

    @Test
    public void nfcTileWithoutNfcOrRootGivesTheNotice() {
        Nfc tile = create(Nfc.class);
        tile.onClick();
        // With no NFC feature declared, a click gives nfc_false; when root is also missing it
        // gives root_false and shows a dialog.
        assertEquals(app.getString(R.string.nfc_false), ShadowToast.getTextOfLatestToast());
        Shell.SU.rootAvailable = false;
        tile.onClick();
        assertEquals(app.getString(R.string.root_false), ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void receiverCountsTransitionalStatesAsTheirEndState() {
        // No tile is created here, so the broadcast alone must update the stored NFC value:
        // TURNING_ON counts as 1 and TURNING_OFF as 0.
        sendNfcState(NfcAdapter.STATE_TURNING_ON);
        assertEquals(1, PreferenceUtil.getPrefNfc(app));
        sendNfcState(NfcAdapter.STATE_TURNING_OFF);
        assertEquals(0, PreferenceUtil.getPrefNfc(app));
        // An unknown state such as -1 stores 0.
        sendNfcState(-1);
        assertEquals(0, PreferenceUtil.getPrefNfc(app));
    }

    @Test
    public void ambientTileFlipsDozeAndMirrorsIt() {
        // Each click flips doze_enabled between 1 and 0, and the tile state and icon follow it.
        Settings.Secure.putInt(app.getContentResolver(), "doze_enabled", 1);
        Ambient tile = create(Ambient.class);
        tile.onStartListening();
        assertTile(tile, Tile.STATE_ACTIVE, R.drawable.ic_ambient_display_white_24dp);
        tile.onClick();
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "doze_enabled", -1));
        assertTile(tile, Tile.STATE_INACTIVE, R.drawable.ic_ambient_display_off_white_24dp);
        tile.onClick();
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "doze_enabled", -1));
        assertTile(tile, Tile.STATE_ACTIVE, R.drawable.ic_ambient_display_white_24dp);
    }

    @Test
    public void ambientTileWithAnAbsentSettingGivesTheSupportNotice() {
        Ambient tile = create(Ambient.class);
        tile.onStartListening();
        // With no doze_enabled value, the tile is inactive, a click toasts support_false and the
        // setting stays absent.
        assertTile(tile, Tile.STATE_INACTIVE, R.drawable.ic_ambient_display_white_24dp);
        tile.onClick();
        assertEquals(app.getString(R.string.support_false), ShadowToast.getTextOfLatestToast());
        assertNull(Settings.Secure.getString(app.getContentResolver(), "doze_enabled"));
    }

    @Test
    public void immersiveAndPowerTilesShowTheirDialogsAfterUnlocking() {
        Immersive immersive = create(Immersive.class);
        // A locked tile must unlock the device before it shows its dialog.
        shadowOf(immersive).setLocked(true);
        immersive.onClick();
        idle();
        assertFalse(immersive.isLocked());
        // The dialog is posted with a delay, so none shows until the clock moves 400 ms forward.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.imageViewImmersive3).performClick();
        // The fourth immersive image writes the full immersive policy.
        assertEquals("immersive.full=*", Settings.Global.getString(app.getContentResolver(), "policy_control"));

        Power power = create(Power.class);
        shadowOf(power).setLocked(true);
        power.onClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog menu = ShadowDialog.getLatestDialog();
        // The power menu must be a new dialog, not the immersive one, and must show the power list
        // rows.
        assertTrue(menu != dialog && menu.isShowing());
        assertNotNull(menu.findViewById(R.id.textViewPower));
    }

    @Test
    public void deviceTilesWithoutRootGiveTheRootNotice() {
        // Without root a device tile toasts root_false.
        Shell.SU.rootAvailable = false;
        create(Power.class).onClick();
        assertEquals(app.getString(R.string.root_false), ShadowToast.getTextOfLatestToast());
    }
}
