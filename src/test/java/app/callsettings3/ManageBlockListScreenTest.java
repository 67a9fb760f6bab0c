/*
 * Opens block lists in CallSettingsActivity through the OPEN_CALL_SETTINGS intent with a root_key
 * extra, then adds numbers through the add row. The first test checks the list's adapter, lays the
 * window out so rows exist as views, and checks that a number already listed turns the add button
 * off. The second test checks that a number added to the video caller ID list lands in the app's
 * own content provider and shows on screen. Both start the app through StartSupport and let queued
 * work run before asserting.
 */
package app.callsettings3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** C4: the "show me" and video caller ID block lists, opened by their deep links: typed numbers are added, a listed one is refused. */
@RunWith(AppTestRunner.class)
public class ManageBlockListScreenTest {
    /**
     * Builds the settings activity through setup and idles the main looper so the screen picked by
     * root_key has been attached before the caller looks up views.
     */
    private static FragmentActivity open(Application application, String rootKey) {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                .setPackage(application.getPackageName()).putExtra("root_key", rootKey);
        FragmentActivity activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void typedNumbersAreBlockedOnce() {
        Application application = StartSupport.start(StartSupport.Device.phone(1));
        FragmentActivity activity = open(application, "MANAGE_BLOCK");
        EditText field = activity.findViewById(R.id.item_row_edit_text);
        // The list view's id comes from app.res.ViewIds, not from R.
        ListView list = activity.findViewById(app.res.ViewIds.list);

        for (String number : new String[] {"01012345678", "0311234567"}) {
            field.setText(number);
            assertTrue(activity.findViewById(R.id.item_row_add_button).isEnabled());
            activity.findViewById(R.id.item_row_add_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The field is cleared after every successful add, which is also how the next number
            // is typed into an empty field.
            assertEquals("", field.getText().toString());
        }
        // The adapter holds both numbers even before layout; the ListView has no row views until
        // it has been measured and laid out.
        assertEquals(2, list.getAdapter().getCount());
        // laid out on the screen, the list shows a row for each
        android.view.View decor = activity.getWindow().getDecorView();
        // An exact 1080 by 2000 frame gives the list enough room to create a row view for each of
        // the two entries, which is what getChildCount counts.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2000);
        assertEquals(2, list.getChildCount());

        field.setText("0311234567");
        // A number already in the list turns the add button off as soon as it is typed, so no
        // second copy can be added.
        assertFalse(activity.findViewById(R.id.item_row_add_button).isEnabled());
    }

    /** The video caller ID list adds through the app's own provider, whose caller check the app passes as on a device. */
    @Test
    public void videoCallerIdListAddsATypedNumber() {
        Application application = StartSupport.start(StartSupport.Device.phone(1));
        FragmentActivity activity = open(application, "TURN_OFF_VIDEO_CALLER_ID");
        ((EditText) activity.findViewById(R.id.item_row_edit_text)).setText("01055556666");
        activity.findViewById(R.id.item_row_add_button).performClick();
        // settle runs the app's pending work, so the insert into the provider has finished before
        // it is queried.
        StartSupport.settle(application);

        // try-with-resources closes the cursor even when the assertion fails.
        try (android.database.Cursor rows = application.getContentResolver().query(
                android.net.Uri.parse("content://com.samsung.android.app.telephonyui.vcid/vcid_number"), null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
        // findViewsWithText searches the whole window, so the number is found wherever the screen
        // shows it.
        activity.getWindow().getDecorView().findViewsWithText(shown, "01055556666", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
    }
}
