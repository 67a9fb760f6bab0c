/*
 * The fragment adds a panel for blocking four call categories to the block-numbers screen, and it
 * refuses to add emergency numbers. When the banner is updated, the fragment reads the category
 * labels and the stored BlockNumberCategory into a four-slot checked array and shows a summary of
 * it. The category button opens a multi-choice dialog that edits that array in place. OK copies
 * the array into the item and inserts it; Cancel restores the snapshot taken when the dialog
 * opened. loadCategoryState must run before the dialog opens, because it sets categoryLabels and
 * repository.
 */
package app.callsettings3

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import accessibility.DisplayMetricsUtils
import app.callsettings2.CallSettingsApi
import app.callsettings2.CrudRepository
import app.log.LogUtils
import app.res.ArrayIds
import app.res.ColorRes
import app.res.StringRes
import app.telephony.TelephonyUtils
import app.viewmodel.BlockNumberCategory
import androidx.appcompat.app.AlertDialog
import sem.semSetAnchor
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners

class BlockNumbersDcmPreferenceFragment : BlockNumbersBasePreferenceFragment() {

    /**
     * Slot order is 0 unknown, 1 private number, 2 pay phone and 3 not in contacts; loading, the
     * dialog, saving and the summary all use this order. The slots stay false if no stored item is
     * found.
     */
    private var checkedItems: BooleanArray = BooleanArray(4)
    private lateinit var categoryLabels: Array<CharSequence>
    private lateinit var repository: CrudRepository<BlockNumberCategory>
    private var categoryItem: BlockNumberCategory? = null

    override fun onAddAllowed() {
        showToast(getString(StringRes.message_and_number_toast))
    }

    override fun updateBannerVisibility() {
        // The panel is shown and the category state is reloaded on every banner update, before the
        // base class runs its own update.
        binding.categoryHeader.categoryPanel.visibility = View.VISIBLE
        loadCategoryState()
        super.updateBannerVisibility()
    }

    /**
     * The first non-null item is cached; a null result is not cached, so the repository is asked
     * again on the next call. The repository field must already be set.
     */
    private fun getCategoryItem(): BlockNumberCategory? {
        if (categoryItem == null) {
            categoryItem = repository.getItem(null)
        }
        return categoryItem
    }

    /**
     * The first label in the summary is returned bare. Any later label starts with a newline and
     * an indented "|" margin.
     */
    private fun buildNotInContactsLabel(categorySummary: String?): String {
        return if (TextUtils.isEmpty(categorySummary)) {
            getString(StringRes.category_not_in_contacts)
        } else {
            " \n            |${getString(StringRes.category_not_in_contacts)}"
        }
    }

    private fun buildPayPhoneLabel(categorySummary: String?): String {
        return if (TextUtils.isEmpty(categorySummary)) {
            getString(StringRes.category_pay_phone)
        } else {
            " \n            |${getString(StringRes.category_pay_phone)}"
        }
    }

    override fun setupHeader() {
        binding.categoryHeader.categoryButton.setOnClickListener { view: View -> onCategoryClicked(view) }
    }

    private fun buildPrivateNumberLabel(categorySummary: String?): String {
        return if (TextUtils.isEmpty(categorySummary)) {
            getString(StringRes.category_private_number)
        } else {
            " \n            |${getString(StringRes.category_private_number)}"
        }
    }

    private fun buildUnknownLabel(categorySummary: String?): String {
        return if (TextUtils.isEmpty(categorySummary)) {
            getString(StringRes.category_unknown)
        } else {
            " \n            |${getString(StringRes.category_unknown)}"
        }
    }

    private fun loadCategoryState() {
        categoryLabels = resources.getTextArray(ArrayIds.blocked_number_category_list)

        repository = CallSettingsApi.getInstance().getRepository(BlockNumberCategory::class.java)
        val item = getCategoryItem()

        item?.let {
            checkedItems = BooleanArray(4)
            checkedItems[0] = it.blockUnknown
            checkedItems[1] = it.blockPrivateNumber
            checkedItems[2] = it.blockPayPhone
            checkedItems[3] = it.blockNotInContacts
        }

        updateSummaryText(checkedItems)
    }

