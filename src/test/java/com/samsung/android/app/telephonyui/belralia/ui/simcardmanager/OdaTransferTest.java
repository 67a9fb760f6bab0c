package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;


import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import com.samsung.android.app.telephonyui.belralia.ui.receiver.AuthRejectReceiver;

import android.content.pm.PackageManager;
import android.telephony.SubscriptionManager;

import app.util2.PackageUtil;
import androidx.appcompat.app.AlertDialog;

import app.init.ModuleInitializer;
import app.oda.event2.OdaServiceManager;
import app.oda.event2.OldDeviceTransferredSimManager;
import app.simcard.ViewIds;
import app.esim.SimSlotHelper;
import app.esim.option.EsimAddIntentBuilder;
import app.sim.transfer2.ProfileDbManager;
import app.sim.transfer2.ProfileDbOpenHelper;
import android.database.sqlite.SQLiteDatabase;
import com.samsung.euicc.lib.message.data.ProfileClassOption;
import com.samsung.euicc.lib.message.data.ProfileInfoItem;

/** F8: the SIM manager's "convert to eSIM" row of the physical SIM. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {EnabledSubscriptionShadow.class, com.samsung.android.app.telephonyui.VisualContextShadow.class})
public class OdaTransferTest {

    /** Opens a SIM's page in the SIM manager by its intent (the page's root key) and returns the page's row. */
    private static Preference simPageRow(Application app, String sim, String key) {
        ModuleInitializer.initialize(app);
        AppCompatActivity manager = Robolectric.buildActivity(SimCardMgrActivity.class,
                new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY").setPackage(app.getPackageName())
                        .putExtra("root_key", sim)).setup().get();
        StartSupport.settle(app);
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) manager.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        assertEquals(sim, page.getTag());
        Preference row = page.findPreference(key);
        assertNotNull(key, row);
        return row;
    }

    /**
     * The pSIM's operator is in no ODA operator configuration on this device, so the row that the
     * SIM manager builds hides itself and stays off once it joins the screen.
     */
    @Test
    public void convertRowHidesWhenTheOperatorOffersNoConversion() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Preference row = simPageRow(app, "SIMCARD_GENERAL_SETTING_1", "SIMCARD_GENERAL_SETTING_1_TRANSFER_TO_ESIM");
        assertTrue(row instanceof OdaTransferPreference);

        assertFalse(row.isVisible());
        assertFalse(row.isEnabled());
        assertTrue(OdaServiceManager.getInstance().getHandler() != null);
    }

    /**
     * The pSIM's operator (00101) converts SIMs in the device's ODA configuration: the row shows,
     * and, the switch agreed, the ODA service gets a plan from the operator's entitlement server
     * for the pSIM (DIGITALIZED_SIM) and the add-plan flow starts with its activation code.
     */
    @Test
    public void convertRowGetsTheOperatorsPlanForThePsim() throws InterruptedException {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        Application app = esim.oda.list.OdaPlanTest.startWithOdaConfig(device);
        Preference row = simPageRow(app, "SIMCARD_GENERAL_SETTING_1", "SIMCARD_GENERAL_SETTING_1_TRANSFER_TO_ESIM");
        assertTrue(row.isVisible());

        row.performClick();
        StartSupport.settle(app);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // the question, then what the switch does: the question is not asked twice
        assertEquals("Switch your Test Operator SIM card to an eSIM?\nYour SIM card will be turned off once your eSIM is ready.",
                ((android.widget.TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSupport.settle(app);

        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", add.getAction());
        assertTrue(add.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE").startsWith("1$smdp.northwind.example$"));
    }

    /**
     * The eSIM's "change plan" row, for the second SIM's operator (which changes plans in the ODA
     * configuration), is on while the eSIM's profile is in use; a tap gets a new plan from the
     * operator's entitlement server (CHANGE_SUBSCRIPTION) through the ODA handler, and the add-plan
     * flow starts with that plan's activation code.
     */
    @Test
    public void changePlanRowGetsTheOperatorsNewPlan() throws InterruptedException {
        StartSupport.Device device = StartSupport.Device.phone(2);
        device.esim = true;
        device.online = true;
        Application app = esim.oda.list.OdaPlanTest.startWithOdaConfig(device);
        // the eUICC's profile database (the EFS partition's, a host stand-in held in memory): one enabled profile
        ProfileDbManager profiles = ProfileDbManager.getInstance();
        profiles.database = SQLiteDatabase.create(null);
        new ProfileDbOpenHelper(app).onCreate(profiles.database);
        profiles.saveProfileItem(new ProfileInfoItem("89820000000000000012", "Test Operator", "01",
                ProfileClassOption.OPERATIONAL_PROFILE, null), 1, 0);
        SimSlotHelper.setSlotFor("SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC", 1);
        try {
            Preference row = simPageRow(app, "SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC", "SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_CHANGE_PLAN");
            assertTrue(row.isVisible());
            assertTrue(row.isEnabled());

            row.performClick();
            StartSupport.settle(app);
            // the ODA handler's progress closed on the server's answer, with no error shown
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Intent add = shadowOf(app).getNextStartedActivity();
            assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", add.getAction());
            assertTrue(add.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE"), add.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE").startsWith("1$"));
            // a plan of its own, not the pSIM converted (that sequence turns SIM 1 off)
            assertFalse(EsimAddIntentBuilder.StartPoint.ODA_CONVERT_TO_ESIM.matches(add.getExtras()));
        } finally {
            profiles.database.close();
            profiles.database = null;
            profiles.clearCache();
        }
    }

    /**
     * The network refuses the source SIM once its number runs on the new eSIM: the phone process's
     * REJECT_FOR_TRANSFER, taken while the transfer has the receiver on, turns the pSIM whose ICCID
     * it names off (an ICCID that no slot holds changes nothing), completes the transfer's record,
     * tells the app the transferred state changed, and turns the receiver off again.
     */
    @Test
    public void rejectedSourceSimIsTurnedOff() {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        Intent reject = new Intent("com.samsung.android.app.telephonyui.action.REJECT_FOR_TRANSFER").setPackage(app.getPackageName());
        // the old phone recorded the transfer of its first SIM when the user confirmed it (on the EFS partition)
        OldDeviceTransferredSimManager.insertD2dTransferInfo("89000000000000000000", "Phone B", "00101", "");
        assertFalse(OldDeviceTransferredSimManager.isTransferredByD2d("89000000000000000000"));

        PackageUtil.setComponentEnabled(app, true, AuthRejectReceiver.class.getName());
        app.sendBroadcast(new Intent(reject).putExtra("reject_iccid", "89000000000000000099"));
        StartSupport.settle(app);
        assertTrue(sm.isSubscriptionEnabled(1));

        PackageUtil.setComponentEnabled(app, true, AuthRejectReceiver.class.getName());
        app.sendBroadcast(new Intent(reject).putExtra("reject_iccid", "89000000000000000000"));
        StartSupport.settle(app);

        assertFalse(sm.isSubscriptionEnabled(1));
        assertTrue(sm.isSubscriptionEnabled(2));
        // its record is completed: the SIM manager shows it transferred to the new phone
        AppCompatActivity manager = Robolectric.buildActivity(SimCardMgrActivity.class,
                new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY").setPackage(app.getPackageName())).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
        manager.getWindow().getDecorView().findViewsWithText(shown, "Transferred to Phone B", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(
                new android.content.ComponentName(app, AuthRejectReceiver.class)));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "com.samsung.android.app.telephonyui.action.UPDATE_TRANSFERRED_STATE".equals(i.getAction())));
    }
}
