/*
 * Tracks which positions in a found-profile list are network-locked and turns that into the next
 * eSIM-add progress state. sortByUnlocked moves the locked entries to the end and rewrites the
 * indexes to match, so hasUnlockedProfile then only needs to check the first index. showPopup
 * takes a setup-wizard path or a SIM-manager path. Each path ends in a FOUND state carrying 0, 1
 * or 2, another saved state, or a dialog whose callback sets the state.
 */
package esim.add

import android.content.Context
import com.samsung.euicc.lib.message.data.EventEntryData
import app.log.LogUtils
import app.esim.option.EsimAddProgressData
import app.sim2.EsimAddProgressState
import app.sim2.SuwEsimActivationType
import app.carrier2.SalesCodeFeature
import app.carrier2.TuiFunctionFeature
import esim.ui.NetworkLockDialog

class EsimAddNetworkLocked {
    /**
     * Positions into the caller's list; after sortByUnlocked they are ascending and fill the last
     * slots of that list.
     */
    private val lockedIndexes = ArrayList<Int>()
    private val popup = NetworkLockDialog()

    fun addLockedIndex(index: Int) {
        lockedIndexes.add(Integer.valueOf(index))
    }

    fun clearLockedIndexes() {
        LogUtils.logInfo("NU.EsimAddNetworkLocked", "clear")
        lockedIndexes.clear()
    }

    fun dismissPopup() {
        LogUtils.logInfo("NU.EsimAddNetworkLocked", "dismiss")
        popup.dismiss()
    }

    fun hasUnlockedProfile(): Boolean {
        // True only if an index is recorded and the first one is not 0. After sorting, a list of 3
        // with one locked entry gives [2], so true; with all 3 locked it gives [0, 1, 2], so
        // false; with none recorded it is also false.
        return lockedIndexes.size >= 1 && lockedIndexes.get(0).toInt() != 0
    }

    fun isLockedIndex(index: Int): Boolean {
        return lockedIndexes.contains(Integer.valueOf(index))
    }

    /**
     * Decrements every index above the argument, as when an earlier entry leaves the list: [1, 4]
     * shifted at 2 becomes [1, 3]. An index equal to the argument is kept.
     */
    fun shiftLockedIndexes(index: Int) {
        val size = lockedIndexes.size
        for (i in 0 until size) {
            if (lockedIndexes[i].toInt() > index) {
                lockedIndexes[i] = Integer.valueOf(lockedIndexes[i].toInt() - 1)
            }
        }
    }

    fun showNetworkLockedPopup(context: Context) {
        LogUtils.logInfo("NU.EsimAddNetworkLocked", "showNetworkLockedPopup")
        EsimAddProgressData.getInstance().setCurrentProfileMetaData(null)
        popup.createNetworkLockWarningDialog(context) { onDialogConfirmed(it) }
    }

    /**
     * isConfirmed is not read, so either answer leads to FOUND with 0 when an unlocked profile
     * exists and to NOT_FOUND otherwise.
     */
    private fun onDialogConfirmed(isConfirmed: Boolean?) {
        LogUtils.logInfo("NU.EsimAddNetworkLocked", "dialog pressed, hasUnlockedProfileInOrderedList : " + hasUnlockedProfile())
        if (hasUnlockedProfile()) {
            EsimAddProgressData.getInstance().setCurrentProfileMetaData(null)
            EsimAddProgressData.getInstance().setAddFailed(false)
            EsimAddProgressState.FOUND.setStateWithData(0)
            return
        }
        EsimAddProgressState.NOT_FOUND.saveState()
    }

    fun showPopup(context: Context, isMultipleProfileFound: Boolean) {
        if (SuwEsimActivationType.isAnyActive()) {
            showSetupWizard(context, isMultipleProfileFound)
        } else {
            showSimManager(isMultipleProfileFound)
        }
    }

    fun showSetupWizard(context: Context, isMultipleProfileFound: Boolean) {
        LogUtils.logInfo("NU.EsimAddNetworkLocked", "showSetupWizard, isMultipleProfileFound : " + isMultipleProfileFound + ", networkLockedIndex : " + lockedIndexes)
        // The sales code is compared ignoring case, and this check is made before the TMO and
        // multiple-profile branches.
        if ("VZW".equals(SalesCodeFeature.INSTANCE.salesCode, true)) {
            EsimAddProgressState.FINISH.saveState()
        } else if (SuwEsimActivationType.TMO.isCurrent()) {
            showXauPopup(context)
        } else if (isMultipleProfileFound) {
            showNetworkLockedPopup(context)
        } else {
            EsimAddProgressState.FOUND.setStateWithData(2)
        }
    }

