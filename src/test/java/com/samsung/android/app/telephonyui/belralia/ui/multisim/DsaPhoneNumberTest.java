/*
 * Tests the phone number step of dual SIM always on, on a device started through StartSupport with
 * the app's modules initialized before the screen opens. Each test goes through open, which checks
 * that the manifest sends the action to DsaPhoneNumber, then builds the activity and drains the
 * main looper. The tests type into the input fields directly and press Done through
 * handleMenuItemSelected. They then read what was saved from the "dsa_phone_number" shared
 * preferences and what was started from the application's started-activity queue. The boolean
 * extra "DsaExtraInitial" chooses between the first run, which goes on to the SIM choice, and a
 * later edit, which finishes.
 */
package com.samsung.android.app.telephonyui.belralia.ui.multisim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import app.init.ModuleInitializer;
import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

/** E6's phone number step: the number of each SIM, entered for dual SIM always on. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DsaPhoneNumberTest {

    /**
     * Resolving the intent first proves that the manifest's filter matches the action and the
     * package. buildActivity alone would start the class even if no filter matched. The idle runs
     * work posted during setup before a test touches the fields.
     */
    private static DsaPhoneNumber open(Application app, boolean firstRun) throws Exception {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_DSA_PHONE_NUMBER")
                .setPackage(app.getPackageName())
                .putExtra("DsaExtraInitial", firstRun);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for the phone number step", info);
        assertEquals(DsaPhoneNumber.class.getName(), info.activityInfo.name);
        DsaPhoneNumber activity = Robolectric.buildActivity(DsaPhoneNumber.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void doneSavesTheEditedNumbers() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        DsaPhoneNumber screen = open(app, false);

        // With firstRun false, Done saves the number under "dsa_phone_number_sim1" and finishes
        // the screen instead of starting the next step.
        screen.sim1Input.setText("01012345678");
        screen.handleMenuItemSelected(ViewIds.menuDone);

        SharedPreferences prefs = app.getSharedPreferences("dsa_phone_number", 0);
        assertEquals("01012345678", prefs.getString("dsa_phone_number_sim1", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstRunNextGoesOnToTheSimChoice() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        DsaPhoneNumber screen = open(app, true);

        screen.sim1Input.setText("0101");
        screen.sim2Input.setText("0102");
        screen.handleMenuItemSelected(ViewIds.menuDone);

        // getNextStartedActivity takes the oldest start from the queue. The first run still saves
        // the numbers, as the check on SIM 2's key shows, before it moves on.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_DSA_SELECT_SIM_CARD", next.getAction());
        assertEquals("0102", app.getSharedPreferences("dsa_phone_number", 0).getString("dsa_phone_number_sim2", null));
    }

    /** Text mixing letters with digits is refused as a whole, so the letters are not saved as the number. */
    @Test
    public void textWithLettersIsNotTakenAsTheNumber() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        DsaPhoneNumber screen = open(app, false);

        // The field is compared with its text from before the edit. A filter that dropped only the
        // letters would have left "0101", so the whole entry is refused.
        String before = screen.sim1Input.getText().toString();
        screen.sim1Input.setText("call 0101");

        assertEquals(before, screen.sim1Input.getText().toString());
    }
}
