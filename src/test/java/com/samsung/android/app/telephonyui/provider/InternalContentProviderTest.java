/*
 * Tests the app's internal content provider the way the quick panel calls it: each test sends a
 * method name, with or without extras, through ContentResolver.call() on the provider's authority
 * and checks the reply bundle. Two tests use the lazily loaded Robolectric application with the
 * enabled-subscription shadow and set AppContext themselves. The SIM picker test starts a two-SIM
 * phone through StartSupport and settles its queued work before reading the defaults back. A
 * handled method answers with "success" and, for a question, "result"; an unknown method answers
 * null.
 */
package com.samsung.android.app.telephonyui.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SubscriptionManager;

import app.context.AppContext;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The quick panel asks the SIM manager through the app's internal provider. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class InternalContentProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.samsung.android.app.telephonyui.internal");

    @Test
    public void dualSimQuestionIsAnsweredAndUnknownMethodsAreNot() {
        Application app = RuntimeEnvironment.getApplication();
        // These tests do not go through StartSupport.start, so the shared AppContext is set here
        // before the provider is called.
        AppContext.set(app);

        // No SIM is inserted, so the two slots are not both ready and on.
        Bundle answer = app.getContentResolver().call(PROVIDER, "isDualSimReadyAndTurnedOn", null, null);
        // "success" only says the question was answered; the answer itself is the separate
        // "result" key, which must be present and false.
        assertTrue(answer.getBoolean("success"));
        assertTrue(answer.containsKey("result"));
        assertFalse(answer.getBoolean("result"));

        // An unknown method is not answered with "success" false; the whole reply is null.
        assertNull(app.getContentResolver().call(PROVIDER, "no_such_method", null, null));
    }

    @Test
    public void slotQuestionAndChangeFinishedNeedNoExtras() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        // Both methods accept null extras: the slot question still reports success, and
        // simcard_change_finished replies with an empty bundle.
        assertTrue(app.getContentResolver().call(PROVIDER, "isDefaultDataSlotAllowed", null, null).getBoolean("success"));
        assertTrue(app.getContentResolver().call(PROVIDER, "simcard_change_finished", null, null).isEmpty());
    }

    /**
     * Builds the picker's extras. Item numbers depend on the type: for calls 1 is SIM 1 and 2 is
     * SIM 2, while texts and data count from 0. So pick("PREFERRED_VOICE_CALLS", 2) and
     * pick("PREFERRED_TEXT_MESSAGES", 1) both choose SIM 2.
     */
    private static Bundle pick(String changeType, int item) {
        Bundle change = new Bundle();
        change.putString("changeType", changeType);
        change.putInt("selectItem", item);
        return change;
    }

    /** J5: the quick panel's SIM picker (calls: 1 SIM 1, 2 SIM 2; texts and data: 0 SIM 1, 1 SIM 2). */
    @Test
    public void quickPanelPicksTheSimForCallsTextsAndData() {
        Application app = StartSupport.start(StartSupport.Device.phone(2));

        assertTrue(app.getContentResolver().call(PROVIDER, "quickpanel_simcard_change", null, pick("PREFERRED_VOICE_CALLS", 2)).getBoolean("success"));
        app.getContentResolver().call(PROVIDER, "quickpanel_simcard_change", null, pick("PREFERRED_TEXT_MESSAGES", 1));
        app.getContentResolver().call(PROVIDER, "quickpanel_simcard_change", null, pick("PREFERRED_MOBILE_DATA", 1));
        // Lets the work queued by the three changes run before the defaults are read.
        StartSupport.settle(app);
        assertEquals(2, SubscriptionManager.getDefaultVoiceSubscriptionId());
        assertEquals(2, SubscriptionManager.getDefaultSmsSubscriptionId());
        assertEquals(2, SubscriptionManager.getDefaultDataSubscriptionId());
        // the SIM for calls, as the quick panel reads it back: SIM 2's telecom account is the one chosen
        assertEquals(2, app.getContentResolver().call(PROVIDER, "getCurrentVoiceCall", null, null).getInt("result"));

        // a change without its details is refused
        assertFalse(app.getContentResolver().call(PROVIDER, "quickpanel_simcard_change", null, null).getBoolean("success"));
    }
}
