package app.callsettings3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.BlockedNumberContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** C1: the block numbers screen, opened from its row on the call settings screen. */
@RunWith(AppTestRunner.class)
public class BlockNumbersScreenTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the call settings screen and clicks the row with the key; returns the screen it opens. */
    static Fragment openRow(String key) {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                .setPackage(app.getPackageName());
        CallSettingsActivity activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
        idle();
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        Preference row = main.findPreference(key);
        assertNotNull(key, row);
        row.performClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * C3: after an emergency call blocking is off for the carrier's time (the platform's default, 2
     * hours): the phone process's start posts "Call blocking is off" while a number is blocked, and
     * the block numbers screen says how long.
     */
    @Test
    public void blockingOffAfterAnEmergencyCallIsNotifiedWithItsDuration() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        android.content.ContentValues blocked = new android.content.ContentValues();
        blocked.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, "01012345678");
        app.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, blocked);
        app.getContentResolver().call(BlockedNumberContract.AUTHORITY_URI, "notify_emergency_contact", null, null);
        app.sendBroadcast(new Intent("com.samsung.android.app.telephonyui.action.PHONE_PROCESS_CREATED").setPackage(app.getPackageName()));
        StartSupport.settle(app);
        android.app.Notification posted = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(828);
        assertNotNull(posted);

        Fragment screen = openRow("BLOCK_NUMBERS");
        assertEquals("2 hours", ((TextView) screen.requireView().findViewById(R.id.banner_text)).getText().toString());
    }

    /** C1: typed numbers go to the platform's block list and the screen's list; a duplicate is refused; remove takes one off. */
    @Test
    public void typedNumbersAreBlockedListedAndRemoved() {
        Fragment screen = openRow("BLOCK_NUMBERS");
        View root = screen.requireView();
        EditText field = root.findViewById(R.id.item_row_edit_text);
        View add = root.findViewById(R.id.item_row_add_button);
        for (String number : new String[] {"01012345678", "0212345678"}) {
            field.setText(number);
            assertTrue(add.isEnabled());
            add.performClick();
            idle();
        }
        Application app = screen.requireActivity().getApplication();
        assertTrue(BlockedNumberContract.isBlocked(app, "01012345678"));
        assertTrue(BlockedNumberContract.isBlocked(app, "0212345678"));
        assertEquals("", field.getText().toString());
        RecyclerView list = root.findViewById(R.id.block_number_list);
        assertEquals(2, list.getChildCount());

        // the same number again is refused: Add is off and the field says why
        field.setText("01012345678");
        assertFalse(add.isEnabled());
        assertEquals(app.getString(R.string.number_already_added_error),
                ((TextView) root.findViewById(R.id.item_row_error_text)).getText().toString());

        View removeButton = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.thumbnailAction);
            if ("0212345678".contentEquals(number.getText())) {
                removeButton = list.getChildAt(i).findViewById(R.id.thumbnailIcon);
            }
        }
        removeButton.performClick();
        idle();
        assertFalse(BlockedNumberContract.isBlocked(app, "0212345678"));
        assertTrue(BlockedNumberContract.isBlocked(app, "01012345678"));
        assertEquals(1, list.getChildCount());
    }

    /** C1 on a DCM device: a category ticked in the dialog and then cancelled is not saved by a later OK. */
    @Test
    public void dcmCategoryCancelledIsNotSavedByALaterOk() throws Exception {
        Object[] was = StartSupport.setSalesCodeOperator(app.carrier2.SalesCodeFeature.CarrierOperator.DCM);
        try {
            // the registry picks the block numbers screen once a process: the DCM screen is opened as that pick opens it
            Fragment picked = openRow("BLOCK_NUMBERS");
            Fragment screen = new BlockNumbersDcmPreferenceFragment();
            screen.setArguments(new android.os.Bundle(picked.requireArguments()));
            picked.getParentFragmentManager().beginTransaction().replace(R.id.fragment_container, screen).commitNow();
            idle();
            View categories = screen.requireView().findViewById(R.id.category_button);
            categories.performClick();
            idle();
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            shadowOf(dialog.getListView()).performItemClick(0);
            dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();

            categories.performClick();
            idle();
            dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(screen.getString(R.string.category_none),
                    ((TextView) screen.requireView().findViewById(R.id.category_summary)).getText().toString());
        } finally {
            StartSupport.restoreSalesCodeOperator(was);
        }
    }

    /** C1 search, deep-linked (root_key): the screen's search button opens the search screen, which joins the activity's app bar. */
    @Test
    public void searchOpensFromTheBlockNumbersScreen() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                .setPackage(app.getPackageName()).putExtra("root_key", "BLOCK_NUMBERS");
        CallSettingsActivity activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
        idle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // the search button shows while the list has numbers
        View root = screen.requireView();
        ((EditText) root.findViewById(R.id.item_row_edit_text)).setText("01012345678");
        root.findViewById(R.id.item_row_add_button).performClick();
        idle();
        SearchView search = findSearchView(screen.requireActivity().getWindow().getDecorView());
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();
        idle();
        Fragment shown = screen.requireActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof BlockNumberSearchFragment);
        assertNotNull(((BlockNumberSearchFragment) shown).getSearchView());
        // a typed part of the number lists it (the filter runs on its own thread)
        ((BlockNumberSearchFragment) shown).getSearchView().setQuery("0101", false);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !showsText(shown.requireView(), "01012345678"); ) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
            idle();
        }
        assertTrue(showsText(shown.requireView(), "01012345678"));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static SearchView findSearchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = findSearchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
