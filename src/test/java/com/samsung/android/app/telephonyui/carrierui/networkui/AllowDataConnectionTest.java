/*
 * Checks the allow-data prompt activity opened by ASK_USER_TO_ALLOW_DATA_CONNECTION. With one SIM
 * it finishes at once and broadcasts an answer with both data and roaming off. With no SIM it
 * finishes without broadcasting anything. answer picks the reply out of the broadcasts the app has
 * sent.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.carrierui.networkui.app.AllowDataConnectionDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** H1: the phone asks to allow mobile data; outside the carriers with their own prompt it answers "not allowed" at once. */
@RunWith(AppTestRunner.class)
public class AllowDataConnectionTest {
    private static final String ASK = "com.samsung.android.app.telephonyui.action.ASK_USER_TO_ALLOW_DATA_CONNECTION";
    private static final String ANSWER = "android.intent.action.ACTION_DATA_SELECTION_POPUP_PRESSED";

    /**
     * Returns the first broadcast carrying the answer action, or null when none was sent, which is
     * what the no-SIM test asserts.
     */
    private static Intent answer(Application app) {
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        return sent.stream().filter(i -> ANSWER.equals(i.getAction())).findFirst().orElse(null);
    }

    @Test
    public void withASimTheDefaultPromptAnswersDataOff() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        ActivityController<AllowDataConnectionDialogActivity> controller =
                Robolectric.buildActivity(AllowDataConnectionDialogActivity.class, new Intent(ASK)).setup();

        assertTrue(controller.get().isFinishing());
        Intent answer = answer(app);
        // The default of true means a missing extra fails the test, so only an explicit false
        // passes.
        assertFalse(answer.getBooleanExtra("DataEnable", true));
        assertFalse(answer.getBooleanExtra("Roaming", true));
    }

    @Test
    public void withoutASimNothingIsAsked() {
        Application app = StartSupport.start(StartSupport.Device.phone(0));
        ActivityController<AllowDataConnectionDialogActivity> controller =
                Robolectric.buildActivity(AllowDataConnectionDialogActivity.class, new Intent(ASK)).setup();

        assertTrue(controller.get().isFinishing());
        // Null here means no answer broadcast was sent at all, not one with false values.
        assertNull(answer(app));
    }
}
