/*
 * Robolectric tests that drive the eSIM screens through intents and broadcasts. They cover the LUI
 * activity's error-resolution dialog and its hand-off of a carrier activation code, push-offer
 * broadcasts that open OdaPushActivity and then the add-plan flow, and the download progress
 * activity following state broadcasts. Each test starts the app with StartSupport before building
 * activities, and idles the main looper after clicks and broadcasts so that posted work runs
 * before the assertions. In the push test, an answered hash blocks later offers with that hash
 * until a CANCEL broadcast with the same hash arrives.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import app.esim.option.EsimAddIntentBuilder;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.OdaPushActivity;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.EsimProfileDownloadProgressActivity;
import com.samsung.telephony.phone.service.internalservice.PhoneInternalProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** F3 the eUICC's LUI, F4 push offers, F1 the eUICC app's download progress. */
@RunWith(AppTestRunner.class)
public class EsimLuiPushTest {
    /**
     * Offers and withdrawals share this action and differ only in their "type" extra.
     */
    private static final String PUSH = "com.samsung.euicc.action.PUSH";

    /** F3: a resolvable error asking for a confirmation code and consent; the typed code goes back through the phone. */
    @Test
    public void theLuiAsksForTheConfirmationCodeAndHandsItBack() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // The static field outlives a single test, so it is cleared here; otherwise a Bundle left
        // by an earlier run could pass the assertions below even if this dialog sent nothing.
        PhoneInternalProviderStandIn.lastResolution = null;
        // The three flags are combined with bitwise OR into one int (1 | 2 | 256 = 259); the
        // dialog for this set holds both a code field and the consent text.
        Intent intent = new Intent("android.service.euicc.action.RESOLVE_RESOLVABLE_ERRORS").setPackage(app.getPackageName())
                .putExtra("android.service.euicc.extra.RESOLVABLE_ERRORS", 1 | 2 | 256);
        Activity lui = Robolectric.buildActivity(LuiActivity.class, intent).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your carrier needs your consent to continue with this mobile plan.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        findEditText(dialog).setText("5521");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so the looper must run before lastResolution is read.
        shadowOf(Looper.getMainLooper()).idle();

        Bundle result = PhoneInternalProviderStandIn.lastResolution;
        assertEquals("5521", result.getString("android.service.euicc.extra.RESOLUTION_CONFIRMATION_CODE"));
        assertTrue(result.getBoolean("android.service.euicc.extra.RESOLUTION_CONSENT"));
        assertTrue(result.getBoolean("android.service.euicc.extra.RESOLUTION_ALLOW_POLICY_RULES"));
        assertTrue(lui.isFinishing());
    }

    /** F3: a carrier's activation code opens the add-plan flow from the LUI; without a code the request is cancelled. */
    @Test
    public void carrierActivationOpensTheAddPlanFlowWithItsCode() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Intent intent = new Intent("com.samsung.euicc.action.ACTION_START_EUICC_ACTIVATION").setPackage(app.getPackageName())
                .putExtra("INTENT_EXTRA_ACTIVATION_CODE", "LPA:1$smdp.example.com$CARRIER-1");
        Activity lui = Robolectric.buildActivity(LuiActivity.class, intent).setup().get();
        // The add-plan flow was started for a result; with a plain start this returns null and
        // reading .intent throws.
        Intent add = shadowOf(lui).getNextStartedActivityForResult().intent;
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", add.getAction());
        assertEquals("LPA:1$smdp.example.com$CARRIER-1", add.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE"));
        // The -1 default makes the check fail if the request extra is missing.
        assertEquals(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE.getId(), add.getIntExtra("INTENT_EXTRA_REQUEST", -1));

        // The same intent is reused, so the extras bundle still holds one entry while the
        // activation code is absent.
        intent.removeExtra("INTENT_EXTRA_ACTIVATION_CODE");
        intent.putExtra("other", 1);
        Activity empty = Robolectric.buildActivity(LuiActivity.class, intent).setup().get();
        // Without a code the LUI finishes during setup, reporting RESULT_CANCELED.
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }

    /** F4: a push offer shows its dialog; Add opens the add-plan flow with the offer's code; the same offer is not shown again until the server withdraws it. */
    @Test
    public void aPushOfferOpensTheAddPlanFlow() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        Intent push = new Intent(PUSH).setPackage(app.getPackageName()).putExtra("type", "NOTIFY").putExtra("hash", "h1")
                .putExtra("rsp_server_address", "smdp.example.com").putExtra("event_id", "EVENT-1").putExtra("op_name", "Example Mobile");
        // The copy keeps the action, package and other extras, so the missing hash is the only
        // difference.
        Intent noHash = new Intent(push);
        noHash.removeExtra("hash");
        app.sendBroadcast(noHash); // no hash: dropped
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the hashless broadcast started nothing; getNextStartedActivity also consumes
        // each intent it returns, so later checks see only newer starts.
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(OdaPushActivity.class.getName(), offer.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the offer screen is
        // built from that intent here.
        Activity activity = Robolectric.buildActivity(OdaPushActivity.class, offer).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A mobile plan from Example Mobile is ready to be added to this phone.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent add = shadowOf(activity).getNextStartedActivity();
        // The code is assembled from the push extras as "LPA:1$" + rsp_server_address + "$" +
        // event_id, here smdp.example.com and EVENT-1.
        assertEquals("LPA:1$smdp.example.com$EVENT-1", add.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE"));
        assertTrue(activity.isFinishing());

        // Same hash h1 as the accepted offer, so nothing starts.
        app.sendBroadcast(push); // the same offer again: already answered
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The withdrawal needs only the type and the hash; both broadcasts are handled at the idle
        // below, the withdrawal first, so the offer is shown again.
        app.sendBroadcast(new Intent(PUSH).setPackage(app.getPackageName()).putExtra("type", "CANCEL").putExtra("hash", "h1"));
        app.sendBroadcast(push); // withdrawn, then offered anew
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OdaPushActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** F1: the eUICC app opens the progress screen and reports each step; success closes it on OK. */
    @Test
    public void theDownloadProgressFollowsTheEuiccAppsSteps() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        String action = "com.samsung.android.app.telephonyui.action.ESIM_PROFILE_DOWNLOAD_PROGRESS_DAILOG";
        Activity activity = Robolectric.buildActivity(EsimProfileDownloadProgressActivity.class,
                new Intent(action).setPackage(app.getPackageName()).putExtra("download_state", 1)).setup().get();
        assertEquals("Setting up mobile plan…", progressText());

        // These updates carry no package but are still picked up by the open activity through
        // their action.
        app.sendBroadcast(new Intent(action).putExtra("download_state", 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Finishing setup…", progressText());

        app.sendBroadcast(new Intent(action).putExtra("download_state", 5));
        shadowOf(Looper.getMainLooper()).idle();
        // This success dialog is an AppCompat AlertDialog, unlike the framework dialogs above, so
        // its title is looked up by androidx.appcompat.R.id.alertTitle.
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mobile plan set up", ((TextView) done.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The success state alone does not close the screen; only OK does.
        assertFalse(activity.isFinishing());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static EditText findEditText(AlertDialog dialog) {
        // Assumes the custom container is a ViewGroup whose first child is the code field; any
        // other layout fails the test with a ClassCastException.
        return (EditText) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }

    private static String progressText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the most recently shown dialog, so call it only after the looper has run the
        // latest state change.
        return ((TextView) dialog.findViewById(app.simcard.ViewIds.progress_message)).getText().toString();
    }
}
