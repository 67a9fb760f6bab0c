package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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
    private static final String SETTING = "data_preferred_mode_during_calling";

    private static AppCompatActivity open(Application app, String rootKey) {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY")
                .setPackage(app.getPackageName());
        if (rootKey != null) {
            intent.putExtra("root_key", rootKey);
        }
        AppCompatActivity activity = Robolectric.buildActivity(SimCardMgrActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SimPreferenceKeys screen(AppCompatActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        return (SimPreferenceKeys) shown;
    }

    /** The tip card's Turn on sets auto data switching, goes for good, and the page shows it on; its switch turns it off. */
    @Test
    public void tipCardTurnsItOnAndThePageTurnsItOff() {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        AppCompatActivity main = open(app, null);
        assertTrue(screen(main).findPreference("SIMCARD_MANAGER_NA_DATA_SWITCHING_TIP_CARD").isVisible());

        main.findViewById(R.id.na_tip_turn_on_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), SETTING, 0));
        assertFalse(screen(open(app, null)).findPreference("SIMCARD_MANAGER_NA_DATA_SWITCHING_TIP_CARD").isVisible());

        SubAppBar bar = open(app, "AUTO_DATA_SWITCHING").findViewById(ViewIds.Y2);
        assertNotNull(bar);
        assertTrue(bar.isChecked());
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), SETTING, 1));
    }

    /** During a call the data SIM cannot be switched over: the row is off until the call ends. */
    @Test
    public void rowIsOffDuringACall() {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        AutoDataSwitchingPreference row = screen(open(app, "MORE_SIM_CARD_SETTINGS")).findPreference("AUTO_DATA_SWITCHING");
        assertNotNull(row);
        assertFalse(row.isEnabled());
    }
}
