package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaListItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.ScreenCallAutoResponseItem;
import com.samsung.android.app.telephonyui.callsettings.ui.spamprotection.RallaTorPrivacyNoticeActivity;
import com.samsung.android.app.telephonyui.callsettings.ui.spamprotection.RallaTorSelectionActivity;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.SelectLanguagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.LanguageSetupStep;
import app.callsettings3.AutoResponseAddEditFragment;
import app.callsettings3.AutoResponseListFragment;
import app.callsettings3.CallerIdSmartDetectionFragment;
import app.carrier2.TuiFunctionFeature;
import app.cu.stub.ActivityViewFinder;
import calls.settings.ScsSdkHelper;

/** B2 provider choice, B3 auto responses edited and deleted, B5 languages for each number, B6 the call-assist switches, from the call-settings screen. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallScreeningJobsTest {
    private static FragmentActivity open(Application app, String rootKey) {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                .setPackage(app.getPackageName()).putExtra("root_key", rootKey);
        FragmentActivity activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Another app on the device, with its meta-data. */
    private static void install(Application app, String packageName, Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void tapSwitchBar(Activity activity) {
        activity.findViewById(R.id.sub_app_bar_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * B2 on a KT device with a choice of providers: the link opens the main screen and the
     * provider choice; the basic provider, once its privacy notice is agreed, is stored, and the
     * link then opens the caller ID and spam protection screen with the provider's rows.
     */
    @Test
    public void providerChosenThroughTheNoticeOpensTheSpamProtectionScreen() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        install(app, "com.samsung.android.smartcallprovider", null);
        Field optional = TuiFunctionFeature.class.getDeclaredField("ktOptionalSupported");
        optional.setAccessible(true);
        boolean was = optional.getBoolean(TuiFunctionFeature.INSTANCE);
        optional.set(TuiFunctionFeature.INSTANCE, true);
        try {
            FragmentActivity main = open(app, "CALLER_ID_AND_SPAM_PROTECTION");
            assertEquals("ROOT", top(main).getTag());
            Intent choice = shadowOf(main).getNextStartedActivity();
            assertEquals(RallaTorSelectionActivity.class.getName(),
                    app.getPackageManager().resolveActivity(choice, 0).activityInfo.name);

            RallaTorSelectionActivity selection = chooseProvider(app, choice, R.id.ralla_tor_radio_button);
            ShadowActivity.IntentForResult notice = shadowOf(selection).getNextStartedActivityForResult();

            RallaTorPrivacyNoticeActivity noticeActivity = Robolectric.buildActivity(RallaTorPrivacyNoticeActivity.class,
                    new Intent(notice.intent).setComponent(new ComponentName(app, RallaTorPrivacyNoticeActivity.class))).setup().get();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(selection).receiveResult(notice.intent, shadowOf(noticeActivity).getResultCode(), null);
            assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "kt_spam_call_service_provider", -1));
            assertTrue(selection.isFinishing());

            FragmentActivity again = open(app, "CALLER_ID_AND_SPAM_PROTECTION");
            CallerIdSmartDetectionFragment screen = (CallerIdSmartDetectionFragment) top(again);
            PreferenceFragmentCompat rows = (PreferenceFragmentCompat) screen.getChildFragmentManager().getFragments().get(0);
            assertTrue(rows.findPreference("SPAM_CALL_HIYA_CATEGORY").isVisible());
            assertFalse(rows.findPreference("SPAM_CALL_WHO_WHO_CATEGORY").isVisible());
            assertTrue(((android.widget.TextView) again.findViewById(R.id.smart_call_description_text)).getText().length() > 0);
        } finally {
            optional.set(TuiFunctionFeature.INSTANCE, was);
        }
    }

    /** Opens the numbers with their languages from the translate screen, the list laid out. */
    private static RecyclerView openNumberLanguages(FragmentActivity activity) {
        ((PreferenceFragmentCompat) top(activity)).findPreference("TRANSLATE_SET_LANGUAGE_EACH_NUMBER").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = top(activity).getView().findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    /** Picks the provider of this radio button in the provider choice that the intent opens. */
    private static RallaTorSelectionActivity chooseProvider(Application app, Intent choice, int radioButton) {
        RallaTorSelectionActivity selection = Robolectric.buildActivity(RallaTorSelectionActivity.class,
                new Intent(choice).setComponent(new ComponentName(app, RallaTorSelectionActivity.class))).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(radioButton)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return selection;
    }

    /**
     * B2 on a KT device with a choice of providers: WhoWho picked before its user agreed opens the
     * WhoWho app; once agreed there, WhoWho is the provider, protection is on, and the link opens
     * the caller ID and spam protection screen with WhoWho's rows; picked again, the agreement
     * that WhoWho's provider answers is enough.
     */
    @Test
    public void whoWhoChosenOpensItsAppAndOnceAgreedItsRows() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        StartSupport.installWhoWho(app);
        Field optional = TuiFunctionFeature.class.getDeclaredField("ktOptionalSupported");
        optional.setAccessible(true);
        boolean was = optional.getBoolean(TuiFunctionFeature.INSTANCE);
        optional.set(TuiFunctionFeature.INSTANCE, true);
        try {
            Intent choice = shadowOf(open(app, "CALLER_ID_AND_SPAM_PROTECTION")).getNextStartedActivity();
            assertTrue(chooseProvider(app, choice, R.id.who_who_radio_button).isFinishing());
            Intent whoWho = shadowOf(app).getNextStartedActivity();
            assertEquals("com.ktcs.whowho", whoWho.getComponent().getPackageName());
            assertEquals(1, whoWho.getIntExtra("WHOWHO_SERVICE_AGREE", 0));
            assertEquals(-1, Settings.Global.getInt(app.getContentResolver(), "kt_spam_call_service_provider", -1));

            com.ktcs.whowho.WhoWhoAgreeProviderStandIn.agree(app, true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "kt_spam_call_service_provider", -1));
            assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "spam_call_enable", 0));

            FragmentActivity again = open(app, "CALLER_ID_AND_SPAM_PROTECTION");
            CallerIdSmartDetectionFragment screen = (CallerIdSmartDetectionFragment) top(again);
            PreferenceFragmentCompat rows = (PreferenceFragmentCompat) screen.getChildFragmentManager().getFragments().get(0);
            assertTrue(rows.findPreference("SPAM_CALL_WHO_WHO_CATEGORY").isVisible());
            assertFalse(rows.findPreference("SPAM_CALL_HIYA_CATEGORY").isVisible());

            Settings.Global.putInt(app.getContentResolver(), "spam_call_enable", 0);
            assertTrue(chooseProvider(app, choice, R.id.who_who_radio_button).isFinishing());
            assertEquals(null, shadowOf(app).getNextStartedActivity());
            assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "spam_call_enable", 0));
        } finally {
            optional.set(TuiFunctionFeature.INSTANCE, was);
        }
    }

    /**
     * B2 on a KT device with a choice of providers: after WhoWho, the basic provider picked needs
     * no notice (protection is on) and is stored at once.
     */
    @Test
    public void basicChosenAfterWhoWhoIsStoredWithoutTheNotice() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        StartSupport.installWhoWho(app);
        Field optional = TuiFunctionFeature.class.getDeclaredField("ktOptionalSupported");
        optional.setAccessible(true);
        boolean was = optional.getBoolean(TuiFunctionFeature.INSTANCE);
        optional.set(TuiFunctionFeature.INSTANCE, true);
        try {
            Intent choice = shadowOf(open(app, "CALLER_ID_AND_SPAM_PROTECTION")).getNextStartedActivity();
            com.ktcs.whowho.WhoWhoAgreeProviderStandIn.agree(app, true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "kt_spam_call_service_provider", -1));

            RallaTorSelectionActivity selection = chooseProvider(app, choice, R.id.ralla_tor_radio_button);
            assertEquals(null, shadowOf(selection).getNextStartedActivity());
            assertTrue(selection.isFinishing());
            assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "kt_spam_call_service_provider", -1));
        } finally {
            optional.set(TuiFunctionFeature.INSTANCE, was);
        }
    }

    /** B3: a response tapped in the list is edited and stored; one checked in selection mode is deleted by the bottom bar's "Delete". */
    @Test
    public void autoResponseEditedAndDeleted() {
        Application application = StartSupport.start(StartSupport.Device.phone(1));
        FragmentActivity activity = open(application, "SCREEN_CALL_AUTO_RESPONSE_LIST");
        AutoResponseListFragment list = (AutoResponseListFragment) top(activity);
        List<ScreenCallAutoResponseItem> before = list.autoResponseAdapter.items;
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 2000);
        list.recyclerView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AutoResponseAddEditFragment editor = (AutoResponseAddEditFragment) top(activity);
        assertEquals(before.get(0).keyword, editor.keywordEditText.getText().toString());
        editor.responseEditText.setText("I will pass it on at once");
        ((com.google.android.material.bottomnavigation.BottomNavigationView) editor.bottomNavigation)
                .setSelectedItemId(app.res.R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();

        list = (AutoResponseListFragment) top(activity);
        // the toolbar's item starts selection for deleting (the list's own row adds)
        assertEquals("Delete", list.toolbar.getMenu().findItem(1).getTitle().toString());
        shadowOf(activity).clickMenuItem(1); // selection mode
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 2000);
        String deleted = list.autoResponseAdapter.items.get(1).keyword;
        list.recyclerView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("Delete", list.bottomNavigation.getMenu().getItem(0).getTitle().toString());
        list.bottomNavigation.setSelectedItemId(list.bottomNavigation.getMenu().getItem(0).getItemId());
        shadowOf(Looper.getMainLooper()).idle();

        List<ScreenCallAutoResponseItem> stored = CallSettingsApi.getInstance()
                .getRepository(ScreenCallAutoResponseItem.class).getAll2();
        assertEquals(before.size() - 1, stored.size());
        assertEquals("I will pass it on at once", stored.get(0).response);
        assertFalse(stored.stream().map(i -> i.keyword).collect(Collectors.toList()).contains(deleted));
        assertEquals(stored.size(), list.autoResponseAdapter.getItemCount());
    }

    /**
     * B6 scam call alerts: with the scam detector installed, the switch turns detection on and
     * its rows with it, and the alert-sound row keeps its own setting; without it, the screen
     * turns a stored "on" back off, and switched on offers the language pack's download.
     */
    @Test
    public void scamCallAlertsSwitchedOnlyWithTheDetector() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Bundle meta = new Bundle();
        meta.putString("com.samsung.android.scamdetector.one.VERSION", "1.1.02");
        install(app, "com.samsung.android.bixby.ondevice.kokr", meta);
        FragmentActivity activity = open(app, "VOICE_PHISHING_DETECTION");
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) top(activity);
        TwoStatePreference tone = screen.findPreference("VOICE_PHISHING_DETECTION_PLAY_TONE");
        assertFalse(tone.isEnabled());

        tapSwitchBar(activity);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "voice_phishing_detection", 0));
        assertTrue(tone.isEnabled());
        tone.performClick();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "voice_phishing_detection_play_tone", 1));

        shadowOf(app.getPackageManager()).deletePackage("com.samsung.android.bixby.ondevice.kokr");
        FragmentActivity again = open(app, "VOICE_PHISHING_DETECTION");
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "voice_phishing_detection", 1));
        assertFalse(((PreferenceFragmentCompat) top(again)).findPreference("VOICE_PHISHING_DETECTION_PLAY_TONE").isEnabled());
        // switched on without the Korean on-device pack: its download is offered
        tapSwitchBar(again);
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.download_message), prompt.getText().toString());
    }

    /**
     * B3: screen calls switched on, on a device with the assistant whose audio stack can screen
     * calls, with the text-to-speech engine and the on-device pack of the device's language, stays
     * on with nothing to download. (The test sets the assistant's feature, read once a process,
     * by reflection and puts it back.)
     */
    @Test
    public void screenCallsStayOnWithTheLanguagePack() throws Exception {
        Application app = startWithLanguages("en-US");
        java.lang.reflect.Field bixby = TuiFunctionFeature.class.getField("supportBixby");
        bixby.setAccessible(true);
        boolean hadBixby = bixby.getBoolean(TuiFunctionFeature.INSTANCE);
        try {
            bixby.setBoolean(TuiFunctionFeature.INSTANCE, true);
            android.os.SemSystemProperties.set("audio.call_screening", "true");
            FragmentActivity activity = open(app, "SCREEN_CALL");
            tapSwitchBar(activity);
            assertEquals(null, ShadowDialog.getLatestDialog());
            assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "screen_call", 0));
        } finally {
            bixby.setBoolean(TuiFunctionFeature.INSTANCE, hadBixby);
            android.os.SemSystemProperties.set("audio.call_screening", "");
            languagesBack();
        }
    }

    /**
     * B3: on a device whose languages are en-GB and de-DE, the app's default screen-call language
     * (en-US) is one the AI service offers: with its pack, screen calls stay on with nothing to download,
     * and the Voice screen lists the engine's en-US voice.
     */
    @Test
    public void screenCallsDefaultLanguageIsOfferedOnAnyDevice() throws Exception {
        Application app = startWithLanguages("en-GB,de-DE");
        install(app, "com.samsung.android.bixby.ondevice.enus", null);
        java.lang.reflect.Field bixby = TuiFunctionFeature.class.getField("supportBixby");
        bixby.setAccessible(true);
        boolean hadBixby = bixby.getBoolean(TuiFunctionFeature.INSTANCE);
        try {
            bixby.setBoolean(TuiFunctionFeature.INSTANCE, true);
            android.os.SemSystemProperties.set("audio.call_screening", "true");
            FragmentActivity activity = open(app, "SCREEN_CALL");
            tapSwitchBar(activity);
            assertEquals(null, ShadowDialog.getLatestDialog());
            ((PreferenceFragmentCompat) top(activity)).findPreference("SCREEN_CALL_VOICE").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView voices = activity.findViewById(R.id.voice_list);
            voices.measure(0, 0);
            voices.layout(0, 0, 1080, 2000);
            assertEquals("Text-to-speech engine", ((TextView) voices.getChildAt(0).findViewById(R.id.voice_name)).getText().toString());
        } finally {
            bixby.setBoolean(TuiFunctionFeature.INSTANCE, hadBixby);
            android.os.SemSystemProperties.set("audio.call_screening", "");
            languagesBack();
        }
    }

    /**
     * B6 call summary: switched on before the AI features are confirmed, it stays off and opens
     * the intelligence settings; it turns on when they come back confirmed with an account.
     */
    @Test
    public void callSummaryTurnsOnOnceTheAiSettingsAreConfirmed() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        FragmentActivity activity = open(app, "CALL_SUMMARY");
        tapSwitchBar(activity);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "call_summary", 0));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.samsung.android.settings.action.INTELLIGENCE_SERVICE_SETTINGS", settings.intent.getAction());

        shadowOf(android.accounts.AccountManager.get(app))
                .addAccount(new android.accounts.Account("user@example.com", "com.osp.app.signin"));
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "call_summary", 0));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "ai_info_confirmed", 0));
        assertTrue(((androidx.appcompat.widget.SeslSwitchBar) activity.findViewById(R.id.sub_app_bar_switch)).isChecked());
    }

    /** B6 call summary: its Galaxy AI row opens the intelligence settings; confirmed there with an account, the AI settings open. */
    @Test
    public void callSummaryGalaxyAiRowOpensTheIntelligenceSettings() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        FragmentActivity activity = open(app, "CALL_SUMMARY");
        ((PreferenceFragmentCompat) top(activity)).findPreference("CALL_SUMMARY_GALAXY_AI").performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.samsung.android.settings.action.INTELLIGENCE_SERVICE_SETTINGS", settings.intent.getAction());

        shadowOf(android.accounts.AccountManager.get(app))
                .addAccount(new android.accounts.Account("user@example.com", "com.osp.app.signin"));
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "ai_info_confirmed", 0));
        assertEquals("com.samsung.android.settings.action.INTELLIGENCE_SERVICE_GLOBAL_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * B5 languages for each number: the numbers stored with their languages are listed; a
     * contact whose number is listed already is refused; one removed in selection mode leaves
     * the stored list.
     */
    @Test
    public void perNumberLanguagesListedRefusedAndRemoved() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        install(app, "com.samsung.android.app.contacts", null);
        app.callsettings2.CrudRepository<DordeZaListItem> stored = CallSettingsApi.getInstance().getRepository(DordeZaListItem.class);
        for (String number : new String[]{"01011112222", "01033334444"}) {
            DordeZaListItem item = new DordeZaListItem(number); // as the language picker stores it
            item.setMySelectedLanguage("en_US");
            item.setOtherSelectedLanguage("ko_KR");
            stored.insert2(item);
        }
        FragmentActivity activity = open(app, "TRANSLATE_DURING_CALLS");
        RecyclerView list = openNumberLanguages(activity);
        assertEquals(3, list.getChildCount()); // two numbers, newest first, and the add row
        assertEquals("01033334444", ((TextView) list.getChildAt(0).findViewById(R.id.title_text)).getText().toString());

        list.getChildAt(2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("selectedData", "010-1111-2222"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This number has already been added.", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.toolbar_select_all);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView remove = ActivityViewFinder.INSTANCE.findBottomNavigation(activity);
        remove.setSelectedItemId(remove.getMenu().getItem(0).getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored.getCount());
        assertEquals("01011112222", stored.getLiveAll().get().get(0).getNumber());
    }

    /** B5: the language picker answers with a contact photo that does not decode; the list shows the preset instead. */
    @Test
    public void perNumberLanguageWithUndecodablePhotoIsListed() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: bytes that are no image decode to null
        DordeZaListItem item = new DordeZaListItem("01011112222");
        item.setMySelectedLanguage("en_US");
        item.setOtherSelectedLanguage("ko_KR");
        CallSettingsApi.getInstance().getRepository(DordeZaListItem.class).insert2(item);
        FragmentActivity activity = open(app, "TRANSLATE_DURING_CALLS");
        RecyclerView list = openNumberLanguages(activity);
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("request_number", "01011112222")
                .putExtra("my_selected_language", "en_US").putExtra("other_selected_language", "fr_FR").putExtra("contact_photo", new byte[]{1, 2, 3}));
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals("fr_FR", storedItem("01011112222").getOtherSelectedLanguage());
        assertTrue(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.leading_icon)).getDrawable() != null);
    }

    /** B5 how-to (started by its class name: the code names no action for it): Next turns to the last page, whose Done closes it. */
    @Test
    public void translationGuidePagesThroughAndCloses() {
        StartSupport.start(StartSupport.Device.phone(1));
        Activity guide = Robolectric.buildActivity(
                com.samsung.android.app.telephonyui.callsettings.calltranslator.HowToUseActivity.class).setup().get();
        android.widget.Button next = guide.findViewById(R.id.second_button);
        assertEquals("Next", next.getText().toString());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Done", next.getText().toString());
        assertFalse(guide.isFinishing());
        next.performClick();
        assertTrue(guide.isFinishing());
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.resId2131297748)).getText().toString();
    }

    /** The settings app's language screen answers with the language picked. */
    private static void pick(Application app, String language) {
        app.sendBroadcast(new Intent("com.samsung.android.settings.action.LANGUAGE_PACK_SELECTED").putExtra("locale", language));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DordeZaListItem storedItem(String number) {
        return CallSettingsApi.getInstance().getRepository(DordeZaListItem.class).getLiveAll().get().stream()
                .filter(item -> item.getNumber().equals(number)).findFirst().get();
    }

    /**
     * Starts a phone whose languages are these (the AI service offers its language packs for them)
     * and which has a text-to-speech engine app and their on-device packs installed.
     */
    private static Application startWithLanguages(String tags) {
        LocaleList.setDefault(LocaleList.forLanguageTags(tags));
        ScsSdkHelper.clearCache();
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        StartSupport.installTtsEngine(app);
        for (String tag : tags.split(",")) {
            install(app, "com.samsung.android.bixby.ondevice." + tag.replace("-", "").toLowerCase(java.util.Locale.ROOT), null);
        }
        return app;
    }

    /** The device's language back to the default, and the AI service's answers read anew. */
    private static void languagesBack() {
        LocaleList.setDefault(LocaleList.forLanguageTags("en-US"));
        ScsSdkHelper.clearCache();
    }

    /**
     * B5 languages for a number: a contact added to the list gets the other person's language
     * picked in a dialog and opens the language picker, which stores the number with both
     * languages at once; the other person's language picked in the settings app's language screen
     * is stored; picking for me the other person's language swaps the two sides; the voice button
     * opens my language's voices; Back returns the languages and the list shows the number.
     */
    @Test
    public void languagesPickedForANumberAreStored() {
        try {
            Application app = startWithLanguages("en-US,ko-KR,fr-FR"); // the device's languages
            install(app, "com.samsung.android.app.contacts", null);
            for (String number : new String[]{"01011112222", "01033334444"}) {
                DordeZaListItem item = new DordeZaListItem(number);
                item.setMySelectedLanguage("en-US");
                item.setOtherSelectedLanguage("ko-KR");
                CallSettingsApi.getInstance().getRepository(DordeZaListItem.class).insert2(item);
            }
            FragmentActivity activity = open(app, "TRANSLATE_DURING_CALLS");
            RecyclerView list = openNumberLanguages(activity);
            list.getChildAt(2).performClick(); // the add row
            ShadowActivity.IntentForResult contact = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(contact.intent, Activity.RESULT_OK, new Intent().putExtra("selectedData", "010-5555-6666"));
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            android.widget.ListView languageList = dialog.findViewById(R.id.language_list);
            for (int i = 0; i < languageList.getCount(); i++) {
                if ("French".equals(languageList.getItemAtPosition(i))) languageList.performItemClick(null, i, i);
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(SelectLanguagePicker.class.getName(), app.getPackageManager().resolveActivity(open.intent, 0).activityInfo.name);
            SelectLanguagePicker picker = Robolectric.buildActivity(SelectLanguagePicker.class, new Intent(open.intent)).setup().get();
            View mine = picker.findViewById(R.id.first_row);
            View theirs = picker.findViewById(R.id.second_row);
            assertEquals("English", title(mine));
            assertEquals("French", title(theirs));
            assertEquals("fr-FR", storedItem("01055556666").getOtherSelectedLanguage());

            theirs.findViewById(R.id.resId2131297746).performClick();
            Intent languages = shadowOf(picker).getNextStartedActivity();
            assertEquals("com.samsung.android.settings.action.LANGUAGE_PACK_SETTINGS", languages.getAction());
            assertEquals(List.of("en-US", "ko-KR", "fr-FR"), languages.getStringArrayListExtra("locales"));
            pick(app, "ko-KR");
            assertEquals("Korean", title(theirs));
            assertEquals("ko-KR", storedItem("01055556666").getOtherSelectedLanguage());

            mine.findViewById(R.id.resId2131297746).performClick();
            pick(app, "ko-KR"); // the other person's language: the sides swap
            assertEquals("Korean", title(mine));
            assertEquals("English", title(theirs));
            assertEquals("ko-KR", storedItem("01055556666").getMySelectedLanguage());
            assertEquals("en-US", storedItem("01055556666").getOtherSelectedLanguage());
            // the voice row shows the TTS engine's voice, stored as the language's voice
            assertEquals("Text-to-speech engine", ((TextView) mine.findViewById(R.id.resId2131297749)).getText().toString());
            assertEquals("ko-KR-SMTcom.samsung.SMT", calls.settings.AiManager.getSelectedVoiceName("ko-KR"));

            mine.findViewById(R.id.resId2131297750).performClick(); // my language's voice
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView voice = (RecyclerView) picker.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                    .getChildFragmentManager().getPrimaryNavigationFragment().getView();
            voice.measure(0, 0);
            voice.layout(0, 0, 1080, 2000);
            assertEquals("Voices for Korean", ((TextView) voice.getChildAt(0).findViewById(R.id.text)).getText().toString());
            assertEquals("Text-to-speech engine", ((TextView) voice.getChildAt(1).findViewById(R.id.option_label)).getText().toString());
            picker.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            picker.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 2000);
            assertEquals(4, list.getChildCount()); // three numbers and the add row
            assertEquals("ko-KR", storedItem("01055556666").getMySelectedLanguage());
            assertEquals("ko-KR", storedItem("01033334444").getOtherSelectedLanguage());
        } finally {
            languagesBack();
        }
    }

    /** Taps a row of the multi-language picker's list (both sides' cards, each followed by its languages when open). */
    private static void tapRow(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.option_label) != null ? row.findViewById(R.id.option_label) : row.findViewById(R.id.title);
            if (label.getText().toString().equals(text)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * B5 both sides' languages, as translating calls asks for them when it is switched on with no
     * language set up (the screen's switch row is not shown yet, so the test sends its intent):
     * the other person's language is picked from its card; Korean picked for me as well moves the
     * other person to my former language; Done returns both.
     */
    @Test
    public void bothSidesLanguagesPicked() {
        try {
            Application app = startWithLanguages("en-US,ko-KR,fr-FR"); // the device's languages
            Intent open = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SELECT_LANGUAGE").setPackage(app.getPackageName())
                    .putExtra("multi_language", true).putExtra("is_update", false)
                    .putExtra("my_selected_language", "").putExtra("other_selected_language", "")
                    .putExtra("select_language_start_mode", LanguageSetupStep.STEP_INITIAL_SELECT_MULTI_LANGUAGE);
            assertEquals(SelectLanguagePicker.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
            SelectLanguagePicker picker = Robolectric.buildActivity(SelectLanguagePicker.class, open).setup().get();
            RecyclerView list = picker.findViewById(R.id.language_list);

            tapRow(list, "Other person's language");
            tapRow(list, "French");
            tapRow(list, "My language");
            tapRow(list, "French"); // the other person's language: the other person gets English
            picker.findViewById(R.id.done_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertEquals("fr-FR", shadowOf(picker).getResultIntent().getStringExtra("my_selected_language"));
            assertEquals("en-US", shadowOf(picker).getResultIntent().getStringExtra("other_selected_language"));
        } finally {
            languagesBack();
        }
    }

    /**
     * B5 the picker's first screen for a number (is_update=false, no start mode): Spanish picked
     * for the other person is, after Done, the other side's language on the languages-and-voices
     * screen and stored for the number.
     */
    @Test
    public void firstScreenPickReachesNextScreen() {
        try {
            Application app = startWithLanguages("en-US,ko-KR,es-ES"); // the device's languages
            Intent open = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SELECT_LANGUAGE").setPackage(app.getPackageName())
                    .putExtra("multi_language", true).putExtra("is_update", false).putExtra("request_number", "01099998888")
                    .putExtra("my_selected_language", "en-US").putExtra("other_selected_language", "");
            SelectLanguagePicker picker = Robolectric.buildActivity(SelectLanguagePicker.class, open).setup().get();
            RecyclerView list = picker.findViewById(R.id.language_list);
            tapRow(list, "Other person's language");
            tapRow(list, "Spanish");
            picker.findViewById(R.id.done_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("English", title(picker.findViewById(R.id.first_row)));
            assertEquals("Spanish", title(picker.findViewById(R.id.second_row)));
            assertEquals("es-ES", storedItem("01099998888").getOtherSelectedLanguage());
        } finally {
            languagesBack();
        }
    }

    /**
     * B5: a number whose two languages are of one group (English of the US and of the UK) opens
     * the picker with the other person on the first offered language outside my group, and is
     * stored so.
     */
    @Test
    public void otherLanguageOfMyGroupIsReplaced() {
        try {
            Application app = startWithLanguages("en-US,en-GB,ko-KR"); // the device's languages
            Intent open = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SELECT_LANGUAGE").setPackage(app.getPackageName())
                    .putExtra("is_update", true).putExtra("request_number", "01011112222")
                    .putExtra("my_selected_language", "en-US").putExtra("other_selected_language", "en-GB");
            SelectLanguagePicker picker = Robolectric.buildActivity(SelectLanguagePicker.class, open).setup().get();
            assertEquals("English (United States)", title(picker.findViewById(R.id.first_row)));
            assertEquals("Korean", title(picker.findViewById(R.id.second_row)));
            assertEquals("ko-KR", storedItem("01011112222").getOtherSelectedLanguage());
        } finally {
            languagesBack();
        }
    }
}
