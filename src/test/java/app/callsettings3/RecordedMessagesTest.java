/*
 * Tests the recorded answering messages screen, reached through OPEN_CALL_SETTINGS with root_key
 * RECORDED_MESSAGES, against rows written to the phone's answer memo provider. The memo helper
 * inserts a row pointing at a recording file, and each test turns on TuiFunctionFeature's
 * supportAutoAnsweringMemo flag by reflection for its run, then restores it. The first test checks
 * that a row whose file is missing is dropped from both the list and the table, then deletes one
 * message through the edit screen's menu. The second checks that a recording that cannot be played
 * shows no player. Every action is followed by settle, because the list loads and deletes run off
 * the main thread.
 */
package app.callsettings3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.net.Uri;
import android.view.View;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.carrier2.TuiFunctionFeature;
import app.res.ResourceIds2;
import app.res.ViewIds;

/** B15: the recorded answering messages, opened as the new-message notification opens them. */
@RunWith(AppTestRunner.class)
public class RecordedMessagesTest {
    /**
     * The answer memo table the screen reads and deletes from, queried directly to count rows.
     */
    private static final Uri MEMOS = Uri.parse("content://com.android.phone.answermemo/answer_memos");
    /**
     * The recording files live in a folder JUnit creates before each test and deletes after it.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stores the number as both the contact and display name, with a fixed duration of 12000, the
     * current time, and the given file path as memo_data.
     */
    private void memo(Application app, String number, String path) {
        ContentValues row = new ContentValues();
        row.put("memo_contact_name", number);
        row.put("memo_display_name", number);
        row.put("memo_duration", 12000);
        row.put("memo_create_time", System.currentTimeMillis());
        row.put("memo_data", path);
        row.put("memo_mime_type", "audio/amr");
        app.getContentResolver().insert(MEMOS, row);
    }

    /**
     * The fragment in the settings container shows whether the list or the edit screen is on
     * display.
     */
    private static Fragment current(CallSettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ResourceIds2.fragmentContainer);
    }

    /**
     * Reads only the rows that exist as child views of the RecyclerView, in screen order, so this
     * is the visible list and not the table.
     */
    private static List<String> names(CallSettingsActivity activity) {
        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(ResourceIds2.nameText)).getText().toString());
        }
        return names;
    }

    /**
     * Counts rows in the provider, which is how the tests see deletions that reached the phone's
     * table.
     */
    private static int count(Application app) {
        try (Cursor c = app.getContentResolver().query(MEMOS, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void listShowsTheMessagesWhoseRecordingIsThereAndEditDeletesTheTickedOne() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // The feature flag is a private field on the TuiFunctionFeature singleton, so reflection
        // is the only way to set it here.
        Field memoFeature = TuiFunctionFeature.class.getDeclaredField("supportAutoAnsweringMemo");
        memoFeature.setAccessible(true);
        // The old value is kept so finally can restore it and later tests see the flag as it was.
        boolean was = memoFeature.getBoolean(TuiFunctionFeature.INSTANCE);
        memoFeature.set(TuiFunctionFeature.INSTANCE, true);
        try {
            memo(app, "01012345678", folder.newFile("a.amr").getPath());
            memo(app, "01098765432", folder.newFile("b.amr").getPath());
            // This path is never created, so the row points at a recording that does not exist.
            memo(app, "0311234567", new File(folder.getRoot(), "gone.amr").getPath());
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                    .setPackage(app.getPackageName()).putExtra("root_key", "RECORDED_MESSAGES");
            CallSettingsActivity activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
            StartSupport.settle(app);
            // the message whose recording is gone is dropped from the list and the phone's table
            assertEquals(Arrays.asList("01098765432", "01012345678"), names(activity));
            // The count falls from three to two, so the missing recording's row was deleted from
            // the table too, not just hidden.
            assertEquals(2, count(app));

            // Edit, tick the first row, delete and confirm
            shadowOf(activity).clickMenuItem(2);
            StartSupport.settle(app);
            assertTrue(current(activity) instanceof RecordedMessagesEditFragment);
            ((RecyclerView) activity.findViewById(ViewIds.recyclerView)).getChildAt(0).performClick();
            StartSupport.settle(app);
            // Menu item 3 deletes the ticked rows, but only after the confirmation dialog's
            // positive button is pressed.
            shadowOf(activity).clickMenuItem(3);
            StartSupport.settle(app);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartSupport.settle(app);

            // After the delete is confirmed, the screen goes back to the plain list.
            assertTrue(current(activity) instanceof RecordedMessagesFragment);
            assertEquals(Arrays.asList("01012345678"), names(activity));
            assertEquals(1, count(app));
        } finally {
            // Runs even when an assertion fails, so the flag is never left on.
            memoFeature.set(TuiFunctionFeature.INSTANCE, was);
        }
    }

    /** B15: a message whose recording cannot be played opens no player on its row. */
    @Test
    public void aRecordingThatCannotBePlayedOpensNoPlayer() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Field memoFeature = TuiFunctionFeature.class.getDeclaredField("supportAutoAnsweringMemo");
        memoFeature.setAccessible(true);
        boolean was = memoFeature.getBoolean(TuiFunctionFeature.INSTANCE);
        memoFeature.set(TuiFunctionFeature.INSTANCE, true);
        try {
            // The file exists but is empty, so the row is listed while its recording cannot be
            // played.
            memo(app, "01012345678", folder.newFile("empty.amr").getPath());
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                    .setPackage(app.getPackageName()).putExtra("root_key", "RECORDED_MESSAGES");
            CallSettingsActivity activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
            StartSupport.settle(app);
            View row = ((RecyclerView) activity.findViewById(ViewIds.recyclerView)).getChildAt(0);
            row.performClick();
            StartSupport.settle(app);

            // The row still takes the click, but its player container must stay GONE.
            assertEquals(View.GONE, row.findViewById(ResourceIds2.playerContainer).getVisibility());
        } finally {
            memoFeature.set(TuiFunctionFeature.INSTANCE, was);
        }
    }
}
