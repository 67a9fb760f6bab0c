package com.samsung.android.app.telephonyui.belralia.ui.esim.oda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.telephony.SubscriptionManager;

import com.google.gson.Gson;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dNewDeviceTransferInfo;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleFormatHelperBase;
import app.ble.PacketHandler;
import app.ble.SimTransferPacket;
import app.oda.event2.OdaServiceManager;
import app.sim2.D2dTransferState;
import app.simcard.ViewIds;
import esim.oda.list.OdaPlanTest;
import esim.oda.list.OdaTransferListFragment;
import com.samsung.oda.lib.message.data.SubscriptionType;
import android.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import app.belralia.ui.PreferenceFactory;
import app.simcard.StyleRes;
import app.simcard2.TransferSimInfoData;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EmbeddedSlotManager;

/** F9: device-to-device transfer, the old phone's side. */
@RunWith(AppTestRunner.class)
public class OdaD2dTransferTest {

    /**
     * The new phone found: while the old phone scans (the state the receiver sets once the BLE
     * service is up), the scan starts the transfer screen with the new phone's BLE address,
     * channel and last digits, as EsimTransferBleScanHelper does; the screen offers the transfer,
     * and Cancel closes it.
     */
    @Test
    public void scannedNewPhoneOpensTheTransferOffer() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        D2dTransferState.OLD_INITIAL_SCANNING.setAsCurrent();
        Intent intent = new Intent(app, OdaD2dTransferActivity.class)
                .putExtra("com.samsung.android.app.telephonyui.extra.BLE_ADDRESS", "00:11:22:33:44:55")
                .putExtra("com.samsung.android.app.telephonyui.extra.BLE_PSM", 129)
                .putExtra("com.samsung.android.app.telephonyui.extra.BLE_ADVERTISER_LAST_FOUR_DIGIT", "1234")
                .setPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(OdaD2dTransferActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(app.getString(R.string.d2d_init_confirm_title),
                ((TextView) offer.findViewById(ViewIds.detail_summary_text)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * The new phone's transfer data for a SIM whose operator offers no device-to-device transfer
     * (Bluebay Wireless transfers by sign-in only): the old phone asks its operator for no plan and
     * tells the new phone that the transfer failed.
     */
    @Test
    public void transferDataForASimWithoutDeviceToDeviceTransferIsAnsweredWithAnError() throws Exception {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        device.operator = "00102";
        Application app = OdaPlanTest.startWithOdaConfig(device);
        SubscriptionManager subscriptions = app.getSystemService(SubscriptionManager.class);
        shadowOf(subscriptions).setAvailableSubscriptionInfoList(subscriptions.getActiveSubscriptionInfoList());
        OdaServiceManager oda = OdaServiceManager.getInstance();
        // the handlers' dialogs are the transfer screen's
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> screen =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class);
        screen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        oda.init(screen.setup().get());
        List<SimTransferPacket> toNewPhone = new ArrayList<>();
        oda.getNotifier().setBlePeer(keeping(toNewPhone));
        int subId = subscriptions.getActiveSubscriptionInfoList().get(0).getSubscriptionId();
        assertEquals("Bluebay Wireless", oda.getHandler().getOperatorInfoBySubId(subId).getName());
        D2dNewDeviceTransferInfo data = new D2dNewDeviceTransferInfo(D2dTransferState.NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.getCode());
        data.setSubId(subId);
        data.setSlotId(0);

        // as the old phone's BLE client hands the new phone's packet on
        oda.getNotifier().obtainMessage(5001, D2dTransferState.NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.getCode(), 0,
                new Gson().toJson(data)).sendToTarget();
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && toNewPhone.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }

        assertEquals(1, toNewPhone.size());
        assertEquals(D2dTransferState.OLD_TRANSFER_DATA_ERROR_FROM_OLD_DEVICE_TO_NEW_DEVICE.getCode(), toNewPhone.get(0).getPacketType());
    }

    /**
     * The new phone's side for a SIM whose operator transfers by sign-in only (Bluebay Wireless is
     * in the device-to-device list as such an operator): once the old phone agrees, the new phone
     * tells it that it runs the transfer itself and starts the operator's sign-in transfer, which
     * asks first (the add-plan prompt before the sign-in).
     */
    @Test
    @org.robolectric.annotation.Config(shadows = com.samsung.android.app.telephonyui.VisualContextShadow.class)
    public void aSimWithSignInTransferOnlyIsTransferredByTheNewPhoneItself() throws Exception {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        OdaPlanTest.startWithOdaConfig(device);
        // the server of an earlier test (its manager is made once a process)
        EmbeddedSlotManager.getInstance().stopBleL2capServer();
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> controller =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        androidx.appcompat.app.AppCompatActivity host = controller.setup().get();
        String name = PreferenceFactory.getInstance().createPreference(new ContextThemeWrapper(
                host, StyleRes.preferenceTheme), BelraLiaKey.SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN).getFragment();
        OdaTransferListFragment screen = (OdaTransferListFragment) Fragment.instantiate(host, name);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commitNow();
        OdaServiceManager oda = OdaServiceManager.getInstance();
        List<SimTransferPacket> toOldPhone = new ArrayList<>();
        oda.getNotifier().setBlePeer(keeping(toOldPhone));
        // the old phone's SIM as the new phone's list marks it
        TransferSimInfoData sim = new TransferSimInfoData(1, "Bluebay", 0, true, 0, "8900102000000000001",
                "Bluebay", "", -1, false, "00102", null);
        oda.getHandler().updateTransferList(new ArrayList<>(List.of(sim)));
        assertEquals("Bluebay Wireless", sim.getOdaOperatorInfo().getName());

        // the new phone's "Transfer", then the old phone's agreement handing the SIM back
        screen.setTransferSimInfo(sim);
        screen.setTransferSimInfo(EmbeddedSlotManager.getInstance().getTransferState());
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && oda.getHandler().getSubscriptionType() != SubscriptionType.TRANSFER_OPENID; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(D2dTransferState.NEW_TRANSFER_DATA_TO_NEW_DEVICE.getCode(), toOldPhone.get(toOldPhone.size() - 1).getPacketType());
        assertEquals(SubscriptionType.TRANSFER_OPENID, oda.getHandler().getSubscriptionType());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ArrayList<android.view.View> operatorNamed = new ArrayList<>();
        prompt.getWindow().getDecorView().findViewsWithText(operatorNamed, "provided by Bluebay Wireless", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, operatorNamed.size());

        // Agree: the operator's sign-in page opens (another app's web view), for its answer
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = null;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && signIn == null; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            signIn = shadowOf(host).getNextStartedActivityForResult();
        }
        assertNotNull(signIn);
        assertEquals("com.samsung.android.app.telephonyui.esimclient.OdaWebViewActivity", signIn.intent.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    /**
     * F10: the new phone's list of the old phone's two SIMs (both Northwind Mobile's, the
     * device-to-device operator); a tap on a row checks that row's radio button.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = com.samsung.android.app.telephonyui.VisualContextShadow.class)
    public void aTappedSimOfTheListHasItsRadioButtonChecked() throws Exception {
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> controller = showOldPhoneSims(
                new TransferSimInfoData(1, "SIM 1", 0, true, 0, "89000000000000000000", "Old Mobile 1", "", -1, false, "00101", null),
                new TransferSimInfoData(2, "SIM 2", 0, true, 1, "89000000000000000001", "Old Mobile 2", "", -1, false, "00101", null));
        android.view.View row = rowNaming(controller.get(), "Old Mobile 2");
        assertTrue(StartSupport.tap(row));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((android.widget.RadioButton) row.findViewById(R.id.radioButton)).isChecked());
        controller.pause().stop().destroy();
    }

    /**
     * F10 with only one of the two SIMs transferable (the other is another operator's): that SIM is
     * chosen for the user, so its radio button shows checked without a tap.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = com.samsung.android.app.telephonyui.VisualContextShadow.class)
    public void theOnlyTransferableSimOfTwoIsShownChecked() throws Exception {
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> controller = showOldPhoneSims(
                new TransferSimInfoData(1, "SIM 1", 0, true, 0, "89000000000000000000", "Other Mobile", "", -1, false, "99999", null),
                new TransferSimInfoData(2, "SIM 2", 0, true, 1, "89000000000000000001", "Old Mobile 2", "", -1, false, "00101", null));
        android.view.View row = rowNaming(controller.get(), "Old Mobile 2");
        assertTrue(((android.widget.RadioButton) row.findViewById(R.id.radioButton)).isChecked());
        controller.pause().stop().destroy();
    }

    /** The new phone's list of the old phone's SIMs, as the old phone sends them, on a resumed screen. */
    private static org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> showOldPhoneSims(
            TransferSimInfoData... sims) throws Exception {
        OdaPlanTest.startWithOdaConfig(StartSupport.Device.onlineEsimPhone());
        EmbeddedSlotManager.getInstance().stopBleL2capServer();
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> controller =
                Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        androidx.appcompat.app.AppCompatActivity host = controller.setup().get();
        String name = PreferenceFactory.getInstance().createPreference(new ContextThemeWrapper(
                host, StyleRes.preferenceTheme), BelraLiaKey.SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN).getFragment();
        OdaTransferListFragment screen = (OdaTransferListFragment) Fragment.instantiate(host, name);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commitNow();
        screen.showTransferredSimInfo(new Gson().toJson(new SimTransferPacket.SimDataPayload(List.of(sims), true)));
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The list row that shows the text. */
    private static android.view.View rowNaming(androidx.appcompat.app.AppCompatActivity host, String text) {
        ArrayList<android.view.View> named = new ArrayList<>();
        host.getWindow().getDecorView().findViewsWithText(named, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View row = named.get(0);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        return row;
    }

    /** The other phone's end of the BLE link: it keeps the packets sent to it. */
    private static PacketHandler keeping(List<SimTransferPacket> sent) {
        return new PacketHandler() {
            @Override
            public Boolean handlePacket(SimTransferPacket packet) {
                return sent.add(packet);
            }

            @Override
            public BleFormatHelperBase takeResponse() {
                return null;
            }
        };
    }
}
