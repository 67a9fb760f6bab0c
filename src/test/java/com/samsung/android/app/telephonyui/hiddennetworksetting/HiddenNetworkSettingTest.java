/*
 * Opens the hidden network setting screen for SIM slot 1 and walks both of its pages. Picking LTE
 * only in the mode list sets slot 1's preferred mode to 11, and a freshly built screen reads that
 * mode back as checked. The navigation drawer then switches to band selection, whose switch turns
 * on the BandSelectionController singleton's mode until the roaming-changed broadcast turns it
 * off. Mode changes are answered off the main thread, so awaitPhone polls for them.
 */
package com.samsung.android.app.telephonyui.hiddennetworksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import app.carrier2.NtModeUtil;
import app.network2.BandSelectionController;

import com.google.android.material.navigation.NavigationView;
import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** G8: the hidden network setting screen for one SIM slot, and the receiver that ends band selection mode. */
@RunWith(AppTestRunner.class)
public class HiddenNetworkSettingTest {

    private Context context;

    @Before
    public void setUp() {
        // Each test starts from a fresh app started by StartSupport; the Application is kept for
        // sending broadcasts and reading slot modes.
        context = StartSupport.start(StartSupport.Device.phone(2));
    }

    /** Lets the phone process's worker answer (up to 3 s, until it reports the mode). */
    private void awaitPhone(int mode) {
        // Polls slot 1's preferred mode every 20 ms, idling the main looper each time, until it
        // equals mode or 30,000 ms have passed. On timeout it returns quietly and leaves the
        // caller's asserts to fail.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && NtModeUtil.getPreferredNetworkModeValue(context, 1) != mode; ) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever was posted with the answer, so the caller asserts on settled
        // UI.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void networkModeAndBandSelectionForSlot() {
        Intent intent = new Intent().setClassName(context, MainActivity.class.getName()).putExtra("simSlot", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("Network mode(1)", activity.getTitle().toString());

        ListView modes = activity.findViewById(android.R.id.list);
        assertEquals(6, modes.getAdapter().getCount());
        assertEquals("LTE only", modes.getAdapter().getItem(2));
        Shadows.shadowOf(modes).performItemClick(2);
        awaitPhone(11);
        assertEquals(2, modes.getCheckedItemPosition());
        assertEquals("the phone's mode for slot 1", 11, NtModeUtil.getPreferredNetworkModeValue(context, 1));
        // A second screen built from the same intent shares none of the first one's view state, so
        // its checked row must come from the mode the phone reports.
        ListView again = Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(android.R.id.list);
        assertEquals("the mode the phone reports for slot 1", 2, again.getCheckedItemPosition());

        NavigationView nav = activity.findViewById(R.id.navigation_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_band_selection));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Band selection(1)", activity.getTitle().toString());
        SwitchCompat bandSwitch = activity.findViewById(R.id.band_selection_switch);
        assertFalse(bandSwitch.isChecked());
        bandSwitch.performClick();
        assertTrue(BandSelectionController.getInstance().isBandSelectionMode());

        // The mode lives in a singleton, so this check relies on the switch click above having
        // turned it on.
        context.sendBroadcast(new Intent("com.samsung.android.app.telephonyui.action.NetworkRoamingChanged").setPackage(context.getPackageName()));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(BandSelectionController.getInstance().isBandSelectionMode());
    }
}
