/*
 * Checks the Intent that EsimAddIntentBuilder creates from an activation request and a start
 * point. setUp starts a one-phone device and runs ModuleInitializer before any intent is built.
 * The tests read back the intent's action, package, flags and extras. The StartPoint and
 * ActivationRequest matches methods must recognise their own values in those extras.
 */
package app.esim.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;


import app.init.ModuleInitializer;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The eSIM add flow's start intent, as the ODA notification and the SIM manager build it. */
@RunWith(AppTestRunner.class)
public class EsimAddIntentTest {

    private Context context;

    @Before
    public void start() {
        // The returned context is the one later handed to createIntent.
        context = StartSupport.start(StartSupport.Device.phone(1));
        ModuleInitializer.initialize(context);
    }

    @Test
    public void odaTransferStartsTheSimManagerWithoutConfirmationAndKeepsItsCode() {
        // An ODA transfer carrying an activation code, download method 14 and an empty profile
        // name.
        Intent intent = new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE,
                EsimAddIntentBuilder.StartPoint.ODA_D2D_TRANSFER)
                .withActivationCode("1$smdp.example$MATCH", 14)
                .setProfileName("")
                .createIntent(context);

        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", intent.getAction());
        assertEquals(context.getPackageName(), intent.getPackage());
        // The application context has no task of its own.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(EsimAddIntentBuilder.StartPoint.ODA_D2D_TRANSFER.matches(intent.getExtras()));
        assertTrue(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE.matches(intent.getExtras()));
        // The default is true, so passing means false was written, not that the extra is missing.
        assertFalse(intent.getBooleanExtra("INTENT_EXTRA_NEED_USER_CONRIFM", true));
        assertEquals("1$smdp.example$MATCH", intent.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE"));
        // The download method type is passed through unchanged.
        assertEquals(14, intent.getIntExtra("INTENT_EXTRA_PROFILE_DOWNLOAD_METHOD_TYPE", -1));
        // An empty name is not passed on.
        assertFalse(intent.hasExtra("INTENT_EXTRA_PROFILE_NAME"));
    }

    @Test
    public void qrAndDiscoveryStartsAskTheUserOutsideTheSetupWizard() {
        Intent qr = new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.SHOW_QR_SCANNER,
                EsimAddIntentBuilder.StartPoint.QR_CODE).createIntent(context);
        Intent dsl = new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.DISCOVERY_SERVER_LOOKUP,
                EsimAddIntentBuilder.StartPoint.DSL_SEARCH).createIntent(context);

        // The default is false here, so both QR and discovery starts must have written true.
        assertTrue(qr.getBooleanExtra("INTENT_EXTRA_NEED_USER_CONRIFM", false));
        assertTrue(dsl.getBooleanExtra("INTENT_EXTRA_NEED_USER_CONRIFM", false));
        // A start point only matches its own value, not another start point's extras.
        assertFalse(EsimAddIntentBuilder.StartPoint.QR_CODE.matches(dsl.getExtras()));
        // Null extras give false rather than an exception.
        assertFalse(EsimAddIntentBuilder.StartPoint.QR_CODE.matches(null));
    }
}
