/*
 * A preference row standing for one eSIM service provider, whose click starts a search through
 * LpaServiceConnectionManager using the row's sales code while the row shows progress. Title and
 * sales code arrive through restoreState, which must run before a click or toString, since
 * mSalesCode is lateinit. attachNotifier subscribes each row to the shared EsimAddProgressState,
 * but only the row whose inProgress is true reacts. FOUND opens the eSIM add screen at once, while
 * REGISTERING or USER_CONSENTING open it after 1000 ms. Detaching a row mid-search records
 * NOT_FOUND and asks the service to stop.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceViewHolder

import app.esim.action.EsimAction
import app.analytics.SamsungAnalyticsLog
import app.callback.LifecycleNotifier
import app.callback.StateRestorer
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.ProgressPreference
import app.sim2.EsimAddProgressState
import app.sim2.SuwEsimActivationType
import app.log.LogUtils
import app.esim.option.EsimAddIntentBuilder
import app.simcard.ColorResources

/**
 * This class shows the preference whose title is company name.
 * The search process for this company starts when user clicks on this preference.
 */
class EsimServiceProviderPreference(context: Context) : ProgressPreference(context),
    StateRestorer, LifecycleNotifier {
    /**
     * Set only by restoreState; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var mSalesCode: String

    init {
        setOnPreferenceClickListener {
            onPreferenceClick()
        }
    }

    override fun restoreState(saved: Bundle?) {
        // A null bundle or a missing key both give an empty string, so the title is never null.
        title = saved?.getString(KEY_RESTORE_STATE_TITLE, "") ?: ""
        mSalesCode = saved?.getString(KEY_RESTORE_STATE_SALES_CODE, "") ?: ""
    }

    override fun getActivity(): AppCompatActivity {
        // Expects the context to be a ContextWrapper around the activity; any other context throws
        // ClassCastException.
        return (context as ContextWrapper).baseContext as AppCompatActivity
    }

    private fun onPreferenceClick(): Boolean {
        LogUtils.logInfo(TAG, "onPreferenceClick : curState = ${EsimAddProgressState.getCurrent()}, this = $this")
        // The state is shared by all rows, so while any search is running further clicks are
        // ignored, yet the click is still reported as handled.
        if (!EsimAddProgressState.EID_SEARCHING.isCurrent()) {
            // The first id logged depends on whether any SuwEsimActivationType is active.
            SamsungAnalyticsLog.logEvent(
                if (SuwEsimActivationType.isAnyActive()) "1053" else "1057",
                "8202"
            )
            // Marks this row as the search owner before the search starts, so the observer in
            // attachNotifier forwards the coming states to it alone.
            inProgress = true
            startEidSearch()
        }
        return true
    }

    private fun showEsimAddScreen(delay: Long) {
        LogUtils.logInfo(TAG, "showEsimAddScreen, this : $this")
        // Clearing progress first means this row stops following state changes once the screen is
        // launched.
        inProgress = false
        if (delay == 0L) {
            EsimAddIntentBuilder(
                EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY,
                EsimAddIntentBuilder.StartPoint.SIM_MANAGER
            ).start(context)
        } else {
            // The delayed launch uses the captured context and runs even if the row is detached in
            // the meantime.
            Handler(Looper.getMainLooper()).postDelayed({
                EsimAddIntentBuilder(
                    EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY,
                    EsimAddIntentBuilder.StartPoint.SIM_MANAGER
                ).start(context)
            }, delay)
        }
    }

    private fun startEidSearch() {
        LpaServiceConnectionManager.getInstance(context)
            .switchToEsimWithData(EsimAction.ESIM_ADD_SEARCH_FOR_EID, mSalesCode)
    }

    private fun stopDiscoveryServerLookup() {
        LogUtils.logInfo(TAG, "stopDiscoveryServerLookup : $this")
        LpaServiceConnectionManager.getInstance(context)
            .switchToEsim(EsimAction.ESIM_ADD_STOP_DOWNLOAD_PROFILE)
    }

    /**
     * EID_SEARCHING keeps the spinner, FOUND launches now, REGISTERING or USER_CONSENTING launch
     * after SHORT_DELAY_TILL_APPEAR_SCREEN, and any other state, null included, clears progress.
     */
    private fun updateState(curState: EsimAddProgressState?) {
        LogUtils.logInfo(TAG, "updateState, curState = $curState, this = $this")
        when (curState) {
            EsimAddProgressState.EID_SEARCHING -> {
                inProgress = true
            }
            EsimAddProgressState.FOUND -> {
                showEsimAddScreen(0L)
            }
            EsimAddProgressState.REGISTERING, EsimAddProgressState.USER_CONSENTING -> {
                showEsimAddScreen(SHORT_DELAY_TILL_APPEAR_SCREEN)
            }
            else -> {
                inProgress = false
            }
        }
    }

    override fun attachNotifier(notifier: LifecycleNotifier.NotifierOwnerProvider) {
        val owner = notifier.getLifecycleOwner()
        // The subscription is bound to the lifecycle owner supplied by the notifier.
        EsimAddProgressState.observeState().observe(owner) {
            // Every row hides in WRAP_UP, whether or not it started the search.
            isVisible = it != EsimAddProgressState.WRAP_UP
            // Only the preference that started the search follows the state changes
            if (inProgress) {
                updateState(it)
            }
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // If the layout has no title view, the safe call skips the colour.
        holder.itemView.findViewById<TextView>(android.R.id.title)
            ?.setTextColor(getActivity().getColor(ColorResources.TITLE_TEXT))
        super.onBindViewHolder(holder)
    }

    override fun onDetached() {
        super.onDetached()
        // Only the searching row cleans up, so the shared state does not stay at a searching value
        // after the row is gone.
        if (inProgress) {
            EsimAddProgressState.NOT_FOUND.saveState()
            stopDiscoveryServerLookup()
        }
    }

    override fun toString(): String {
        return "Title : $title, SalesCode : $mSalesCode"
    }

    companion object {
        private const val TAG = "NU.EsimServiceProviderPreference"
        const val KEY_RESTORE_STATE_TITLE = "title"
        const val KEY_RESTORE_STATE_SALES_CODE = "salesCode"
        private const val SHORT_DELAY_TILL_APPEAR_SCREEN = 1000L
    }
}
