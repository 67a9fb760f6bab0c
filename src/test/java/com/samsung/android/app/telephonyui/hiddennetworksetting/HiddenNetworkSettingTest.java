package com.samsung.android.app.telephonyui.hiddennetworksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import app.network2.BandSelectionController;

import com.google.android.material.navigation.NavigationView;
import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;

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
        context = RuntimeEnvironment.getApplication();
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
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(11, Settings.Global.getInt(context.getContentResolver(), "preferred_network_mode-1", -1));

        NavigationView nav = activity.findViewById(R.id.navigation_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_band_selection));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Band selection(1)", activity.getTitle().toString());
        SwitchCompat bandSwitch = activity.findViewById(R.id.band_selection_switch);
        assertFalse(bandSwitch.isChecked());
        bandSwitch.performClick();
        assertTrue(BandSelectionController.getInstance().isBandSelectionMode());

        context.sendBroadcast(new Intent("com.samsung.android.app.telephonyui.action.NetworkRoamingChanged").setPackage(context.getPackageName()));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(BandSelectionController.getInstance().isBandSelectionMode());
    }
}
