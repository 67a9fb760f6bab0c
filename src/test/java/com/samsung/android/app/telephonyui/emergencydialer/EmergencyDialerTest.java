/*
 * Opens the emergency dialer activity by its action and checks the call button. A tel URI prefills
 * the digits, and a click starts a CALL_EMERGENCY activity with that same URI. An empty field, or
 * a number that is not an emergency number, starts nothing and sets an error on the field. open
 * takes each activity through its full setup.
 */
package com.samsung.android.app.telephonyui.emergencydialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.emergencydialer.view.EmergencyDialerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** I1: the emergency dialer opened by its action, as the setup wizard opens it. */
@RunWith(AppTestRunner.class)
public class EmergencyDialerTest {
    /** Until the Application builds, the test does what its onCreate starts with. */

    private static EmergencyDialerActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable when it is returned.
        ActivityController<EmergencyDialerActivity> controller =
                Robolectric.buildActivity(EmergencyDialerActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void telUriFillsTheKeypadAndCallPlacesAnEmergencyCall() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_EMERGENCY_DIALER",
                Uri.parse("tel:112"));
        // from=suw is the extra set for this launch path; nothing below asserts on it.
        intent.putExtra("from", "suw");
        EmergencyDialerActivity activity = open(intent);

        EditText digits = activity.findViewById(R.id.emergency_digits);
        assertEquals("112", digits.getText().toString());

        activity.findViewById(R.id.emergency_call_button).performClick();
        // getNextStartedActivity pops the intent that the click started, so each later call sees
        // only activities started since the previous one.
        Intent call = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.CALL_EMERGENCY", call.getAction());
        assertEquals("tel:112", call.getData().toString());
    }

    /** An empty field, and a number that is no emergency number (the platform's check), are refused with the hint. */
    @Test
    public void emptyOrNonEmergencyNumberIsRefusedWithAHint() {
        EmergencyDialerActivity activity = open(
                new Intent("com.samsung.android.app.telephonyui.action.OPEN_EMERGENCY_DIALER"));
        EditText digits = activity.findViewById(R.id.emergency_digits);
        assertEquals("", digits.getText().toString());

        activity.findViewById(R.id.emergency_call_button).performClick();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertNotNull(digits.getError());

        // Clearing the error first means the next assertNotNull proves that the second click set a
        // new error, rather than seeing the one left from the empty field.
        digits.setError(null);
        digits.setText("01012345678");
        activity.findViewById(R.id.emergency_call_button).performClick();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertNotNull(digits.getError());
    }
}
