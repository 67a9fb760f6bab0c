/*
 * Shows a summary-only preference whose visibility is fixed once, at construction, from
 * KtWelreRaUtil.isOptionalProvider(). Its summary is set by query(), which picks one of two string
 * resources from KtWelreRaUtil.isKtWhoWho().
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection

import android.content.Context
import app.callbacks.Queryable
import app.log.LogUtils
import app.res.StringRes
import app.welrera.KtWelreRaUtil
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference

class KtWelreRaServiceProviderPreference(context: Context) : LoggingPreference(context), Queryable {

    init {
        val visible = KtWelreRaUtil.isOptionalProvider()
        isVisible = visible
        LogUtils.logInfo(TAG, "init() / visible=$visible")
    }

    /**
     * The choice is made again on each call, so every query reflects the current isKtWhoWho()
     * result rather than the one at construction.
     */
    fun updateSummary() {
        val resId = if (KtWelreRaUtil.isKtWhoWho()) StringRes.spam_call_provider_summary_whowho2
        else StringRes.spam_call_provider_summary_default
        setSummary(resId)
    }

    override fun query() {
        updateSummary()
    }

    companion object {
        private const val TAG = "CU.KT_WelreRaServiceProviderPreference"
    }

}
