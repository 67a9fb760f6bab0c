package com.samsung.android.app.telephonyui.belralia.ui.esim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.awaiter.NavigationKeys;
import app.init.ModuleInitializer;
import app.sim.SimPreferenceUtils;
import app.sim.transfer2.ProfileDbManager;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;
import com.samsung.euicc.lpaService.LpaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** F5: removing eSIM plans from the SIM manager's rows through the eUICC app's LPA service (stand-in). */
@RunWith(AppTestRunner.class)
@Config(shadows = EnabledSubscriptionShadow.class)
public class EsimRemovePlanTest {
    /** Two plans on the device's eUICC (the LPA holds them, the app's profile database lists them, the platform reports them). */
    private static final String TWO_PLANS = "89820000000000000013:Operator A;89820000000000000021:Operator B";

    /** Taps the row of the shown screen. */
    private static Preference tap(AppCompatActivity activity, String key) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        Preference row = ((PreferenceFragmentCompat) shown).findPreference(key);
        assertNotNull(key, row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return row;
    }

    /** "Remove all mobile plans" asks, then empties the eUICC and the profile database. */
    @Test
    public void removeAllPlansEmptiesTheEuicc() throws Exception {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        device.euiccProfile = TWO_PLANS;
        Application app = StartSupport.start(device);
        ModuleInitializer.initialize(app);
        // the user has turned off locking plan removal
        SimPreferenceUtils.putBooleanPreference(app, "lock_reset_profile", false);
        AppCompatActivity manager = Robolectric.buildActivity(SimCardMgrActivity.class,
                new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY").setPackage(app.getPackageName())
                        .putExtra(NavigationKeys.ROOT_KEY, "SIMCARD_SECURITY")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(manager, "SIMCARD_ESIM_REMOVE_ALL_MOBILE_PLANS");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(0, LpaService.profiles().size());
        assertEquals(0, ProfileDbManager.getInstance().getProfileCount());
    }

    /**
     * A plan's page: with a secure screen lock, Remove first opens the lock screen; with none,
     * without a network its Remove asks to connect one and removes nothing; online, Remove deletes
     * that plan from the eUICC and the profile database, and the other plan stays.
     */
    @Test
    public void removeOnePlanNeedsANetworkAndKeepsTheOther() throws Exception {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.esim = true;
        device.euiccProfile = TWO_PLANS;
        Application app = StartSupport.start(device);
        ModuleInitializer.initialize(app);
        AppCompatActivity manager = Robolectric.buildActivity(SimCardMgrActivity.class,
                new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY").setPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(manager, "SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC"); // the first plan's row opens its page
        // "lock plan changes" is on (its default) and the screen has a secure lock: Remove asks for the lock first
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        tap(manager, "SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ESIM_REMOVE");
        assertEquals(LockMobilePlanActivity.class.getName(),
                shadowOf(manager).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);

        for (boolean online : new boolean[] {false, true}) {
            if (online) {
                StartSupport.goOnline(app);
            }
            tap(manager, "SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ESIM_REMOVE");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if (!online) {
                assertEquals(app.getString(StringRes.connect_another_network_title),
                        shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
                assertEquals(2, LpaService.profiles().size());
                ShadowDialog.getLatestDialog().dismiss();
            }
        }

        assertEquals(1, LpaService.profiles().size());
        assertEquals("Operator B", LpaService.profiles().get(0).serviceProviderName);
        assertEquals(1, ProfileDbManager.getInstance().getProfileCount());
    }
}
