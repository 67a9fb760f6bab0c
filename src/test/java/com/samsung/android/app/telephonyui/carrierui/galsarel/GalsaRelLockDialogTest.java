/*
 * Drives the network-lock unlock panel that GalsaRelLockDialogActivity shows for a
 * SIM_NETWORK_LOCKED intent. A code typed in the PIN field is sent when the bottom navigation's
 * unlock item is selected. The phone process's answer lands in the alert message on the main
 * thread. Each test starts a one-SIM phone that reports NETWORK_LOCKED. settle and triesLeft poll
 * the main looper for up to 30 seconds because the answers come back asynchronously. The
 * tries-left test changes static lock-carrier flags and restores them in finally, because statics
 * outlive a test.
 */
package com.samsung.android.app.telephonyui.carrierui.galsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SemSystemProperties;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.carrierui.galsarel.view.GalsaRelLockDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** H4: the phone process reports a network-locked SIM; the unlock panel takes the code. */
@RunWith(AppTestRunner.class)
public class GalsaRelLockDialogTest {
    /**
     * The started application, used for the string lookups in the assertions.
     */
    private Application app;

    /**
     * Runs before each test, so every panel starts from an empty manager, a freshly started phone
     * and a locked SIM state.
     */
    @Before
    public void start() {
        // a new process holds no panel yet
        galsarel.GalsaRelDepersonalizationPanelManager.instance = null;
        app = StartSupport.start(StartSupport.Device.phone(1));
        // Set after start, so this value replaces whatever SIM state the start helper wrote.
        SemSystemProperties.set("gsm.sim.state", "NETWORK_LOCKED");
    }

    private static Dialog openPanel() {
        // The extras name the first phone and slot and the network lock sub-state. The key
        // perso_sub_sate is kept exactly as written, because another spelling would send the extra
        // under a different name.
        Intent locked = new Intent("com.samsung.android.app.telephonyui.action.SIM_NETWORK_LOCKED")
                .putExtra("phone_id", 0).putExtra("sim_slot", 0)
                .putExtra("perso_sub_sate", "PERSOSUBSTATE_SIM_NETWORK").putExtra("icc_state", "NETWORK_LOCKED");
        // setup runs the activity through onResume, so the panel is already showing when the
        // latest dialog is fetched.
        Robolectric.buildActivity(GalsaRelLockDialogActivity.class, locked).setup();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        return panel;
    }

    private static void unlock(Dialog panel) {
        // Selecting the unlock item stands for a tap on it: setSelectedItemId fires the item's
        // listener, which sends the typed code.
        BottomNavigationView nav = panel.findViewById(R.id.panel_bottom_navigation);
        nav.setSelectedItemId(R.id.panel_unlock_item);
    }

    /** Waits for the phone process's answer, which arrives on the main thread. */
    private static void settle(TextView status, String until) throws InterruptedException {
        // Polls until the status text equals until or 30 seconds pass. It never fails by itself,
        // so on a timeout the caller's assertEquals reports the actual text. contentEquals
        // compares against the CharSequence directly.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !until.contentEquals(status.getText()); ) {
            // Idling runs the answer once it has been posted. The 10 ms sleep gives the other
            // thread time to produce it.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void codeTheSimRefusesShowsTheFailure() throws InterruptedException {
        Dialog panel = openPanel();
        TextView message = panel.findViewById(R.id.panel_message);
        // startsWith is used because more text may follow the network-locked line.
        assertTrue(message.getText().toString().startsWith(app.getString(R.string.galsarel_network_locked)));

        ((EditText) panel.findViewById(R.id.panel_pin_entry)).setText("1234");
        unlock(panel);
        TextView status = panel.findViewById(R.id.panel_alert_message);
        // Waits for the failure text instead of idling once, since the answer comes back
        // asynchronously.
        settle(status, app.getString(R.string.galsarel_unlock_failed));

        assertEquals(app.getString(R.string.galsarel_unlock_failed), status.getText().toString());
        // Once an answer arrives, the entry layout is hidden, so only the result stays on screen.
        assertEquals(View.GONE, panel.findViewById(R.id.panel_entry_layout).getVisibility());
    }

    @Test
    public void theDevicesLockCodeUnlocksTheNetwork() throws InterruptedException {
        Dialog panel = openPanel();
        ((EditText) panel.findViewById(R.id.panel_pin_entry)).setText(
                com.samsung.telephony.phone.service.internalservice.PhoneInternalServiceStandIn.NETWORK_UNLOCK_CODE);
        unlock(panel);
        TextView status = panel.findViewById(R.id.panel_alert_message);
        // The same wait as in the failure case, this time for the success text.
        settle(status, app.getString(R.string.galsarel_unlock_succeeded));

        assertEquals(app.getString(R.string.galsarel_unlock_succeeded), status.getText().toString());
        // the SIM now reads READY, so OK closes the panel
        ((BottomNavigationView) panel.findViewById(R.id.panel_bottom_navigation)).setSelectedItemId(R.id.panel_ok_item);
        // Idling lets the OK selection's handler run before the test checks that the panel closed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShowing());
    }

