/*
 * Drives PanelActivity under Robolectric with the stubbed root shell: each test opens the panel,
 * taps tiles or panel controls, runs the paused main looper and checks the settings, root
 * commands, toasts, dialogs and icons that result. Shell.SU keeps its state in statics and the
 * settings live in Robolectric's provider, so setUp resets the shell before each test. tapTile is
 * the central helper: it clicks, waits for the background action to finish and then lets the main
 * thread show the outcome.
 */
package com.ralvelia.bunny.tileroot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelia.bunny.tileroot.activity.PanelActivity;
import com.ralvelia.bunny.tileroot.util.PanelUtil;

import eu.chainfire.libsuperuser.Shell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PanelActivityTest {

    /**
     * The exact root command the NFC tile is expected to send before it first toggles the adapter.
     */
    private static final String GRANT = "pm grant com.ralvelia.bunny.tileroot android.permission.WRITE_SECURE_SETTINGS";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PanelActivity> controller;
    private PanelActivity activity;
    private GridView grid;

    @Before
    public void setUp() {
        // Shell.SU keeps static fields across tests, so each test starts with root granted and an
        // empty command log.
        Shell.SU.rootAvailable = true;
        Shell.SU.commands.clear();
    }

    private void open() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(PanelActivity.class).setup();
        activity = controller.get();
        // Runs work the panel posted to the main looper while starting, so the grid has its tiles
        // before it is looked up.
        idle();
        grid = activity.findViewById(R.id.gridViewPanel);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitMs(int ms) {
        // Moves the paused looper's clock forward, so work posted with a delay of up to ms also
        // runs; the 200 ms waits in the tests rely on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View tile(int i) {
        return grid.getChildAt(i);
    }

    private void tapTile(int i) {
        // Passes i as both the position and the id, as the adapter's item click listener receives
        // them.
        grid.performItemClick(tile(i), i, i);
        idle();
        // The tap's action runs on AsyncTask's serial executor: a task queued after it marks its end.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        try {
            // The five-second limit makes a stuck action fail the test instead of hanging it.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
        // Runs what the finished action posted back to the main thread, such as toasts or icon
        // updates.
        idle();
    }

    private int tileIcon(int i) {
        ImageView icon = tile(i).findViewById(R.id.imageViewTileItem);
        // Gives the drawable resource the icon was inflated from, so icons are compared by
        // R.drawable id.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private void sendNfcState(int state) {
        // Sends the same intent the system sends on an NFC state change; idle then delivers it to
        // the registered receivers.
        app.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, state));
        idle();
    }

    @Test
    public void opensTheGridOfFourTintedTilesAndClosesOnATapOutside() {
        // Set before open so the tiles are built with this label colour, and every label must show
        // it.
        PanelUtil.setColor(app, PanelUtil.COLOR_LABEL, 0xFFFF0000);
        open();
        assertEquals(4, grid.getChildCount());
        String[] labels = new String[4];
        for (int i = 0; i < 4; i++) {
            TextView label = tile(i).findViewById(R.id.textViewTileItem);
            labels[i] = label.getText().toString();
            assertEquals(0xFFFF0000, label.getCurrentTextColor());
        }
        assertEquals(Arrays.asList("NFC", "Ambient display", "Immersive", "Power"), Arrays.asList(labels));
        assertEquals(R.drawable.ic_immersive_3_white_24dp, tileIcon(2));
        assertEquals(R.drawable.ic_power_settings_new_white_24dp, tileIcon(3));

        // A click on the panel must not close the activity; only the surrounding layoutFinish area
        // does.
        activity.findViewById(R.id.layoutPanel).performClick();
        waitMs(200);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.layoutFinish).performClick();
        waitMs(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheDeviceRelaysThePanel() {
        open();
        // "+land" adds landscape to the current qualifiers, and configurationChange hands the new
        // configuration to the live activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.findViewById(R.id.layoutPanel).getLayoutParams();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The panel takes 80% of the display width after truncation; a width of 480 gives (int)
        // 384.0 = 384.
        assertEquals((int) (width * 0.8f), params.width);
        assertEquals(100, params.bottomMargin);
        assertEquals(4, grid.getNumColumns());
    }

    @Test
    public void nfcTileTogglesTheAdapterAndFollowsItsBroadcasts() {
        // Declaring the NFC feature makes getDefaultAdapter return an adapter; without it the tile
        // reports nfc_false.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        open();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        assertFalse(adapter.isEnabled());
        tapTile(0);
        // The first tap must grant WRITE_SECURE_SETTINGS through root before it enables the
        // adapter.
        assertEquals(Arrays.asList(GRANT), Shell.SU.commands);
        assertNotEquals("the root shell blocks, so it is kept off the main thread", Looper.getMainLooper().getThread(), Shell.SU.lastThread);
        assertTrue(adapter.isEnabled());

        // While the adapter is turning, the tile shows a progress bar and ignores taps.
        sendNfcState(NfcAdapter.STATE_TURNING_ON);
        assertEquals(View.VISIBLE, tile(0).findViewById(R.id.progressBarTileItem).getVisibility());
        tapTile(0);
        assertTrue("taps are ignored while NFC turns", adapter.isEnabled());

        // STATE_ON hides the progress bar and sets the on icon; the next tap turns NFC off, and
        // STATE_OFF sets the off icon.
        sendNfcState(NfcAdapter.STATE_ON);
        assertEquals(View.GONE, tile(0).findViewById(R.id.progressBarTileItem).getVisibility());
        assertEquals(R.drawable.ic_nfc_white_24dp, tileIcon(0));
        tapTile(0);
        assertFalse(adapter.isEnabled());
        sendNfcState(NfcAdapter.STATE_OFF);
        assertEquals(R.drawable.ic_nfc_off_white_24dp, tileIcon(0));
    }

    @Test
    public void withoutNfcOrRootATileToastsWhy() {
        open();
        tapTile(0);
        assertEquals(app.getString(R.string.nfc_false), ShadowToast.getTextOfLatestToast());

        // With root off the ambient tile must toast root_false and leave doze_enabled at 0.
        Shell.SU.rootAvailable = false;
        Settings.Secure.putInt(app.getContentResolver(), "doze_enabled", 0);
        tapTile(1);
        assertEquals(app.getString(R.string.root_false), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "doze_enabled", -1));
    }

    @Test
    public void ambientTileFlipsDozeAndRedraws() {
        // Each tap flips doze_enabled between 0 and 1, and the tile icon follows the stored value.
        Settings.Secure.putInt(app.getContentResolver(), "doze_enabled", 0);
        open();
        assertEquals(R.drawable.ic_ambient_display_off_white_24dp, tileIcon(1));
        tapTile(1);
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "doze_enabled", -1));
        assertEquals(R.drawable.ic_ambient_display_white_24dp, tileIcon(1));
        tapTile(1);
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "doze_enabled", -1));
    }

    @Test
    public void absentDozeSettingChangesNothing() {
        open();
        tapTile(1);
        // With no doze_enabled value stored, a tap must not create one.
        assertNull(Settings.Secure.getString(app.getContentResolver(), "doze_enabled"));
    }

    @Test
    public void immersiveDialogWritesEachModeAndCloses() {
        open();
        // Index i of expected is the policy_control value written by the dialog image at index i
        // of ids.
        String[] expected = {"immersive.status=", "immersive.status=*", "immersive.navigation=*", "immersive.full=*"};
        int[] ids = {R.id.imageViewImmersive0, R.id.imageViewImmersive1, R.id.imageViewImmersive2, R.id.imageViewImmersive3};
        for (int i = 0; i < 4; i++) {
            // Choosing a mode closes the dialog, so each pass opens it again through the tile.
            tapTile(2);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(ids[i]).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertEquals(expected[i], Settings.Global.getString(app.getContentResolver(), "policy_control"));
        }
    }

    /**
     * The power tile's dialog is an AlertDialog whose custom view holds the command list.
     */
    private AlertDialog openPowerMenu() {
        tapTile(3);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void powerMenuRunsTheChosenCommandOnlyAfterARowIsChosen() {
        open();
        String[] expected = {"reboot -p", "reboot", "reboot recovery", "reboot bootloader"};
        for (int i = 0; i < 4; i++) {
            AlertDialog dialog = openPowerMenu();
            // The list is the first child of the dialog's custom view container.
            ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
            // The OK button stays disabled until a row is chosen, so no command runs by accident.
            assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
            assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.power_menu)).get(i),
                    ((TextView) list.getChildAt(i).findViewById(R.id.textViewPower)).getText().toString());
            list.performItemClick(list.getChildAt(i), i, i);
            idle();
            // A chosen row gets a background, which marks it as selected.
            assertNotNull(list.getChildAt(i).getBackground());
            assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The chosen row's command must be the last one sent to the root shell; row 0 sends
            // "reboot -p".
            assertEquals(expected[i], Shell.SU.commands.get(Shell.SU.commands.size() - 1));
        }

        // Cancelling after a cleared log must leave the log empty, proving that the negative
        // button runs nothing.
        Shell.SU.commands.clear();
        AlertDialog dialog = openPowerMenu();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(Shell.SU.commands.isEmpty());
    }

    @Test
    public void colourSettingsSetAColourThenRestoreItsDefault() {
        open();
        // The settings button swaps the grid for the colour settings; after the 200 ms wait the
        // grid is INVISIBLE.
        activity.findViewById(R.id.imageViewPanelSettings).performClick();
        waitMs(200);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        LinearLayout rows = activity.findViewById(R.id.layoutPanelSettingsColor);
        assertEquals(9, rows.getChildCount());
        // Of the nine colour rows, row 6 is the label colour.
        assertEquals("Label", ((TextView) rows.getChildAt(6).findViewById(R.id.textViewColorText)).getText().toString());

        // The label's default colour, used to prove a new colour was stored and later restored.
        int defaultLabel = app.getColor(R.color.colorPrimaryLight);
        ((LinearLayout) rows.getChildAt(6)).getChildAt(0).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        long now = SystemClock.uptimeMillis();
        // Touches the picker's hue bar one third of the way down.
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 3f, 0));
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Touches the saturation and brightness square one pixel inside its top-right corner,
        // which selects a colour away from the default.
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, square.getWidth() - 1, 1, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The picker's OK button stores the chosen colour under COLOR_LABEL.
        int chosen = PanelUtil.getColor(app, PanelUtil.COLOR_LABEL);
        assertNotEquals(defaultLabel, chosen);

        // Going back shows the grid again, with tile labels redrawn in the chosen colour.
        activity.findViewById(R.id.imageViewPanelBack).performClick();
        waitMs(200);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(chosen, ((TextView) tile(0).findViewById(R.id.textViewTileItem)).getCurrentTextColor());

        activity.findViewById(R.id.imageViewPanelSettings).performClick();
        waitMs(200);
        ((LinearLayout) rows.getChildAt(6)).getChildAt(0).performClick();
        idle();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.label_default), picker.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The neutral button, labelled label_default, puts the default label colour back in
        // storage.
        picker.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(defaultLabel, PanelUtil.getColor(app, PanelUtil.COLOR_LABEL));
    }
}
