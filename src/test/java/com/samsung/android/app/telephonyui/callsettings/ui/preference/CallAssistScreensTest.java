/*
 * Drives the call-settings sub-screens under Robolectric, one test per flow. Each test starts the
 * app on a one-SIM phone with StartSupport.start, resolves the activity that answers
 * OPEN_CALL_SETTINGS with a root_key extra, builds it and drains the main looper, and then reads
 * the screen from the fragment on top. Tests tap rows, radio buttons, dialog buttons or
 * bottom-navigation items, then check what reached system, global or secure settings, the
 * call-settings data store, a repository or the media store. Any state a screen reads when it is
 * created, such as data-store flags, installed packages or media rows, is put in place before open
 * is called.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.stream.Collectors;

import androidx.recyclerview.widget.RecyclerView;
import app.callsettings2.CallSettingsApi;
import app.feature.CallSettingsMenuFeature;
import app.res.ViewIds;
import repository.RejectCallMessageRepository;

/** Call-settings sub-screens opened by root_key as the rows and deep links open them (B3, B4, B5, B7, B8). */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallAssistScreensTest {
    /**
     * Resolves the activity rather than naming a class, so the test follows whatever component the
     * manifest registers for the action in this package. assertNotNull fails the test at once when
     * nothing matches.
     */
    private static FragmentActivity open(Application app, String rootKey) throws Exception {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                .setPackage(app.getPackageName()).putExtra("root_key", rootKey);
        // setPackage limits resolution to this app. Flags 0 ask for no extra match options.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        // asSubclass throws ClassCastException if the resolved class is not a FragmentActivity.
        // setup() carries the activity through create, start and resume.
        FragmentActivity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(FragmentActivity.class), intent).setup().get();
        // Runs the main-looper tasks queued during setup, such as pending fragment work, so the
        // screen is in place before top reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The fragment on top: the screen of the key. */
    private static Fragment top(FragmentActivity activity) {
        // getFragments lists the manager's added fragments, and the last one is taken as the
        // current screen. If no fragment was added, get(-1) throws, so such a screen fails the
        // test here.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** B7: the key rows of answering and ending calls write the system settings the call screen reads. */
    @Test
    public void answeringKeysAreStored() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) top(open(app, "ANSWERING_AND_ENDING_CALLS"));
        // Checks that the screen fragment carries the root key as its tag, which shows the key
        // chose this screen.
        assertEquals("ANSWERING_AND_ENDING_CALLS", screen.getTag());

        // Each click flips its switch once from its starting state.
        screen.findPreference("PRESS_HOME_KEY_TO_ANSWER_CALLS").performClick();
        screen.findPreference("PRESS_POWER_KEY_TO_END_CALLS").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fallback values passed to getInt (0 and 1) differ from the expected ones (1 and 2),
        // so a key that was never written fails these asserts.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "anykey_mode", 0));
        assertEquals(2, Settings.Secure.getInt(app.getContentResolver(), "incall_power_button_behavior", 1));

        // A second click turns the power-key row back. The fallback is now 2, the previous value,
        // so only a real write of 1 passes.
        screen.findPreference("PRESS_POWER_KEY_TO_END_CALLS").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "incall_power_button_behavior", 2));
    }

    /** B4: a recording choice tapped (on its radio button, as a finger lands) is stored and is the one checked. */
    @Test
    public void recordChoiceStored() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // the choices take taps once auto recording is on
        CallSettingsApi.getInstance().getDataStore().putBoolean("AUTO_RECORD_CALLS_SUB_APP_BAR", true);
        // Opened after the data-store write so the screen reads auto recording as on when it is
        // created.
        FragmentActivity activity = open(app, "AUTO_RECORD_CALLS");
        android.view.ViewGroup list = activity.findViewById(com.samsung.android.app.telephonyui.R.id.auto_record_calls_list);
        // getChildAt(2) is the third row. The tap lands on its text1 view, which checked below
        // treats as a RadioButton.
        StartSupport.tap(list.getChildAt(2).findViewById(android.R.id.text1));
        shadowOf(Looper.getMainLooper()).idle();
        // the third row stores 1: calls with the selected numbers
        assertEquals(1, CallSettingsApi.getInstance().getDataStore().getInt("AUTO_RECORD_CALLS_LIST", 0));
        // Radio states come back in child order, so exactly the third of the three rows is
        // checked.
        assertEquals(List.of(false, false, true), checked(list));
    }

    /**
     * B4: a call recording over a month old, deleted through Delete old recordings (its over-one-month
     * row, then Delete), leaves the media store; a newer one stays.
     */
    @Test
    public void oldRecordingDeleted() throws Exception {
        // Two audio rows go under the call-recordings path: one 100 days old and one 3 days old.
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        android.net.Uri audio = android.net.Uri.parse("content://media/external/audio/media");
        // date_modified is in seconds, hence the division. For example, age 100 gives now − 100 ×
        // 86,400 = now − 8,640,000.
        long now = System.currentTimeMillis() / 1000;
        for (long age : new long[] {100, 3}) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("relative_path", "Recordings/Call/");
            row.put("_size", 1000);
            row.put("date_modified", now - age * 24 * 3600);
            app.getContentResolver().insert(audio, row);
        }
        // the row shows on a platform above 14 (ro.build.version.sep, which the app reads once a process)
        CallSettingsMenuFeature.FeatureCheck was = CallSettingsMenuFeature.DELETE_OLD_RECORDINGS.check;
        // check is an assignable field on an enum constant and is shared by the whole process. The
        // old value is kept in was and put back in finally, so later tests see it even if a step
        // here throws.
        CallSettingsMenuFeature.DELETE_OLD_RECORDINGS.check = key -> true;
        try {
            FragmentActivity activity = open(app, "RECORD_CALLS");
            ((PreferenceFragmentCompat) top(activity)).findPreference("DELETE_OLD_RECORDINGS").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The latest dialog is the one the DELETE_OLD_RECORDINGS click just opened.
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Picks the over-one-month row, and the positive button then confirms the deletion.
            dialog.findViewById(com.samsung.android.app.telephonyui.R.id.over_one_month_layout).performClick();
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // The media store is queried only after StartSupport.settle returns.
            StartSupport.settle(app);
        } finally {
            CallSettingsMenuFeature.DELETE_OLD_RECORDINGS.check = was;
        }
        // try-with-resources closes the cursor even when an assert fails.
        try (android.database.Cursor left = app.getContentResolver().query(audio, new String[] {"date_modified"}, null, null, null)) {
            // One row must be left. It must be newer than ten days: the 3-day row is now −
            // 259,200, which is above now − 864,000, while the 100-day row would not be.
            assertEquals(1, left.getCount());
            left.moveToFirst();
            assertTrue(left.getLong(0) > now - 10 * 24 * 3600);
        }
    }

    /**
     * B4: switched on without the pack of the default language, the language picked in its dialog
     * (one whose pack is installed) is stored and is the Language row's summary at once.
     */
    @Test
    public void convertToTextLanguagePickedOnSwitchIsTheRowSummary() throws Exception {
        // The package, the ai_info_confirmed setting and the account are all in place before open,
        // so the screen sees them when it is created.
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        android.content.pm.PackageInfo pack = new android.content.pm.PackageInfo();
        pack.packageName = "com.samsung.android.bixby.ondevice.kokr";
        pack.applicationInfo = new android.content.pm.ApplicationInfo();
        pack.applicationInfo.packageName = pack.packageName;
        // Registers the package with the shadow package manager, so lookups by that name succeed.
        shadowOf(app.getPackageManager()).installPackage(pack);
        Settings.System.putInt(app.getContentResolver(), "ai_info_confirmed", 1);
        shadowOf(android.accounts.AccountManager.get(app))
                .addAccount(new android.accounts.Account("user@example.com", "com.osp.app.signin"));
        FragmentActivity activity = open(app, "CONVERT_RECORDING_CALLS_TO_TEXT");
        Preference language = ((PreferenceFragmentCompat) top(activity)).findPreference("CONVERT_RECORDING_CALLS_TO_TEXT_LANGUAGE");
        // With no language stored yet, the row shows its placeholder summary.
        assertEquals("No language selected", language.getSummary().toString());

        // Clicking the sub-app-bar container is what opens the language dialog read below.
        activity.findViewById(com.samsung.android.app.telephonyui.R.id.sub_app_bar_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.findViewById(com.samsung.android.app.telephonyui.R.id.language_list);
        // The dialog's positions follow the helper's supported-locale list, so ko-KR's index there
        // is its row. If ko-KR were absent, indexOf would give -1 and getView would fail.
        int korean = calls.settings.ScsSdkHelper.getSupportedLocaleList().indexOf("ko-KR");
        // performItemClick gets the adapter's view at that position, with the position also passed
        // as the item id.
        list.performItemClick(list.getAdapter().getView(korean, null, list), korean, korean);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ko-KR", Settings.System.getString(app.getContentResolver(), "convert_recording_calls_to_text_language"));
        // The summary is compared against the helper's display name rather than a literal, so the
        // test does not depend on the display text itself.
        assertEquals(calls.settings.ScsSdkHelper.getLanguageDisplayName("ko-KR"), language.getSummary().toString());
    }

    /** B7: an automatic-answering delay tapped on its radio button is stored and is the one checked. */
    @Test
    public void answeringDelayStored() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // the delays take taps once automatic answering is on
        CallSettingsApi.getInstance().getDataStore().putBoolean("AUTOMATIC_ANSWERING_SUB_APP_BAR", true);
        FragmentActivity activity = open(app, "AUTOMATIC_ANSWERING");
        android.view.ViewGroup list = activity.findViewById(com.samsung.android.app.telephonyui.R.id.automatic_answering_list);
        // getChildAt(1) is the second row. The assert below expects it to store a delay of 5.
        StartSupport.tap(list.getChildAt(1).findViewById(android.R.id.text1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, CallSettingsApi.getInstance().getDataStore().getInt("AUTOMATIC_ANSWERING_LIST", 0));
        // Four rows are shown, and only the second is checked.
        assertEquals(List.of(false, true, false, false), checked(list));
    }

    /**
     * Reads every row's text1 as a RadioButton. A row without one throws ClassCastException or
     * NullPointerException.
     */
    private static List<Boolean> checked(android.view.ViewGroup list) {
        List<Boolean> checked = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            checked.add(((android.widget.RadioButton) list.getChildAt(i).findViewById(android.R.id.text1)).isChecked());
        }
        return checked;
    }

    /** B7: read caller names aloud turns on while no headset is connected (its in-band ringtone is off). */
    @Test
    public void readCallerNamesAloudTurnsOnWithoutAHeadset() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        FragmentActivity activity = open(app, "READ_CALLER_NAME_ALOUD");
        // Settles before the search so the switch bar is already in the view tree.
        StartSupport.settle(app);
        // If no switch bar is found, findSwitchBar returns null and the click on the next line
        // throws.
        androidx.appcompat.widget.SeslSwitchBar bar = findSwitchBar(activity.getWindow().getDecorView());
        bar.performClick();
        StartSupport.settle(app);

        // No dialog may have appeared, because turning the switch on without a connected headset
        // should ask nothing.
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "call_read_caller_id", 0));
    }

    /**
     * A depth-first, pre-order search that returns the first SeslSwitchBar it meets. The loop
     * condition repeats the instanceof check, so leaf views skip the loop and give null.
     */
    private static androidx.appcompat.widget.SeslSwitchBar findSwitchBar(android.view.View view) {
        if (view instanceof androidx.appcompat.widget.SeslSwitchBar) {
            return (androidx.appcompat.widget.SeslSwitchBar) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            androidx.appcompat.widget.SeslSwitchBar found = findSwitchBar(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** B5: translate during calls shows both sides' language rows; my language, none picked yet, opens the settings app's language list, and the one answered there is stored while the other side has none. */
    @Test
    public void translateScreenShowsBothSides() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // The screen is opened directly by its key, with no row on the main screen involved.
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) top(open(app, "TRANSLATE_DURING_CALLS"));
        Preference mine = screen.findPreference("TRANSLATE_DURING_CALLS_MY_LANGUAGE");
        Preference theirs = screen.findPreference("TRANSLATE_DURING_CALLS_YOUR_LANGUAGE");
        assertNotNull(mine);
        assertNotNull(theirs);
        assertTrue(mine.isVisible() && theirs.isVisible());

        mine.performClick();
        // Clicking mine should start the settings language-pack activity, titled for this side.
        Intent languages = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.settings.action.LANGUAGE_PACK_SETTINGS", languages.getAction());
        assertEquals("My language", languages.getStringExtra("title"));

        // Imitates the settings app's answer. The intent names no package, so any receiver
        // registered for the action can take it.
        app.sendBroadcast(new Intent("com.samsung.android.settings.action.LANGUAGE_PACK_SELECTED").putExtra("locale", "en-US"));
        StartSupport.settle(app);
        // The chosen locale is stored under the global key for the user's own side.
        assertEquals("en-US", Settings.Global.getString(app.getContentResolver(), "translate_during_calls_my_language"));
    }

    /** B7: swipe to call or text describes the gesture under its animation. */
    @Test
    public void swipeToCallDescribesTheGesture() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        FragmentActivity activity = open(app, "SWIPE_TO_CALL_OR_TEXT");
        // Compares against the literal English string, so the test relies on the default locale's
        // resources.
        assertEquals("Swipe right on a contact or number to call, or swipe left to send a message.",
                ((android.widget.TextView) activity.findViewById(com.samsung.android.app.telephonyui.R.id.swipe_description)).getText().toString());
    }

    /** B3: the greetings row opens the three greetings with their default text; one changed and saved is stored. */
    @Test
    public void greetingSaved() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // The greetings row is reached from the SCREEN_CALL screen, as a user would reach it.
        FragmentActivity activity = open(app, "SCREEN_CALL");
        ((PreferenceFragmentCompat) top(activity)).findPreference("SCREEN_CALL_GREETINGS").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click and the idle, the fragment on top is expected to be the greetings
        // editor.
        app.callsettings3.CallGreetingsFragment greetings = (app.callsettings3.CallGreetingsFragment) top(activity);
        // The switch greeting starts out as the default string from the app's resources.
        assertEquals(app.getString(com.samsung.android.app.telephonyui.R.string.cu_screen_call_switch_greetings_default),
                greetings.switchGreetingInput.getText().toString());

        greetings.greetingInput.setText("Hi, who is calling?");
        // Selecting this bottom-navigation item is what stores the greeting text checked below.
        greetings.bottomNavigation.setSelectedItemId(com.samsung.android.app.telephonyui.R.id.resId2131296975);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hi, who is calling?", Settings.Global.getString(app.getContentResolver(), "screen_call_greetings"));
    }

    /** B3: the auto-response list opens as its own page. */
    @Test
    public void autoResponseListOpens() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Fragment list = top(open(app, "SCREEN_CALL_AUTO_RESPONSE_LIST"));
        // The key alone must bring up the list fragment itself, not a parent screen.
        assertTrue(list instanceof app.callsettings3.AutoResponseListFragment);
    }

    /** B3: a response added through the list's add row and its editor is listed and stored. */
    @Test
    public void autoResponseAdded() throws Exception {
        // The local is named application, not app, because a local named app would obscure the
        // package app in the qualified names app.callsettings3 used below.
        Application application = StartSupport.start(StartSupport.Device.phone(1));
        FragmentActivity activity = open(application, "SCREEN_CALL_AUTO_RESPONSE_LIST");
        app.callsettings3.AutoResponseListFragment list = (app.callsettings3.AutoResponseListFragment) top(activity);
        int before = list.autoResponseAdapter.getItemCount();
        // Measuring and laying out give the RecyclerView a size. Without that it binds no children
        // and getChildCount is 0.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 2000);
        // The add row is taken to be the last child laid out.
        android.view.View add = list.recyclerView.getChildAt(list.recyclerView.getChildCount() - 1);
        add.findViewById(ViewIds.iconRowContent).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the idle, the editor fragment is on top.
        app.callsettings3.AutoResponseAddEditFragment editor = (app.callsettings3.AutoResponseAddEditFragment) top(activity);
        editor.keywordEditText.setText("parcel");
        editor.responseEditText.setText("Leave it at the door");
        ((com.google.android.material.bottomnavigation.BottomNavigationView) editor.bottomNavigation)
                .setSelectedItemId(app.res.R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();

        // The list is read again from the top because the editor was on top until the save.
        list = (app.callsettings3.AutoResponseListFragment) top(activity);
        assertEquals(before + 1, list.autoResponseAdapter.getItemCount());
        // The repository is looked up by entity class, and getAll2 is searched for the keyword and
        // response pair.
        assertTrue(CallSettingsApi.getInstance()
                .getRepository(com.samsung.android.app.telephonyui.callsettings.api.entity.ScreenCallAutoResponseItem.class)
                .getAll2().stream().anyMatch(i -> "parcel".equals(i.keyword) && "Leave it at the door".equals(i.response)));
    }

    /** B4: numbers typed on the selected-numbers page and added are each shown in the list and stored; one listed already is refused. */
    @Test
    public void recordNumberAdded() throws Exception {
        Application application = StartSupport.start(StartSupport.Device.phone(1));
        FragmentActivity activity = open(application, "AUTO_RECORD_NUMBERS");
        android.view.View page = top(activity).getView();
        android.widget.EditText number = page.findViewById(com.samsung.android.app.telephonyui.R.id.item_row_edit_text);
        android.view.View add = page.findViewById(com.samsung.android.app.telephonyui.R.id.item_row_add_button);
        // Each number enables Add once typed. The click adds it, and the field is reused for the
        // next number.
        for (String typed : List.of("01012345678", "01098765432", "0212345678")) {
            number.setText(typed);
            assertTrue(add.isEnabled());
            add.performClick();
        }
        // the same number again: Add stays off and the field says why
        number.setText("01012345678");
        shadowOf(Looper.getMainLooper()).idle();
        // A number already in the list disables Add, and the error text comes from the
        // number_already_added string.
        assertTrue(!add.isEnabled());
        assertEquals(application.getString(com.samsung.android.app.telephonyui.R.string.number_already_added),
                ((android.widget.TextView) page.findViewById(com.samsung.android.app.telephonyui.R.id.item_row_error_text)).getText().toString());

        android.view.View decor = activity.getWindow().getDecorView();
        // An exact 1080×2000 measure and layout make the ListView create its row views, so
        // getChildCount counts them.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2000);
        android.widget.ListView list = page.findViewById(ViewIds.list);
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((android.widget.TextView) list.getChildAt(i).findViewById(ViewIds.thumbnailAction)).getText().toString());
        }
        // Rows show the newest first, the reverse of the order the numbers were typed.
        assertEquals(List.of("0212345678", "01098765432", "01012345678"), shown);
        // Three stored entries show that the refused duplicate never reached the repository.
        assertEquals(3, new repository.RecordNumbersRepository().getAll().size());
    }

    /** B8: a quick decline message deleted from its row leaves the stored list; a tap on another opens its editor. */
    @Test
    public void quickDeclineMessageDeletedAndOpened() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        FragmentActivity activity = open(app, "QUICK_DECLINE_MESSAGES");
        assertEquals("Quick decline messages", ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
        // findList finds the first RecyclerView under the page. Measure and layout then create its
        // rows.
        RecyclerView list = findList(top(activity).getView());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        // The repository is built on the app's content resolver and gives the count before the
        // delete.
        RejectCallMessageRepository repository = new RejectCallMessageRepository(app, app.getContentResolver());
        int before = repository.getAll().size();
        // Keeps the second row's text, so the test can check afterwards that exactly that message
        // is gone.
        String deleted = ((android.widget.TextView) list.getChildAt(1).findViewById(com.samsung.android.app.telephonyui.R.id.message_text)).getText().toString();

        // a tap within 600 ms of the last one (here: of the start) is dropped
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Advancing the clock by one second, more than the 600 ms window, lets this delete tap
        // count.
        list.getChildAt(1).findViewById(com.samsung.android.app.telephonyui.R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Maps the stored messages to their text. One fewer must remain, and the deleted text must
        // not be among them.
        List<String> left = repository.getAll().stream().map(m -> m.getRejectMessage()).collect(Collectors.toList());
        assertEquals(before - 1, left.size());
        assertTrue(!left.contains(deleted));

        // A tap on the first row's layout should start the edit activity with an id extra naming
        // the message.
        list.getChildAt(0).findViewById(com.samsung.android.app.telephonyui.R.id.message_layout).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.samsung.android.app.telephonyui.callsettings.ui.quickdeclinemessages.QuickDeclineMessagesEditActivity",
                edit.getComponent().getClassName());
        assertTrue(edit.hasExtra("id"));
    }

    /** B8: opened from the main screen's row, the page's title is the bar's. */
    @Test
    public void quickDeclineMessagesTitledFromTheMainScreen() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        FragmentActivity activity = open(app, "ROOT");
        ((PreferenceFragmentCompat) top(activity)).findPreference("QUICK_DECLINE_MESSAGES").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The action-bar title set from the row must match the one the screen shows when opened by
        // its key.
        assertEquals("Quick decline messages", ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
    }

    /** B8: a message typed in the add row is added, stored and listed; the same text again is refused. */
    @Test
    public void quickDeclineMessageAdded() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        android.view.View page = top(open(app, "QUICK_DECLINE_MESSAGES")).getView();
        android.widget.EditText input = page.findViewById(com.samsung.android.app.telephonyui.R.id.quick_decline_add_text);
        android.view.View add = page.findViewById(com.samsung.android.app.telephonyui.R.id.quick_decline_add_button);
        RecyclerView list = findList(page);
        // The adapter's item count before adding; the wait loop below watches for it to change.
        int before = list.getAdapter().getItemCount();
        input.setText("In a meeting, I will call you back");
        assertTrue(add.isEnabled());
        add.performClick();
        // the list's adapter works out the change on a background thread, then shows it
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && list.getAdapter().getItemCount() == before; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Laying out after the wait binds the new rows, so the shown texts can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((android.widget.TextView) list.getChildAt(i).findViewById(com.samsung.android.app.telephonyui.R.id.message_text)).getText().toString());
        }
        assertTrue(shown.contains("In a meeting, I will call you back"));
        assertTrue(new RejectCallMessageRepository(app, app.getContentResolver()).getAll().stream()
                .anyMatch(m -> "In a meeting, I will call you back".equals(m.getRejectMessage())));
        // A successful add clears the input field.
        assertEquals("", input.getText().toString());

        input.setText("In a meeting, I will call you back");
        // Typing the same text again disables Add and shows the duplicate error.
        assertTrue(!add.isEnabled());
        assertEquals(android.view.View.VISIBLE, page.findViewById(com.samsung.android.app.telephonyui.R.id.quick_decline_add_error).getVisibility());
    }

    /** B8: a message cut at one SMS, added, leaves the field empty and the length error gone. */
    @Test
    public void quickDeclineLengthErrorGoesWhenAdded() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        android.view.View page = top(open(app, "QUICK_DECLINE_MESSAGES")).getView();
        android.widget.EditText input = page.findViewById(com.samsung.android.app.telephonyui.R.id.quick_decline_add_text);
        android.view.View error = page.findViewById(com.samsung.android.app.telephonyui.R.id.quick_decline_length_error);
        // Types 170 characters. The field keeps only 160, and the length error shows at that
        // limit.
        input.setText(String.join("", java.util.Collections.nCopies(170, "a")));
        assertEquals(160, input.length());
        assertEquals(android.view.View.VISIBLE, error.getVisibility());
        // No looper idle follows the click, so the add, the clearing and the hiding of the error
        // all happen within performClick.
        page.findViewById(com.samsung.android.app.telephonyui.R.id.quick_decline_add_button).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(android.view.View.GONE, error.getVisibility());
    }

    /**
     * Same depth-first, pre-order search as findSwitchBar, but for RecyclerView. It returns null
     * when none exists, and the callers' measure then throws.
     */
    private static RecyclerView findList(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