    fun showSimManager(isMultipleProfileFound: Boolean) {
        LogUtils.logInfo("NU.EsimAddNetworkLocked", "showSimManager, isMultipleProfileFound : " + isMultipleProfileFound + ", networkLockedIndex : " + lockedIndexes)
        // FOUND carries 0 for several profiles with one unlocked, 1 for several that are all
        // locked, and 2 for a single profile, matching the companion checks.
        if (isMultipleProfileFound) {
            if (hasUnlockedProfile()) {
                EsimAddProgressState.FOUND.setStateWithData(0)
            } else {
                EsimAddProgressState.FOUND.setStateWithData(1)
            }
        } else {
            EsimAddProgressState.FOUND.setStateWithData(2)
        }
    }

    fun showXauPopup(context: Context) {
        LogUtils.logInfo("NU.EsimAddNetworkLocked", "showXauPopup")
        EsimAddProgressData.getInstance().setCurrentProfileMetaData(null)
        popup.createNetworkLockWarningDialogForXau(context) { onXauConfirmed(it) }
    }

    private fun onXauConfirmed(isConfirmed: Boolean?) {
        EsimAddProgressState.EID_RETRY.saveState()
    }

    fun sortByUnlocked(metaList: ArrayList<EventEntryData>?) {
        if (TuiFunctionFeature.isUnlockedDevice()) {
            LogUtils.logInfo("NU.EsimAddNetworkLocked", "sortByUnlocked : device is not NetworkLocked")
            return
        }
        if (metaList == null || metaList.size <= 1 || lockedIndexes.isEmpty()) {
            LogUtils.logInfo("NU.EsimAddNetworkLocked", "sortByUnlocked : don't need to arrange")
            return
        }
        LogUtils.logInfo("NU.EsimAddNetworkLocked", "sortByUnlocked(before), data size : " + metaList.size + ", locked : " + lockedIndexes)
        // moveLockedToEnd must run first because it reads the old positions; resetLockedIndexes
        // then uses only their count.
        moveLockedToEnd(metaList)
        resetLockedIndexes(metaList.size)
        LogUtils.logInfo("NU.EsimAddNetworkLocked", "sortByUnlocked(after), data size : " + metaList.size + ", locked : " + lockedIndexes)
    }

    // Moves the network-locked entries behind the unlocked ones, keeping their order
    fun moveLockedToEnd(metaList: ArrayList<EventEntryData>) {
        // Entries are collected in lockedIndexes order, removed by equality, then appended: [A, B,
        // C, D] with locked [1, 3] becomes [A, C, B, D].
        val lockedEntries = ArrayList<EventEntryData>()
        for (index in lockedIndexes) {
            lockedEntries.add(metaList[index.toInt()])
        }
        metaList.removeAll(lockedEntries.toSet())
        metaList.addAll(lockedEntries)
    }

    // After sorting, the locked entries occupy the last positions of the list
    fun resetLockedIndexes(size: Int) {
        // The count is read before clearing; for size 4 and two locked entries the new indexes are
        // [2, 3].
        val oldSize = lockedIndexes.size
        lockedIndexes.clear()
        for (i in size - oldSize until size) {
            lockedIndexes.add(Integer.valueOf(i))
        }
    }

    /**
     * Each check is true only while FOUND is the current state and its data equals the number in
     * the method name.
     */
    companion object {
        @JvmStatic
        fun isFoundStateZero(): Boolean {
            return EsimAddProgressState.FOUND.isCurrent && EsimAddProgressState.FOUND.data == 0
        }

        @JvmStatic
        fun isFoundStateOne(): Boolean {
            return EsimAddProgressState.FOUND.isCurrent && EsimAddProgressState.FOUND.data == 1
        }

        @JvmStatic
        fun isFoundStateTwo(): Boolean {
            return EsimAddProgressState.FOUND.isCurrent && EsimAddProgressState.FOUND.data == 2
        }
    }
}
