/*
 * Runs a selection-mode screen over the recorded-messages list, where the user picks items and
 * deletes them after a confirmation dialog. onCreateView inflates the binding and wires the
 * adapter, and onResume restores a saved selection, rebuilds an open dialog, installs a custom
 * select-all action bar and then syncs the title, checkbox and menu. Row clicks and the select-all
 * control both end in invalidateOptionsMenu, so onCreateOptionsMenu shows a Delete item only while
 * something is selected. That item opens the dialog, whose positive button deletes the selection
 * and leaves the screen. The action-bar views are lateinit fields set in setupActionBar, so
 * anything touching them must run after it.
 */
package app.callsettings3

import accessibility.DisplayMetricsUtils
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RelativeListBinding
import app.log.LogUtils
import app.res.ResourceIds2
import app.res.ResourceIds3
import app.res.StringRes
import sem.semSetAnchor
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.samsung.android.app.telephonyui.callsettings.ui.widget.EmptyRecyclerView
import ui.adapter.RecordedMessageAdapter

class RecordedMessagesEditFragment : PreferenceFragmentCompat() {
    private var _binding: RelativeListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding: RelativeListBinding
        get() {
            return _binding!!
        }
    private lateinit var mListAdapter: RecordedMessageAdapter
    private lateinit var mCollapsingToolbarLayout: CollapsingToolbarLayout

    private lateinit var mSelectAllCheckBox: CheckBox
    private lateinit var mActionbarTitle: TextView
    /**
     * Holds the confirmation dialog so repeated taps and resumes can check whether one is already
     * on screen.
     */
    private var deleteDialog: AlertDialog? = null
    /**
     * Set from the onCreateView bundle and used once in onResume, because the adapter and action
     * bar must exist before a selection can be restored.
     */
    private var savedState: Bundle? = null
    public override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtils.logInfo(LOG_TAG, "onCreateView")
        savedState = savedInstanceState
        _binding = RelativeListBinding.inflate(inflater, container, false)
        initList()

