/*
 * Checks the text call and live translate voice actions: SetTextCall must open call settings on
 * the text call screen with the requested state, and both checks must report an unsupported model.
 * Unlike the other action tests, run takes a ready-made bundle and returns the whole reply,
 * because the checks put their reason in a field named after the feature, not in "result".
 */
package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.HashMap;

/** J7: the text call and live translate voice actions (SetTextCall, CheckTextCall, CheckLiveTranslate). */
@RunWith(AppTestRunner.class)
public class TextCallActionsTest {
    private Application app;

    @Before
    public void start() {
        app = StartSupport.start(StartSupport.Device.phone(1));
    }

    /**
     * Returns the full JSONObject so callers can read "textCall" or "liveTranslate" as well as
     * "result".
     */
    private JSONObject run(ActionHandler handler, String action, Bundle parameters) throws JSONException {
        String[] reply = new String[1];
        handler.executeAction(app, action, parameters, result -> reply[0] = result);
        return new JSONObject(reply[0]);
    }

    @Test
    public void setTextCallOpensTheTextCallSettingWithTheRequestedState() throws JSONException {
        Bundle parameters = new Bundle();
        parameters.putString("actionType", "punchOut");
        HashMap<String, String> params = new HashMap<>();
        // The requested state is passed as the string "[true]", brackets included, in a map under
        // the "params" key; HashMap is Serializable, so putSerializable can store it.
        params.put("textCall", "[true]");
        parameters.putSerializable("params", params);

        assertEquals("success", run(new SetBixbyTextCallSettingActionHandler(), "SetTextCall", parameters).getString("result"));
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS", opened.getAction());
        assertEquals("SCREEN_CALL", opened.getStringExtra("root_key"));
        // The default is false, so the test fails whether the extra is missing or false.
        assertTrue(opened.getBooleanExtra("on_off", false));
    }

    @Test
    public void checksFailOnAModelWithoutTheFeatures() throws JSONException {
        // An empty bundle carries no actionType, so the check runs with no punchOut.
        JSONObject textCall = run(new CheckBixbyTextCallActionHandler(), "CheckTextCall", new Bundle());
        assertEquals("failure", textCall.getString("result"));
        assertEquals("NotSupportModel", textCall.getString("textCall"));
        JSONObject translate = run(new CheckTranslateSettingsActionHandler(), "CheckLiveTranslate", new Bundle());
        assertEquals("failure", translate.getString("result"));
        assertEquals("NotSupportModel", translate.getString("liveTranslate"));
    }
}
