package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import app.init.ModuleInitializer;
import app.sim.transfer2.ProfileDbManager;
import app.sim.transfer2.ProfileDbOpenHelper;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.netsettings.NetSettingsResources;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.ResetEsimActivity;
import com.samsung.euicc.lib.message.data.ProfileClassOption;
import com.samsung.euicc.lib.message.data.ProfileInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The reset-eSIM screen that the SIM on/off rows start for a profile with a policy rule. */
@RunWith(AppTestRunner.class)
public class ResetEsimTest {

    /**
     * With one stored profile the screen asks first; "Remove all eSIMs" opens the dialog, whose
     * Remove stays off until the box is ticked, and Remove starts the reset (the entry is locked).
     */
    @Test
    public void resetAsksForConfirmationBeforeRemoving() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        ModuleInitializer.initialize(app);
        // host stand-in: the EFS partition's profile database, held in memory
        ProfileDbManager profiles = ProfileDbManager.getInstance();
        SQLiteDatabase efs = profiles.database;
        profiles.database = SQLiteDatabase.create(null);
        try {
            confirmReset(app);
        } finally {
            profiles.database.close();
            profiles.database = efs;
            profiles.clearCache();
        }
    }

    private static void confirmReset(Application app) {
        ProfileDbManager profiles = ProfileDbManager.getInstance();
        new ProfileDbOpenHelper(app).onCreate(profiles.database);
        profiles.saveProfileItem(new ProfileInfoItem("8982000000000000001", "Operator A", "01",
                ProfileClassOption.OPERATIONAL_PROFILE, "1"), 1, 0);

        Activity screen = Robolectric.buildActivity(ResetEsimActivity.class).setup().get();
        View remove = screen.findViewById(NetSettingsResources.id.reset_profiles);
        assertNotNull(remove);

        // a Wi-Fi network with internet comes up
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        remove.performClick();
        // the network check runs on the task's worker thread, its result comes back on the main thread
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(confirm.isEnabled());
        CheckBox tick = (CheckBox) findCheckBox(dialog.getWindow().getDecorView());
        tick.setChecked(true);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(remove.isEnabled());
    }

    private static View findCheckBox(View view) {
        if (view instanceof CheckBox) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findCheckBox(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
