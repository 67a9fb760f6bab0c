/*
 * Obtains an access token and a consent list from an account service bound over an AIDL interface,
 * and exposes each as a Flow. A collector of accessTokenFlow or consentFlow adds a callback to a
 * pending list. It then either asks the already bound service directly or binds it. In the second
 * case onServiceConnected registers the service callback and issues the request. Replies arrive on
 * the callback object built in init, which saves the token in private preferences and then hands a
 * result to the waiting collectors, or fails them all. The two build methods produce matching
 * Intents carrying the same values.
 */
package app.cyvadex

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.edit
import app.context.AppContext
import app.log.LogUtils.logInfo
import app.log.LogUtils.logSafe
import app.util2.PackageUtil
import com.msc.sa.aidl.ISAService
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import android.content.Intent
import java.util.Locale

/**
 * One instance owns one service connection for its lifetime; once it is connected, new collections
 * reuse the bound service instead of binding again.
 */
class SamsungAccountHelper {

    /**
     * Private preferences file holding the last saved access token; it is opened on first use
     * rather than at construction.
     */
    private val prefsLazy = lazy { AppContext.context().getSharedPreferences("pref_samsung_account", Context.MODE_PRIVATE) }
    private val versionNameLazy = lazy { PackageUtil.getAppVersionName(AppContext.context().packageName) }
    /**
     * Assigned in init and read only from service callbacks and flow builders, which run after
     * init has finished.
     */
    private lateinit var saServiceConnection: SaServiceConnection
    /**
     * Callbacks of collectors waiting for a token; this list's monitor also guards
     * pendingConsentCallbacks.
     */
    private val pendingCallbacks = mutableListOf<SaCallback>()
    // Guarded by the lock on pendingCallbacks.
    private val pendingConsentCallbacks = mutableListOf<SaCallback>()

    /**
     * Returns an empty string when no token has been saved yet; callers pass that value on as is.
     */
    fun getAccessToken(): String {
        return getPrefs().getString(PREF_KEY_ACCESS_TOKEN, "") ?: ""
    }

    /**
     * Prefers the SIM country and falls back to the network country, then converts the two-letter
     * code to three letters, e.g. "kr" becomes "KOR". An empty code yields an empty string rather
     * than the fallback, while a code with no three-letter form throws and returns "USA".
     */
    private fun getIsoCountryCode(): String {
        return try {
            val tm = AppContext.context().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simCountry = tm.simCountryIso
            val networkCountry = tm.networkCountryIso
            val countryIso = if (simCountry.isNotEmpty()) simCountry else networkCountry
            val locale = Locale("", countryIso)
            locale.isO3Country
        } catch (e: Exception) {
            logInfo("UT.SamsungAccountHelper", "getIsoCountryCode: $e")
            "USA"
        }
    }

    /**
     * Converts the default locale's language to its three-letter form, e.g. "en" gives "eng",
     * which is also the value returned if the conversion throws.
     */
    private fun getIsoLanguageCode(): String {
        return try {
            Locale.getDefault().isO3Language
        } catch (e: Exception) {
            logInfo("UT.SamsungAccountHelper", "getIsoLanguageCode: $e")
            "eng"
        }
    }

    private fun getPrefs(): SharedPreferences {
        return prefsLazy.value
    }

    private fun getVersionName(): String {
        return versionNameLazy.value
    }

    init {
        saServiceConnection = SaServiceConnection(callback = object : SamsungAccountCallback() {
            // On connection the token is always requested, even when only consent collectors are
            // waiting; consent is requested only if one is waiting, checked under the shared lock.
            override fun handleCallbackResult() {
                logInfo("UT.SamsungAccountHelper", "onServiceConnected")
                saServiceConnection.requestAccessToken()
                if (synchronized(pendingCallbacks) { pendingConsentCallbacks.isNotEmpty() }) {
                    saServiceConnection.requestConsent()
                }
            }

            override fun onReceiveAccessToken(requestID: Int, isSuccess: Boolean, resultData: Bundle?) {
                val newAccessToken: String = resultData?.getString("access_token") ?: ""
                val errorCode: String = resultData?.getString("error_code") ?: ""
                val errorMessage: String = resultData?.getString("error_message") ?: ""
                logInfo("UT.SamsungAccountHelper", "onReceiveAccessToken $requestID , $isSuccess , token : ${logSafe(newAccessToken)} , errorCode : $errorCode , errorMsg : $errorMessage ")

                // A false flag, a null bundle or a missing or empty token all count as failure.
                if (isSuccess && newAccessToken.isNotEmpty()) {
                    // Collectors are sent the fixed text "Valid Token", not the token itself; they
                    // read it through getAccessToken, so it is saved before delivery.
                    saveAccessToken(newAccessToken)
                    deliverToken("Valid Token")
                } else {
                    failPending(SaException("onReceiveAccessToken", resultData))
                }
            }

            override fun onReceiveRequiredConsent(requestID: Int, isSuccess: Boolean, resultData: Bundle) {
                logInfo("UT.SamsungAccountHelper", "onReceiveRequiredConsent $requestID , $isSuccess ")
                handleConsentResult(isSuccess, resultData)
            }
        })
    }

