/*
 * Checks the edit screen for one stored quick decline message against the reject-message
 * repository. Each test starts the app, inserts two rows and opens the edit activity with a row's
 * id in the "id" extra. The stored helper reads a row back by id, so a test can see what
 * saveMessage wrote, or left alone, in both rows. Saving is driven by calling saveMessage
 * directly, and the result code, the finishing state and the latest toast show whether the edit
 * was accepted.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.quickdeclinemessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RejectCallMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** B8: one quick decline message edited and kept in the reject_msg table of the call-settings provider. */
@RunWith(AppTestRunner.class)
public class QuickDeclineMessagesEditTest {
    private Application app;
    private CrudRepository<RejectCallMessage> repository;
    /**
     * Ids returned by insert for the two seeded rows; the tests open and read back each row by
     * these ids.
     */
    private long first;
    private long second;

    @Before
    public void setUp() {
        // the device and the app's own start (its Launcher hands the call-settings API its provider)
        app = StartSupport.start(StartSupport.Device.phone(1));
        repository = CallSettingsApi.getInstance().getRepository(RejectCallMessage.class);
        // The id passed in is -1; the id used from here on is the one insert returns. The two
        // texts differ, so the duplicate case can collide with the second row.
        first = repository.insert(new RejectCallMessage(-1, "On my way home", 1, 60));
        second = repository.insert(new RejectCallMessage(-1, "Back in five minutes", 1, 60));
    }

    private QuickDeclineMessagesEditActivity open(long id) {
        // The component is set by class name rather than resolved from an action, so the activity
        // gets exactly this intent with its id extra.
        Intent intent = new Intent().setClassName(app, QuickDeclineMessagesEditActivity.class.getName()).putExtra("id", id);
        return Robolectric.buildActivity(QuickDeclineMessagesEditActivity.class, intent).setup().get();
    }

    private String stored(long id) {
        // getItem is given a probe entity that holds the wanted id, with an empty text and -1 in
        // the other two fields, and the found row's message text is returned.
        return repository.getItem(new RejectCallMessage(id, "", -1, -1)).getRejectMessage();
    }

    @Test
    public void editedMessageIsSavedFromTheBottomBar() {
        QuickDeclineMessagesEditActivity activity = open(first);
        EditText input = activity.findViewById(R.id.message_edit_text);
        // The field is filled from the stored row before any edit.
        assertEquals("On my way home", input.getText().toString());

        input.setText("In a meeting, I'll call back");
        // Called directly in place of a tap on the bottom bar.
        activity.saveMessage();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("In a meeting, I'll call back", stored(first));
        // The second row is unchanged, so the save touched only the opened row.
        assertEquals("Back in five minutes", stored(second));
    }

    @Test
    public void blankOrDuplicateTextIsRefusedAndTheRowKept() {
        QuickDeclineMessagesEditActivity activity = open(first);
        ((EditText) activity.findViewById(R.id.message_edit_text)).setText("  \n ");
        // Text of only spaces and a newline counts as blank: it is refused with a toast and
        // RESULT_CANCELED, and the row keeps its text.
        activity.saveMessage();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("Enter a message.", ShadowToast.getTextOfLatestToast());
        assertEquals("On my way home", stored(first));

        // A fresh activity is opened so the second case starts from the stored text, not from the
        // refused blank.
        activity = open(first);
        ((EditText) activity.findViewById(R.id.message_edit_text)).setText("Back in five minutes");
        activity.saveMessage();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Text equal to another row's message is refused as a duplicate; the toast quotes the text
        // and puts the rest on its own line.
        assertEquals("\"Back in five minutes\"\nis already in the list.", ShadowToast.getTextOfLatestToast());
        assertEquals("On my way home", stored(first));
    }

    @Test
    public void textLongerThanOneSmsIsCutAndTheLimitShown() {
        QuickDeclineMessagesEditActivity activity = open(second);
        EditText input = activity.findViewById(R.id.message_edit_text);
        input.setText("");
        // 200 characters go in and the field keeps 160.
        input.append("x".repeat(200));
        assertEquals(160, input.length());
        TextView error = activity.findViewById(R.id.call_text);
        // 0 is View.VISIBLE: the limit line is shown once text is cut.
        assertEquals(0, error.getVisibility());
        assertEquals("Message can be up to 160 characters long.", error.getText().toString());
    }
}
