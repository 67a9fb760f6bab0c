/*
 * Drives the SIM card manager activity under Robolectric on a two-SIM phone to check auto data
 * switching in three places: the Korean tip card, the feature's own page, and its row during a
 * call. Each test starts the device, initialises the modules, opens the activity through open, and
 * reads the shown page through screen. Passing a root key to open picks the page. The country code
 * property is set to KR in one test and reset after every test, so the Korean setup never carries
 * into another test.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.init.ModuleInitializer;
import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.preference.SimPreferenceKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** E5: auto data switching on a two-SIM phone, from its tip card and its own page. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class AutoDataSwitchingTest {
    /**
     * Secure setting that the card and the page write, read as 1 for on and 0 for off.
     */
    private static final String SETTING = "data_preferred_mode_during_calling";
    private static final String KOR_TIP_CARD = "SIMCARD_MANAGER_KOR_DATA_SWITCHING_TIP_CARD";
    private static final String COUNTRY = "ro.csc.countryiso_code";

    /**
     * Runs after each test, so a KR set by one test cannot make the tip card appear in the next.
     */
    @After
    public void leaveKorea() {
        SemSystemProperties.set(COUNTRY, "");
    }

    /**
     * Builds the activity from its action intent limited to this package, so it resolves from the
     * app's own manifest. A null root key opens the main page; otherwise root_key names the page
     * to show.
     */
    private static AppCompatActivity open(Application app, String rootKey) {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY")
                .setPackage(app.getPackageName());
        if (rootKey != null) {
            intent.putExtra("root_key", rootKey);
        }
        AppCompatActivity activity = Robolectric.buildActivity(SimCardMgrActivity.class, intent).setup().get();
        // Idling lets posted fragment transactions and preference updates finish before the caller
        // inspects views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SimPreferenceKeys screen(AppCompatActivity activity) {
        // The page is whatever fragment sits in the tablet frame container; the cast fails with
        // ClassCastException if another fragment type is there.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        return (SimPreferenceKeys) shown;
    }

    /**
     * On a Korean two-SIM phone the tip card's Turn on sets auto data switching and the card goes for good;
     * the page shows it on and its switch turns it off. Elsewhere the Korean card is not listed.
     */
    @Test
    public void tipCardTurnsItOnAndThePageTurnsItOff() {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        // The country property is still empty here, so the Korean card must be absent from the
        // tree (findPreference gives null), not merely hidden.
        assertNull(screen(open(app, null)).findPreference(KOR_TIP_CARD));
        // Only activities opened after this line see KR; the one above was built before it.
        SemSystemProperties.set(COUNTRY, "KR");
        AppCompatActivity main = open(app, null);
        assertTrue(screen(main).findPreference(KOR_TIP_CARD).isVisible());

        main.findViewById(R.id.kor_tip_turn_on_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default 0 makes a missing setting fail rather than read as on.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), SETTING, 0));
        // A fresh activity is opened so the check covers the card staying gone, not just its state
        // in the open screen.
        assertFalse(screen(open(app, null)).findPreference(KOR_TIP_CARD).isVisible());

        // The AUTO_DATA_SWITCHING root key opens the feature's own page, whose app bar switch is
        // found by view id.
        SubAppBar bar = open(app, "AUTO_DATA_SWITCHING").findViewById(ViewIds.Y2);
        assertNotNull(bar);
        assertTrue(bar.isChecked());
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default here is 1, the opposite of above, so only an actual write of 0 passes.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), SETTING, 1));
    }

    /** During a call the data SIM cannot be switched over: the row is off until the call ends. */
    @Test
    public void rowIsOffDuringACall() {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        // The call state is set before any screen opens, so the row's first state already reflects
        // an active call.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        // The row sits on the MORE_SIM_CARD_SETTINGS page under the key AUTO_DATA_SWITCHING.
        AutoDataSwitchingPreference row = screen(open(app, "MORE_SIM_CARD_SETTINGS")).findPreference("AUTO_DATA_SWITCHING");
        assertNotNull(row);
        assertFalse(row.isEnabled());
    }
}
