/*
 * Hosts a call-settings preference screen and, while airplane mode is on, decides which of its
 * preferences stay enabled from each SIM's VoWiFi availability and carrier airplane-mode setting.
 * Airplane-mode broadcasts, IMS registration changes on either SIM and onResume all lead to
 * setMenuEnabledDuringAirplaneMode. That method gathers both SIMs' state, may pop the whole back
 * stack, then walks the screen through setPreferenceEnable into checkVoWifiEnablePreference. The
 * broadcast and IMS paths then notify the enabled-update listeners. The receiver and IMS listeners
 * live from onCreate to onDestroy, and the call-state callback lives only between onResume and
 * onPause, where it just notifies those listeners.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.ims.SemImsManager;
import com.samsung.android.ims.SemImsRegistration;
import com.samsung.android.ims.SemImsRegistrationError;
import com.samsung.android.ims.SemImsRegistrationListener;

import calls.settings.CallSettingsUiFeature;

import app.callsettings3.BackHandler;
import app.callsettings3.CallSettingsPreferenceBaseFragment;
import settingscore.SyntheticAccessMarker;

import app.carrier2.CarrierConfigFeature;
import app.carrier2.ImsFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;

import app.callsettings.codes.CallSettingsSetter;
import app.log.LogUtils;
import app.task.BackgroundExecutor;
import ims.ImsManagerRegistry;

public class CallSettingsPreferenceFragment extends CallSettingsPreferenceBaseFragment implements BackHandler {

    /**
     * createInstance stores the chosen CallSettingsKey's enum name under this argument, the only
     * entry it puts in the bundle.
     */
    public static final String ARG_ROOT_KEY = "rootKey";
    public static final String ARG_WAITING_KEY = "waitingKey";
    /**
     * Must equal this class's fully qualified name, because createInstance passes it to
     * Fragment.instantiate, which loads the class by that name before the result is cast to this
     * type.
     */
    public static final String CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN =
            "com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment";
    private static final String TAG = "CU.CallSettingsPreferenceFragment";

    /**
     * Created in onCreate, registered with TelephonyManager in onResume and unregistered in
     * onPause; onCreate runs before onResume, so the field is set by the time it is registered.
     */
    private CallStateCallback mTelephonyCallback;
    /**
     * Set only after the SIM 1 IMS listener is registered. unregisterImsRegistrationListener
     * checks it, so SIM 1 is still released if that SIM is no longer active at teardown.
     */
    private boolean mImsListenerRegisteredSim1;

    /**
     * Handles only the airplane-mode broadcast, whose boolean "state" extra is the new mode; a
     * missing extra reads as off. Menus are enabled when the mode is off, so state=true leads to
     * setMenuEnabledDuringAirplaneMode(false), which may pop the back stack.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.intent.action.AIRPLANE_MODE")) {
                Boolean airplaneModeOn = intent.getBooleanExtra("state", false);
                LogUtils.logInfo(TAG, "ACTION_AIRPLANE_MODE_CHANGED state : %s", airplaneModeOn);
                setAirplaneMenuEnabled(CallSettingsPreferenceFragment.this, !airplaneModeOn);
                getOnUpdateEnabledListeners().notifyListeners();
            }
        }
    };
    /**
     * One listener object is shared by the SIM 1 and SIM 2 IMS managers. Registration and
     * deregistration both re-apply the airplane-mode rules with enabled=false, but only while
     * airplane mode is on and the fragment still has an activity; otherwise they only log.
     */
    private SemImsRegistrationListener sSemImsRegistrationListener = new SemImsRegistrationListener() {
        private void onDeregisteredUpdate(Object result) {
            setAirplaneMenuEnabled(CallSettingsPreferenceFragment.this, false);
            getOnUpdateEnabledListeners().notifyListeners();
        }

        private void onRegisteredUpdate(Object result) {
            setAirplaneMenuEnabled(CallSettingsPreferenceFragment.this, false);
            getOnUpdateEnabledListeners().notifyListeners();
        }

        public void onRegistered(SemImsRegistration registration) {
            LogUtils.logInfo(CallSettingsPreferenceFragment.TAG, "onRegistered sSemImsRegistrationListener");
            if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
                if (getActivity() == null) {
                    return;
                }
                // The scheduled task does no work and returns null; the update runs in the
                // callback after that task completes.
                BackgroundExecutor.generalWorker.scheduleWithCallback(
                        () -> null,
                        result -> onRegisteredUpdate(result));
            }
        }

        public void onDeregistered(SemImsRegistration registration, SemImsRegistrationError error) {
            LogUtils.logInfo(CallSettingsPreferenceFragment.TAG, "onDeregistered sSemImsRegistrationListener");
            if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
                if (getActivity() == null) {
                    return;
                }
                BackgroundExecutor.generalWorker.scheduleWithCallback(
                        () -> null,
                        result -> onDeregisteredUpdate(result));
            }
        }
    };

    /**
     * enabled is the overall enabled state, isAvailableVoWifi is VoWiFi availability on the
     * preference's SIM, and enableSettings is that SIM's carrier airplane-mode setting ("" when
     * the SIM is inactive). The checks run in order and the first match wins.
     */
    private void checkVoWifiEnablePreference(Preference preference, boolean enabled, boolean isAvailableVoWifi, String enableSettings) {
        // Preferences that isKdiAuServiceEnabled accepts are forced on before any other rule. Its
        // inputs are VoWiFi availability, whether the setting is exactly "SS", and this fragment's
        // root key.
        if (CallSettingsUiFeature.isKdiAuServiceEnabled(preference, isAvailableVoWifi, enableSettings.equals("SS"), getRootKey())) {
            preference.setEnabled(true);
        } else if (CallSettingsUiFeature.isWifiPreference(preference)) {
            // A Wi-Fi preference ignores enabled: it is on only when the stored VOWIFI_ENABLED
            // value is nonzero and isNonVolteCall is false, so a stored 0 disables it.
            boolean wifiDisabled = getPreferenceManager().getPreferenceDataStore().getInt(CallSettingsDataKey.VOWIFI_ENABLED.name(), 0) == 0 || TuiUtilFeature.isNonVolteCall(getContext());
            preference.setEnabled(!wifiDisabled);
        } else if (isAvailableVoWifi) {
            LogUtils.logInfo(TAG, "enableSettings %s ", enableSettings);
            // This uses contains, not equals, so any setting with "All" inside it forces the
            // preference on when VoWiFi is available.
            if (enableSettings.contains("All")) {
                preference.setEnabled(true);
            } else if (!enableSettings.equals("SS") || !CallSettingsUiFeature.isVoWifiMenuEnabled(preference)) {
                preference.setEnabled(enabled);
            } else {
                preference.setEnabled(true);
            }
        } else {
            // Without VoWiFi on this SIM, the carrier setting is ignored and the preference simply
            // follows enabled.
            preference.setEnabled(enabled);
        }
    }

    public static CallSettingsPreferenceFragment createInstance(Context context, CallSettingsKey k) {
        Bundle args = new Bundle(1);
        args.putString(ARG_ROOT_KEY, k.name());
        return (CallSettingsPreferenceFragment) Fragment.instantiate(context, CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN, args);
    }

    // Accessor used by the anonymous receiver and listener
    public static void setAirplaneMenuEnabled(CallSettingsPreferenceFragment fragment, boolean enabled) {
        fragment.setMenuEnabledDuringAirplaneMode(enabled);
    }

    /**
     * SIM 1's listener is registered only if that SIM is active, and SIM 2's whenever multi-SIM is
     * enabled, even with no active second SIM. Each failure is logged and swallowed in its own
     * block, so one SIM cannot stop the other or onCreate from completing.
     */
    private void registerImsRegistrationListener() {
        if (SimUtils.isSimActive(0)) {
            try {
                SemImsManager semImsManagerSim1 = ImsManagerRegistry.getOrCreateImsManager(getContext(), 0);
                if (semImsManagerSim1 != null) {
                    semImsManagerSim1.registerImsRegistrationListener(this.sSemImsRegistrationListener);
                    this.mImsListenerRegisteredSim1 = true;
                }
            } catch (Exception e) {
                LogUtils.logInfoWithThrowable(TAG, e, e.toString());
            }
        }
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            try {
                SemImsManager semImsManagerSim2 = ImsManagerRegistry.getOrCreateImsManager(getContext(), 1);
                if (semImsManagerSim2 != null) {
                    semImsManagerSim2.registerImsRegistrationListener(this.sSemImsRegistrationListener);
                } else {
                    LogUtils.logInfo(TAG, "semImsManagerSim2 is null");
                }
            } catch (Exception e) {
                LogUtils.logInfoWithThrowable(TAG, e, e.toString());
            }
        }
    }

    /**
     * Called from onCreate. The receiver is registered as exported with no permission and no
     * handler, so onReceive runs on the main thread.
     */
    private void registerIntentReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        // The IMS listeners are registered together with the
        // receiver and released together with it.
        getContext().registerReceiver(this.mIntentReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
        registerImsRegistrationListener();
    }

    /**
     * Callbacks go through the main executor, so onCallStateChanged runs on the main thread.
     */
    private void registerPhoneStateListener() {
        getContext().getSystemService(TelephonyManager.class).registerTelephonyCallback(getContext().getMainExecutor(), this.mTelephonyCallback);
    }

    /**
     * An inactive SIM, or SIM 2 on a device without multi-SIM, keeps VoWiFi false and an empty
     * setting, so none of the "All" or "SS" checks below match it.
     */
    private void setMenuEnabledDuringAirplaneMode(boolean enabled) {
        boolean isAvailableVoWifiSim1 = false;
        boolean isAvailableVoWifiSim2 = false;
        String enableSettingsSim1 = "";
        String enableSettingsSim2 = "";
        if (SimUtils.isSimActive(0)) {
            isAvailableVoWifiSim1 = ImsFeature.INSTANCE.isVoWifiAvailable(0);
            enableSettingsSim1 = CarrierConfigFeature.getAirplaneMode(0);
            LogUtils.logInfo(TAG, "isAvailableVoWifiSim1 %s, enableSettingsSim1 %s", Boolean.valueOf(isAvailableVoWifiSim1), enableSettingsSim1);
        }
        if (MultiSimFeature.INSTANCE.multiSimEnabled && SimUtils.isSimActive(1)) {
            isAvailableVoWifiSim2 = ImsFeature.INSTANCE.isVoWifiAvailable(1);
            enableSettingsSim2 = CarrierConfigFeature.getAirplaneMode(1);
            LogUtils.logInfo(TAG, "isAvailableVoWifiSim2 %s, enableSettingsSim2 %s", Boolean.valueOf(isAvailableVoWifiSim2), enableSettingsSim2);
        }
        // Only when disabling does the whole stack get popped, unless there is no fragment
        // manager, either SIM's setting contains "All" or "SS", or RTT support is on and at least
        // one SIM has VoWiFi. For example, two empty settings with RTT off pop the stack, while
        // RTT on with VoWiFi on SIM 1 keeps the screen.
        if (!enabled) {
            try {
                boolean enabledRTT = SemCscFeature.getInstance().getBoolean("CscFeature_VoiceCall_SupportRTT");
                if (!(getFragmentManager() == null || enableSettingsSim1.contains("All") || enableSettingsSim1.contains("SS") || enableSettingsSim2.contains("All") || enableSettingsSim2.contains("SS"))) {
                    if (!enabledRTT || (!isAvailableVoWifiSim1 && !isAvailableVoWifiSim2)) {
                        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
                        // This throws IllegalStateException once state is saved, which the catch
                        // absorbs.
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            } catch (IllegalStateException e) {
                LogUtils.logInfo(TAG, "IllegalStateException", e);
            }
        }
        // This runs even after a pop, so the preferences still receive their enabled state.
        setPreferenceEnable(enabled, isAvailableVoWifiSim1, isAvailableVoWifiSim2, enableSettingsSim1, enableSettingsSim2);
    }

    /**
     * Visits the screen's top-level preferences and the direct children of each top-level
     * PreferenceCategory, nothing deeper, and skips null entries. Each visited preference goes to
     * checkVoWifiEnablePreference with one SIM's values.
     */
    private void setPreferenceEnable(boolean enabled, boolean isAvailableVoWifiSim1, boolean isAvailableVoWifiSim2, String enableSettingsSim1, String enableSettingsSim2) {
        PreferenceGroup preferenceScreen = getPreferenceScreen();
        int count = preferenceScreen.getPreferenceCount();
        // Unlike the contains check in checkVoWifiEnablePreference, these flags need the setting
        // to equal "All" exactly and VoWiFi to be available.
        boolean allEnabledSim1 = isAvailableVoWifiSim1 && "All".equals(enableSettingsSim1);
        boolean allEnabledSim2 = isAvailableVoWifiSim2 && "All".equals(enableSettingsSim2);
        for (int i = 0; i < count; i++) {
            Preference preference = preferenceScreen.getPreference(i);
            if (preference != null) {
                if (preference instanceof PreferenceCategory) {
                    PreferenceCategory category = (PreferenceCategory) preference;
                    int sz = category.getPreferenceCount();
                    for (int j = 0; j < sz; j++) {
                        Preference child = category.getPreference(j);
                        if (child == null) {
                            continue;
                        } else if (CallSettingsUiFeature.getSimSlotIndex(child.getKey()) == 0) {
                            // SIM 2 settings apply only when SIM 2 alone enables all menus
                            if (allEnabledSim1 || !allEnabledSim2 || CallSettingsUiFeature.isSupplementarySubMenuSim1(child)) {
                                checkVoWifiEnablePreference(child, enabled, isAvailableVoWifiSim1, enableSettingsSim1);
                            } else {
                                checkVoWifiEnablePreference(child, enabled, isAvailableVoWifiSim2, enableSettingsSim2);
                            }
                        } else {
                            // Any child whose slot index is not 0 is judged with SIM 2's values.
                            checkVoWifiEnablePreference(child, enabled, isAvailableVoWifiSim2, enableSettingsSim2);
                        }
                    }
                } else if (CallSettingsUiFeature.getSimSlotIndex(preference.getKey()) == 0) {
                    if (allEnabledSim1 || !allEnabledSim2 || CallSettingsUiFeature.isSupplementarySubMenuSim1(preference)) {
                        checkVoWifiEnablePreference(preference, enabled, isAvailableVoWifiSim1, enableSettingsSim1);
                    } else {
                        checkVoWifiEnablePreference(preference, enabled, isAvailableVoWifiSim2, enableSettingsSim2);
                    }
                } else {
                    checkVoWifiEnablePreference(preference, enabled, isAvailableVoWifiSim2, enableSettingsSim2);
                }
            }
        }
    }

    /**
     * Releases SIM 1 if its listener was registered or the SIM is active now, disconnecting the
     * IMS service before removing the listener. Failures are logged and swallowed, so onDestroy
     * still reaches super.onDestroy.
     */
    private void unregisterImsRegistrationListener() {
        if (this.mImsListenerRegisteredSim1 || SimUtils.isSimActive(0)) {
            try {
                SemImsManager semImsManagerSim12 = ImsManagerRegistry.getOrCreateImsManager(getContext(), 0);
                if (semImsManagerSim12 != null) {
                    semImsManagerSim12.disconnectService();
                    semImsManagerSim12.unregisterImsRegistrationListener(this.sSemImsRegistrationListener);
                    this.mImsListenerRegisteredSim1 = false;
                }
            } catch (Exception e) {
                LogUtils.logInfoWithThrowable(TAG, e, e.toString());
            }
        }
        // SIM 2 has no registration flag; it is released on every multi-SIM device, matching how
        // it was registered.
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            try {
                SemImsManager semImsManagerSim2 = ImsManagerRegistry.getOrCreateImsManager(getContext(), 1);
                if (semImsManagerSim2 != null) {
                    semImsManagerSim2.disconnectService();
                    semImsManagerSim2.unregisterImsRegistrationListener(this.sSemImsRegistrationListener);
                } else {
                    LogUtils.logInfo(TAG, "semImsManagerSim2 is null");
                }
            } catch (Exception e) {
                LogUtils.logInfoWithThrowable(TAG, e, e.toString());
            }
        }
    }

    private void unregisterIntentReceiver() {
        getContext().unregisterReceiver(this.mIntentReceiver);
        unregisterImsRegistrationListener();
    }

    private void unregisterPhoneStateListener() {
        getContext().getSystemService(TelephonyManager.class).unregisterTelephonyCallback(this.mTelephonyCallback);
    }

    /**
     * Does nothing once detached; otherwise it commits a transaction removing this fragment and
     * then pops one back-stack entry.
     */
    @Override
    public void finishFragment() {
        if (!isAdded()) {
            LogUtils.logInfo(TAG, "fragment detached");
            return;
        }
        FragmentManager fm = getFragmentManager();
        fm.beginTransaction().remove(this).commit();
        fm.popBackStack();
    }

    /**
     * Restores the default call setting for this screen's root key and always returns false.
     */
    @Override
    public boolean onBackPressed() {
        new CallSettingsSetter().setDefaultCallSetting(getRootKey());
        return false;
    }

    /**
     * Clears the root key's call setting and registers the airplane-mode receiver and IMS
     * listeners. It then creates the call-state callback that onResume registers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logVerbose(TAG, "onCreate(%s)", savedInstanceState);
        new CallSettingsSetter().clearCallSetting(getRootKey());
        registerIntentReceiver();
        this.mTelephonyCallback = new CallStateCallback(null);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Removes the receiver and IMS listeners before the superclass teardown, pairing the
     * registration done in onCreate.
     */
    @Override
    public void onDestroy() {
        LogUtils.logInfo(TAG, "onDestroy");
        unregisterIntentReceiver();
        super.onDestroy();
    }

    @Override
    public void onFinishFragment() {
        finishFragment();
    }

    /**
     * Pairs with the registration in onResume, so call-state changes are not delivered while
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterPhoneStateListener();
    }

    /**
     * With airplane mode on, the rules are re-applied with enabled=false before the call-state
     * callback is registered. With airplane mode off, nothing is re-enabled here.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo(TAG, "onResume state isAirplaneModeOn: %s", Boolean.valueOf(TuiUtilFeature.INSTANCE.isAirplaneModeOn()));
        if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            setMenuEnabledDuringAirplaneMode(false);
        }
        registerPhoneStateListener();
        notifyFragmentOnResume();
    }

    /**
     * Only logs the state value and asks the fragment's enabled-update listeners to re-evaluate.
     * The SyntheticAccessMarker constructor just delegates to the no-argument one, and onCreate
     * passes null.
     */
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        public CallStateCallback(SyntheticAccessMarker x1) {
            this();
        }

        public CallStateCallback() {
        }

        @Override
        public void onCallStateChanged(int state) {
            LogUtils.logInfo(CallSettingsPreferenceFragment.TAG, "onCallStateChanged, state", Integer.valueOf(state));
            CallSettingsPreferenceFragment.this.getOnUpdateEnabledListeners().notifyListeners();
        }
    }
}