    private fun showCategoryDialog(view: View) {
        val context = requireContext()
        // The dialog writes each tick straight into checkedItems through onItemChecked, so this
        // copy is what Cancel copies back.
        val savedItems = checkedItems.copyOf()
        AlertDialog.Builder(context).also { builder ->
            builder.setTitle(getString(StringRes.category_dialog_title))
            builder.setMultiChoiceItems(
                    categoryLabels,
                    checkedItems
            ) { dialog: DialogInterface, which: Int, isChecked: Boolean ->
                onItemChecked(dialog, which, isChecked)
            }
            builder.setPositiveButton(StringRes.ok) { dialog: DialogInterface, which: Int ->
                onPositiveClicked(dialog, which)
            }
            builder.setNegativeButton(StringRes.cancel) { dialog: DialogInterface, which: Int ->
                savedItems.copyInto(checkedItems)
                onNegativeClicked(dialog, which)
            }
            // On tablets the dialog is anchored to the tapped view. If anchoring throws a
            // NullPointerException or NoSuchMethodError, the error is logged and the dialog is
            // still shown, just unanchored.
            builder.create().let { dialog ->
                if (DisplayMetricsUtils.isTablet(context)) {
                    try {
                        dialog.semSetAnchor(view)
                    } catch (e: NullPointerException) {
                        LogUtils.logError("CU.BlockNumbersDcmPreferenceFragment", "setAnchor() : %s", e.toString())
                    } catch (e: NoSuchMethodError) {
                        LogUtils.logError("CU.BlockNumbersDcmPreferenceFragment", "setAnchor() : %s", e.toString())
                    }
                }
                dialog.show()
            }
        }
    }

    private fun onCategoryClicked(view: View) {
        showCategoryDialog(view)
    }

    override fun applyRoundedCorners() {
        super.applyRoundedCorners()
        // Rounded corners are added to the category button, on top of those the base class
        // applies.
        binding.categoryHeader.categoryButton.semSetRoundedCorners(12)
        binding.categoryHeader.categoryButton.semSetRoundedCornerColor(
                12,
                requireContext().getColor(ColorRes.rounded_corner_color)
        )
    }

    /**
     * The dialog's ticks are copied into the cached item, which is then stored through
     * repository.insert, and the summary is redrawn.
     */
    private fun onPositiveClicked(dialog: DialogInterface, which: Int) {
        val item = getCategoryItem()
        item?.let {
            it.blockUnknown = checkedItems[0]
            it.blockPrivateNumber = checkedItems[1]
            it.blockPayPhone = checkedItems[2]
            it.blockNotInContacts = checkedItems[3]
        }
        repository.insert(item)
        updateSummaryText(checkedItems)
    }

    private fun updateSummaryText(items: BooleanArray) {
        // Labels after the first carry a "|" margin prefix that trimMargin() strips.
        var summary = ""
        summary += if (items[0]) buildUnknownLabel(summary) else ""
        summary += if (items[1]) buildPrivateNumberLabel(summary) else ""
        summary += if (items[2]) buildPayPhoneLabel(summary) else ""
        summary += if (items[3]) buildNotInContactsLabel(summary) else ""
        // Example: with slots 0 and 2 checked, the text is "Unknown" + " \n   |Pay phone".
        // trimMargin() drops the indent up to "|", which leaves one label per line. If no slot is
        // checked, the text is category_none.
        binding.categoryHeader.categorySummary.text =
                if (TextUtils.isEmpty(summary)) getString(StringRes.category_none) else summary.trimMargin()
    }

    private fun onNegativeClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    override fun onAddNumber() {
        // An emergency number gets a toast and an early return, so the base add never runs for it.
        val number = binding.numberInput.startAdapter.text.toString()
        if (TelephonyUtils.isEmergencyNumber(number)) {
            LogUtils.logInfo("CU.BlockNumbersDcmPreferenceFragment", "DCM - EmergencyNumber can't be blocked")
            Toast.makeText(context, StringRes.emergency_number_not_blockable, Toast.LENGTH_SHORT).show()
            return
        }
        super.onAddNumber()
    }

    private fun onItemChecked(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        // which is the position in categoryLabels, and it is written to the same slot index that
        // is used for saving.
        checkedItems[which] = isChecked
    }

    companion object {
        @JvmField
        val TAG: String = BlockNumbersDcmPreferenceFragment::class.java.name
        /**
         * This is the same value as TAG: the fully-qualified class name.
         */
        val BLOCK_NUMBERS_DCM_PREFERENCE_FRAGMENT_FQCN: String = TAG
    }
}
