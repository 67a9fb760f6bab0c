/*
 * Drives the call settings activity, opened straight on the prefix settings screen, under
 * Robolectric by typing into the prefix editor's fields and pressing its save item, then checks
 * the stored prefixes through the call settings repository. Both tests follow the same order:
 * start the app, switch supportOfficeLink on, open the screen, then open the editor through menu
 * item 1 and save. They restore supportOfficeLink in finally, because TuiFunctionFeature.INSTANCE
 * is shared with every later test.
 */
package prefixnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.api.entity.PrefixSettingsItem;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import app.callsettings2.CallSettingsApi;
import app.callsettings3.PrefixSettingsFragment;
import app.carrier2.TuiFunctionFeature;
import app.res.ResourceIds2;

/** B14: the extension line's prefixes, added on the prefix settings screen of a device with the office link, all ticked through "Select all" and again none, and one ticked and deleted. */
@RunWith(AppTestRunner.class)
public class PrefixSettingsTest {
    /**
     * Set by openPrefixSettings; current() and add() read it, so the screen must be opened before
     * either is called.
     */
    private CallSettingsActivity activity;
    private Application app;

    /**
     * Whichever fragment the container shows at that moment: the editor just after menu item 1,
     * and the prefix list again after a save.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(ResourceIds2.fragmentContainer);
    }

    private void openPrefixSettings() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                .setPackage(app.getPackageName()).putExtra("root_key", "PREFIX_SETTINGS");
        // setup() takes the activity through its lifecycle, so the root_key extra has picked the
        // first screen before the test touches it.
        activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
        // Runs the work queued by the launch, so the fragment is attached before current() looks
        // it up.
        StartSupport.settle(app);
    }

    /**
     * Fills only the name and number fields; the prefix is saved with no starting numbers.
     */
    private void add(String name, String number) {
        shadowOf(activity).clickMenuItem(1);
        StartSupport.settle(app);
        // The editor's views are found from the fragment's own view, which exists only after the
        // settle above has run the fragment transaction.
        View editor = current().getView();
        ((EditText) editor.findViewById(R.id.add_prefix_edit)).setText(name);
        ((EditText) editor.findViewById(R.id.add_prefix_number_edit)).setText(number);
        ((BottomNavigationView) editor.findViewById(R.id.edit_prefix_bottom_navigation)).setSelectedItemId(R.id.edit_prefix_btnSave);
        StartSupport.settle(app);
    }

    @Test
    public void prefixesAddedAreStoredAndANameUsedTwiceIsRefused() throws Exception {
        app = StartSupport.start(StartSupport.Device.phone(1));
        // The flag is private, so it is set by reflection on the singleton; its old value is kept
        // in was for the finally block.
        Field officeLink = TuiFunctionFeature.class.getDeclaredField("supportOfficeLink");
        officeLink.setAccessible(true);
        boolean was = officeLink.getBoolean(TuiFunctionFeature.INSTANCE);
        officeLink.set(TuiFunctionFeature.INSTANCE, true);
        try {
            openPrefixSettings();

            add("Office", "8");
            // A successful save returns to the list fragment rather than leaving the editor open.
            assertTrue(current() instanceof PrefixSettingsFragment);
            add("Home", "9");
            // The same name with another number is refused with a toast, so the repository below
            // still holds two rows and Office keeps 8.
            add("Office", "7");
            assertEquals(app.getString(R.string.prefix_name_duplicated), ShadowToast.getTextOfLatestToast());

            List<PrefixSettingsItem> all = CallSettingsApi.getInstance().getRepository(PrefixSettingsItem.class).getAll();
            assertEquals(2, all.size());
            assertEquals("8", all.stream().filter(p -> p.name.equals("Office")).findFirst().get().number);

            activity.getOnBackPressedDispatcher().onBackPressed();
            StartSupport.settle(app);
            // Menu item 2 opens the selection mode that has the select-all checkbox and the delete
            // button.
            shadowOf(activity).clickMenuItem(2);
            StartSupport.settle(app);
            ListView manual = activity.findViewById(R.id.cs_manual_prefix_number);
            // "Select all" tapped, as a finger lands on its text, ticks every prefix, and again none
            StartSupport.tap(activity.findViewById(R.id.prefix_select_all_checkbox));
            assertEquals(2, manual.getCheckedItemCount());
            // With every row ticked, the delete button is labelled "Delete all".
            assertEquals("Delete all", ((android.widget.Button) activity.findViewById(R.id.prefix_delete)).getText().toString());
            StartSupport.tap(activity.findViewById(R.id.prefix_select_all_checkbox));
            // Row 0 is Office, since Home is the only prefix left once the confirmed delete has
            // run.
            manual.performItemClick(manual.getChildAt(0), 0, 0);
            activity.findViewById(R.id.prefix_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartSupport.settle(app);
            all = CallSettingsApi.getInstance().getRepository(PrefixSettingsItem.class).getAll();
            assertEquals(1, all.size());
            assertEquals("Home", all.get(0).name);
        } finally {
            officeLink.set(TuiFunctionFeature.INSTANCE, was);
        }
    }

    @Test
    public void aStartingNumberWithinAnAutoPrefixsLongerOneDoesNotBlockSaving() throws Exception {
        app = StartSupport.start(StartSupport.Device.phone(1));
        Field officeLink = TuiFunctionFeature.class.getDeclaredField("supportOfficeLink");
        officeLink.setAccessible(true);
        boolean was = officeLink.getBoolean(TuiFunctionFeature.INSTANCE);
        officeLink.set(TuiFunctionFeature.INSTANCE, true);
        try {
            openPrefixSettings();
            // Each row holds a name, a prefix and a starting number. Home's 23 lies inside
            // Office's 1234 (1-2-3-4), which is the overlap under test.
            String[][] prefixes = {{"Office", "8", "1234"}, {"Home", "9", "23"}};
            for (String[] prefix : prefixes) {
                shadowOf(activity).clickMenuItem(1);
                StartSupport.settle(app);
                View editor = current().getView();
                ((EditText) editor.findViewById(R.id.add_prefix_edit)).setText(prefix[0]);
                ((EditText) editor.findViewById(R.id.add_prefix_number_edit)).setText(prefix[1]);
                ((EditText) editor.findViewById(R.id.add_number_edit)).setText(prefix[2]);
                // Moves the typed starting number into the prefix's list before saving.
                editor.findViewById(R.id.add_button).performClick();
                // Only Office has its switch turned on, and turning it on opens a dialog that must
                // be accepted before the save.
                if (prefix[0].equals("Office")) {
                    ((android.widget.CompoundButton) editor.findViewById(R.id.switchWidget1)).setChecked(true);
                    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                ((BottomNavigationView) editor.findViewById(R.id.edit_prefix_bottom_navigation)).setSelectedItemId(R.id.edit_prefix_btnSave);
                StartSupport.settle(app);
            }

            List<PrefixSettingsItem> all = CallSettingsApi.getInstance().getRepository(PrefixSettingsItem.class).getAll();
            assertEquals(2, all.size());
            // Home is saved with its own starting number even though 23 falls within Office's
            // 1234.
            assertEquals("23", all.stream().filter(p -> p.name.equals("Home")).findFirst().get().startNumberList);
        } finally {
            officeLink.set(TuiFunctionFeature.INSTANCE, was);
        }
    }
}
