package com.samsung.android.app.telephonyui.belralia.ui.esim.oda;

import static org.junit.Assert.assertEquals;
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
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.esim = true;
        device.online = true;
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
        oda.getNotifier().setBlePeer(new PacketHandler() {
            @Override
            public Boolean handlePacket(SimTransferPacket packet) {
                return toNewPhone.add(packet);
            }

            @Override
            public BleFormatHelperBase takeResponse() {
                return null;
            }
        });
        int subId = subscriptions.getActiveSubscriptionInfoList().get(0).getSubscriptionId();
        assertEquals("Bluebay Wireless", oda.getHandler().getOperatorInfoBySubId(subId).getName());
        D2dNewDeviceTransferInfo data = new D2dNewDeviceTransferInfo(D2dTransferState.NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.getCode());
        data.setSubId(subId);
        data.setSlotId(0);

        // as the old phone's BLE client hands the new phone's packet on
        oda.getNotifier().obtainMessage(5001, D2dTransferState.NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.getCode(), 0,
                new Gson().toJson(data)).sendToTarget();
        for (int i = 0; i < 100 && toNewPhone.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }

        assertEquals(1, toNewPhone.size());
        assertEquals(D2dTransferState.OLD_TRANSFER_DATA_ERROR_FROM_OLD_DEVICE_TO_NEW_DEVICE.getCode(), toNewPhone.get(0).getPacketType());
    }
}
