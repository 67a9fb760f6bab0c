package com.samsung.android.app.telephonyui.belralia.ui.esim.oda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.attestation.KeyUtils;
import app.sim2.D2dTransferState;
import app.simcard.ViewIds;

/** F9: device-to-device transfer, the old phone's side. */
@RunWith(AppTestRunner.class)
public class OdaD2dTransferTest {

    /**
     * The PIN step: with the keys exchanged over BLE, the old phone asks for the six digits the new
     * phone shows (derived from the shared key on both sides); a wrong code empties the fields, the
     * right one ends the screen with RESULT_OK, as the transfer screen's launcher expects.
     */
    @Test
    public void pinScreenAcceptsOnlyTheCodeOfTheSharedKey() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        BleClientManager ble = BleClientManager.getInstance();
        ble.generateLocalKeyPair();
        ble.secureSession.getKeyStore().activateSecretKey2(KeyUtils.generateKeyPair("peer").getPublic());
        String code = ble.getVerificationCode();
        assertEquals(6, code.length());
        D2dTransferState.OLD_INPUT_PIN_CODE.activate();

        Activity pin = Robolectric.buildActivity(OdaD2dVerificationCodeActivity.class,
                new Intent(app, OdaD2dVerificationCodeActivity.class).setPackage(app.getPackageName()))
                .setup().get();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText[] digits = new EditText[6];
        int[] ids = {ViewIds.digit1, ViewIds.digit2, ViewIds.digit3, ViewIds.digit4, ViewIds.digit5, ViewIds.digit6};
        for (int i = 0; i < 6; i++) {
            digits[i] = dialog.findViewById(ids[i]);
        }

        String wrong = code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1);
        for (int i = 0; i < 6; i++) {
            digits[i].setText(String.valueOf(wrong.charAt(i)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(pin.isFinishing());
        assertEquals("", digits[5].getText().toString());

        for (int i = 0; i < 6; i++) {
            digits[i].setText(String.valueOf(code.charAt(i)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(shadowOf(pin).getResultIntent().getBooleanExtra("result", false));
    }
}
