/*
 * Checks that a preference row can start a screen for a result and get that result back through
 * its host activity. The test starts a phone with an eSIM and gives ProfileDbManager an in-memory
 * SQLite database holding one profile. It hosts SimPreferenceKeys, opened at the SIMCARD_SECURITY
 * root, in a bare AppCompatActivity. Then it drives the remove-all row. The lock screen's start is
 * recorded against the host, and no dialog shows until RESULT_OK is delivered back with
 * receiveResult. After that the main looper is idled and the row's dialog appears.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import app.init.ModuleInitializer;
import app.sim.transfer2.ProfileDbManager;
import app.sim.transfer2.ProfileDbOpenHelper;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.LockMobilePlanActivity;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EsimRemoveAllMobilePlanPreference;
import com.samsung.euicc.lib.message.data.ProfileClassOption;
import com.samsung.euicc.lib.message.data.ProfileInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The SIM manager's screen starts a row's screen for a result and hands the result back to that row. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActivityLauncherTest {

    /** The eSIM security screen: "Remove all plans" asks for the screen lock first; once it is confirmed, its dialog opens. */
    @Test
    public void removeAllRowGetsTheLockScreensResult() {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.esim = true;
        Application app = StartSupport.start(device);
        ModuleInitializer.initialize(app);
        // host stand-in: the EFS partition's profile database, held in memory, with one profile
        ProfileDbManager profiles = ProfileDbManager.getInstance();
        // SQLiteDatabase.create(null) makes an in-memory database. onCreate builds the tables on
        // it directly, so the manager reads it without opening any file. The database has to be
        // set before saveProfileItem writes to it.
        profiles.database = SQLiteDatabase.create(null);
        new ProfileDbOpenHelper(app).onCreate(profiles.database);
        // The profile is saved before the fragment is hosted, so it is already in the database
        // when the screen is built.
        profiles.saveProfileItem(new ProfileInfoItem("8982000000000000001", "Operator A", "01",
                ProfileClassOption.OPERATIONAL_PROFILE, "1"), 1, 0);

        SimPreferenceKeys screen = new SimPreferenceKeys();
        Bundle args = new Bundle();
        // The rootKey argument, given by the key's name, picks which screen of rows the fragment
        // shows.
        args.putString("rootKey", BelraLiaKey.SIMCARD_SECURITY.name());
        screen.setArguments(args);
        AppCompatActivity activity = host(screen);
        // findPreference returns null when the row is not on this screen. The assertNotNull
        // reports that case directly instead of failing later with a NullPointerException.
        EsimRemoveAllMobilePlanPreference row = screen.findPreference(BelraLiaKey.SIMCARD_ESIM_REMOVE_ALL_MOBILE_PLANS.name());
        assertNotNull(row);

        row.openLockMobilePlanActivity();
        // The start is looked up on the host activity. This shows that the row's launch goes
        // through its activity as a start for a result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LockMobilePlanActivity.class.getName(), started.intent.getComponent().getClassName());
        // No dialog yet: the row waits for the lock screen's answer before it opens anything.
        assertNull(ShadowDialog.getLatestDialog());

        // The result carries no data, only RESULT_OK. The idle then runs whatever the row posts in
        // reply, which is the dialog checked next.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(ShadowDialog.getLatestDialog());
    }

    private static AppCompatActivity host(SimPreferenceKeys screen) {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat needs an AppCompat theme when the
        // activity builds its window.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        // commitNow adds the fragment at once, so its rows exist when host returns. A plain commit
        // would stay pending until the looper ran.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        return activity;
    }
}
