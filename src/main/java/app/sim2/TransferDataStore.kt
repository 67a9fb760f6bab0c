/*
 * Exposes the D2D transfer state kept in SharedPreferences under one fixed key as observable live
 * data, built on SharedPreferenceLiveData with a caller-supplied default.
 */
package app.sim2

import android.content.SharedPreferences
import app.livedata.SharedPreferenceLiveData

class TransferDataStore(
    preferences: SharedPreferences,
    defaultValue: D2dTransferState
) : SharedPreferenceLiveData<D2dTransferState>(
    preferences,
    KEY,
    defaultValue
) {

    override fun readValue(key: String, defValue: D2dTransferState): D2dTransferState =
        D2dTransferState.defaultState()

    companion object {
        private const val KEY = "oda_d2d_transfer_data_key"
    }
}
