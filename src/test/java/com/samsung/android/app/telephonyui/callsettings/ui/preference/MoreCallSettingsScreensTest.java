package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.ui.callingaccounts.MakeCallsWithDialogActivity;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.callsettings2.CallSettingsApi;
import app.calls2.CallSettingProviderUtil;
import app.callsettings3.AboutPhoneFragment;
import app.callsettings3.AssistedDialingListsFragment;
import app.callsettings3.InternationalPrefixFragment;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiFunctionFeature;
import app.viewmodel.InternationalPrefix;
import app.viewmodel.ListItemData;
import app.res.ResourceIds2;
import app.res.ViewIds;

/**
 * The call-settings sub-screens of voicemail, calling accounts, dialing helpers, answering
 * message and about phone, opened as a user opens them: the main screen, then a tap on its rows.
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class MoreCallSettingsScreensTest {
    private Application app;
    private CallSettingsActivity activity;

    private void open(StartSupport.Device device) {
        if (app == null) {
            app = StartSupport.start(device);
        }
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                .setPackage(app.getPackageName());
        activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
        StartSupport.settle(app);
    }

    /** Taps the row of the key on the screen that shows now. */
    private Preference tap(String key) {
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(ResourceIds2.fragmentContainer);
        Preference row = screen.findPreference(key);
        assertNotNull(key + " is not on the screen", row);
        row.performClick();
        StartSupport.settle(app);
        return row;
    }

    private AlertDialog shownDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the row of the key, types the text in its dialog and presses the button. */
    private Preference enter(String key, String text, int button) {
        Preference row = tap(key);
        ((EditText) shownDialog().findViewById(android.R.id.edit)).setText(text);
        shownDialog().getButton(button).performClick();
        StartSupport.settle(app);
        return row;
    }

    @Test
    public void voicemailNumberTypedInItsDialogIsStoredWithoutSeparators() throws Exception {
        app = StartSupport.start(StartSupport.Device.phone(1));
        // two voicemail apps built from one code base: the same activity class, each with its label
        for (String pkg : new String[]{"com.example.vvm.a", "com.example.vvm.b"}) {
            ComponentName config = new ComponentName(pkg, "com.example.vvm.ConfigActivity");
            Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(config).nonLocalizedLabel = "Voicemail " + pkg.substring(16);
            android.content.IntentFilter filter = new android.content.IntentFilter("com.android.phone.CallFeaturesSetting.CONFIGURE_VOICEMAIL");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(config, filter);
        }
        open(StartSupport.Device.phone(1));
        tap("VOICE_MAIL");
        Preference number = tap("VOICE_MAIL_NUMBER");
        AlertDialog dialog = shownDialog();
        EditText field = dialog.findViewById(android.R.id.edit);
        // separators alone are no number: OK stays off
        field.setText("--");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        field.setText("+1 650-555-0100");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSupport.settle(app);

        assertEquals("+16505550100", CallSettingsApi.getInstance().getDataStore().getString("VOICE_MAIL_NUMBER", null));
        assertEquals("+16505550100", number.getSummary().toString());

        // each app is offered as a service provider, and the one picked is shown
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Preference provider = tap("VOICE_MAIL_SERVICE_PROVIDER");
        assertEquals(3, shownDialog().getListView().getAdapter().getCount());
        Shadows.shadowOf(shownDialog().getListView()).performItemClick(2);
        StartSupport.settle(app);
        assertEquals("Voicemail b", provider.getSummary().toString());
    }

    /** B11: where the in-call UI offers visual voicemail for the SIM, its switch is on the voicemail screen and turned on there. */
    @Test
    public void visualVoicemailTurnedOnIsKeptByTheInCallUi() {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.vvm = "1";
        open(device);
        // the phone app keeps the service provider picked: the second, once, and its app is no longer on the device
        StartSupport.installOtherApp(app, StartSupport.PHONE_PACKAGE, true, null);
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(StartSupport.PHONE_PACKAGE).applicationInfo.dataDir = app.getDataDir() + "/phone";
        CallSettingsApi.getInstance().getDataStore().putInt("VOICE_MAIL_SERVICE_PROVIDER", 2);
        tap("VOICE_MAIL");
        androidx.preference.TwoStatePreference vvm = (androidx.preference.TwoStatePreference) tap("VISUAL_VOICE_MAIL");

        assertTrue(vvm.isChecked());
        assertTrue(CallSettingProviderUtil.isVvmEnabled(app, "sim_slot1"));
        assertEquals("Your network provider", String.valueOf(((PreferenceFragmentCompat) current()).findPreference("VOICE_MAIL_SERVICE_PROVIDER").getSummary()));
    }

    @Test
    public void accountPickedInTheMakeCallsWithDialogIsTheOneTelecomCallsWith() {
        StartSupport.Device device = StartSupport.Device.phone(1);
        app = StartSupport.start(device);
        // the SIM's calling account, which the start's device registers, and an internet-calling app's
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        PhoneAccountHandle work = new PhoneAccountHandle(new ComponentName("com.example.voip", "VoipConnectionService"), "work");
        telecom.registerPhoneAccount(PhoneAccount.builder(work, "Work calls")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        open(device);
        tap("OTHER_CALL_SETTINGS");
        tap("CALLING_ACCOUNTS");
        tap("MAKE_CALLS_WITH");

        // the row asks the platform for the chooser: opened as the manifest resolves it
        Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
        Intent resolved = new Intent(chooser).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(resolved, 0).get(0).activityInfo.name;
        assertEquals(MakeCallsWithDialogActivity.class.getName(), name);
        MakeCallsWithDialogActivity picker = Robolectric.buildActivity(MakeCallsWithDialogActivity.class, chooser).setup().get();
        AlertDialog dialog = picker.mDialog;
        // SIM 1, Work calls and "ask every time", which is checked while no account is chosen
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertEquals(2, MakeCallsWithDialogActivity.getDefaultIndex());
        Shadows.shadowOf(dialog.getListView()).performItemClick(1);
        StartSupport.settle(app);

        assertEquals(work, telecom.getUserSelectedOutgoingPhoneAccount());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void makeCallsWithDialogWithoutAccountsOffersAskEveryTime() {
        app = StartSupport.start(StartSupport.Device.phone(0));
        MakeCallsWithDialogActivity picker = Robolectric.buildActivity(MakeCallsWithDialogActivity.class).setup().get();

        android.widget.ListAdapter rows = picker.mDialog.getListView().getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("Ask every time", String.valueOf(rows.getItem(0)));
    }

    @Test
    public void internationalPrefixAddedWhileRoamingIsListedAndStored() throws Exception {
        // a Japanese operator's device: its sales code, which the app reads once per process
        Object[] was = StartSupport.setSalesCodeOperator(SalesCodeFeature.CarrierOperator.DCM);
        try {
            open(StartSupport.Device.phone(1));
            tap("OTHER_CALL_SETTINGS");
            tap("ROAMING_ASSIST_INTERNATIONAL_CALL");
            tap("ROAMING_INTERNATIONAL_PREFIX");
            assertTrue(current() instanceof InternationalPrefixFragment);
            int before = CallSettingsApi.getInstance().getRepository(InternationalPrefix.class).getAll().size();

            // the list's "Add" menu item opens the editor; save stays off until both fields are filled
            org.robolectric.Shadows.shadowOf(activity).clickMenuItem(1);
            StartSupport.settle(app);
            android.view.View editor = current().getView();
            BottomNavigationView bar = editor.findViewById(ResourceIds2.resId2131296478);
            ((EditText) editor.findViewById(ResourceIds2.resId2131297190)).setText("Office line");
            assertFalse(bar.getMenu().findItem(ResourceIds2.resId2131296975).isEnabled());
            ((EditText) editor.findViewById(ResourceIds2.resId2131297194)).setText("0033");
            assertTrue(bar.getMenu().findItem(ResourceIds2.resId2131296975).isEnabled());
            bar.setSelectedItemId(ResourceIds2.resId2131296975);
            StartSupport.settle(app);

            assertTrue(current() instanceof InternationalPrefixFragment);
            List<InternationalPrefix> all = CallSettingsApi.getInstance().getRepository(InternationalPrefix.class).getAll();
            assertEquals(before + 1, all.size());
            InternationalPrefix added = all.get(all.size() - 1);
            assertEquals("Office line", added.name);
            assertEquals("0033", added.code);
        } finally {
            StartSupport.restoreSalesCodeOperator(was);
        }
    }

    @Test
    public void referenceCountryIsPickedFromThePhonesCountryList() throws Exception {
        app = StartSupport.start(StartSupport.Device.phone(1));
        // an American device whose carrier offers assisted dialing (a CSC feature, read once per process)
        String country = android.os.SemSystemProperties.get("ro.csc.countryiso_code", "");
        android.os.SemSystemProperties.set("ro.csc.countryiso_code", "us");
        Field assist = TuiFunctionFeature.class.getDeclaredField("supportAssistDialing");
        assist.setAccessible(true);
        boolean was = assist.getBoolean(TuiFunctionFeature.INSTANCE);
        assist.set(TuiFunctionFeature.INSTANCE, true);
        try {
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                    .setPackage(app.getPackageName()).putExtra("root_key", "ASSISTED_DIALING");
            activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
            StartSupport.settle(app);
            // until one is picked, the reference country is the device's
            assertEquals("United States", CallSettingsApi.getInstance().getRepository(ListItemData.class).getItem2(null).title);
            // a detail typed before one is picked is kept for it
            assertEquals("10", enter("NATIONAL_NUMBER_LENGTH", "10", DialogInterface.BUTTON_POSITIVE).getSummary().toString());
            Preference reference = tap("REFERENCE_COUNTRY");

            // the countries of the phone's assisted-dialing provider, narrowed by the name typed
            AssistedDialingListsFragment list = (AssistedDialingListsFragment) current();
            assertTrue(list.adapter.getCount() > 100);
            // a name that matches no country empties the list and shows its empty text
            list.queryListener.onQueryTextChange("japzzz");
            assertEquals(0, list.adapter.getCount());
            assertEquals(android.view.View.VISIBLE, list.emptyView.getVisibility());
            list.queryListener.onQueryTextChange("jap");
            assertEquals(1, list.adapter.getCount());
            android.view.View row = list.adapter.getView(0, null, list.listView);
            row.findViewById(ResourceIds2.resId2131297292).performClick();
            StartSupport.settle(app);

            assertEquals("Japan", CallSettingsApi.getInstance().getRepository(ListItemData.class).getItem2(null).title);
            assertEquals("81", android.provider.Settings.System.getString(app.getContentResolver(), "assisted_dialing_country_code"));

            // the city/area code typed in its row's dialog is kept for that country; Cancel keeps it
            Preference area = enter("CITY_AREA_CODE", "3", DialogInterface.BUTTON_POSITIVE);
            enter("CITY_AREA_CODE", "6", DialogInterface.BUTTON_NEGATIVE);
            assertEquals("3", area.getSummary().toString());
            assertEquals("3", CallSettingsApi.getInstance().getRepository(ListItemData.class).getItem2(null).footer);
            assertEquals("3", android.provider.Settings.System.getString(app.getContentResolver(), "assisted_dialing_area_code"));
        } finally {
            assist.set(TuiFunctionFeature.INSTANCE, was);
            android.os.SemSystemProperties.set("ro.csc.countryiso_code", country);
        }
    }

    /**
     * B16: the Korean HD-voice menu of an SKT phone with an SKT SIM, opened by its key (its row in
     * the menu is hidden on every device, as written): HD voice turned off is stored; outgoing HD
     * voice reads "Use HD voice" while HD voice is on and is refused while the SIM has no VoLTE provisioned.
     */
    @Test
    public void hdVoiceMenuTurnsHdVoiceOffAndRefusesOutgoingHdVoiceWithoutVoLte() throws Exception {
        Object[] was = StartSupport.setSalesCodeOperator(SalesCodeFeature.CarrierOperator.SKT);
        try {
            StartSupport.Device device = StartSupport.Device.phone(1);
            device.operator = "45005";
            // no IMS (start.ims): the carrier has not provisioned VoLTE for the SIM
            app = StartSupport.start(device);
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                    .setPackage(app.getPackageName()).putExtra("root_key", "KOR_HD_VOICE_HIDDEN_MENU");
            activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
            StartSupport.settle(app);
            PreferenceFragmentCompat screen = (PreferenceFragmentCompat) current();
            assertNotNull(screen.findPreference("KOR_HD_VOICE_HIDDEN_MENU_SKT_CATEGORY"));
            assertEquals(null, screen.findPreference("KOR_HD_VOICE_HIDDEN_MENU_KT_CATEGORY"));

            androidx.preference.ListPreference outgoing = (androidx.preference.ListPreference) tap("OUTGOING_HD_VOICE_SETTINGS");
            assertEquals("0", outgoing.getValue());
            // HD voice is on (voicecall_type unset): the dialog has "Use HD voice" checked
            assertEquals(0, shownDialog().getListView().getCheckedItemPosition());
            assertEquals(app.getString(com.samsung.android.app.telephonyui.R.string.outgoing_hd_voice_use), outgoing.getEntry().toString());
            shownDialog().getListView().performItemClick(null, 0, 0);
            StartSupport.settle(app);
            assertEquals(app.getString(com.samsung.android.app.telephonyui.R.string.outgoing_hd_voice_unavailable),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals("0", outgoing.getValue());

            androidx.preference.TwoStatePreference hdVoice = (androidx.preference.TwoStatePreference) tap("USE_HD_VOICE");
            assertFalse(hdVoice.isChecked());
            assertEquals(1, android.provider.Settings.System.getInt(app.getContentResolver(), "voicecall_type", 0));
        } finally {
            StartSupport.restoreSalesCodeOperator(was);
        }
    }

    /** B16: "Use 5G network when available" of a SIM of the KTC carrier group, tapped, reads back as tapped. */
    @Test
    public void use5gNetworkReadsBackAsTapped() throws Exception {
        Object[] was = StartSupport.setSalesCodeOperator(SalesCodeFeature.CarrierOperator.SKT);
        com.samsung.android.feature.SemCarrierFeature.getInstance().put(0, "CarrierFeature_Common_CarrierGroup", "KTC");
        try {
            StartSupport.Device device = StartSupport.Device.phone(1);
            device.operator = "45005";
            app = StartSupport.start(device);
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                    .setPackage(app.getPackageName()).putExtra("root_key", "KOR_HD_VOICE_HIDDEN_MENU");
            activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
            StartSupport.settle(app);
            androidx.preference.TwoStatePreference nr = ((PreferenceFragmentCompat) current()).findPreference("USE_5G_NETWORK_WHEN_AVAILABLE");
            boolean before = nr.isChecked();
            tap("USE_5G_NETWORK_WHEN_AVAILABLE");
            assertEquals(!before, nr.isChecked());
        } finally {
            com.samsung.android.feature.SemCarrierFeature.getInstance().put(0, "CarrierFeature_Common_CarrierGroup", null);
            StartSupport.restoreSalesCodeOperator(was);
        }
    }

    /**
     * B16: other call settings of a KT phone with a KT SIM, the KT directory app and the phone
     * number locator: turning nearby places on asks the KT directory app for the user's agreement
     * and stays off until that app turns it on; the number locator opens its app's settings.
     */
    @Test
    public void nearbyPlacesAndNumberLocatorHandOnToTheirApps() throws Exception {
        Object[] was = StartSupport.setSalesCodeOperator(SalesCodeFeature.CarrierOperator.KTT);
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.operator = "45008";
        app = StartSupport.start(device);
        // a device whose customisation offers the phone number locator (read once per process)
        Field locator = TuiFunctionFeature.class.getDeclaredField("supportPhoneNumberLocator");
        locator.setAccessible(true);
        boolean hadLocator = locator.getBoolean(TuiFunctionFeature.INSTANCE);
        locator.set(TuiFunctionFeature.INSTANCE, true);
        try {
            StartSupport.installOtherApp(app, "com.samsung.kt114provider2");
            open(device);
            tap("OTHER_CALL_SETTINGS");

            PreferenceFragmentCompat screen = (PreferenceFragmentCompat) current();
            androidx.preference.TwoStatePreference nearby = screen.findPreference("SEARCH_NEARBY_PLACES_KOR");
            androidx.recyclerview.widget.RecyclerView list = screen.getListView();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            int position = ((androidx.preference.PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                    .getPreferenceAdapterPosition(nearby);
            list.findViewHolderForAdapterPosition(position).itemView.findViewById(com.samsung.android.app.telephonyui.R.id.switchWidget).performClick();
            StartSupport.settle(app);
            Intent agreement = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals("com.samsung.kt114.KT114_AGREED_CHECK", agreement.getAction());
            assertEquals("agreement_terms", agreement.getStringExtra("state"));
            assertFalse(nearby.isChecked());
            // the KT directory app, once its user agreed, turns the service on
            android.provider.Settings.System.putInt(app.getContentResolver(), "korea_places_enabled", 10);
            StartSupport.settle(app);
            assertTrue(nearby.isChecked());

            tap("PHONE_NUMBER_LOCATOR");
            assertEquals("com.meltabex.phonenumberlocatorservice.ui.PhoneNumberLocatorSettingsActivity",
                    Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // back on the main screen, the rows of the screen left stop listening
            activity.getOnBackPressedDispatcher().onBackPressed();
            StartSupport.settle(app);
            assertNotNull(((PreferenceFragmentCompat) current()).findPreference("OTHER_CALL_SETTINGS"));
        } finally {
            locator.set(TuiFunctionFeature.INSTANCE, hadLocator);
            StartSupport.restoreSalesCodeOperator(was);
        }
    }

    @Test
    public void answeringMessageModeChosenOnItsScreenIsStoredAndShown() throws Exception {
        app = StartSupport.start(StartSupport.Device.phone(1));
        // a device whose carrier offers the answering memo (a CSC feature, read once per process)
        Field memo = TuiFunctionFeature.class.getDeclaredField("supportAutoAnsweringMemo");
        memo.setAccessible(true);
        boolean was = memo.getBoolean(TuiFunctionFeature.INSTANCE);
        memo.set(TuiFunctionFeature.INSTANCE, true);
        try {
            open(null);
            tap("ANSWERING_MESSAGE_SETTINGS");
            androidx.preference.ListPreference mode = (androidx.preference.ListPreference)
                    ((PreferenceFragmentCompat) current()).findPreference("AUTO_ANSWER_WITH_MESSAGE");
            assertEquals("Off", mode.getSummary().toString());

            // "in silent or vibrate mode", picked from the row's list
            assertTrue(mode.callChangeListener("1"));
            assertEquals(1, CallSettingsApi.getInstance().getDataStore().getInt("AUTO_ANSWER_WITH_MESSAGE", -1));
            assertEquals("In silent or vibrate mode", mode.getSummary().toString());

            // the delay's number picker, and the language list, where English is picked
            StartSupport.settle(app);
            ((PreferenceFragmentCompat) current()).findPreference("PLAY_ANSWERING_MESSAGE_AFTER").performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            ((PreferenceFragmentCompat) current()).findPreference("LANGUAGE").performClick();
            AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
            android.widget.ListView list = languages.findViewById(com.samsung.android.app.telephonyui.R.id.language_list);
            list.performItemClick(null, 1, 1);
            languages.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartSupport.settle(app);
            assertEquals(1, CallSettingsApi.getInstance().getDataStore().getInt("LANGUAGE", -1));
        } finally {
            memo.set(TuiFunctionFeature.INSTANCE, was);
        }
    }

    @Test
    public void aboutPhoneOpensFromItsRowsIntentWithThisAppsVersion() {
        app = StartSupport.start(StartSupport.Device.phone(1));
        // the intent AboutPhonePreference sends
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_ABOUT_PHONE")
                .setPackage(app.getPackageName()).putExtra("root_key", "ABOUT_PHONE");
        activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
        StartSupport.settle(app);
        assertTrue(current() instanceof AboutPhoneFragment);
        android.widget.TextView status = activity.findViewById(ViewIds.dialogStatus);
        assertEquals("Call settings version 1.0", status.getText().toString());
    }

    /** The about screen's eSIM row gives the installed eSIM client's version, not this app's. */
    @Test
    public void aboutPhoneShowsTheEsimClientsVersion() {
        app = StartSupport.start(StartSupport.Device.phone(1));
        android.content.pm.PackageInfo esim = new android.content.pm.PackageInfo();
        esim.packageName = "com.samsung.android.app.telephonyui.esimclient";
        esim.versionName = "2.5";
        esim.applicationInfo = new android.content.pm.ApplicationInfo();
        esim.applicationInfo.packageName = esim.packageName;
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(esim);
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_ABOUT_PHONE")
                .setPackage(app.getPackageName()).putExtra("root_key", "ABOUT_PHONE");
        activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
        StartSupport.settle(app);
        android.widget.TextView footer = activity.findViewById(ViewIds.dialogFooter);
        assertEquals("eSIM client version 2.5", footer.getText().toString());
    }

    /** B12: with IMS over Wi-Fi the Wi-Fi calling row is offered, and switching it opens the Wi-Fi calling app to turn it on. */
    @Test
    public void wifiCallingRowOpensTheWifiCallingApp() {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.ims = "wifi";
        open(device);
        Preference row = tap("WIFI_CALLING_SWITCH");
        assertTrue(row.isEnabled());

        Intent launched = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.sec.unifiedwfc.LaunchUnifiedActivity", app.getPackageManager().resolveActivity(launched, 0).activityInfo.name);
        assertEquals(1, launched.getIntExtra("status", -1));
    }

    private androidx.fragment.app.Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(ResourceIds2.fragmentContainer);
    }
}
