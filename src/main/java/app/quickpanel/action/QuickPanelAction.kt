/*
 * Base class for the quick panel actions. It holds the context and the selected item, and provides
 * the pre-check and failure path that each execute() uses around the BelraLia data store.
 */
package app.quickpanel.action

import android.content.Context
import app.carrier2.SimUtils
import app.log.LogUtils
import app.solrarex.BelraLiaApi
import app.sim4.SimCardManagerUtils2

abstract class QuickPanelAction(var context: Context, var selectedItem: Int) {

    val logTag: String = "NU.QuickPanelCommonAction"

    abstract fun execute(): Boolean

    /**
     * Returns true when execute() must stop. A missing API or data store also sends the failure
     * broadcast, while picking secondSlotPos during an active opportunistic group only logs.
     */
    fun checkExceptionCondition(secondSlotPos: Int): Boolean {
        return if (BelraLiaApi.getInstance() == null || BelraLiaApi.getInstance().dataStore == null) {
            handleException()
            true
        } else if (SimUtils.isOpportunisticGroupActive() && selectedItem == secondSlotPos) {
            LogUtils.logInfo(logTag, "exceptionCondition : selected slot is Opportunistic")
            true
        } else {
            false
        }
    }

    /**
     * Always returns false, so callers can return its result directly as the execute() outcome.
     */
    fun handleException(): Boolean {
        LogUtils.logInfo(logTag,
            "exceptionCondition : BelraLiaApi.getInstance() = %s",
            BelraLiaApi.getInstance())
        if (BelraLiaApi.getInstance() != null) {
            LogUtils.logInfo(logTag, "exceptionCondition : BelraLiaApi.getInstance().dataStore = %s",
                BelraLiaApi.getInstance().dataStore)
        }
        SimCardManagerUtils2.sendSlotChangingFinishBroadcast(false)
        return false
    }
}
