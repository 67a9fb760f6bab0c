/*
 * Walks the roaming auto dial screens through the actions the manifest declares, starting each
 * activity from the class that resolveActivity names. start builds a one-SIM phone with operator
 * 45005, at home or roaming, and a test can call it again to restart the app with roaming on.
 * open, screen and click chain together: a row click is read back as the next started intent,
 * which open then launches, so each step checks that one screen's row leads to the next. Stored
 * values are read from Settings.System, and help-page contents from their preference keys.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.roamingautodial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** B16: roaming auto dial settings, its list of help screens, and one help screen, each opened by its action. */
@RunWith(AppTestRunner.class)
public class RoamingAutoDialTest {
    /**
     * Prefix shared by every action used here; each use appends the action name.
     */
    private static final String ACTION = "com.samsung.android.app.telephonyui.action.";
    private Application app;

    @Before
    public void start() {
        // Every test starts at home; the roaming test restarts the app itself.
        start(false);
    }

    /** A phone with an SKT SIM (roaming auto dial is that carrier's service), at home or roaming. */
    private void start(boolean roaming) {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.operator = "45005";
        device.roaming = roaming;
        app = StartSupport.start(device);
    }

    /** Starts the activity the manifest gives for the intent, as the platform would. */
    private AppCompatActivity open(Intent intent) {
        // Resolved against the manifest; if nothing matches, resolveActivity returns null and this
        // line throws, so an undeclared action fails the test here.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends AppCompatActivity> cls = (Class<? extends AppCompatActivity>) Class.forName(name);
            // setup runs create, start and resume; idling the main looper then runs posted work,
            // such as fragment transactions, before the caller looks for the screen.
            AppCompatActivity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // Rethrown as an assertion failure so that a resolved class name that cannot be loaded
            // fails the test.
            throw new AssertionError(e);
        }
    }

    private static PreferenceFragmentCompat screen(AppCompatActivity activity) {
        // These activities host their preference screen in fragment_container.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Intent click(AppCompatActivity activity, String key) {
        Preference row = screen(activity).findPreference(key);
        row.performClick();
        // The click is not followed; only the intent it started is returned, for open to launch.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsLeadThroughTheHelpListToTheRoamingCentreScreen() {
        AppCompatActivity settings = open(new Intent(ACTION + "OPEN_ROAMING_AUTO_DIAL_SETTING"));
        // the choice: three rows, the unset setting checks the first; a tap stores the row's value
        RecyclerView options = screen(settings).getListView().getChildAt(0).findViewById(R.id.recycler_view);
        // The option list inside the first row is measured and laid out by hand so that its child
        // views exist for getChildAt.
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        assertEquals(3, options.getAdapter().getItemCount());
        assertEquals(true, ((RadioButton) options.getChildAt(0).findViewById(android.R.id.text1)).isChecked());
        // Tapping the third row stores its value, 2, in roaming_auto_dial once the looper runs.
        options.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Settings.System.getInt(app.getContentResolver(), "roaming_auto_dial", -1));

        Intent main = click(settings, "roaming_auto_dial_help");
        assertEquals(ACTION + "OPEN_ROAMING_AUTO_DIAL_MAIN", main.getAction());

        AppCompatActivity list = open(main);
        // The help list's title is the general call settings title.
        assertEquals(app.getString(R.string.callsettings), list.getSupportActionBar().getTitle().toString());
        Intent sub = click(list, "main_setting_four");
        // The help row carries the sub-screen's name in RAD_SUB_NAME, and that name picks the help
        // page's content.
        assertEquals("SKTRADTRoamingCenterActivity", sub.getStringExtra("RAD_SUB_NAME"));

        AppCompatActivity help = open(sub);
        assertEquals(app.getString(R.string.rad_title_roaming_center), help.getSupportActionBar().getTitle().toString());
        PreferenceFragmentCompat page = screen(help);
        assertEquals(app.getString(R.string.rad_desc_roaming_center), page.findPreference("rad_description_pref").getTitle().toString());
        assertNotNull(page.findPreference("rad_dialing_t_roaming_center"));
        // Only the call row for the named sub-screen is present; the other call-centre row is
        // absent.
        assertNull(page.findPreference("rad_dialing_mofat_call_center"));
    }

    private Preference roamingScreenRow() {
        // The roaming row sits on the network settings screen, opened at T_GLOBAL_ROAMING through
        // root_key, whose fragment is in main_content rather than fragment_container.
        AppCompatActivity roaming = open(new Intent(ACTION + "OPEN_NET_SETTINGS").putExtra("root_key", "T_GLOBAL_ROAMING"));
        return ((PreferenceFragmentCompat) roaming.getSupportFragmentManager().findFragmentById(R.id.main_content))
                .findPreference("ROAMING_AUTO_DIAL");
    }

    /** The roaming screen's auto-dial row is off while the SKT SIM is at home, and opens the settings while it roams. */
    @Test
    public void roamingScreenRowOpensTheSettingsOnlyWhileRoaming() {
        assertFalse(roamingScreenRow().isEnabled());

        // Restarting with roaming on replaces app, so the row below is built anew.
        start(true);
        Preference row = roamingScreenRow();
        assertTrue(row.isEnabled());
        row.performClick();
        assertEquals(ACTION + "OPEN_ROAMING_AUTO_DIAL_SETTING", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void helpScreenWithoutItsNameShowsNoCallRows() {
        // With no RAD_SUB_NAME extra, the page shows a description row with no title and neither
        // call row.
        AppCompatActivity help = open(new Intent(ACTION + "OPEN_ROAMING_AUTO_DIAL_SUB"));
        PreferenceFragmentCompat page = screen(help);
        assertNull(page.findPreference("rad_description_pref").getTitle());
        assertNull(page.findPreference("rad_dialing_t_roaming_center"));
        assertNull(page.findPreference("rad_dialing_mofat_call_center"));
    }
}
