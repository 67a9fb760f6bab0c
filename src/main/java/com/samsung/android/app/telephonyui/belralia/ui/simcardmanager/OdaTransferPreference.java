/*
 * Starts or resumes moving the physical SIM in physical slot 0 to an eSIM. A click takes one of
 * three paths: it resumes a pending conversion with a stored SM-DP+ address, it asks for Wi-Fi, or
 * it shows the lock screen check or the switch dialog. Accepting the switch may change the slot
 * type first, then binds through the shared service manager, whose binder is posted to the event
 * handler. Launched activities report back through onActivityResult by request code, and those
 * results become handler messages or download starts. onAttached must run before clicks or
 * refreshes because it builds mProfileState; refreshEnabled and the call state callback keep the
 * enabled state current.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.OdaCountryData;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;

import app.analytics.SamsungAnalyticsLog;
import app.callback.ActivityLauncher;
import app.callback.Refreshable;
import app.callback.PreferenceChangeController;
import app.carrier2.EsimUtilFeature;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;
import app.carrier2.TuiUtilFeature;
import app.context.AppContext;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.oda.event2.OdaEventHandler;
import app.oda.event2.OdaPrefUtil;
import app.oda.event2.OdaProviderHelper;
import app.oda.event2.OdaServiceManager;
import app.oda.event2.OdaUtils;
import app.oda.event2.OldDeviceTransferredSimManager;
import app.esim.option.EsimAddIntentBuilder;
import app.simcard.StringRes;
import app.sim.SimPreferenceUtils;
import app.simcard2.OperatorInfoHolder;
import app.sim2.SimSwitchManager;
import app.sim4.SimCardManagerUtils2;
import app.sim.transfer.OdaView;
import app.awaiter.BelraLiaUiUtils;

import java.util.List;
import java.util.Map;

public class OdaTransferPreference extends Preference implements PreferenceChangeController, ActivityLauncher.ActivityResultListener, Refreshable, OdaView {
    /**
     * Starts true and is rewritten by CallStateCallback on each call state change; refreshEnabled
     * reads it.
     */
    public boolean mNoCallActive = true;
    /**
     * Shared data store; refreshEnabled reads the master switch flag for this item's key from it.
     */
    public final BelraLiaDataStore mPreferences;
    public Context mContext;
    /**
     * Set only in registerListeners; onDetached checks it for null before unregistering.
     */
    public TelephonyManager mTelephonyManager;
    /**
     * Non-null only while registered: the null check in registerListeners prevents a second
     * registration, and onDetached clears it.
     */
    public CallStateCallback mCallStateCallback;
    /**
     * Built in onAttached; startTransferToEsim and refreshEnabled dereference it, so they rely on
     * onAttached having run first.
     */
    public OperatorInfoHolder mProfileState;
    /**
     * Supplied by setLauncher; every launch from this item goes through it together with this
     * item's key.
     */
    public ActivityLauncher mActivityLauncher;

    public OdaTransferPreference(Context context) {
        super(context);

        LogUtils.logInfo("ODA.OdaTransferPreference", "OdaTransferPreference");
        this.mContext = context;

        this.mPreferences = BelraLiaApi.getInstance().getDataStore();

        // onPreferenceClick always returns true, so the click counts as handled and no intent or
        // fragment set on the item is opened.
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    public final boolean onPreferenceClick(Preference preference) {
        String callBackSmdpUrl;
        // True for any stored type other than DIGITALIZED_SIM, including a null type, because
        // equals with null returns false.
        boolean isConvertingFinished = !SubscriptionType.DIGITALIZED_SIM.equals(OdaProviderHelper.getInstance(AppContext.get()).getProviderSubscriptionType());
        LogUtils.logInfo("ODA.OdaTransferPreference", "onPreferenceClick isConvertingFinished : %s", Boolean.valueOf(isConvertingFinished));
        if (!isConvertingFinished) {
            // A conversion is still pending: resume the download with the stored SM-DP+ address
            Map<String, String> data = OdaProviderHelper.getInstance(this.mContext).getProviderStringMap();
            // Absent keys yield an empty string and a stored null also fails TextUtils.isEmpty, so
            // both are skipped; if both addresses are empty the click does nothing.
            callBackSmdpUrl = (String) data.getOrDefault("CALLBACK_SMDP", "");
            String configSmdpUrl = (String) data.getOrDefault("CONFIG_SMDP", "");
            LogUtils.logInfo("ODA.OdaTransferPreference", "callBackSmdpUrl : %s, configSmdpUrl : %s", LogUtils.logSafe(callBackSmdpUrl), LogUtils.logSafe(configSmdpUrl));
            if (!TextUtils.isEmpty(callBackSmdpUrl)) {
                startEsimDownload(callBackSmdpUrl);
            } else if (!TextUtils.isEmpty(configSmdpUrl)) {
                startEsimDownload(configSmdpUrl);
            }
        } else if (TuiUtilFeature.INSTANCE.isWifiNetworkConnected()) {
            if (SimPreferenceUtils.getFlag(this.mContext, "lock_add_profile") && BelraLiaUiUtils.isScreenLocked(getContext())) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.samsung.android.app.telephonyui", "com.samsung.android.app.telephonyui.belralia.ui.esim.LockMobilePlanActivity"));
                // Request code 30 routes the lock screen result to the first case of
                // onActivityResult, which continues the transfer only on RESULT_OK.
                intent.putExtra("request", 30);
                this.mActivityLauncher.startActivityForResult(intent, 30, null, getKey());
            } else {
                showSwitchPsimDialog();
            }
        } else {
            SamsungAnalyticsLog.logViewFlow("1018");
            // The dialog answer goes to openWifiSettings.
            getEsimManager().getServiceHelper().showWifiConnectDialog(null, this.mContext.getResources().getString(StringRes.wifiRequiredMessage), isPositive -> openWifiSettings(isPositive));
        }
        return true;
    }

    /**
     * Runs once bindService delivers the binder; the same code 6072 is used for the progress step
     * and for the message, so the handler gets the binder through its message queue.
     */
    private void onBinderReady(IBinder binder) {
        getEsimManager().getServiceHelper().increaseProgress(6072);
        OdaEventHandler eventHandler = getOdaEventHandler();
        eventHandler.obtainMessage(6072, binder).sendToTarget();
    }

    /**
     * Proceeds only when the slot 0 profile info is enabled, otherwise it shows a short toast; a
     * null handler only logs. The subscription type is set on the handler before binding, so it is
     * in place before the binder message is posted.
     */
    public final void startTransferToEsim() {
        LogUtils.logInfo("ODA.OdaTransferPreference", "startTransferToEsim");
        if (this.mProfileState.isEnabled()) {
            OdaEventHandler eventHandler = getOdaEventHandler();
            if (eventHandler != null) {
                eventHandler.setSubscriptionType(SubscriptionType.DIGITALIZED_SIM);
                getEsimManager().bindService(binder -> onBinderReady(binder));
                return;
            }
            LogUtils.logInfo("ODA.OdaTransferPreference", "startTransferToEsim : getOdaEventHandler is null");
            return;
        }
        Context context = this.mContext;
        Toast.makeText(context, context.getString(StringRes.transferUnavailableMessage), Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs a different analytics event for accept and decline; if no activity handles the Wi-Fi
     * settings intent, only an error is logged.
     */
    private void openWifiSettings(boolean isPositive) {
        if (isPositive) {
            SamsungAnalyticsLog.logEvent("1018", "8211");
            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
            try {
                getContext().startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                LogUtils.logError("ODA.OdaTransferPreference", "INTENT_WIFI_SETTINGS e : %s", e.toString());
                return;
            }
        }
        SamsungAnalyticsLog.logEvent("1018", "8208");
    }

    public final void showSwitchPsimDialog() {
        LogUtils.logInfo("ODA.OdaTransferPreference", "onPreferenceClick() show dialogSwitchPsimToEsim");
        // The answer is handled by onDialogResponse.
        getEsimManager().getServiceHelper().showSwitchToEsimDialog(getContext(), isPositive -> onDialogResponse(isPositive));
    }

    /**
     * Declining does nothing; when the device uses the physical slot type, the slot is switched
     * before the transfer, otherwise the transfer starts directly.
     */
    private void onDialogResponse(boolean isPositive) {
        LogUtils.logInfo("ODA.OdaTransferPreference", "onDialogResponse() isPositive = %s", Boolean.valueOf(isPositive));
        if (isPositive) {
            if (EsimUtilFeature.isPsimSlotType()) {
                switchSimSlotAndTransfer();
            } else {
                startTransferToEsim();
            }
        }
    }

    /**
     * Sets the preferred slot type to 1 only for the switch and restores 0 in both callbacks; on
     * failure the dialog is closed, on success the transfer starts.
     */
    public final void switchSimSlotAndTransfer() {
        SimUtils.setPreferredSlotType(1);
        SimSwitchManager.getInstance().toEsim(new SimSwitchManager.OnCompleteListener() {
            @Override
            public void onFailure(String message) {
                LogUtils.logInfo("ODA.OdaTransferPreference", "SimSlotSwitchManager callback Fail!! message = %s", message);
                SimUtils.setPreferredSlotType(0);
                // Keeps the listener's default failure handling in addition to the steps here.
                SimSwitchManager.OnCompleteListener.super.onFailure(message);
                OdaTransferPreference.this.getEsimManager().getServiceHelper().forceDismissDialog();
            }

            @Override
            public void onSuccess() {
                LogUtils.logInfo("ODA.OdaTransferPreference", "SimSlotSwitchManager callback success!!");
                SimUtils.setPreferredSlotType(0);
                OdaTransferPreference.this.startTransferToEsim();
            }
        });
    }

    @Override
    public void notifyChange(Preference preference, Object newValue) {
        // Only master switch keys matter; newValue is not used because refreshEnabled reads the
        // flag from the data store.
        if (preference.getKey().contains("MASTER_SWITCH")) {
            refreshEnabled();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles request code 30 for the lock screen check, 7000 for the authentication web view
        // and 7001 for the subscription web view; other codes return.
        LogUtils.logInfo("ODA.OdaTransferPreference", "onActivityResult");
        // Every cancel stops here, so the branches below
        // see RESULT_OK or another custom code.
        if (resultCode == Activity.RESULT_CANCELED) {
            LogUtils.logError("ODA.OdaTransferPreference", "onActivityResult resultCode : RESULT_CANCELED");
            return;
        }
        int profileType;
        boolean resultOdsa;
        switch (requestCode) {
            case 30:
                // Result of the lock screen check started from onPreferenceClick
                if (resultCode == Activity.RESULT_OK) {
                    // With the slot 2 physical SIM on and airplane mode off, the user is asked
                    // again through the switch dialog; otherwise a physical slot type is switched
                    // before transferring.
                    if (SimUtils.isSlot2PsimSupportedAndOn(getContext()) && !TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
                        showSwitchPsimDialog();
                        return;
                    } else if (EsimUtilFeature.isPsimSlotType()) {
                        // The lambda implements the listener's success method, so failure uses the
                        // interface default; the preferred slot type is not changed on this path.
                        SimSwitchManager.getInstance().toEsim(() -> startTransferToEsim());
                        return;
                    } else {
                        startTransferToEsim();
                        return;
                    }
                }
                return;
            case 7000:
                LogUtils.logInfo("ODA.OdaTransferPreference", "OPENID_WEBVIEW_ACTIVITY received");
                // An OK result without data is logged and dropped, leaving the auth flag
                // unchanged.
                if (resultCode == Activity.RESULT_OK && intent == null) {
                    LogUtils.logError("ODA.OdaTransferPreference", "onActivityResult resultCode : %s, intent is null", Integer.valueOf(resultCode));
                    return;
                } else if (resultCode == Activity.RESULT_OK) {
                    String redirectUrl = intent.getStringExtra("url");
                    String authCode = intent.getStringExtra("code");
                    LogUtils.logInfo("ODA.OdaTransferPreference", "redirectUrl = " + LogUtils.logSafe(redirectUrl) + " / code = " + LogUtils.logSafe(authCode));
                    // Message 6041 carries the redirect URL; the auth code is only logged.
                    getOdaEventHandler().obtainMessage(6041, redirectUrl).sendToTarget();
                    getOdaEventHandler().setAuthInProgress(true);
                    return;
                } else {
                    // Reached by result codes other than OK, since cancel already returned.
                    getOdaEventHandler().setAuthInProgress(false);
                    return;
                }
            case 7001:
                LogUtils.logInfo("ODA.OdaTransferPreference", "SUBSCRIPTION_WEBVIEW_ACTIVITY received");
                if (resultCode == Activity.RESULT_OK && intent == null) {
                    LogUtils.logError("ODA.OdaTransferPreference", "onActivityResult resultCode : %s, intent is null", Integer.valueOf(resultCode));
                    return;
                }
                // Cleared before the selection is read, for every 7001 result that is not dropped
                // above.
                getOdaEventHandler().setAuthInProgress(false);
                if (resultCode == Activity.RESULT_OK) {
                    // The selection picks the action: 1002 finishes the screen, 1003 sends empty
                    // message 9002, 1001 sends 9003 with ICCID and IMEI in a bundle, and any other
                    // value may start a download.
                    profileType = intent.getIntExtra("selection", 0);
                    int status = intent.getIntExtra("serviceStatus", 0);
                    String profileIccid = intent.getStringExtra("profileIccid");
                    String profileSmdpAddress = intent.getStringExtra("profileSmdpAddress");
                    String profileActivationCode = intent.getStringExtra("profileActivationCode");
                    String imei = intent.getStringExtra("imei");
                    resultOdsa = intent.getBooleanExtra("isOdsa", false);
                    LogUtils.logInfo("ODA.OdaTransferPreference", "selection : " + profileType + " / status : " + status + " / profileIccid : " + LogUtils.logSafe(profileIccid) + " / profileSmdpAddress : " + LogUtils.logSafe(profileSmdpAddress) + " / profileActivationCode : " + LogUtils.logSafe(profileActivationCode) + " / imei : " + LogUtils.logSafe(imei) + " / isOdsa : " + resultOdsa);
                    if (profileType == 1002) {
                        onFinishRequested();
                        return;
                    } else if (profileType == 1003) {
                        getOdaEventHandler().sendEmptyMessage(9002);
                        return;
                    } else if (profileType == 1001) {
                        Message message = getOdaEventHandler().obtainMessage(9003);
                        Bundle bundle = new Bundle();
                        bundle.putString("iccid", profileIccid);
                        bundle.putString("imei", imei);
                        message.setData(bundle);
                        message.sendToTarget();
                        return;
                    } else {
                        // 1004 sends 9002 and then also takes the direct download below.
                        if (profileType == 1004) {
                            getOdaEventHandler().sendEmptyMessage(9002);
                        }
                        final String profileSource = OdaUtils.resolveProfileSource(profileActivationCode, profileSmdpAddress);
                        // Example: selection 1 with status 0, or selection 1000, records the
                        // download start and opens the eSIM add screen without a dialog.
                        if ((profileType == 1 && status != 9) || profileType == 1000 || profileType == 1004) {
                            OdaPrefUtil.getInstance(getContext()).startProfileDownload(profileSource);
                            startEsimDownload(profileSource);
                            return;
                        } else if (profileType != 2) {
                            if (status != 9) {
                                return;
                            }
                        }
                        getEsimManager().getServiceHelper().showDownloadConfirmDialog(isPositive -> onConfirmDownload(profileSource, isPositive));
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * When accepted, records the download start, tells the service helper it was confirmed, then
     * hands the handler a null download info.
     */
    private void onConfirmDownload(String profileSource, boolean isPositive) {
        // Logged before the answer is checked, so it is recorded for both answers.
        SamsungAnalyticsLog.logEvent("1015", "8208");
        if (!isPositive) {
            return;
        }
        OdaPrefUtil.getInstance(getContext()).startProfileDownload(profileSource);
        OdaServiceManager.getInstance().getServiceHelper().onDownloadConfirmed();
        getOdaEventHandler().handleDownloadInfo(null, false);
    }

    @Override
    public void onActivationCode(String profileDataSource) {
        // Same pair of calls as the direct-download branch of onActivityResult, followed by
        // closing the helper's dialog.
        OdaPrefUtil.getInstance(getContext()).startProfileDownload(profileDataSource);
        startEsimDownload(profileDataSource);
        getEsimManager().getServiceHelper().forceDismissDialog();
    }

    @Override
    public void onCountriesLoaded(List<OdaCountryData> list) {
    }

    @Override
    public void onDownloadInfo(DownloadInfo info) {
    }

    @Override
    public void onOperatorsLoaded(List<OdaOperatorInfo> list, String profileDataSource, boolean confirm) {
    }

    @Override
    public void onFinishRequested() {
        finishActivity();
    }

    @Override
    public Activity getActivity() {
        return getBaseActivity();
    }

    public AppCompatActivity getBaseActivity() {
        // Requires the item's context to be a ContextWrapper wrapping an AppCompatActivity; any
        // other context makes the cast throw ClassCastException.
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    /**
     * Leaves the screen by calling onBackPressed rather than finish, and skips it while the
     * activity is already finishing.
     */
    public final void finishActivity() {
        LogUtils.logInfo("ODA.OdaTransferPreference", "finishActivity");
        if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void onEventCode(int progressPercent) {
    }

    @Override
    public void onOtherTransferRequested(BelraLiaKey belraLiaKey) {
        LogUtils.logInfo("ODA.OdaTransferPreference", "onStartOtherTransferFragment : BelraLiaKey = %s", belraLiaKey.name());
    }

    @Override
    public void startActivityForResult(Intent intent, Bundle option, int requestCode) {
        try {
            getEsimManager().getServiceHelper().forceDismissDialog();
            this.mActivityLauncher.startActivityForResult(intent, requestCode, option, getKey());
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable("ODA.OdaTransferPreference", e, "picker is not found %s", intent);
        }
    }

    /**
     * Makes this item the view of the current event handler when one exists, then registers the
     * call state callback on the main executor, at most once until onDetached clears it.
     */
    public final void registerListeners() {
        if (OdaServiceManager.getInstance().getHandler() != null) {
            OdaServiceManager.getInstance().getHandler().setOdaView(this);
        }
        this.mTelephonyManager = (TelephonyManager) this.mContext.getSystemService("phone");
        if (this.mCallStateCallback == null) {
            this.mCallStateCallback = new CallStateCallback();
            this.mTelephonyManager.registerTelephonyCallback(getContext().getMainExecutor(), this.mCallStateCallback);
        }
    }

    @Override
    public void onAttached() {
        LogUtils.logInfo("ODA.OdaTransferPreference", "onAttached");
        super.onAttached();
        // The manager is initialised before getOdaEventHandler is used, since the handler is read
        // through it.
        getEsimManager().init(this.mContext);
        this.mProfileState = getOdaEventHandler().buildPsimInfo(this.mContext, SlotUtils.getLogicalSlotOfPhysical(this.mContext, 0), SubscriptionType.DIGITALIZED_SIM);
        // A disabled profile hides and disables the item and skips listener registration;
        // refreshEnabled checks the same flag before enabling.
        if (!this.mProfileState.isEnabled()) {
            setVisible(false);
            setEnabled(false);
            return;
        }
        registerListeners();
    }

    @Override
    public void onDetached() {
        LogUtils.logInfo("ODA.OdaTransferPreference", "onDetached");
        super.onDetached();
        // The manager is released on every detach; the callback is unregistered only if registered
        // and then nulled, so a later attach registers a fresh one.
        getEsimManager().release();
        if (this.mTelephonyManager != null && this.mCallStateCallback != null) {
            this.mTelephonyManager.unregisterTelephonyCallback(this.mCallStateCallback);
            this.mCallStateCallback = null;
        }
    }

    @Override
    public void refresh() {
        refreshEnabled();
    }

    @Override
    public void setChangeListener(PreferenceChangeListener listener) {
    }

    @Override
    public void setLauncher(ActivityLauncher launcher) {
        this.mActivityLauncher = launcher;
    }

    // Enabled only while the master switch is on, no call is active and no conversion is pending
    public final void refreshEnabled() {
        boolean shouldEnable = false;
        // The flag key is derived from this item's key; a missing flag reads as false.
        String key = SimCardManagerUtils2.toMasterSwitchKey(getKey());
        // A missing delayed-download flag counts as false.
        boolean isDelayedProfile = OdaProviderHelper.getInstance(getContext()).getProviderBooleanMap().getOrDefault("IS_DELAYED_DOWNLOAD_PROFILE_STATE", Boolean.FALSE).booleanValue();
        boolean isPreferenceOn = this.mPreferences.getBoolean(key, false);
        // Besides the existing conditions, the profile info must be enabled and slot 0's ICCID
        // must not already be recorded as converted.
        if (isPreferenceOn && this.mProfileState.isEnabled() && this.mNoCallActive && !isDelayedProfile && !hasEsimProfile()) {
            shouldEnable = true;
        }
        final boolean enabled = shouldEnable;
        // Posting to the main looper lets callers on any thread change the item, with setEnabled
        // applied on the main thread one message later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                OdaTransferPreference.this.updateEnabled(enabled);
            }
        });
    }

    private void updateEnabled(boolean enabled) {
        // Acts only on a change; enabling also shows an item hidden by onAttached, while disabling
        // leaves visibility alone.
        if (enabled != isEnabled()) {
            LogUtils.logInfo("ODA.OdaTransferPreference", "updateEnabled enabled : %s", Boolean.valueOf(enabled));
            setEnabled(enabled);
            if (enabled && !isVisible()) {
                setVisible(true);
            }
        }
    }

    public final boolean hasEsimProfile() {
        // Reads physical slot 0's ICCID and asks whether it was recorded as transferred by the
        // convert-to-eSIM flow.
        return OldDeviceTransferredSimManager.isTransferredByConvertToEsim(SlotUtils.getIccIdByPhysicalSlot(this.mContext, 0));
    }

    public final void startEsimDownload(String profileSource) {
        LogUtils.logInfo("ODA.OdaTransferPreference", "startEsimDownload, profileAddress : %s", LogUtils.maskSensitive(profileSource));
        // Opens the eSIM add screen with the source as activation code, from the convert start
        // point, clearing the back stack.
        new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, EsimAddIntentBuilder.StartPoint.ODA_CONVERT_TO_ESIM).withActivationCode(profileSource, 10).clearBackStack(true).start(this.mContext);
    }

    public final OdaEventHandler getOdaEventHandler() {
        // Read from the shared manager on each call, so it follows the manager's current handler.
        return getEsimManager().getHandler();
    }

    public OdaServiceManager getEsimManager() {
        return OdaServiceManager.getInstance();
    }

    /**
     * Registered on the main executor, so onCallStateChanged runs on the main thread.
     */
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        public CallStateCallback() {
        }

        @Override
        public void onCallStateChanged(int state) {
            LogUtils.logInfo("ODA.OdaTransferPreference", "current call state : %s", Integer.valueOf(state));
            // A ringing or off-hook call disables the
            // item.
            OdaTransferPreference.this.mNoCallActive = state == TelephonyManager.CALL_STATE_IDLE;
            OdaTransferPreference.this.refreshEnabled();
        }
    }
}
