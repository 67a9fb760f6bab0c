/*
 * Shows and edits the call ringtone for one or two SIM slots. query refreshes the summary from the
 * settings data store and sets ringtoneType from which SIMs are active. onClick fills a ringtone
 * picker intent from that type, records whether the intent asked for dual-SIM mode, and launches
 * it through the ActivityStarter given to setActivityStarter. onActivityResult then stores each
 * SIM's call background flag and writes the picked URIs as system default ringtones. It picks the
 * targets from the SIM state and from the dualSimMode and ringtoneType held since the click, so
 * query and setActivityStarter must run before the first click.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ringtonesandkeypadtones;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.callbacks.ActivityStarter;
import app.callbacks.Queryable;

import calls.settings.CallSettingsUiUtil;
import calls.settings.CallBackgroundUtils;

import app.log.LogUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;

import app.cynelor.CyneLorProviderUtils;

import app.carrier2.SlotUtils;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;

public class RingtonesPreference extends LoggingPreference implements Queryable, ActivityStarter.ActivityResultCallback {
    /**
     * Must be set through setActivityStarter before onClick runs, because onClick calls it without
     * a check.
     */
    public ActivityStarter ringtonePickerLauncher;
    /**
     * RingtoneManager type used both to read the existing URI and as the picker's TYPE extra. It
     * is 1 (TYPE_RINGTONE) for a single first SIM or dual SIM, and 128 when only the second SIM is
     * active. It stays 0 until updateRingtoneType runs.
     */
    public int ringtoneType;
    /**
     * Copied from the outgoing picker intent in onClick, so onActivityResult can tell whether the
     * picker was asked for a separate URI per SIM.
     */
    public boolean dualSimMode;

    public RingtonesPreference(Context context) {
        super(context);
    }

    @Override
    public void setActivityStarter(ActivityStarter activityStarter) {
        this.ringtonePickerLauncher = activityStarter;
    }

    /**
     * Sent to the picker as the call background flag. It is true when the system and default
     * dialer are the same package, or when the default dialer has no in-call service. It is false
     * if either package name is null.
     */
    public final boolean isCallBackgroundEnabled() {
        Context context = getContext();
        String systemDialerPackage = CallSettingsUiUtil.getSystemDialerPackage(context);
        String defaultDialerPackage = CallSettingsUiUtil.getDefaultDialerPackage(context);
        LogUtils.logInfo("CU.RingtonesPreference", "getEnableCallBackground() systemDialer = %s, defaultDialer = %s", systemDialerPackage, defaultDialerPackage);
        if (systemDialerPackage == null || defaultDialerPackage == null) {
            return false;
        }
        if (systemDialerPackage.equals(defaultDialerPackage)) {
            return true;
        }
        return !CallSettingsUiUtil.hasInCallService(defaultDialerPackage, context);
    }

    /**
     * Slot 1 reads the SIM2 key and any other slot reads the SIM1 key. When nothing is stored, the
     * default-ringtone summary string is shown instead, so the result is never null.
     */
    public final String getRingtoneForSlot(int slot) {
        CyneLorProviderUtils.getSelectedItem(getContext(), slot);
        CallSettingsDataKey key = CallSettingsDataKey.RINGTONES_SIM1;
        if (slot == 1) {
            key = CallSettingsDataKey.RINGTONES_SIM2;
        }

        String ringtone = CallSettingsApi.getInstance().getDataStore().getString(key.name(), null);
        if (ringtone == null) {
            ringtone = getContext().getString(StringRes.defaultRingtoneSummary);
        }

        LogUtils.logInfo("CU.RingtonesPreference", "slotId : %s, ringtone : %s", slot, ringtone);
        return ringtone;
    }

    /**
     * A URI that RingtoneManager.isDefault recognises as the default placeholder is only logged,
     * so the placeholder itself is never stored as the actual ringtone. Any other URI is written
     * as the actual default for the given type.
     */
    public final void saveRingtone(Uri ringtoneUri, int typeRingtone) {
        if (RingtoneManager.isDefault(ringtoneUri)) {
            LogUtils.logInfo("CU.RingtonesPreference", "onSaveRingtone() : Not changed " + ringtoneUri);
        } else {
            LogUtils.logInfo("CU.RingtonesPreference", "onSaveRingtone() : ringtoneUri : %s, typeRingtone : %s", ringtoneUri, typeRingtone);
            RingtoneManager.setActualDefaultRingtoneUri(getContext(), typeRingtone, ringtoneUri);
        }
    }

    /**
     * The URI string, which is empty for null, only gives the change listener a chance to veto.
     * saveRingtone runs only when callChangeListener returns true.
     */
    public void onRingtoneSelected(Uri uri, int typeRingtone) {
        String ringtone = "";
        if (uri != null) {
            ringtone = uri.toString();
        }
        if (callChangeListener(ringtone)) {
            saveRingtone(uri, typeRingtone);
        }
    }

    /**
     * Type 1 covers no SIM turned on, only the first SIM active, or a device that is not voice
     * capable. Type 128 covers only the second SIM active. When both SIMs are active the type is
     * 1, because the picker then gets the second SIM's URI as a separate extra. In any other state
     * the previous value is kept.
     */
    public final void updateRingtoneType() {
        // 128 is the ringtone type used for the second SIM
        if (MultiSimUtils.getTurnedOnSimCount() == 0 || (SimUtils.isSimActive(0) && !SimUtils.isSimActive(1)) || !TuiFunctionFeature.INSTANCE.voiceCapable) {
            this.ringtoneType = 1;
        } else if (!SimUtils.isSimActive(0) && SimUtils.isSimActive(1)) {
            this.ringtoneType = 128;
        } else if (SimUtils.isDualSimActive()) {
            this.ringtoneType = 1;
        }
    }

    /**
     * Uses the same three SIM cases as updateRingtoneType, with slots mapped through toOrderedSlot
     * before lookup. With both SIMs active, SIM names A and B and ringtones X and Y fill the
     * dual-SIM format as A, X, B, Y.
     */
    public final void updateSummary() {
        if (MultiSimUtils.getTurnedOnSimCount() == 0 || (SimUtils.isSimActive(0) && !SimUtils.isSimActive(1)) || !TuiFunctionFeature.INSTANCE.voiceCapable) {
            setSummary(getRingtoneForSlot(SlotUtils.toOrderedSlot(getContext(), 0)));
        } else if (!SimUtils.isSimActive(0) && SimUtils.isSimActive(1)) {
            setSummary(getRingtoneForSlot(SlotUtils.toOrderedSlot(getContext(), 1)));
        } else if (SimUtils.isDualSimActive()) {
            int sim1 = SlotUtils.toOrderedSlot(getContext(), 0);
            String sim1name = MultiSimUtils.getSimName(sim1, getContext().getString(StringRes.defaultSim1Name), getContext().getString(StringRes.defaultSim2Name));
            String sim1sound = getRingtoneForSlot(SlotUtils.toOrderedSlot(getContext(), 0));
            int sim2 = SlotUtils.toOrderedSlot(getContext(), 1);
            String sim2name = MultiSimUtils.getSimName(sim2, getContext().getString(StringRes.defaultSim1Name), getContext().getString(StringRes.defaultSim2Name));
            String sim2sound = getRingtoneForSlot(SlotUtils.toOrderedSlot(getContext(), 1));
            setSummary(getContext().getString(StringRes.dualSimSummaryFormat, sim1name, sim1sound, sim2name, sim2sound));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo("CU.RingtonesPreference", "onActivityResult resultCode : %s, requestCode : %s", resultCode, requestCode);
        // resultCode is only logged, so any non-null data is applied, and null data changes
        // nothing.
        if (data != null) {
            int sim1HasVideoSound = data.getIntExtra("android.samsung.intent.extra.ringtone.CALL_BACKGROUND_SOUND", -1);
            int sim2HasVideoSound = data.getIntExtra("android.samsung.intent.extra.ringtone.CALL_BACKGROUND_SOUND_2", -1);
            LogUtils.logInfo("CU.RingtonesPreference", "onActivityResult EXTRA_CALL_BACKGROUND_SOUND = %s", sim1HasVideoSound);
            LogUtils.logInfo("CU.RingtonesPreference", "onActivityResult EXTRA_CALL_BACKGROUND_SOUND_2 = %s", sim2HasVideoSound);
            // Each call background extra has three states: 0 turns that SIM's video sound off, 1
            // turns it on, and the -1 default for a missing extra leaves it unchanged.
            if (sim1HasVideoSound == 0) {
                CallBackgroundUtils.setUseVideoSoundForRingtone(getContext(), 0, false);
            } else if (sim1HasVideoSound == 1) {
                CallBackgroundUtils.setUseVideoSoundForRingtone(getContext(), 0, true);
            }
            
            if (sim2HasVideoSound == 0) {
                CallBackgroundUtils.setUseVideoSoundForRingtone(getContext(), 1, false);
            } else if (sim2HasVideoSound == 1) {
                CallBackgroundUtils.setUseVideoSoundForRingtone(getContext(), 1, true);
            }

            Class<Uri> clazz = Uri.class;
            Uri sim1Uri = data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI", clazz);
            Uri sim2Uri = data.getParcelableExtra("android.samsung.intent.extra.ringtone.PICKED_URI_2", clazz);
            LogUtils.logInfo("CU.RingtonesPreference", "onActivityResult sim1Uri : %s, sim2Uri : %s", sim1Uri, sim2Uri);
            // With a single first SIM, the first URI is saved as type 1. With only the second SIM
            // active, one URI goes to both types, preferring the second-SIM extra and falling back
            // to the first. With both SIMs active, dual-SIM mode gives each type its own URI;
            // otherwise the ringtoneType set before the click decides.
            if (MultiSimUtils.getTurnedOnSimCount() == 0 || (SimUtils.isSimActive(0) && !SimUtils.isSimActive(1)) || !TuiFunctionFeature.INSTANCE.voiceCapable) {
                onRingtoneSelected(sim1Uri, 1);
            } else if (!SimUtils.isSimActive(0) && SimUtils.isSimActive(1)) {
                if (sim2Uri != null) {
                    onRingtoneSelected(sim2Uri, 1);
                    onRingtoneSelected(sim2Uri, 128);
                } else {
                    onRingtoneSelected(sim1Uri, 1);
                    onRingtoneSelected(sim1Uri, 128);
                }

            } else if (SimUtils.isDualSimActive()) {
                if (dualSimMode) {
                    onRingtoneSelected(sim1Uri, 1);
                    onRingtoneSelected(sim2Uri, 128);
                } else if (ringtoneType == 128) {
                    if (sim2Uri != null) {
                        onRingtoneSelected(sim2Uri, 1);
                        onRingtoneSelected(sim2Uri, 128);
                    } else {
                        onRingtoneSelected(sim1Uri, 1);
                        onRingtoneSelected(sim1Uri, 128);
                    }

                } else {
                    onRingtoneSelected(sim1Uri, 1);
                }
            }

        }
    }

    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
        // The intent must be filled before dualSimMode is read, because
        // onPrepareRingtonePickerIntent is what adds the dual-SIM extra.
        onPrepareRingtonePickerIntent(intent);
        dualSimMode = intent.getBooleanExtra("android.samsung.intent.extra.ringtone.DUAL_SIM_MODE", false);
        ringtonePickerLauncher.startActivityForResult(intent, null, 0, getKey());
    }

    /**
     * The existing URI follows ringtoneType. On a voice-capable device with both SIMs active,
     * dual-SIM mode is requested and the current type-128 ringtone is added as the second existing
     * URI. The default entry is hidden and silent is offered. The neutral button is added only
     * when disabledMenuK05 is false and the type is 1 or 128.
     */
    public final void onPrepareRingtonePickerIntent(Intent ringtonePickerIntent) {
        LogUtils.logInfo("CU.RingtonesPreference", "mRingtoneType : %s", ringtoneType);
        ringtonePickerIntent.putExtra("android.intent.extra.ringtone.EXISTING_URI", onRestoreRingtone());
        ringtonePickerIntent.putExtra("android.intent.extra.ringtone.TYPE", ringtoneType);
        ringtonePickerIntent.putExtra("android.intent.extra.ringtone.TITLE", getTitle());
        if (TuiFunctionFeature.INSTANCE.voiceCapable && SimUtils.isDualSimActive()) {
            ringtonePickerIntent.putExtra("android.samsung.intent.extra.ringtone.DUAL_SIM_MODE", true);
            ringtonePickerIntent.putExtra("android.samsung.intent.extra.ringtone.EXISTING_URI_2", RingtoneManager.getActualDefaultRingtoneUri(getContext(), 128));
        }

        ringtonePickerIntent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", false);
        ringtonePickerIntent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);
        ringtonePickerIntent.putExtra("from", "call_setting_ringtones");
        ringtonePickerIntent.putExtra("android.samsung.intent.extra.ringtone.SHOW_OPEN_THEME", true);
        ringtonePickerIntent.putExtra("android.intent.extra.rintone.enabled_call_background", isCallBackgroundEnabled());
        if (!TuiFunctionFeature.INSTANCE.disabledMenuK05 && (ringtoneType == 1 || ringtoneType == 128)) {
            ringtonePickerIntent.putExtra("neutral_button", true);
            ringtonePickerIntent.putExtra("neutral_button_text", getContext().getString(StringRes.ringtonePickerNeutralButton));
        }
    }

    public final Uri onRestoreRingtone() {
        return RingtoneManager.getActualDefaultRingtoneUri(getContext(), ringtoneType);
    }

    /**
     * updateRingtoneType runs last, so the type it sets is the one the next onClick and
     * onActivityResult use.
     */
    @Override
    public void query() {
        updateSummary();
        setFragment(null);
        updateRingtoneType();
    }
}
