package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff;

import static org.junit.Assert.assertEquals;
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

import app.init.ModuleInitializer;
import app.sim.transfer2.ProfileDbManager;
import app.sim.transfer2.ProfileDbOpenHelper;
import app.simcard.StringRes;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.netsettings.NetSettingsResources;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.ResetEsimActivity;
import com.samsung.euicc.lib.message.data.ProfileClassOption;
import com.samsung.euicc.lib.message.data.ProfileInfoItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** The reset-eSIM screen that the SIM on/off rows start for a profile with a policy rule. */
@RunWith(AppTestRunner.class)
public class ResetEsimTest {

    private Application app;

    /** The reset screen with one operational profile stored on the eUICC (as its database lists it). */
    private View openWithOneProfile() {
        app = StartSupport.start(StartSupport.Device.phone(1));
        ModuleInitializer.initialize(app);
        // host stand-in: the EFS partition's profile database, held in memory
        ProfileDbManager profiles = ProfileDbManager.getInstance();
        profiles.database = SQLiteDatabase.create(null);
        new ProfileDbOpenHelper(app).onCreate(profiles.database);
        profiles.saveProfileItem(new ProfileInfoItem("8982000000000000001", "Operator A", "01",
                ProfileClassOption.OPERATIONAL_PROFILE, "1"), 1, 0);

        Activity screen = Robolectric.buildActivity(ResetEsimActivity.class).setup().get();
        View remove = screen.findViewById(NetSettingsResources.id.reset_profiles);
        assertNotNull(remove);
        return remove;
    }

    @After
    public void closeProfileDatabase() {
        ProfileDbManager profiles = ProfileDbManager.getInstance();
        if (profiles.database != null) {
            profiles.database.close();
            profiles.database = null;
        }
        profiles.clearCache();
    }

    /** With no network the screen says so instead of asking, and removes nothing. */
    @Test
    public void resetWithoutNetworkShowsDisconnected() {
        View remove = openWithOneProfile();
        remove.performClick();
        waitForTask();

        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(StringRes.networkDisconnectedMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(remove.isEnabled());
    }

    /**
     * With one stored profile the screen asks first; "Remove all eSIMs" opens the dialog, whose
     * Remove stays off until the box is ticked, and Remove starts the reset (the entry is locked).
     */
    @Test
    public void resetAsksForConfirmationBeforeRemoving() {
        View remove = openWithOneProfile();

        // a Wi-Fi network with internet comes up
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        remove.performClick();
        waitForTask();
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

    /** The network check runs on the task's worker thread; its answer comes back on the main thread. */
    private static void waitForTask() {
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null && ShadowToast.getLatestToast() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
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
