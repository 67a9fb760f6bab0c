/*
 * Runs a settings switch for a call translation feature that may stay on only after an onboarding
 * screen is confirmed, an account of type com.osp.app.signin exists and, when due, a consent check
 * passes. Turning the switch on goes through onSwitchToggled, which may launch activities through
 * the injected ActivityStarter. Their results come back to onActivityResult under request codes
 * 10, 100, 4000 and 4100, and those results set the final switch state. The consent check runs as
 * a coroutine held in consentJob, which dismiss and onFragmentDestroy cancel. query checks the
 * prerequisites again and forces the switch off when they no longer hold.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete

import app.cyvadex.SaException
import app.cyvadex.SamsungAccountHelper
import calls.settings.AiManager
import android.accounts.AccountManager
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.appcompat.widget.SeslSwitchBar
import app.context.AppContext
import app.callbacks.ActivityLaunchListener
import app.callbacks.ActivityStarter
import app.callsettings2.CallSettingsDataStore
import app.util2.DeviceStateUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.log.LogUtils

open class IntelligenceServicePreference(context: Context) :
    SubAppBarPreference(context), ActivityStarter.ActivityResultCallback, ActivityLaunchListener {

    companion object {
        private const val TAG = "CU.IntelligenceServicePreference"
        /**
         * Global setting that holds the epoch milliseconds of the last consent result; 0 means
         * there is no valid check, so isConsentExpired returns true.
         */
        private const val CALL_TRANSLATE_PN_CONSENT_LAST_TIME_KEY =
            "translate_during_calls_checked_pn_consent_last_time"
    }

    /**
     * Coroutine started by checkConsent, kept so its pending token and consent requests can be
     * cancelled.
     */
    private var consentJob: Job? = null
    /**
     * Set through setActivityStarter; while it is null, every launch in this class is skipped, so
     * no result arrives and only the direct saveSwitchState calls change the switch.
     */
    @JvmField protected var activityResultHandler: ActivityStarter? = null

    override fun onFragmentDestroy() {
        super<ActivityLaunchListener>.onFragmentDestroy()
        // Cancelling here stops a pending token or consent request from launching an activity
        // after the fragment is gone.
        cancelConsentJob()
    }

    override fun setActivityStarter(activityResultHandler: ActivityStarter?) {
        this.activityResultHandler = activityResultHandler
    }

    override fun onSwitchToggled(
        switchWidget: SeslSwitchBar?,
        isChecked: Boolean,
    ) {
        super.onSwitchToggled(switchWidget, isChecked)
        LogUtils.logInfo(TAG, "onSubAppBarSwitchChanged isChecked : $isChecked")
        // Only the on transition has extra steps; an off toggle is left to the superclass.
        if (isChecked) {
            // Clearing the automatic-off flag lets onValueChanged forward data store changes
            // again.
            AiManager.setSwitchAutomaticOff(
                "is_translate_switch_automatic_off",
                false,
            )
            // Shop demo devices skip the onboarding, account and consent checks and go straight to
            // onSwitchEnabled.
            if (!DeviceStateUtils.isShopDemo(context)) {
                // A missing onboarding confirmation or a missing account opens the intelligence
                // settings screen as request 10 and turns the switch back off; onActivityResult
                // turns it on again if that screen returns RESULT_OK and an account exists by
                // then.
                if (shouldShowOnboarding()) {
                    openIntelligenceSettingsForResult()
                    saveSwitchState(false)
                    return
                }
                if (!hasSamsungAccount()) {
                    openIntelligenceSettingsForResult()
                    saveSwitchState(false)
                    return
                }
                // checkConsent only starts asynchronous work, so onSwitchEnabled runs at once; a
                // refused consent arrives later as request 4000 and turns the switch off.
                checkConsent()
            }
            onSwitchEnabled()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        result: Intent?,
    ) {
        LogUtils.logInfo(TAG, "onActivityResult requestCode : %s  resultCode :%s", requestCode, resultCode)
        // Request 4100 is the token screen launched after error SAC_0402, and the switch follows
        // its outcome.
        if (requestCode == 4100) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.logInfo(TAG, "Log in success by an expired access token")
                saveSwitchState(true)
            } else {
                LogUtils.logInfo(TAG, "Log in fail by an expired access token")
                saveSwitchState(false)
            }
            return
        }
        if (requestCode == 4000) {
            if (resultCode == Activity.RESULT_OK) {
                // This is null when no result Intent came back, and the == true check below treats
                // that as not agreed.
                val isAgreed = result?.getBooleanExtra("isAgreed", false)
                // Storing the current time restarts the window that isConsentExpired measures.
                Settings.Global.putLong(
                    context.contentResolver,
                    CALL_TRANSLATE_PN_CONSENT_LAST_TIME_KEY,
                    System.currentTimeMillis(),
                )
                saveSwitchState(isAgreed == true)
            } else {
                val errorCode = result?.getStringExtra("error_code").orEmpty()
                val errorMessage = result?.getStringExtra("error_message").orEmpty()
                LogUtils.logInfo(TAG, "failed errorCode: $errorCode , errorMessage: $errorMessage")
                // Resetting the time to 0 makes isConsentExpired return true, so the next
                // checkConsent asks for consent again.
                Settings.Global.putLong(context.contentResolver, CALL_TRANSLATE_PN_CONSENT_LAST_TIME_KEY, 0L)
                saveSwitchState(false)
            }
        }
        // Request 10 is the intelligence settings screen. If it succeeds but no account exists,
        // the sign-in popup follows as request 100 while the switch stays off, and that popup's
        // result decides the final state.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                if (hasSamsungAccount()) {
                    // Writing 1 makes shouldShowOnboarding false, so later toggles and query calls
                    // no longer force the switch off.
                    Settings.System.putInt(context.contentResolver, "ai_info_confirmed", 1)
                    AiManager.setSwitchAutomaticOff(
                        "is_translate_switch_automatic_off",
                        false,
                    )
                    saveSwitchState(true)
                } else {
                    startSamsungAccountSignIn()
                }
                return
            }
            saveSwitchState(false)
            return
        }
        // The account list is checked again; the switch turns on only when the result is RESULT_OK
        // and an account is present.
        if (requestCode == 100) {
            LogUtils.logInfo(TAG, "SAMSUNG ACCOUNT RESULT : $resultCode")
            if (resultCode == Activity.RESULT_OK) {
                if (hasSamsungAccount()) {
                    Settings.System.putInt(context.contentResolver, "ai_info_confirmed", 1)
                    AiManager.setSwitchAutomaticOff(
                        "is_translate_switch_automatic_off",
                        false,
                    )
                    saveSwitchState(true)
                } else {
                    saveSwitchState(false)
                }
            } else {
                saveSwitchState(false)
            }
        }
    }

    /**
     * Calling it twice does no harm, because the second call finds consentJob null.
     */
    fun cancelConsentJob() {
        consentJob?.cancel()
        consentJob = null
    }

    override fun dismiss() {
        cancelConsentJob()
    }

    /**
     * Returns without any request when the sign-in package reports a TNC_SYS_VER below 2.0, but
     * goes on if that package has no metadata. Next it fetches the first access token and, only
     * when the stored consent time has expired, fetches the consent data; a non-empty result
     * launches the consent screen as request 4000. The inner runCatching keeps a consent failure
     * from reaching the token recovery path.
     */
    fun checkConsent() {
        try {
            val app =
                context.packageManager.getApplicationInfo(
                    "com.osp.app.signin", PackageManager.GET_META_DATA
                )
            val metaData = app.metaData
            if (metaData != null) {
                // A missing TNC_SYS_VER key reads as 0.0, which also ends the check here.
                val tncVersion = metaData.getFloat("TNC_SYS_VER")
                LogUtils.logInfo(TAG, "checkConsent tnc ver : %s", tncVersion)
                if (tncVersion < 2.0) {
                    return
                }
            }
            val accountHelper = SamsungAccountHelper()
            // MainScope runs on the main dispatcher, so the activity launches below happen on the
            // main thread.
            consentJob = MainScope().launch {
                runCatching {
                    val token = accountHelper.accessTokenFlow().first()
                    LogUtils.logInfo(TAG, "requestAccessToken Result : ${LogUtils.logSafe(token)}")
                    if (isConsentExpired()) {
                        runCatching {
                            val consent = accountHelper.consentFlow().first()
                            LogUtils.logInfo(TAG, "requestBindService : $consent")
                            if (consent.isNotEmpty()) {
                                getActivityResultHandler()?.startActivityForResult(
                                    accountHelper.buildConsentIntent(), null, 4000, key
                                )
                            }
                        }.onFailure { tr -> LogUtils.logError(TAG, "requestCheckConsent failed by $tr") }
                    }
                }.onFailure { t ->
                    LogUtils.logError(TAG, "requestAccessToken failed by $t")
                    // Only SaException code SAC_0402 leads to the token screen as request 4100;
                    // any other failure is only logged and leaves the switch unchanged.
                    if ((t as? SaException)?.errCode == "SAC_0402") {
                        getActivityResultHandler()?.startActivityForResult(
                            accountHelper.buildAccessTokenIntent(), null, 4100, key
                        )
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.logError(TAG, "checkConsent e : $e")
        }
    }

    fun getActivityResultHandler(): ActivityStarter? {
        return activityResultHandler
    }

    fun createSettingsIntent(): Intent {
        val intent = Intent("com.samsung.android.settings.action.INTELLIGENCE_SERVICE_SETTINGS")
        intent.setPackage("com.android.settings")
        intent.putExtra("key_calling_package", AppContext.get().packageName)
        return intent
    }

    fun createSamsungAccountSignInIntent(): Intent {
        val intent = Intent("com.msc.action.samsungaccount.SIGNIN_POPUP")
        intent.putExtra("client_id", "YOUR_CLIENT_ID")
        intent.putExtra("mypackage", context.packageName)
        intent.putExtra("OSP_VER", "OSP_02")
        intent.putExtra("MODE", "ADD_ACCOUNT")
        return intent
    }

    /**
     * True when AccountManager lists at least one com.osp.app.signin account; it is checked again
     * after each returned activity because accounts can change meanwhile.
     */
    fun hasSamsungAccount(): Boolean {
        val accountsByType =
            AccountManager
                .get(
                    AppContext.get(),
                ).getAccountsByType("com.osp.app.signin")
        LogUtils.logInfo(TAG, "accountArray : ${accountsByType.size}")
        return accountsByType.isNotEmpty()
    }

    fun openIntelligenceSettingsForResult() {
        try {
            getActivityResultHandler()?.startActivityForResult(createSettingsIntent(), null, 10, key)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError(TAG, "ActivityNotFoundException : $e")
        }
    }

    /**
     * Hook for subclasses, called once the on toggle passes its synchronous checks and before any
     * consent result.
     */
    open fun onSwitchEnabled() {
    }

    /**
     * For example, a check made eight days ago gives a diffTime of about 691200000, above the
     * limit, so the result is true; a check made yesterday gives about 86400000, so false. A clock
     * set back before lastCheckedTime gives a negative diffTime and false.
     */
    fun isConsentExpired(): Boolean {
        val lastCheckedTime =
            Settings.Global.getLong(context.contentResolver, CALL_TRANSLATE_PN_CONSENT_LAST_TIME_KEY, 0L)
        val diffTime = System.currentTimeMillis() - lastCheckedTime
        // The value in parentheses is diffTime in whole days.
        LogUtils.logInfo(TAG, "lastCheckedTime : $lastCheckedTime , diffTime : $diffTime (${diffTime / 86400000})")
        // Consent is checked again once more than seven days have passed
        return lastCheckedTime == 0L || diffTime > 604800000L
    }

    /**
     * True while ai_info_confirmed is 0 or unset; in this class only the request 10 and 100
     * results set it to 1.
     */
    fun shouldShowOnboarding(): Boolean {
        val aiInfoConfirmed =
            Settings.System.getInt(context.contentResolver, "ai_info_confirmed", 0) == 0
        LogUtils.logInfo(TAG, "needShowOnBoarding : $aiInfoConfirmed")
        return aiInfoConfirmed
    }

    open fun onAutomaticOffCleared() {
    }

    open fun onSwitchValueRestored(currentSwitchValue: String?) {
    }

    /**
     * While the automatic-off flag is set, data store changes are dropped; an on toggle clears the
     * flag, and so does query once the prerequisites hold.
     */
    override fun onValueChanged(
        dataStore: CallSettingsDataStore,
        preferenceKey: String?,
    ) {
        if (!AiManager.isSwitchAutomaticOff("is_translate_switch_automatic_off")) {
            super.onValueChanged(dataStore, preferenceKey)
            return
        }
    }

    fun startSamsungAccountSignIn() {
        // The local copy lets the null check smart-cast the mutable field.
        val activityResultHandler = activityResultHandler
        if (activityResultHandler == null) {
            LogUtils.logInfo(TAG, "startSamsungAccountRegister activityForResultHandler is null")
            return
        }
        try {
            activityResultHandler.startActivityForResult(createSamsungAccountSignInIntent(), null, 100, key)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logInfo(TAG, "startSamsungAccountRegister : $e")
        }
    }

    /**
     * Outside shop demo mode, the prerequisites are checked again. When both hold, a leftover
     * automatic-off flag is cleared and onAutomaticOffCleared is told. When either fails, the
     * stored value is read before the switch is forced off, so onSwitchValueRestored receives the
     * old value, and the UI and dependent preferences are refreshed.
     */
    override fun query() {
        super.query()
        if (DeviceStateUtils.isShopDemo(context)) {
            return
        }
        if (!shouldShowOnboarding() && hasSamsungAccount()) {
            if (AiManager.isSwitchAutomaticOff("is_translate_switch_automatic_off")) {
                AiManager.setSwitchAutomaticOff("is_translate_switch_automatic_off", false)
                onAutomaticOffCleared()
            }
        } else {
            val currentValue = preferenceDataStore?.getString(key, null)
            saveSwitchState(false)
            syncSwitchState()
            updateDependency()
            onSwitchValueRestored(currentValue)
        }
    }
}
