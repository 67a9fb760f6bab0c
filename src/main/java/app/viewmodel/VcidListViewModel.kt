/*
 * Binds the shared repository view-model logic to VcidListItem entries; every read of repository
 * asks CallSettingsApi again for that repository.
 */
package app.viewmodel

import app.callsettings2.CallSettingsApi
import app.callsettings2.CrudRepository
import com.samsung.android.app.telephonyui.callsettings.api.entity.VcidListItem

class VcidListViewModel : BaseRepositoryViewModel<VcidListItem>() {

    override val repository: CrudRepository<VcidListItem> get() {
        return CallSettingsApi.getInstance().getRepository<VcidListItem>(VcidListItem::class.java)
    }
}
