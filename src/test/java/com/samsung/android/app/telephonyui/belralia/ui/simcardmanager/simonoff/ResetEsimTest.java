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

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import app.init.ModuleInitializer;
import app.simcard.ViewIds;
import app.sim.transfer2.ProfileDbManager;
import app.sim.transfer2.ProfileDbOpenHelper;
import app.simcard.StringRes;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;
import com.samsung.android.app.telephonyui.netsettings.NetSettingsResources;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.ResetEsimActivity;
import com.samsung.euicc.lib.message.data.ProfileClassOption;
import com.samsung.euicc.lib.message.data.ProfileInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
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
        storeProfileWithPolicyRule();

        Activity screen = Robolectric.buildActivity(ResetEsimActivity.class).setup().get();
        // the screen's title is its own, as its button reads (not the app's name)
        assertEquals("Remove all eSIMs", screen.getTitle().toString());
        View remove = screen.findViewById(NetSettingsResources.id.reset_profiles);
        assertNotNull(remove);
        return remove;
    }

    /** The eUICC's profile database (a host stand-in, held in memory) with one profile under a policy rule (PPR 1). */
    private void storeProfileWithPolicyRule() {
        // host stand-in: the EFS partition's profile database, held in memory
        ProfileDbManager profiles = ProfileDbManager.getInstance();
        profiles.database = SQLiteDatabase.create(null);
        new ProfileDbOpenHelper(app).onCreate(profiles.database);
        profiles.saveProfileItem(new ProfileInfoItem("8982000000000000001", "Operator A", "01",
                ProfileClassOption.OPERATIONAL_PROFILE, "1"), 1, 0);
    }

    /** E2 on an eSIM phone: its profile under a policy rule, turned off through its SIM manager row, opens this screen. */
    @Test
    @Config(shadows = EnabledSubscriptionShadow.class)
    public void esimOffUnderAPolicyRuleOpensTheResetScreen() {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.esim = true;
        app = StartSupport.start(device);
        ModuleInitializer.initialize(app);
        storeProfileWithPolicyRule();
        // the screen's rows as it builds them from the profile database (not resumed: its resume asks the eUICC again, whose stand-in holds no profile)
        AppCompatActivity manager = Robolectric.buildActivity(SimCardMgrActivity.class,
                new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY")).create().start().get();
        Fragment screen = manager.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);

        TwoStatePreference esim = ((PreferenceFragmentCompat) screen).findPreference("SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC");
        esim.callChangeListener(false);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(ResetEsimActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("EXTRA_START_FROM_PPR_DISABLE", false));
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
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && ShadowDialog.getLatestDialog() == null && ShadowToast.getLatestToast() == null; ) {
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
