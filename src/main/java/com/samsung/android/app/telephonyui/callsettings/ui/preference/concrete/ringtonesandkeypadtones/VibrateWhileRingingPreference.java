/*
 * Vibrate-while-ringing switch that hides itself in silent or vibrate ringer mode and follows
 * outside changes to the setting. onResume registers a ringer-mode broadcast receiver and an
 * observer on the system vibrate_when_ringing setting, then applies the current ringer mode and
 * the forced entry. onPause unregisters the receiver and onDestroy unregisters the observer.
 * onPause depends on a prior onResume, because unregistering a receiver that was never registered
 * throws IllegalArgumentException.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ringtonesandkeypadtones;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.callbacks.Dismissable;
import callbacks.LifecycleListener;
import app.callbacks.Queryable;

public class VibrateWhileRingingPreference extends LoggingSwitchPreferenceCompat implements Queryable, Dismissable, LifecycleListener {
    public CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
    /**
     * The new mode comes from the broadcast extra, then from AudioManager, then defaults to
     * normal. A bundle that lacks the extra yields 0, which equals RINGER_MODE_SILENT.
     */
    public BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.media.RINGER_MODE_CHANGED".equals(intent.getAction())) {
                int ringerMode;
                BaseBundle extras = intent.getExtras();
                if (extras != null) {
                    ringerMode = extras.getInt("android.media.EXTRA_RINGER_MODE");
                } else {
                    AudioManager am = (AudioManager) context.getSystemService("audio");
                    if (am != null) {
                        ringerMode = am.getRingerMode();
                    } else {
                        ringerMode = AudioManager.RINGER_MODE_NORMAL;
                    }
                }
                dispatchRingerMode(VibrateWhileRingingPreference.this, ringerMode);
            }
        }
    };
    /**
     * Each change to the system setting re-reads the checked state through the preference data
     * store, with unchecked as the default. The Handler binds to the constructing thread's looper,
     * so callbacks arrive there.
     */
    public ContentObserver vibrateWhenRingingObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setChecked(getPreferenceDataStore().getBoolean(getKey(), false));
        }
    };

    public VibrateWhileRingingPreference(Context context) {
        super(context);
    }

    public static void dispatchRingerMode(VibrateWhileRingingPreference preference, int ringerMode) {
        preference.updateVisibilityForRingerMode(ringerMode);
    }

    @Override
    public void onPause() {
        unregisterRingerReceiver();
    }

    public final void registerRingerReceiver() {
        IntentFilter ringerModeFilter = new IntentFilter();
        ringerModeFilter.addAction("android.media.RINGER_MODE_CHANGED");
        
        getContext().registerReceiver(this.ringerModeReceiver, ringerModeFilter, Context.RECEIVER_EXPORTED);
    }

    public final void unregisterRingerReceiver() {
        getContext().unregisterReceiver(this.ringerModeReceiver);
    }

    /**
     * Silent and vibrate modes hide the switch only when zen_mode is 0; with zen mode on,
     * visibility is left as it was. Normal mode shows the switch unless the ..._FORCED_FOR_KNOX
     * entry is 2. Other mode values change nothing.
     */
    public final void updateVisibilityForRingerMode(int ringerMode) {
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
                if (Settings.Global.getInt(getContext().getContentResolver(), "zen_mode", 0) == 0) {
                    setVisible(false);
                    return;
                }
                return;
            case AudioManager.RINGER_MODE_NORMAL:
                boolean visible = false;
                if (this.dataStore.getInt(CallSettingsDataKey.DB_SETTINGS_VIBRATION_WHEN_RINGING_FORCED_FOR_KNOX.name(), 0) != 2) {
                    visible = true;
                }
                setVisible(visible);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        getContext().getContentResolver().unregisterContentObserver(this.vibrateWhenRingingObserver);
    }

    @Override
    public void onResume() {
        boolean enabled = false;
        registerRingerReceiver();
        // Unregistering first keeps repeated onResume calls from registering the same observer
        // twice. The observer also watches descendant URIs.
        getContext().getContentResolver().unregisterContentObserver(this.vibrateWhenRingingObserver);
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("vibrate_when_ringing"), true, this.vibrateWhenRingingObserver);
        AudioManager am = (AudioManager) getContext().getSystemService("audio");
        int ringerMode = AudioManager.RINGER_MODE_NORMAL;
        if (am != null) {
            ringerMode = am.getRingerMode();
        }
        updateVisibilityForRingerMode(ringerMode);
        // A forced entry of 1 disables the switch, while 2 hides it in normal mode. Any other
        // value leaves it enabled.
        if (this.dataStore.getInt(CallSettingsDataKey.DB_SETTINGS_VIBRATION_WHEN_RINGING_FORCED_FOR_KNOX.name(), 0) != 1) {
            enabled = true;
        }
        setEnabled(enabled);
    }
}
