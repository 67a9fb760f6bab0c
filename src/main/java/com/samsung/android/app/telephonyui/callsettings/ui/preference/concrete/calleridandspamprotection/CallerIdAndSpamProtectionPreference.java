/*
 * Switch-screen row for caller ID and spam protection that decides on each toggle whether the
 * change is applied at once or must first go through a consent notice, an app install or a
 * provider choice. onPreferenceChange reads three consent flags and the provider state; when it
 * returns false it opens another screen, and onActivityResult later turns the switch on for
 * request codes 2 and 3 on RESULT_OK. query refreshes badge, enabled and checked state and may
 * register a service-state callback that dismiss unregisters. setActivityStarter must run before
 * any screen can be opened.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection;

import android.app.Activity;
import sesl.SeslPreference;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.SeslSwitchPreferenceScreen;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.TrackInfoUtils;

import app.log.LogUtils;

import app.res.DrawableRes;
import app.res.StringRes;

import app.callsettings3.CallerIdSmartDetectionFragment;

import app.analytics.SamsungAnalyticsLog;

import app.welrera.KtWelreRaUtil;

import app.carrier2.CarrierConfigFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import app.callbacks.ActivityStarter;
import app.callbacks.OnUpdateEnabledListener;
import app.callbacks.Dismissable;
import app.callbacks.Queryable;

import app.util2.BuildInfo;

import app.callsettings.codes.CallSettingsSetter;

import app.task.BackgroundExecutor;

public class CallerIdAndSpamProtectionPreference extends SeslSwitchPreferenceScreen implements Queryable, Dismissable, OnUpdateEnabledListener, ActivityStarter.ActivityResultCallback {

    public Context context;

    public ActivityStarter activityStarter;

    public ServiceStateCallback serviceStateCallback;

    public CallerIdAndSpamProtectionPreference(Context context) {
        super(context);

        this.context = context;
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));

        // The callback exists only when an optional provider applies; registration in query and
        // removal in dismiss sit behind the same check.
        if (KtWelreRaUtil.isOptionalProvider()) {
            serviceStateCallback = new ServiceStateCallback();
        }
    }

    public static Object logCallerIdChange(Object newValue) {
        TrackInfoUtils.sendSettingToggleEvent((Boolean) newValue);
        return null;
    }

    /**
     * Static bridge through which ServiceStateCallback reaches the outer preference.
     */
    public static void disableFromCallback(CallerIdAndSpamProtectionPreference receiver) {
        receiver.disableWithSummary();
    }

    @Override
    public void dismiss() {
        if (KtWelreRaUtil.isOptionalProvider()) {
            unregisterServiceStateListener();
        }
    }

    @Override
    public void setActivityStarter(ActivityStarter activityStarter) {
        this.activityStarter = activityStarter;
    }

    @Override
    public void onClick() {
        super.onClick();

        // Opening the row counts as seeing the badge, so in Korea the global setting is set to 1,
        // which shouldShowBadge reads as hide.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            Settings.Global.putInt(getContext().getContentResolver(), "do_not_show_caller_id_spam_protection_badge", 1);
        }

        // getKey must name a CallSettingsKey constant, since valueOf throws
        // IllegalArgumentException for any other string.
        new CallSettingsSetter().setCallSetting(CallSettingsKey.valueOf(getKey()));

        if (KtWelreRaUtil.isOptionalProvider()) {
            // service provider: 0 = WhoWho, 1 = Hiya, anything else = not chosen yet
            switch (KtWelreRaUtil.getServiceProvider()) {
                // Providers 0 and 1 both open the detail fragment directly; any other value,
                // including -1, first asks the user to pick a provider.
                case 0:
                    openFragment();
                    break;
                case 1:
                    openFragment();
                    break;
                default:
                    showServiceProviderSelection();
                    break;
            }
        } else {
            openFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo("CU.CallerIdAndSpamProtectionPreference", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // 2 = privacy notice, 3 = service provider selection
        switch (requestCode) {
            case 2:
            case 3:
                // A cancelled or other result leaves both the switch and the stored value
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
                        // once the setting has been changed successfully, the badge is no longer shown
                        Settings.Global.putInt(getContext().getContentResolver(), "do_not_show_caller_id_spam_protection_badge", 1);
                        SeslPreference.setDotVisibility(this, shouldShowBadge());
                    }

                    // The toggle that opened this screen returned false and left the switch off,
                    // so the value is stored here and syncChecked copies it onto the switch.
                    getPreferenceDataStore().putBoolean(getKey(), true);
                    syncChecked();
                    // Both request codes end by recording provider 1, the selection screen result
                    // included.
                    KtWelreRaUtil.setServiceProvider(1);

                    SamsungAnalyticsLog.logEventWithValue("000", "0009", 1L);
                }

                break;
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();

        // The title badge appears only in Korea, on platforms above 15, and when isKtWhoWho is
        // false.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && BuildInfo.isPlatformAbove15() && !KtWelreRaUtil.isKtWhoWho()) {
            showBadgeTitle();
        }
    }

    @Override
    public void query() {
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            SeslPreference.setDotVisibility(this, shouldShowBadge());
        }

        // Recomputed on every query, so SIM presence, roaming, operator and airplane conditions
        // are read again each time the screen refreshes.
        updateEnabledState();
        syncChecked();

        if (KtWelreRaUtil.isOptionalProvider()) {
            // Registration runs on each query, while removal happens only in dismiss.
            registerServiceStateListener();
        }
    }

    @Override
    public void onUpdateEnabled() {
        updateEnabledState();
    }

    public final void showBadgeTitle() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableRes.title_badge);
        // A space and one placeholder character are appended, and the span below draws the badge
        // in place of that last character; a title "X" becomes "X T" with the span on index 2 to
        // 3.
        String title = getContext().getString(StringRes.caller_id_and_spam_protection_title) + " T";
        SpannableString ss = new SpannableString(title);
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER);
        // A drawable starts with empty bounds and would draw nothing, so its intrinsic size is set
        // before the title is applied.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ss.setSpan(span, ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setTitle(ss);
    }

    public final boolean shouldShowBadge() {
        // the badge is shown only while the value is 0
        boolean isNeedBadge = Settings.Global.getInt(getContext().getContentResolver(), "do_not_show_caller_id_spam_protection_badge", 0) == 0;
        LogUtils.logInfo("CU.CallerIdAndSpamProtectionPreference", "isNeedBadge" + isNeedBadge);
        return isNeedBadge;
    }

    public final boolean isRoaming() {
        boolean isRoaming = false;

        TelephonyManager telephonyManager = getContext().getSystemService(TelephonyManager.class);
        // A missing TelephonyManager or a null service state both count as not roaming.
        if (telephonyManager != null && telephonyManager.getServiceState() != null) {
            isRoaming = telephonyManager.getServiceState().getRoaming();
        }

        LogUtils.logInfo("CU.CallerIdAndSpamProtectionPreference", "isRoaming() / ret=%s", isRoaming);
        return isRoaming;
    }

    public final void openFragment() {
        setFragment(CallerIdSmartDetectionFragment.TAG);
    }

    public final void registerServiceStateListener() {
        TelephonyManager telephonyManager = getContext().getSystemService(TelephonyManager.class);
        // Callbacks arrive on the main executor, so the disable call made from the callback runs
        // on the main thread.
        telephonyManager.registerTelephonyCallback(getContext().getMainExecutor(), serviceStateCallback);
    }

    public final void disableWithSummary() {
        setEnabled(false);
        setSummary(StringRes.not_available_while_roaming);
    }

    public final void showHiyaPrivacyNotice() {
        LogUtils.logInfo("CU.CallerIdAndSpamProtectionPreference", "showHiyaPrivacyNoticeDialog()");
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_PRIVACY_NOTICE_ACTIVITY");
        intent.putExtra("smart_call_menu", true);
        intent.putExtra("disable_bottom_button", false);
        try {
            // Request code 2 routes the result to onActivityResult, which turns the switch on
            // after RESULT_OK.
            activityStarter.startActivityForResult(intent, null, 2, getKey());
        } catch (ActivityNotFoundException e) {
            // A missing activity is only logged, and the switch stays off because the calling
            // toggle already returned false.
            LogUtils.logErrorWithThrowable("CU.CallerIdAndSpamProtectionPreference", e, "Activity for adding calls isn't found.");
        }
    }

    public final void showServiceProviderSelection() {
        LogUtils.logInfo("CU.CallerIdAndSpamProtectionPreference", "showServiceProviderSelectionDialog()");
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_SELECTION_NOTICE_ACTIVITY");
        // setPackage keeps the intent resolved inside this app's own package.
        intent.setPackage(getContext().getPackageName());

        try {
            activityStarter.startActivityForResult(intent, null, 3, getKey());
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable("CU.CallerIdAndSpamProtectionPreference", e, "Activity for adding calls isn't found.");
        }
    }

    public final boolean onPreferenceChange(Preference _preference, Object newValue) {
        // Logging is queued before any check, so the attempt is recorded even when the change is
        // refused below.
        BackgroundExecutor.generalWorker.execute(() -> logCallerIdChange(newValue));

        // Any one of these three flags being true counts as consent already given; each reads
        // false when absent.
        boolean isDbSupportedRallaTorNoti = getPreferenceDataStore().getBoolean(CallSettingsKey.DB_IS_SUPPORTED_SMART_CALL_NOTI.name(), false);
        boolean isWelreRaEnabled = getPreferenceDataStore().getBoolean(CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name(), false);
        boolean isAgreePrivacyNoticeSecureCall = getPreferenceDataStore().getBoolean(CallSettingsKey.DB_SMART_CALL_PRIVACY_NOTICE_SECURE_CALL_AGREE.name(), false);

        LogUtils.logInfo("CU.CallerIdAndSpamProtectionPreference", "onPreferenceChange() / isWelreRaEnabled=%s, agree pp=%s, agree secure call pp=%s",
                isWelreRaEnabled, isDbSupportedRallaTorNoti, isAgreePrivacyNoticeSecureCall);

        if (KtWelreRaUtil.isOptionalProvider()) {
            // Returning false refuses the toggle and leaves the switch as it was, while breaking
            // out of the switch accepts it and logs the value at the end; a provider value other
            // than 0, 1 or -1 also falls through and is accepted.
            switch (KtWelreRaUtil.getServiceProvider()) {
                case 0:
                    // Turning off is accepted as it is, as for provider 1.
                    if (!((Boolean) newValue)) {
                        break;
                    }

                    if (!KtWelreRaUtil.isWhoWhoInstalled()) {
                        KtWelreRaUtil.showWhoWhoInstallDialog(getContext());
                        return false;
                    }

                    // With the app installed but the agreement flag unset, the app is launched to
                    // collect agreement and this toggle is refused; the switch can only turn on
                    // through a later toggle.
                    if (!getPreferenceDataStore().getBoolean(CallSettingsKey.DB_GET_WHO_WHO_AGREE.name(), false)) {
                        launchWhoWhoApp();
                        return false;
                    }

                    // The value is stored and mirrored onto the switch before the method returns
                    // true below.
                    getPreferenceDataStore().putBoolean(getKey(), true);
                    syncChecked();
                    KtWelreRaUtil.setServiceProvider(0);
                    break;
                case 1:
                    // Example: no consent flag set and newValue true shows the consent notice and
                    // returns false; with any flag true, or when turning off, the change is
                    // accepted.
                    if (isDbSupportedRallaTorNoti || isWelreRaEnabled || isAgreePrivacyNoticeSecureCall || !((Boolean) newValue)) {
                        break;
                    }

                    showHiyaPrivacyNotice();
                    return false;
                case -1:
                    showServiceProviderSelection();
                    return false;
            }
        } else {
            // Same consent rule as provider 1, without a provider step; FLAG_ACTIVITY_CLEAR_TOP
            // brings an existing notice activity in the task to the front instead of stacking a
            // new one.
            if (!isDbSupportedRallaTorNoti && !isWelreRaEnabled && !isAgreePrivacyNoticeSecureCall && ((Boolean) newValue)) {
                Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_PRIVACY_NOTICE_ACTIVITY");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("smart_call_menu", true);
                intent.putExtra("disable_bottom_button", false);
                try {
                    activityStarter.startActivityForResult(intent, null, 2, getKey());
                } catch (ActivityNotFoundException e) {
                    LogUtils.logErrorWithThrowable("CU.CallerIdAndSpamProtectionPreference", e, "Activity for adding calls isn't found.");
                }

                return false;
            }
        }

        // Reached only for accepted changes, recording 1 for on and 0 for off.
        SamsungAnalyticsLog.logEventWithValue("000", "0009", ((Boolean) newValue) ? 1L : 0L);
        return true;
    }

    public final void syncChecked() {
        boolean isChecked = getPreferenceDataStore().getBoolean(getKey(), false);
        // setChecked is called only when the stored value differs from the switch, and a missing
        // value reads as off.
        if (isChecked != isChecked()) {
            setChecked(isChecked);
        }
    }

    public final void updateEnabledState() {
        // Branch order sets priority: roaming under isKtWhoWho first, then SIM absence or the
        // operator and isTphoneTurnedOn check, then the number-support mismatch, and airplane mode
        // only when none of these apply.
        if (KtWelreRaUtil.isKtWhoWho() && isRoaming()) {
            disableWithSummary();
        } else if (SimUtils.isSimAbsentOnDefault() || (SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator() && TuiFunctionFeature.INSTANCE.isTphoneTurnedOn())) {
            LogUtils.logInfo("CU.CallerIdAndSpamProtectionPreference", "Sim absent smart call disable or skt tphone on");
            setEnabled(false);
        } else if (TuiFunctionFeature.INSTANCE.hasRallaTorSplit && !TuiUtilFeature.INSTANCE.isRallaTorNumberSupported()) {
            LogUtils.logInfo("CU.CallerIdAndSpamProtectionPreference", "csc mcc and sim mcc are mismatched");
            // Besides disabling the row, this branch also writes 0 under SPAM_CALL_SUB_APP_BAR.
            getPreferenceDataStore().putInt(CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name(), 0);
            setEnabled(false);
        } else {
            boolean isAirplaneModeEnabledAndPerformMethodSupported = CarrierConfigFeature.isAirplaneModeOnAnySim();
            LogUtils.logInfo("CU.CallerIdAndSpamProtectionPreference", "updateEnabled()() / enable=%s",
                    !(TuiUtilFeature.INSTANCE.isAirplaneModeOn() && !isAirplaneModeEnabledAndPerformMethodSupported));
            // Enabled unless airplane mode is on without isAirplaneModeOnAnySim; airplane on with
            // that false gives disabled, and airplane off gives enabled either way.
            setEnabled(!TuiUtilFeature.INSTANCE.isAirplaneModeOn() || isAirplaneModeEnabledAndPerformMethodSupported);
        }
    }

    public final void launchWhoWhoApp() {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launch activity, and then nothing is started.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.ktcs.whowho");

        if (intent != null) {
            intent.putExtra("WHOWHO_SERVICE_AGREE", 1);
            getContext().startActivity(intent);
        }
    }

    public final void unregisterServiceStateListener() {
        TelephonyManager telephonyManager = getContext().getSystemService(TelephonyManager.class);
        telephonyManager.unregisterTelephonyCallback(serviceStateCallback);
    }

    public final class ServiceStateCallback extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            // Only disables the row, and only in the in-service state while roaming; enabling
            // again is left to updateEnabledState on a later query or onUpdateEnabled.
            if (!KtWelreRaUtil.isKtWhoWho()) {
                return;
            }

            switch (serviceState.getState()) {
                case ServiceState.STATE_IN_SERVICE:
                    boolean isRoaming = serviceState.getRoaming();
                    LogUtils.logInfo("CU.CallerIdAndSpamProtectionPreference", "onServiceStateChanged - isRoaming %s", isRoaming);

                    if (KtWelreRaUtil.isKtWhoWho() && isRoaming) {
                        disableFromCallback(CallerIdAndSpamProtectionPreference.this);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
