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

import app.sim2.D2dTransferState;
import app.simcard.ViewIds;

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
}
