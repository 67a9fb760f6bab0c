package com.samsung.android.app.telephonyui.carrierui.networkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.networkselection.DataRoamingNotificationMgr;
import app.dialogres.StringResIds;
import app.networkselection.NetworkWarningDialogManager;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.feature.SemCarrierFeature;
import com.samsung.telephony.phone.service.internalservice.PhoneInternalServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.RobolectricInternals;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** H2, A3: the platform's broadcasts reach NetworkUiReceiver through the manifest. */
@RunWith(AppTestRunner.class)
public class NetworkUiReceiverTest {

    private static void send(Application app, Intent broadcast) {
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
        StartSupport.settle(app);
    }

    /**
     * H2: a failed data call on a KT phone posts "mobile data connection failed" and schedules job
     * 9901, which (run once an unmetered network is up) takes the notification away.
     */
    @Test
    public void failedDataCallOnKtIsNotifiedAndClearedByItsJob() throws Exception {
        Object[] was = StartSupport.setSalesCodeOperator(SalesCodeFeature.CarrierOperator.KTT);
        try {
            Application app = StartSupport.start(StartSupport.Device.phone(1));
            DataRoamingNotificationMgr.instance = null; // made once a process, with that process's context
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            send(app, new Intent("com.samsung.intent.action.ACTION_PDP_SETUP_FAIL").putExtra("failCause", 27).putExtra("state", 0));
            assertNotNull(shadowOf(notifications).getNotification(823));
            JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(9901);
            assertEquals(NetworkUiJobService.class.getName(), job.getService().getClassName());
            assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());

            Robolectric.buildService(NetworkUiJobService.class).create().get()
                    .onStartJob(new JobParameters(null, null, 9901, null, null, null, 0, false, false, false, null, null, null));
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && shadowOf(notifications).getNotification(823) != null; ) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(shadowOf(notifications).getNotification(823));
        } finally {
            StartSupport.restoreSalesCodeOperator(was);
        }
    }

    /** A3: the setup wizard's end warns, on a carrier that asks for it, that the internet connection is off. */
    @Test
    public void setupWizardCompleteWarnsThatInternetIsOff() {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.provisioned = true;
        Application app = StartSupport.start(device);
        NetworkWarningDialogManager.instance = null;
        SemCarrierFeature.getInstance().put(0, "CarrierFeature_VoiceCall_ConfigOpStyleForNetworkSetting", "ShowInternetPdnOffWarningPopup");
        try {
            send(app, new Intent("com.sec.android.app.setupwizard.SETUPWIZARD_COMPLETE"));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(StringResIds.internetPdnOffDialogTitle),
                    ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        } finally {
            SemCarrierFeature.getInstance().put(0, "CarrierFeature_VoiceCall_ConfigOpStyleForNetworkSetting", null);
        }
    }

    /** A3: a boot drops the allow-data retry alarm's record (alarms do not outlive it), so a stale retry is ignored. */
    @Test
    public void bootDropsTheAllowDataRetryRecord() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Settings.Global.putInt(app.getContentResolver(), "register_allow_data_dialog_retry_to_alarm_manager", 1);
        send(app, new Intent("android.intent.action.LOCKED_BOOT_COMPLETED"));
        send(app, new Intent("com.samsung.android.app.telephonyui.action.EVENT_ALLOW_DATA_DIALOG_RETRY"));
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "register_allow_data_dialog_retry_to_alarm_manager", -1));
        assertEquals(-2, Settings.Global.getInt(app.getContentResolver(), "mobile_data_pressed", -2));
    }

    /**
     * The notices VolteCallPreference sends its own package when VoLTE is switched: with VoLTE off,
     * a Sprint phone in LTE/5G mode is told 5G is off, a ZVV carrier's phone in LTE-only mode that
     * it has no calls there.
     */
    @Test
    public void volteNoticesPostTheirWarnings() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        SemCarrierFeature.getInstance().put(0, "CarrierFeature_RIL_Show5gOffWarning", "TRUE");
        SemCarrierFeature.getInstance().put(0, "CarrierFeature_VoiceCall_ConfigNetworkList", "_ZVV");
        try {
            PhoneInternalServiceStandIn.running.setPreferredNetworkType(0, NtModeUtil.getNetworkModeType27(), null);
            send(app, new Intent("com.samsung.android.app.telephonyui.action.NOTICE_USER_5G_OFF_CONSTRAINT").putExtra("simslot", 0));
            assertNotNull(shadowOf(notifications).getNotification(303));

            PhoneInternalServiceStandIn.running.setPreferredNetworkType(0, 11, null);
            send(app, new Intent("com.samsung.android.app.telephonyui.action.NOTICE_USER_NETWORK_CONSTRAINT"));
            assertNotNull(shadowOf(notifications).getNotification(302));
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        } finally {
            SemCarrierFeature.getInstance().put(0, "CarrierFeature_RIL_Show5gOffWarning", null);
            SemCarrierFeature.getInstance().put(0, "CarrierFeature_VoiceCall_ConfigNetworkList", null);
        }
    }

    /**
     * H2: a VZW phone set up for global mode that first shipped before Android 12 (so not counted
     * CDMA-less) and is out of service arms the global-network offer, which asks 30 s later; OK
     * sets the global network mode.
     */
    @Test
    @Config(instrumentedPackages = "sem") // the device's first API level is read once a process: a process of its own
    public void outOfServiceVzwPhoneIsOfferedTheGlobalNetwork() throws Exception {
        android.os.SemSystemProperties.set("ro.product.first_api_level", "30");
        RobolectricInternals.performStaticInitialization(sem.SemDevice.class);
        Object[] was = StartSupport.setSalesCodeOperator(SalesCodeFeature.CarrierOperator.VZW);
        java.lang.reflect.Field salesCode = SalesCodeFeature.class.getField("salesCode");
        salesCode.setAccessible(true);
        Object code = salesCode.get(SalesCodeFeature.INSTANCE);
        salesCode.set(SalesCodeFeature.INSTANCE, "VZW");
        SemCarrierFeature.getInstance().put(0, "CarrierFeature_VoiceCall_ConfigGlobalNetwork", "Global");
        try {
            StartSupport.Device device = StartSupport.Device.phone(1);
            device.provisioned = true;
            device.serviceState = "out";
            Application app = StartSupport.start(device);
            ShadowAlarmManager.setAutoSchedule(true);
            send(app, new Intent("com.samsung.android.app.telephonyui.action.NETWORK_SERVICE_STATE_CHANGED")
                    .putExtra("_ServiceStateObject_", app.getSystemService(android.telephony.TelephonyManager.class).getServiceState()));
            assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "register_global_network_dialog_to_alarm_manager", 0));

            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
            StartSupport.settle(app);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(StringResIds.globalNetworkDialogTitle),
                    ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StartSupport.settle(app);
            assertEquals(NtModeUtil.getGlobalNetworkType(), Settings.Global.getInt(app.getContentResolver(), "preferred_network_mode", -1));
        } finally {
            salesCode.set(SalesCodeFeature.INSTANCE, code);
            StartSupport.restoreSalesCodeOperator(was);
            SemCarrierFeature.getInstance().put(0, "CarrierFeature_VoiceCall_ConfigGlobalNetwork", null);
        }
    }

    /** H1 on an SKT phone: the roaming prompt's OK follows the choice last picked ("Don't use data while roaming"). */
    @Test
    public void sktRoamingPromptKeepsTheLastChoice() throws Exception {
        Object[] was = StartSupport.setSalesCodeOperator(SalesCodeFeature.CarrierOperator.SKT);
        try {
            Application app = StartSupport.start(StartSupport.Device.phone(1));
            send(app, new Intent("com.samsung.android.app.telephonyui.action.SHOW_ROAMING_DATA_POPUP"));
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            android.widget.RadioGroup choices = dialog.findViewById(com.samsung.android.app.telephonyui.R.id.ns_roaming_radio_group);
            choices.getChildAt(0).performClick(); // "Use data while roaming"
            choices.getChildAt(1).performClick(); // "Don't use data while roaming"
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            StartSupport.settle(app);
            assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "device_provisioning_mobile_data", -1));
        } finally {
            StartSupport.restoreSalesCodeOperator(was);
        }
    }
}
