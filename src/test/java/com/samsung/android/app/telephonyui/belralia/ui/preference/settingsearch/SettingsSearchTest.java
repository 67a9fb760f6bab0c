/*
 * Reads the app's settings-search content providers the way the settings app queries them. Each
 * query names a table by its URI path and collects one column into a list, in cursor order. Most
 * tests start a one-slot phone and force MultiSimFeature.INSTANCE.multiSimEnabled to true by
 * reflection. The old value is kept in multiSim so that @After can put it back, because the field
 * lives on a process-wide instance that later tests also read. The checks cover which row keys are
 * non-indexable, dynamic or static, and how administrator restrictions drop rows. They also check
 * that the site map's child class resolves to SimCardMgrActivity.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.settingsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;

import androidx.fragment.app.FragmentActivity;

import app.carrier2.MultiSimFeature;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;


/** J4: the settings app's search reads the network and SIM-manager rows through the providers. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsSearchTest {
    /**
     * Both provider bases end in "/settings/" so that a table name such as "non_indexables_key"
     * can be appended.
     */
    private static final String NETWORK = "content://com.samsung.android.app.telephonyui.belralia.ui.preference.settingsearch.belraliasearchprovider/settings/";
    private static final String SIM_MANAGER = "content://com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.settingsearch.simcardmanagersettingsearchprovider/settings/";
    /**
     * This provider is queried at its authority alone, with no table path.
     */
    private static final String INTELLIGENCE = "content://com.samsung.android.app.telephonyui.callsettings.provider.settingsintelligencedynamicprovider";
    /**
     * The flag is boxed so that null can mean the model was never changed, and the restore is then
     * skipped. A primitive boolean could not tell that case apart.
     */
    private Boolean multiSim;

    /** The build's multi-SIM config (persist.radio.multisim.config "dsds") is read once a process. */
    private static void setMultiSimModel(boolean on) throws ReflectiveOperationException {
        // The flag is set on INSTANCE, so every reader in the process sees the new value until
        // restoreModel sets it back.
        Field field = MultiSimFeature.class.getField("multiSimEnabled");
        field.setAccessible(true);
        field.set(MultiSimFeature.INSTANCE, on);
    }

    /** A multi-SIM build on a phone with one SIM slot, its SIM inserted. */
    private Application startMultiSimModelWithOneSlot() throws ReflectiveOperationException {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // The flag is saved after start and before the override, so the restore returns the value
        // the started app had.
        multiSim = MultiSimFeature.INSTANCE.multiSimEnabled;
        setMultiSimModel(true);
        return app;
    }

    @After
    public void restoreModel() throws ReflectiveOperationException {
        if (multiSim != null) {
            setMultiSimModel(multiSim);
        }
    }

    /**
     * getColumnIndexOrThrow fails on a missing column name instead of reading index -1.
     * Try-with-resources closes the cursor, and the rows keep cursor order, which the List.of
     * comparisons depend on.
     */
    private static List<String> column(Application app, String uri, String name) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
            }
        }
        return values;
    }

    @Test
    public void oneSimPhoneIndexesItsRowsAndNotTheSecondSims() throws Exception {
        Application app = startMultiSimModelWithOneSlot();

        // With one slot, SIM 2's roaming row is listed as non-indexable while SIM 1's DATA_ROAMING
        // stays searchable.
        List<String> hidden = column(app, NETWORK + "non_indexables_key", "key");
        assertTrue(hidden.contains("DATA_ROAMING_SIM_2"));
        assertFalse(hidden.contains("DATA_ROAMING"));
        // Wi-Fi calling is not offered: the carrier's menu does not add it
        assertEquals(List.of("DATA_ROAMING"), column(app, NETWORK + "dynamic_indexables_raw", "key"));
        // The same table has one row, and its target class is BelraLiaActivity.
        assertEquals(List.of(BelraLiaActivity.class.getName()),
                column(app, NETWORK + "dynamic_indexables_raw", "className"));
        assertTrue(column(app, NETWORK + "indexables_raw", "key").contains("NETWORK_OPERATORS"));

        // the SIM manager's general settings: SIM 1's row and auto data switching, no SIM 2 row
        assertEquals(List.of("SIMCARD_GENERAL_SETTING_1", "AUTO_DATA_SWITCHING"),
                column(app, SIM_MANAGER + "dynamic_indexables_raw", "key"));
        // SELECT_CALL is in the static index here. The restriction test below checks that it
        // leaves.
        assertTrue(column(app, SIM_MANAGER + "indexables_raw", "key").contains("SELECT_CALL"));

        // the call-settings entry of the settings app's menus: hidden, as the device reports no
        // vendor platform above 15 (ro.build.version.sep)
        assertEquals(List.of("Call settings"), column(app, INTELLIGENCE, "title"));
        // The visible flag comes back as a string through getString, so "0" is compared as text.
        assertEquals(List.of("0"), column(app, INTELLIGENCE, "visible"));
    }

    @Test
    public void rowsAnAdministratorRestrictsLeaveTheIndex() throws Exception {
        Application app = startMultiSimModelWithOneSlot();
        // Restrictions are written as KEY=hide pairs separated by ";". The second key,
        // SIMCARD_MANAGER_CALL_PREFERENCE, removes the SELECT_CALL index row, so a restriction key
        // need not equal the row's index key.
        StartSupport.setRestrictions(app, "DATA_ROAMING=hide;SIMCARD_MANAGER_CALL_PREFERENCE=hide");

        assertTrue(column(app, NETWORK + "non_indexables_key", "key").contains("DATA_ROAMING"));
        assertEquals(List.of(), column(app, NETWORK + "dynamic_indexables_raw", "key"));
        assertFalse(column(app, SIM_MANAGER + "indexables_raw", "key").contains("SELECT_CALL"));
    }

    /** The SIM manager's site map names its "more SIM card settings" entry, which opens that screen for a row there. */
    @Test
    public void moreSimCardSettingsEntryOpensThatScreen() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // The test relies on the order of the site map's rows: the second row names the entry.
        // This test never overrides the model, so multiSim stays null and the @After restore does
        // nothing.
        String more = column(app, SIM_MANAGER + "site_map_pairs", "child_class").get(1);
        Intent hit = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY").setClassName(app.getPackageName(), more)
                .putExtra(":settings:fragment_args_key", "SIMCARD_ESIM_LOCK_MOBILE_PLAN_SETTINGS");
        // targetActivity names the activity an alias points to. The class named by the site map
        // therefore resolves to SimCardMgrActivity.
        String target = app.getPackageManager().resolveActivity(hit, 0).activityInfo.targetActivity;
        assertEquals(SimCardMgrActivity.class.getName(), target);

        // The intent's fragment-args key, SIMCARD_ESIM_LOCK_MOBILE_PLAN_SETTINGS, leads the
        // activity to add the fragment tagged MORE_SIM_CARD_SETTINGS.
        FragmentActivity activity = Robolectric.buildActivity(SimCardMgrActivity.class, hit).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MORE_SIM_CARD_SETTINGS") != null);
    }
}
