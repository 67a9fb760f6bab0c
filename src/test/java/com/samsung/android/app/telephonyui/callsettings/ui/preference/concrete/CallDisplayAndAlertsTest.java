package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calllayout.CallLayoutDescriptionPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calllayout.SelectProfilePicturePreference;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calllayout.ShowCallerInformationSwitchPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callpopup.CallPopupPreviewPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ringtonesandkeypadtones.VibrateWhileRingingPreference;
import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

/**
 * The call-display and call-alert rows (D2, D3) on the call-settings store, as their screen uses
 * them: it hands each row the store, calls query() when it resumes and dismiss() when it pauses.
 */
@RunWith(AppTestRunner.class)
public class CallDisplayAndAlertsTest {
    private Context context;
    private CallSettingsDataStore store;

    @Before
    public void setUp() {
        // the device and the app's own start (its Launcher hands the call-settings API its provider)
        context = StartSupport.start(StartSupport.Device.phone(1));
        store = CallSettingsApi.getInstance().getDataStore();
    }

    @Test
    public void popUpStyleChosenByTappingItsPreviewIsStoredAndChecked() {
        CallPopupPreviewPreference preference = new CallPopupPreviewPreference(context);
        preference.setKey(CallSettingsKey.CALL_POPUP_TYPE_LIST.name());
        preference.setPreferenceDataStore(store);
        View view = LayoutInflater.from(context).inflate(R.layout.preference_call_popup_default_layout,
                new FrameLayout(context), false);
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(view));

        // nothing stored yet: the pop-up card (1) is the default
        assertChecked(view, R.id.white_stacked_cards_radio);

        // no theme is active here: the images' row is hidden, the options are shown
        assertEquals(View.GONE, view.findViewById(R.id.call_popup_image_layout).getVisibility());
        tapShown(view.findViewById(R.id.full_screen_layout));
        assertChecked(view, R.id.full_screen_radio);
        assertEquals(2, Settings.System.getInt(context.getContentResolver(), "call_popup_type_list", -1));

        tapShown(view.findViewById(R.id.caller_info_display_layout));
        assertChecked(view, R.id.caller_info_display_radio);
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), "call_popup_type_list", -1));
    }

    /** Taps a view that is shown: it and every view above it are visible. */
    private static void tapShown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        view.performClick();
    }

    @Test
    public void callsInPopUpSwitchIsOffLimitsWhileThePopUpTypeIsNone() {
        ShowCallsInPopupPreference preference = new ShowCallsInPopupPreference(context);
        preference.setKey(CallSettingsKey.SHOW_CALLS_IN_POPUP.name());
        preference.setPreferenceDataStore(store);

        preference.query();
        assertTrue(preference.isEnabled());
        // the style list changes while the screen shows: the switch follows through its listener
        store.putInt(CallSettingsKey.CALL_POPUP_TYPE_LIST.name(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preference.isEnabled());

        // paused: it no longer listens
        preference.dismiss();
        store.putInt(CallSettingsKey.CALL_POPUP_TYPE_LIST.name(), 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preference.isEnabled());
        preference.query();
        assertTrue(preference.isEnabled());
    }

    @Test
    public void vibrateWhileRingingFollowsTheRingerModeAndTheKnoxLock() {
        AudioManager audio = context.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        VibrateWhileRingingPreference preference = new VibrateWhileRingingPreference(context);

        // the screen resumes: silent hides the row
        preference.query();
        assertFalse(preference.isVisible());
        assertTrue(preference.isEnabled());

        // the ringer turns to normal while the screen shows
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preference.isVisible());

        // a device policy that forces the setting (1) leaves it shown but locked
        Settings.Secure.putInt(context.getContentResolver(), "settings_vibrate_when_ringing_forced_for_knox", 1);
        preference.dismiss();
        preference.query();
        assertTrue(preference.isVisible());
        assertFalse(preference.isEnabled());
    }

    @Test
    public void callLayoutPreviewFollowsThePictureAndCallerInformationRows() {
        CallLayoutDescriptionPreference preview = new CallLayoutDescriptionPreference(context);
        preview.setPreferenceDataStore(store);
        View view = LayoutInflater.from(context).inflate(R.layout.cu_layout_preference_call_description,
                new FrameLayout(context), false);
        preview.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(view));
        ImageView image = view.findViewById(R.id.image_preview);
        // nothing stored: large picture, contact numbers and caller information shown
        assertEquals(R.drawable.large_both, shadowOf(image.getDrawable()).getCreatedFromResId());

        // the screen joins the rows: a row's change reaches its siblings
        SelectProfilePicturePreference picture = new SelectProfilePicturePreference(context);
        picture.setKey(CallSettingsKey.CALLER_INFORMATION.name());
        picture.addSiblingChangeListener(preview::dispatchSiblingChanged);
        picture.callChangeListener("1");
        assertEquals("Small picture", picture.getSummary().toString());
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), "caller_information", -1));
        assertEquals(R.drawable.small_both, shadowOf(image.getDrawable()).getCreatedFromResId());

        ShowCallerInformationSwitchPreference callerInformation = new ShowCallerInformationSwitchPreference(context);
        callerInformation.setKey(CallSettingsKey.SHOW_CALLER_INFORMATION.name());
        callerInformation.setChecked(true);
        callerInformation.addSiblingChangeListener(preview::dispatchSiblingChanged);

        callerInformation.performClick();
        assertFalse(callerInformation.isChecked());
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), "display_caller_info_card", -1));
        assertEquals(R.drawable.small_contact_only, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static void assertChecked(View view, int checkedId) {
        for (int id : new int[]{R.id.caller_info_display_radio, R.id.white_stacked_cards_radio,
                R.id.full_screen_radio}) {
            assertEquals(id == checkedId, ((RadioButton) view.findViewById(id)).isChecked());
        }
    }
}
