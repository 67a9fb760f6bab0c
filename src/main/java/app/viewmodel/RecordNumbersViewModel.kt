/*
 * Binds the shared repository view-model logic to record-number entries; every read of repository
 * asks CallSettingsApi again for the RecordNumbersItem repository.
 */
package app.viewmodel

import app.callsettings2.CallSettingsApi
import app.callsettings2.CrudRepository
import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordNumbersItem

class RecordNumbersViewModel : BaseRepositoryViewModel<RecordNumbersItem>() {
    override val repository: CrudRepository<RecordNumbersItem> get() {
        return CallSettingsApi.getInstance().getRepository<RecordNumbersItem>(RecordNumbersItem::class.java)
    }
}
