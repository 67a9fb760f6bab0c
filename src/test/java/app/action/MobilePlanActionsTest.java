/*
 * Runs the voice assistant's two mobile plan action handlers in an app started by StartSupport and
 * checks the JSON reply each one hands to its callback. The run helper builds a bundle holding
 * only actionType, calls executeAction with a lambda that keeps the reply, and returns the reply's
 * "result" field. The punchOut test then reads the started intent from the shadow application to
 * check where the handler sent the user.
 */
package app.action;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

/**
 * J7: the voice assistant's mobile plan actions. Goto_AddMobilePlan opens the SIM manager's add
 * flow on a punchOut; Available_AddMobilePlan names the first check that fails.
 */
@RunWith(AppTestRunner.class)
public class MobilePlanActionsTest {
    private Application app;

    @Before
    public void start() {
        // Runs before every test, so each test starts with a freshly started app.
        app = StartSupport.start(StartSupport.Device.phone(1));
    }

    private String run(BaseActionHandler handler, String action, String actionType) throws JSONException {
        Bundle parameters = new Bundle();
        // The availability test passes null here, so the bundle holds actionType with a null
        // value.
        parameters.putString("actionType", actionType);
        // A lambda can only capture effectively final locals, so the reply goes into a one-slot
        // array; it is read as soon as executeAction returns, so the handler must call back
        // synchronously or reply[0] stays null and the parse fails.
        String[] reply = new String[1];
        handler.executeAction(app, action, parameters, result -> reply[0] = result);
        return new JSONObject(reply[0]).getString("result");
    }

    @Test
    public void addMobilePlanOpensTheAddFlowOnPunchOut() throws JSONException {
        assertEquals("success", run(new ShowAddMobilePlanActionHandler(), "Goto_AddMobilePlan", "punchOut"));
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", opened.getAction());
        // Requiring the app's own package means the handler sent an explicit intent to this app,
        // not an implicit one other apps could answer.
        assertEquals(app.getPackageName(), opened.getPackage());
        // a discovery-server lookup started from the assistant's search
        assertEquals(2, opened.getIntExtra("INTENT_EXTRA_REQUEST", -1));
        assertEquals(5, opened.getIntExtra("INTENT_EXTRA_START_FROM", -1));
    }

    @Test
    public void availabilityFailsFirstOnAModelWithoutEsim() throws JSONException {
        // The model check must fail first: the reply names it even though the other checks are
        // never reached.
        assertEquals("fail_not_supported_model",
                run(new AvailableToAddMobilePlanActionHandler(), "Available_AddMobilePlan", null));
    }
}