    /**
     * Carries the stored token as the expired one; with nothing stored that extra is an empty
     * string.
     */
    fun buildAccessTokenIntent(): Intent {
        return Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN").apply {
            putExtra("client_id", CLIENT_ID)
            putExtra("expired_access_token", getAccessToken())
        }
    }

    /**
     * The country is looked up once so both region extras match; the log reads the token and
     * version again rather than reusing the extras.
     */
    fun buildConsentIntent(): Intent {
        val isoCountry = getIsoCountryCode()

        return Intent("com.samsung.android.samsungaccount.action.REQUEST_CONSENT_AGREEMENT").apply {
            putExtra("client_id", CLIENT_ID)
            putExtra("language", getIsoLanguageCode())
            putExtra("region", isoCountry)
            putExtra("application_region", isoCountry)
            putExtra("access_token", getAccessToken())
            putExtra("app_version", getVersionName())

            logInfo("UT.SamsungAccountHelper", ("requestConsentAgreement : " +
                    logSafe(getAccessToken())
                    + " , " + getVersionName() + " , $isoCountry" + "}"))
        }

    }

    /**
     * Both pending lists are failed together, so a failure from either request ends every
     * waiting collector, whether it asked for a token or for consent.
     */
    private fun failPending(exception: SaException) {
        // Both lists are copied and cleared in one locked step, then errors are sent with the lock
        // released, so a callback that closes its flow can run awaitClose's removal without
        // waiting on a held lock.
        val callbacks = synchronized(pendingCallbacks) {
            (pendingCallbacks + pendingConsentCallbacks).also {
                pendingCallbacks.clear()
                pendingConsentCallbacks.clear()
            }
        }
        callbacks.forEach { it.onError(exception) }
    }

    private fun deliverConsent(consentList: String) {
        // Only consent collectors are drained; token collectors keep waiting.
        val callbacks = synchronized(pendingCallbacks) { pendingConsentCallbacks.toList().also { pendingConsentCallbacks.clear() } }
        callbacks.forEach { it.onResult(consentList) }
    }

    private fun deliverToken(token: String) {
        // Only token collectors are drained; consent collectors keep waiting.
        val callbacks = synchronized(pendingCallbacks) { pendingCallbacks.toList().also { pendingCallbacks.clear() } }
        callbacks.forEach { it.onResult(token) }
    }

    /**
     * Success needs both the flag and a non-empty consent_list; otherwise the current time is
     * written to a global setting before the pending collectors are failed.
     */
    private fun handleConsentResult(isSucceeded: Boolean, resultData: Bundle?) {
        val consentList = resultData?.getString("consent_list") ?: ""
        logInfo("UT.SamsungAccountHelper", "onReceiveRequiredConsent " + " consentList: ${logSafe(consentList)}")

        if (isSucceeded && consentList.isNotEmpty()) {
            deliverConsent(consentList)
        } else {
            // Remember when the consent check last failed
            Settings.Global.putLong(
                AppContext.context().contentResolver,
                KEY_CHECK_PN_CONSENT_LAST_TIME,
                System.currentTimeMillis()
            )
            failPending(SaException("onReceiveRequiredConsent", resultData))
        }
    }

    /**
     * Each collection adds its own callback, and the first reply goes to every callback pending at
     * that moment. onResult only sends, so the flow closes only on an error or when the collector
     * cancels, and a callback already drained gets no later results.
     */
    fun accessTokenFlow(): Flow<String> = callbackFlow {
        val callback = object : SaCallback {
            override fun onResult(value: String) {
                trySend(value)
            }

            override fun onError(exception: SaException) {
                close(exception)
            }
        }

        // Registered before the request is sent so a reply that arrives at once still finds this
        // collector.
        synchronized(pendingCallbacks) { pendingCallbacks.add(callback) }

        // When not connected, the request is sent later from onServiceConnected through
        // handleCallbackResult.
        if (saServiceConnection.isConnected()) {
            logInfo("UT.SamsungAccountHelper", "Already connected service")
            saServiceConnection.requestAccessToken()
        } else {
            bindAccountService()
        }

        // Removal on close keeps a cancelled collector from being called later; removing one
        // already drained does nothing.
        awaitClose {
            synchronized(pendingCallbacks) { pendingCallbacks.remove(callback) }
            logInfo("UT.SamsungAccountHelper", "close requestAccessToken Flow")
        }
    }

    /**
     * Binds by explicit package; each collection that finds no connection calls this, and
     * BIND_AUTO_CREATE starts the service if it isn't running.
     */
    private fun bindAccountService() {
        logInfo("UT.SamsungAccountHelper", "bind service")
        Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").also { intent ->
            intent.setPackage("com.osp.app.signin")
            AppContext.context().bindService(intent, saServiceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Same pattern as accessTokenFlow; results are the raw consent_list string from the service.
     */
    fun consentFlow(): Flow<String> = callbackFlow {
        val callback = object : SaCallback {
            override fun onResult(value: String) {
                trySend(value)
            }

            override fun onError(exception: SaException) {
                close(exception)
            }
        }

        synchronized(pendingCallbacks) { pendingConsentCallbacks.add(callback) }
        // When not yet bound, the connect handler requests a token first and then consent, since
        // this callback is already pending.
        if (saServiceConnection.isConnected()) {
            saServiceConnection.requestConsent()
        } else {
            bindAccountService()
        }

        awaitClose {
            synchronized(pendingCallbacks) { pendingConsentCallbacks.remove(callback) }
            logInfo("UT.SamsungAccountHelper", "close requestCheckConsent Flow")
        }
    }

    private fun saveAccessToken(accessToken: String) {
        // The androidx edit helper applies by default, so the disk write is asynchronous, though
        // later reads in this process see the new value.
        getPrefs().edit { putString(PREF_KEY_ACCESS_TOKEN, accessToken) }
    }

    /**
     * Holds the binder proxy and the code returned by registerCallback, which both requests pass
     * back to the service; a null service means not connected.
     */
    private inner class SaServiceConnection(private val callback: SamsungAccountCallback) : ServiceConnection {
        private var service: ISAService? = null
        private var registrationCode: String? = null

        fun isConnected(): Boolean {
            return service != null
        }

        fun requestAccessToken() {
            try {
                val extraParams = Bundle().apply {
                    putStringArray("additional", arrayOf("user_id"))
                }
                // With no service the call is skipped and null is logged; only a thrown exception
                // fails the pending collectors.
                val isSuccessfulAccessToken = service?.requestAccessToken(4000, registrationCode, extraParams)
                logInfo("UT.SamsungAccountHelper", "requestAccessToken, result: $isSuccessfulAccessToken")
            } catch (e: Exception) {
                logInfo("UT.SamsungAccountHelper", "requestAccessToken: $e")
                failPending(SaException("requestAccessToken", null))
            }
        }

        fun requestConsent() {
            try {
                // Looked up once so region and application_region carry the same value.
                val isoCountry = getIsoCountryCode()
                val extraParams = Bundle().apply {
                    putString("client_id", CLIENT_ID)
                    putString("app_version", PackageUtil.getAppVersionName(AppContext.context().packageName))
                    putString("language", getIsoLanguageCode())
                    putString("region", isoCountry)
                    putString("application_region", isoCountry)
                    putString("access_token", getAccessToken())
                }
                val isSuccessfulConsent = service?.requestRequiredConsent(4000, registrationCode, extraParams)
                logInfo(
                    "UT.SamsungAccountHelper",
                    "requestRequiredConsent, result: $isSuccessfulConsent" + ", region/application_region: $isoCountry" + " , language : ${getIsoLanguageCode()}" + " , access_token : ${logSafe(getAccessToken())}" + " , app_version : ${PackageUtil.getAppVersionName(AppContext.context().packageName)}" + " , client_id : ${logSafe(CLIENT_ID)}"
                )
            } catch (e: Exception) {
                logInfo("UT.SamsungAccountHelper", "requestRequiredConsent: $e")
            }
        }

        /**
         * Registration is tried once more if the first call returns null or empty, and requests
         * are issued only after it. Any exception, including from the binder calls, fails every
         * pending collector.
         */
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            try {
                service = ISAService.Stub.asInterface(iBinder)
                registrationCode = service?.registerCallback(CLIENT_ID, null, AppContext.context().packageName, callback)

                if (TextUtils.isEmpty(registrationCode)) {
                    logInfo("UT.SamsungAccountHelper", "onServiceConnected: Call was removed, so retry register callback")
                    registrationCode = service?.registerCallback(CLIENT_ID, null, AppContext.context().packageName, callback)
                }
                logInfo("UT.SamsungAccountHelper", "onServiceConnected, mSARegistrationCode: ${logSafe(registrationCode)}")
                callback.handleCallbackResult()
            } catch (e: Exception) {
                logInfo("UT.SamsungAccountHelper", "onServiceConnected: $e")
                failPending(SaException("onServiceConnected", null))
            }
        }

        /**
         * The service is cleared in finally even if unregistering throws, so isConnected turns
         * false and the next collection binds again.
         */
        override fun onServiceDisconnected(componentName: ComponentName) {
            logInfo("UT.SamsungAccountHelper", "onServiceDisconnected: $componentName")
            try {
                service?.unregisterCallback(registrationCode)
            } catch (e: Exception) {
                logInfo("UT.SamsungAccountHelper", "onServiceConnected: $e")
            } finally {
                service = null
            }
        }
    }

    companion object {
        private const val PREF_KEY_ACCESS_TOKEN = "access_token_key"
        private const val CLIENT_ID = "YOUR_CLIENT_ID"
        /**
         * Key in Settings.Global rather than the preferences file, written by handleConsentResult
         * when a consent check fails.
         */
        private const val KEY_CHECK_PN_CONSENT_LAST_TIME = "translate_during_calls_checked_pn_consent_last_time"
    }
}
