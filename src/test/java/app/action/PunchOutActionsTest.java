/*
 * Checks that the voice assistant's "open" action handlers start their screen only when actionType
 * is "punchOut". The run helper fills a bundle with actionType, collects the callback's reply and
 * returns its "result" field. The tests then look at the shadow application's queue of started
 * activities.
 */
package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.sdk.bixby2.action.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

/** J7: the voice assistant's "open" actions open their screen on a punchOut and say so in JSON. */
@RunWith(AppTestRunner.class)
public class PunchOutActionsTest {
    private Application app;

    @Before
    public void start() {
        app = StartSupport.start(StartSupport.Device.phone(2));
    }

    /**
     * Takes the ActionHandler interface, so any handler type can be passed; the callback must fire
     * before executeAction returns, or the parse gets null.
     */
    private String run(ActionHandler handler, String action, String actionType) throws JSONException {
        Bundle parameters = new Bundle();
        parameters.putString("actionType", actionType);
        String[] reply = new String[1];
        handler.executeAction(app, action, parameters, result -> reply[0] = result);
        return new JSONObject(reply[0]).getString("result");
    }

    @Test
    public void simCardManagerOpensOnPunchOut() throws JSONException {
        assertEquals("success", run(new SimCardManagerActionHandler(), "Goto_SIMCardManager", "punchOut"));
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", opened.getAction());
    }

    @Test
    public void liveTranslateSettingsWithoutPunchOutFailsAndOpensNothing() throws JSONException {
        // "view" is not a punchOut, so the handler must answer "failure".
        assertEquals("failure", run(new LiveTranslateSettingsActionHandler(), "ShowLiveTranslateSettings", "view"));
        // getNextStartedActivity returns null when nothing was started, which proves the failed
        // action opened no screen.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
