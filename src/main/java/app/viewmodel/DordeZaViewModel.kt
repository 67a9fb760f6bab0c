/*
 * Keeps a selectable list of entries backed by the shared repository. Selection lives only on the
 * in-memory items: selection methods flip isSelected and then call notifyChanged. Only the delete
 * and merge paths reach the repository.
 */
package app.viewmodel

import android.telephony.PhoneNumberUtils
import app.callsettings2.CallSettingsApi
import app.callsettings2.CrudRepository
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaListItem

class DordeZaViewModel : BaseRepositoryViewModel<DordeZaListItem>() {
    // Repository of call translate list items, looked up on every access
   override val repository: CrudRepository<DordeZaListItem>
       get() = CallSettingsApi.getInstance().getRepository(
        // Type of the dataset entity item.
        DordeZaListItem::class.java
    )
    /**
     * Matches by number only; if no item has that number, nothing changes but observers are still
     * notified.
     */
    fun syncItemSelection(item: DordeZaListItem){
        // Copy the selection state onto the item with the same number.
        val foundClass = items.find { it.number == item.number }
        foundClass?.let {
            found -> found.isSelected = item
            .isSelected
        }
        notifyChanged()
    }
    /**
     * Each position is flipped on its own, so a position listed twice ends up unchanged.
     */
    fun toggleSelection(positions: ArrayList<Int>) {
        for (index in positions) {
            val matchClass = getItem(index)
            matchClass.isSelected = !matchClass.isSelected
        }
        notifyChanged()
    }
    /**
     * Languages are always copied; contact id, photo and name are filled only when the local item
     * lacks them (id 0, null photo, empty name).
     */
    fun updateMatchedItem(filterItem: DordeZaListItem, requestItem: DordeZaListItem) : Int {
        val matchedItem = items.firstOrNull { it.number == filterItem.number }
        matchedItem?.mySelectedLanguage = requestItem.mySelectedLanguage
        matchedItem?.otherSelectedLanguage = requestItem.otherSelectedLanguage
        if(matchedItem?.contactId == 0L) matchedItem.contactId = requestItem.contactId
        if(matchedItem?.contactPhoto == null && matchedItem != null) matchedItem.contactPhoto = requestItem.contactPhoto
        if(matchedItem?.contactName?.isEmpty() == true) matchedItem.contactName = requestItem.contactName
        return super.mergeItem(filterItem, requestItem)
    }

    fun getSelectedCount(): Int {
        return items.count { it.isSelected }
    }
    /**
     * Compares with PhoneNumberUtils for the given country rather than plain string equality, so
     * differently formatted numbers can match.
     */
    fun containsNumber(phoneNumber: String, country: String): Boolean {
        return items.any {
            PhoneNumberUtils.areSamePhoneNumber(it.number, phoneNumber, country)
        }
    }
    /**
     * An empty list also counts as all selected.
     */
    val isAllSelected: Boolean
        get() {
            return items.all { it.isSelected }
        }
    /**
     * With isSelectedAll the whole repository is reset; otherwise selected items are dropped from
     * the list whatever delete2 returned.
     */
    fun deleteItems(isSelectedAll: Boolean = false) {
        if (isSelectedAll) {
            // Quickly delete if all items are selected
            clearItems()
        } else {
            // Only delete selected items
            val selectedItems = items.filter { it.isSelected }
            for (item in selectedItems) {
                repository.delete2(item)
            }
            removeItems(selectedItems)
        }
    }
    fun selectAll(isSelected: Boolean) {
        items.forEach { it.isSelected = isSelected}
        notifyChanged()
    }

    fun toggleItem(position: Int) {
        val matchClass = getItem(position)
        matchClass.isSelected = !matchClass.isSelected
        notifyChanged()
    }
}
