/*
 * Exposes waiting for an ODA info download as a completion LiveData. waitUntilComplete completes
 * at once, unless the device is in Korea and the download flag is 1. In that case it listens to
 * device-protected preferences and arms a timeout on a main looper handler. Whichever comes first,
 * a relevant change or the timeout, unregisters the listener, cancels pending handler work and
 * posts completion or an error. Every result is delivered through the main looper handler.
 */
package app.esim.option

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.async.BelraLiaLiveData
import app.carrier2.SalesCodeFeature
import app.context.AppContext
import app.log.LogUtils
import app.solrarex.BelraLiaLivePreference
import app.oda.event2.OdaUtils
import app.sim.SimPreferenceUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException

public class OdaInfoAwaiter {
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val completion: BelraLiaLiveData<Void?> = BelraLiaLiveData()
    private val prefListener: SharedPreferences.OnSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        LogUtils.logInfo("NU.OdaInfoAwaiter", "OnChange, key : " + key + ", " + isOdaDownloading())
        // Changes to other keys are ignored while the download is still running; any change to the
        // download key, or any change once the flag is no longer 1, ends the wait.
        if (!KEY_ODA_INFO_DOWNLOAD.equals(key) && isOdaDownloading()) {
            return@OnSharedPreferenceChangeListener
        }

        unregisterListener(prefListener)
        postComplete()
    }

    public fun waitUntilComplete(timeOut: Long): BelraLiaLivePreference<Void?> {
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && isOdaDownloading()) {
            LogUtils.logInfo("NU.OdaInfoAwaiter", "waiting..")
            registerListener(prefListener)
            handler.postDelayed(Runnable {
                unregisterListener(prefListener)
                // With timeOut 5000, the error detail reads "TimeOut (5000 ms)" and is wrapped as
                // a GENERIC_FAILURE command exception.
                postError("TimeOut (" + timeOut + " ms)")
            }, timeOut)
        } else {
            LogUtils.logInfo("NU.OdaInfoAwaiter", "waitUntilComplete, postComplete")
            postComplete()
        }

        return completion
    }

    private fun isOdaDownloading(): Boolean {
        // An absent value reads as 0, so only an explicit 1 on a device with ODA support counts as
        // downloading.
        return OdaUtils.isOdaSupported() && 1 == SimPreferenceUtils.getIntPreference(AppContext.get(), KEY_ODA_INFO_DOWNLOAD, 0)
    }

    private fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        SimPreferenceUtils.getDeviceProtectedPreferences(AppContext.get()).registerOnSharedPreferenceChangeListener(listener)
    }

    private fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // Clears every pending runnable on this handler, which cancels the timeout when the
        // listener fires first.
        handler.removeCallbacksAndMessages(null)
        SimPreferenceUtils.getDeviceProtectedPreferences(AppContext.get()).unregisterOnSharedPreferenceChangeListener(listener)
    }

    private fun postComplete() {
        LogUtils.logInfo("NU.OdaInfoAwaiter", "postComplete")
        handler.post(Runnable { completion.notifyCompleted() })
    }

    private fun postError(errorMsg: String) {
        LogUtils.logInfo("NU.OdaInfoAwaiter", "postThrowError, " + errorMsg)
        handler.post(Runnable { completion.notifyError(createException(errorMsg)) })
    }

    private fun createException(details: String): BelraLiaCommandException {
        return BelraLiaCommandException(CommandException.Error.GENERIC_FAILURE, details)
    }

    companion object {
        private const val KEY_ODA_INFO_DOWNLOAD: String = "oda_info_download"
    }
}