    /**
     * On a lock carrier's device (TLP) the panel asks the phone process for the tries left, which
     * a wrong code lowers by one.
     */
    @Test
    public void wrongCodeLowersTheTriesLeft() throws Exception {
        // The flags are set before the activity is built, so the panel takes the lock-carrier
        // path. The old values are kept in was so the finally block can restore them.
        boolean[] was = setLockSalesCode(true, true);
        try {
            Intent locked = new Intent("com.samsung.android.app.telephonyui.action.SIM_NETWORK_LOCKED")
                    .putExtra("phone_id", 0).putExtra("sim_slot", 0)
                    .putExtra("perso_sub_sate", "PERSOSUBSTATE_SIM_NETWORK").putExtra("icc_state", "NETWORK_LOCKED");
            // The controller is kept because triesLeft must hand intents back to this same
            // activity.
            org.robolectric.android.controller.ActivityController<GalsaRelLockDialogActivity> screen =
                    Robolectric.buildActivity(GalsaRelLockDialogActivity.class, locked).setup();
            Dialog panel = ShadowDialog.getLatestDialog();
            TextView tries = panel.findViewById(R.id.panel_retry_count);
            // Example: a freshly locked device shows 3 tries, and the wrong code below must bring
            // it down to 2.
            triesLeft(screen, tries, app.getString(R.string.galsarel_retries_left_many, 3));
            assertEquals(app.getString(R.string.galsarel_retries_left_many, 3), tries.getText().toString());

            ((EditText) panel.findViewById(R.id.panel_pin_entry)).setText("1234");
            unlock(panel);
            settle(panel.findViewById(R.id.panel_alert_message), app.getString(R.string.galsarel_unlock_failed));
            ((BottomNavigationView) panel.findViewById(R.id.panel_bottom_navigation)).setSelectedItemId(R.id.panel_ok_item);
            // Selecting OK after the failure makes the panel ask the phone process again, and the
            // count must then read 2.
            triesLeft(screen, tries, app.getString(R.string.galsarel_retries_left_many, 2));

            assertEquals(app.getString(R.string.galsarel_retries_left_many, 2), tries.getText().toString());
        } finally {
            // Runs even if an assertion fails, so later tests see the flags as they were.
            setLockSalesCode(was[0], was[1]);
        }
    }

    /** Hands the screen the phone process's tries left (the activity it starts) until the panel shows them. */
    private void triesLeft(org.robolectric.android.controller.ActivityController<GalsaRelLockDialogActivity> screen,
            TextView tries, String until) throws InterruptedException {
        // Uses the same 30-second poll as settle. Each pass also hands back at most one started
        // activity through newIntent. getNextStartedActivity consumes what it returns, so no
        // intent is delivered twice.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !until.contentEquals(tries.getText()); ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent started = Shadows.shadowOf(app).getNextStartedActivity();
            if (started != null) {
                screen.newIntent(started);
            }
            Thread.sleep(10);
        }
    }

    /**
     * The lock carriers' flags (sales code TLP: lock and subset lock), which GalsaRelLockUtils reads
     * once a process (constants of the class). Returns what they were.
     */
    private static boolean[] setLockSalesCode(boolean lock, boolean subsetLock) throws ReflectiveOperationException {
        // Reads the current values before they are overwritten, so the caller can restore them.
        boolean[] was = {galsarel.GalsaRelLockUtils.isLockSalesCode, galsarel.GalsaRelLockUtils.isSubsetLockSalesCode};
        java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        java.lang.reflect.Field field = galsarel.GalsaRelLockUtils.class.getField("isLockSalesCode");
        unsafe.putBoolean(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), lock);
        field = galsarel.GalsaRelLockUtils.class.getField("isSubsetLockSalesCode");
        unsafe.putBoolean(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), subsetLock);
        return was;
    }

    @Test
    public void emptyCodeSendsNothing() {
        Dialog panel = openPanel();
        // The PIN field is left empty, so the unlock selection has nothing to send.
        unlock(panel);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // With an empty code the entry stays visible and the alert layout stays hidden. This is
        // the opposite of a refused code, which hides the entry.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.panel_entry_layout).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.panel_alert_layout).getVisibility());
    }
}