        return binding.root
    }

    public override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is rebuilt from scratch on every invalidateOptionsMenu call, so the Delete item
        // reflects the current selection count.
        menu.clear()
        val checkedSize: Int = mListAdapter.selectedCount
        LogUtils.logInfo(LOG_TAG, "onCreateOptionsMenu() size = %s", checkedSize)
        if (checkedSize > 0) {
            // Menu.FIRST + 2 is the item id matched again in onOptionsItemSelected; both places
            // must use the same value.
            menu.add(0, Menu.FIRST + 2, 0, getString(StringRes.delete_menu_title))
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        if (id == Menu.FIRST + 2) {
            LogUtils.logInfo(LOG_TAG, "onOptionsItemSelected() %s", item.title)
            // Only builds a dialog when none is showing, so repeated taps don't stack dialogs;
            // createDeleteDialog also returns null in that case, hence the null check.
            if (deleteDialog == null || !(deleteDialog as AlertDialog).isShowing) {
                deleteDialog = createDeleteDialog()
                if (deleteDialog != null) {
                    (deleteDialog as AlertDialog).show()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initList() {
        LogUtils.logInfo(LOG_TAG, "initLayout()")
        mListAdapter = RecordedMessageAdapter(context)
        // The row click listener below is how the fragment learns the selection changed; it only
        // refreshes the title, checkbox and menu.
        mListAdapter.mode = 1
        mListAdapter.clickListener =
            View.OnClickListener {
                onItemClicked()
            }
        val recyclerView: EmptyRecyclerView = binding.emptyRecycler
        recyclerView.adapter = mListAdapter
        // binding.relativeLayout is registered as the list's empty view.
        binding.emptyRecycler.setEmptyView(binding.relativeLayout)
        binding.emptyRecycler.layoutManager = LinearLayoutManager(context)
    }

    private fun resetActionBar() {
        // Called from onPause to put back the up arrow and title, which setupActionBar replaces
        // with the custom select-all view.
        val tabletActionBar: ActionBar? = (activity as AppCompatActivity?)!!.supportActionBar
        if (tabletActionBar != null) {
            tabletActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE)
            tabletActionBar.setDisplayShowTitleEnabled(true)
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logInfo(LOG_TAG, "onResume()")
        if (savedState != null) {
            // Expects the list stored by onSaveInstanceState under the same key; the cast throws
            // if the bundle lacks it.
            val selectedIdxList: ArrayList<Int> =
                savedState!!.getIntegerArrayList(STATEKEY_SELECTED_IDX_LIST) as ArrayList<Int>
            restoreSelection(selectedIdxList)
            // Cleared so later resumes don't apply the old selection over changes the user has
            // made since.
            savedState = null
        }
        // Dismissing first lets createDeleteDialog pass its isShowing check, so a fresh dialog is
        // built with the current count and, on tablets, the current toolbar anchor.
        if (deleteDialog != null && (deleteDialog as AlertDialog).isShowing) {
            (deleteDialog as AppCompatDialog?)?.dismiss()
            deleteDialog = createDeleteDialog()
            if (deleteDialog != null) {
                (deleteDialog as AlertDialog).show()
            }
        }
        // Must come before refreshSelectionState, which reads the checkbox, title and collapsing
        // toolbar that this call assigns.
        setupActionBar()
        refreshSelectionState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores adapter positions, so a restored selection is only correct if the list order is
        // the same after recreation.
        outState.putIntegerArrayList(STATEKEY_SELECTED_IDX_LIST, mListAdapter.selectedPositions)
    }

    private fun onItemClicked() {
        LogUtils.logInfo(LOG_TAG, "onItemClick")
        refreshSelectionState()
    }

    private fun restoreSelection(selectedIdxList: ArrayList<Int>) {
        // An empty list leaves the adapter's selection untouched.
        if (!selectedIdxList.isEmpty()) {
            mListAdapter.setSelectedPositions(selectedIdxList)
        }
    }

    private fun createDeleteDialog(): AlertDialog? {
        if (deleteDialog != null && (deleteDialog as AlertDialog).isShowing) {
            return null
        }
        val selectCount: Int = mListAdapter.selectedCount
        val forOneItemString: Int = StringRes.delete_item_message
        val manyItemsString: Int = StringRes.delete_items_message
        // The one-item string is used as is; other counts fill the placeholder, e.g. 3 selected
        // gives the many-items text formatted with 3.
        var message: String =
            requireContext().resources.getString(if (selectCount == 1) forOneItemString else manyItemsString)
        if (selectCount > 1) {
            message = String.format(message, selectCount)
        }
        val messageDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        messageDialogBuilder.apply {
            setTitle(StringRes.delete_dialog_title)
            setMessage(message)

            setPositiveButton(getString(StringRes.delete_action), dialogClickListener)
            setNegativeButton(getString(StringRes.cancel_action), dialogClickListener)
        }
        val messageDialog: AlertDialog = messageDialogBuilder.create()
        // Back presses and outside touches don't close it; only the two buttons do.
        messageDialog.setCancelable(false)
        // On tablets the dialog is anchored to the toolbar
        if (DisplayMetricsUtils.isTablet(context)) {
            val toolbar: Toolbar = requireActivity().findViewById<View>(ResourceIds2.toolbar) as Toolbar
            try {
                // If the anchor call throws either caught error, it is logged and the dialog is
                // still returned, just unanchored.
                messageDialog.semSetAnchor(toolbar, 1)
            } catch (e: NullPointerException) {
                LogUtils.logError(
                    LOG_TAG,
                    "setAnchor() : %s",
                    e.toString()
                )
            } catch (e: NoSuchMethodError) {
                LogUtils.logError(LOG_TAG, "setAnchor() : %s", e.toString())
            }
        }
        return messageDialog
    }

    /**
     * Declared below createDeleteDialog but initialized at construction, so it exists before any
     * dialog is built.
     */
    private var dialogClickListener: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                    // Cleared so the next Delete tap builds a new dialog instead of checking the
                    // dismissed one.
                    deleteDialog = null
                }

                DialogInterface.BUTTON_POSITIVE -> {
                    mListAdapter.deleteSelected()
                    mListAdapter.refresh()
                    // The screen is left after deleting, so deleteDialog is not reset here.
                    requireActivity().onBackPressed()
                }

                else -> {}
            }
        }

    override fun onPause() {
        super.onPause()
        resetActionBar()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference once the view is destroyed; binding must not be read after
        // this.
        _binding = null
    }

    private fun setupActionBar() {
        mCollapsingToolbarLayout =
            requireActivity().findViewById<View>(ResourceIds2.collapsing_toolbar) as CollapsingToolbarLayout
        val actionBar: ActionBar? = (activity as AppCompatActivity?)!!.supportActionBar
        if (actionBar != null) {
            // Replaces the action-bar content with the select-all layout; the checkbox and title
            // are then looked up inside it.
            actionBar.setCustomView(ResourceIds3.selectall_actionbar)
            mSelectAllCheckBox = actionBar.customView.findViewById<View>(
                ResourceIds2.selectall_checkbox
            ) as CheckBox
            mActionbarTitle = actionBar.customView.findViewById<View>(
                ResourceIds2.selectall_text
            ) as TextView
            actionBar.customView.findViewById<View>(
                ResourceIds2.selectall_layout
            )
                ?.setOnClickListener { v2: View? ->
                    val checked: Boolean = mSelectAllCheckBox.isChecked()
                    // Each item's checked flag is set to the opposite of the checkbox before
                    // toggleSelectAll flips the checkbox, e.g. unchecked with 4 items sets all 4
                    // to true.
                    for (c in 0..<mListAdapter.itemCount) mListAdapter.getItemAt(c).checked =
                        !checked
                    toggleSelectAll()
                }
            // Show only the custom view, hiding the title and up arrow until resetActionBar runs
            // on pause.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            actionBar.show()
        }
    }

    fun toggleSelectAll() {
        mSelectAllCheckBox.toggle()
        val checked: Boolean = mSelectAllCheckBox.isChecked()
        // Starts from an empty selection so the result is all or nothing, e.g. checked with 4
        // items selects positions 0 to 3 and shows 4 as the title.
        mListAdapter.clearSelection()
        if (checked) {
            for (c in 0..<mListAdapter.itemCount) mListAdapter.selectItem(c)
            mActionbarTitle.text = mListAdapter.itemCount.toString()
        } else {
            mActionbarTitle.setText(StringRes.select_items_title)
        }
        mCollapsingToolbarLayout.title = mActionbarTitle.text
        mListAdapter.notifyDataSetChanged()
        // Re-runs onCreateOptionsMenu so the Delete item appears or disappears with the new
        // selection.
        requireActivity().invalidateOptionsMenu()
    }

    private fun refreshSelectionState() {
        val checkedSize: Int = mListAdapter.selectedCount
        if (checkedSize == 0) {
            mActionbarTitle.text = requireContext().getString(StringRes.select_items_title)
        } else {
            mActionbarTitle.text = checkedSize.toString()
        }
        mCollapsingToolbarLayout.title = mActionbarTitle.text
        // E.g. 2 of 5 selected leaves the checkbox unchecked and 5 of 5 checks it; with an empty
        // list both counts are 0, so it ends up checked.
        val isSelectAll: Boolean = mListAdapter.itemCount == checkedSize
        mSelectAllCheckBox.setChecked(isSelectAll)
        requireActivity().invalidateOptionsMenu()
    }

    companion object {
        val TAG: String = RecordedMessagesEditFragment::class.java.name
        private const val LOG_TAG: String = "CU.RecordedMessagesEditFragment"
        /**
         * Bundle key shared by onSaveInstanceState and onResume for the selected positions.
         */
        private const val STATEKEY_SELECTED_IDX_LIST: String = "selectedIdxList"
    }
}
