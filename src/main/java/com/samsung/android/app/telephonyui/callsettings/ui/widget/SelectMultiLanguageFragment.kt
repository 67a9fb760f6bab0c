/*
 * Runs a dialog where the user picks two languages, "my" and "other", from two expandable groups
 * that share one list. The view model comes from the activity, so selections, expand flags and a
 * shared result intent outlive this dialog and can be read by other screens. Taps on a group
 * header open that group and close the other one. Taps on a language write its code into the
 * result intent, and if it lands in the same group as the other side, the two selections swap.
 * Done fills any empty values with defaults, then submits a choice or navigates on. Cancel and
 * back both submit the first choice.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import calls.settings.ScsSdkHelper
import app.res.ResourceIds2
import app.res.StringRes
import app.res.StyleResources
import app.cu.stub.LanguageListAdapter
import app.cu.stub.LanguageOptionAdapter
import app.callsettings2.LanguageSetupStep
import app.callsettings2.LanguageType
import app.viewmodel.SelectLanguageChildItem
import app.viewmodel.SelectLanguageGroupItem
import app.binding.BleL2capManager
import app.log.LogUtils
import app.viewmodel2.Choice
import app.viewmodel2.LanguageViewModel
import app.viewmodel2.Outcome
import java.util.function.Consumer
import sem.semSetButtonShapeEnabled
import sesl.seslSetFillBottomEnabled
import sesl.seslSetGoToTopEnabled
import sesl.seslSetLastRoundedCorner

class SelectMultiLanguageFragment : DialogFragment() {
    companion object {
        private const val TAG = "CU.SelectMultiLanguageFragment"
        private const val MY_SELECTED_LANGUAGE_EXTRA = "my_selected_language"
        private const val OTHER_SELECTED_LANGUAGE_EXTRA = "other_selected_language"
        private const val LANGUAGE_SELECT_START_MODE = "select_language_start_mode"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if read while no view
     * exists.
     */
    private var _binding: BleL2capManager? = null
    /**
     * True only when the activity intent carries STEP_INITIAL_SELECT_MULTI_LANGUAGE; it changes
     * the Done label and makes Done dismiss instead of navigate.
     */
    private var initialSelect: Boolean = false
    private val binding get() = _binding!!
    private val myOptionAdapterLazy = lazy { LanguageOptionAdapter(viewModel, LanguageType.MY_LANGUAGE) }
    private val myListAdapterLazy = lazy { LanguageListAdapter(viewModel, LanguageType.MY_LANGUAGE) }
    private val otherOptionAdapterLazy = lazy { LanguageOptionAdapter(viewModel, LanguageType.OTHER_LANGUAGE) }
    private val otherListAdapterLazy =
        lazy { LanguageListAdapter(viewModel, LanguageType.OTHER_LANGUAGE) }
    /**
     * Order sets the screen layout: my header, my languages, other header, then other languages
     * below them.
     */
    private val concatAdapterLazy = lazy {
        ConcatAdapter(
            myOptionAdapter,
            myListAdapter,
            otherOptionAdapter,
            otherListAdapter
        )
    }
    /**
     * Scoped to the activity rather than this fragment, so its state is shared with sibling
     * fragments and survives the dialog being recreated.
     */
    private val viewModelLazy =
        lazy { ViewModelProvider(requireActivity()).get(LanguageViewModel::class.java) }
    /**
     * Resolved only on first use, which happens in navigateNext.
     */
    private val navControllerLazy = lazy { findNavController() }

    private val concatAdapter by concatAdapterLazy
    private val myListAdapter by myListAdapterLazy
    private val myOptionAdapter by myOptionAdapterLazy
    private val otherListAdapter by otherListAdapterLazy
    private val otherOptionAdapter by otherOptionAdapterLazy
    private val viewModel by viewModelLazy
    private val navController by navControllerLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, StyleResources.dialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BleL2capManager.inflate(inflater, container, false)
        dialog?.window?.setGravity(Gravity.CENTER)
        // The step is recorded in the shared view model before any view setup.
        viewModel.setStep(LanguageSetupStep.STEP_SELECT_MULTI_LANGUAGE)
        val startMode =
            requireActivity().intent
        // Must run before setupButtons, which reads initialSelect to pick the Done label.
        readStartMode(startMode)
        observeOutcome()
        setupRecyclerView()
        setupButtons()
        hideActionBar()
        setupBackPressCallback()
        // Runs last, so values restored from a saved state replace whatever the view model held
        // when the adapters were bound.
        restoreSelections(savedInstanceState)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the language codes are saved; restoreSelections looks the display names up again.
        outState.putString(MY_SELECTED_LANGUAGE_EXTRA, viewModel.languageGroup(LanguageType.MY_LANGUAGE).selectedLanguage)
        outState.putString(OTHER_SELECTED_LANGUAGE_EXTRA, viewModel.languageGroup(LanguageType.OTHER_LANGUAGE).selectedLanguage)
        super.onSaveInstanceState(outState)
    }

    private fun hideActionBar() {
        (requireActivity() as AppCompatActivity).supportActionBar?.hide()
    }

    private fun setupButtons() {
        if (initialSelect) {
            binding.doneButton.text = getContext()?.getString(StringRes.initialSelectDoneLabel)
        }

        binding.doneButton.semSetButtonShapeEnabled(true)
        binding.cancelButton.semSetButtonShapeEnabled(true)
        // Cancel has the same effect as back press: dismiss and submit Choice.First.
        binding.cancelButton.setOnClickListener { dismissWithFirstChoice() }
        binding.doneButton.setOnClickListener {
            // Must come first, because onDoneClicked reads the extras this fills.
            prepareResultExtras()
            onDoneClicked()
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext())
        binding.languageList.apply {
            setHasFixedSize(true)
            setLayoutManager(layoutManager)
            setAdapter(concatAdapter)
            seslSetLastRoundedCorner(false)
            seslSetFillBottomEnabled(true)
            seslSetGoToTopEnabled(false)
            // Header taps arrive as group items and row taps as child items; the item is asserted
            // non-null, so a null item throws NullPointerException.
            myOptionAdapter.setOnItemClickListener(Consumer{ onGroupClicked(it!!) })
            otherOptionAdapter.setOnItemClickListener(Consumer{ onGroupClicked(it!!) })
            myListAdapter.setOnItemClickListener(Consumer{ onChildClicked(it!!) })
            otherListAdapter.setOnItemClickListener(Consumer{  onChildClicked(it!!) })
        }
        // Reopens a group that the view model already marks as expanded, for example after the
        // dialog was recreated.
        expandSelectedGroup()
    }

    private fun onChildClicked(item: SelectLanguageChildItem) {
        // Routed by the item's groupType; a child of any other type is ignored.
        if (item.groupType == LanguageType.MY_LANGUAGE) {
            selectMyLanguage(item.languageName, item.language)
        } else if (item.groupType == LanguageType.OTHER_LANGUAGE) {
            selectOtherLanguage(item.languageName, item.language)
        }
    }

    private fun expandSelectedGroup() {
        // At most one list is loaded; if both flags are set, the my group wins.
        if (viewModel.languageGroup(LanguageType.MY_LANGUAGE).isExpand) {
            myListAdapter.setLoaded(true)
        } else if (viewModel.languageGroup(LanguageType.OTHER_LANGUAGE).isExpand) {
            otherListAdapter.setLoaded(true)
            binding.otherLanguageSpacer.visibility = View.VISIBLE
        }
    }

    // Expanding one group collapses the other one
    private fun onGroupClicked(groupItem: SelectLanguageGroupItem) {
        // Uses the group's isExpand as it stands when the click arrives to load or unload that
        // group's list, then forces the other group closed.
        if (groupItem.groupType == LanguageType.MY_LANGUAGE) {
            myListAdapter.setLoaded(groupItem.isExpand)
            viewModel.languageGroup(LanguageType.OTHER_LANGUAGE).isExpand = false
            binding.otherLanguageSpacer.visibility =
                if (viewModel.languageGroup(LanguageType.OTHER_LANGUAGE).isExpand) View.VISIBLE else View.GONE
            otherListAdapter.setLoaded(false)
        } else if (groupItem.groupType == LanguageType.OTHER_LANGUAGE) {
            otherListAdapter.setLoaded(groupItem.isExpand)
            binding.otherLanguageSpacer.visibility =
                if (groupItem.isExpand) View.VISIBLE else View.GONE
            viewModel.languageGroup(LanguageType.MY_LANGUAGE).isExpand = false
            myListAdapter.setLoaded(false)
        }
    }

    private fun observeOutcome() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
        viewModel.outcomes().observe(viewLifecycleOwner) {
            when(it) {
                is Outcome.Success -> concatAdapter.adapters.forEach { adapter ->
                    if (adapter is LanguageOptionAdapter) adapter.notifyDataSetChanged() }
                is Outcome.Failure -> myListAdapter.notifyDataSetChanged()
                is Outcome.Pending -> otherListAdapter.notifyDataSetChanged()
                else -> {}
            }
        }
    }

    private fun readStartMode(startMode: Intent) {
        // A missing extra yields null, which is not equal to the step, so initialSelect stays
        // false.
        initialSelect = startMode.getSerializableExtra(
            LANGUAGE_SELECT_START_MODE,
            LanguageSetupStep::class.java
        ) == LanguageSetupStep.STEP_INITIAL_SELECT_MULTI_LANGUAGE
    }

    private fun setupBackPressCallback() {
        // requireDialog throws IllegalStateException when the fragment has no dialog; that case is
        // only logged and back press is not intercepted.
        try {
            (requireDialog() as ComponentDialog)
                .onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                    dismissWithFirstChoice()
                }
        } catch (e: IllegalStateException) {
            LogUtils.logError(TAG, "requireDialog() is null")
        }
    }

    private fun restoreSelections(savedInstanceState: Bundle?) {
        // A null bundle means a fresh start, and nothing is restored.
        savedInstanceState?.let {
            // A missing key becomes an empty string, and the isNotEmpty checks below then skip
            // that side.
            val restoredMyLanguage = it.getString(MY_SELECTED_LANGUAGE_EXTRA) ?: ""
            val restoredMyLanguageName = ScsSdkHelper.getLanguageDisplayName(restoredMyLanguage)
            val restoredOtherLanguage = it.getString(OTHER_SELECTED_LANGUAGE_EXTRA) ?: ""
            val restoredOtherLanguageName = ScsSdkHelper.getLanguageDisplayName(restoredOtherLanguage)
            if (restoredMyLanguage.isNotEmpty()) {
                with(viewModel.languageGroup(LanguageType.MY_LANGUAGE)) {
                    selectedLanguage = restoredMyLanguage.ifEmpty { selectedLanguage }
                    viewModel.saveSelectedLanguage(LanguageType.MY_LANGUAGE, restoredMyLanguage)
                    // Keeps the earlier display name if the lookup returns an empty string.
                    selectedLanguageName =
                        restoredMyLanguageName.ifEmpty { selectedLanguageName }
                }

                // The result intent gets the restored code as well, so Done sees it.
                viewModel.resultIntent().putExtra(MY_SELECTED_LANGUAGE_EXTRA, restoredMyLanguage)
            }
            if (restoredOtherLanguage.isNotEmpty()) {
                with(viewModel.languageGroup(LanguageType.OTHER_LANGUAGE)) {
                    selectedLanguage = restoredOtherLanguage.ifEmpty { selectedLanguage }
                    viewModel.saveSelectedLanguage(LanguageType.OTHER_LANGUAGE, restoredOtherLanguage)
                    selectedLanguageName =
                        restoredOtherLanguageName.ifEmpty { selectedLanguageName }
                }
                viewModel.resultIntent().putExtra(OTHER_SELECTED_LANGUAGE_EXTRA, restoredOtherLanguage)
            }
        }
    }

    // When both sides end up with the same language, the other side takes the previous selection
    private fun selectMyLanguage(selectedLanguageName: String, selectedLanguage: String) {
        // The previous values are captured before the update so they can go to the other side on a
        // clash. Example: my is A, other is B, and the user picks B for my; if B and B count as
        // the same group, other becomes A.
        val previousMyLanguageName = viewModel.languageGroup(LanguageType.MY_LANGUAGE).selectedLanguageName
        val previousMyLanguage = viewModel.languageGroup(LanguageType.MY_LANGUAGE).selectedLanguage
        myOptionAdapter.updateSelectedLanguage(selectedLanguageName, selectedLanguage)
        viewModel.resultIntent().putExtra(MY_SELECTED_LANGUAGE_EXTRA, selectedLanguage)
        val otherSelectedLanguage =
            viewModel.languageGroup(LanguageType.OTHER_LANGUAGE).selectedLanguage
        if (ScsSdkHelper.isSameLanguageGroup(selectedLanguage, otherSelectedLanguage))
            updateOtherLanguage(previousMyLanguageName, previousMyLanguage)
    }

    /**
     * Unlike a direct tap, this path also persists the code through saveSelectedLanguage; it is
     * reached only from the swap in selectOtherLanguage.
     */
    private fun updateMyLanguage(selectedLanguageName: String, selectedLanguageCode: String) {
        myOptionAdapter.updateSelectedLanguage(selectedLanguageName, selectedLanguageCode)
        viewModel.resultIntent().putExtra(MY_SELECTED_LANGUAGE_EXTRA, selectedLanguageCode)
        viewModel.saveSelectedLanguage(LanguageType.MY_LANGUAGE, selectedLanguageCode)
    }

    private fun selectOtherLanguage(selectedLanguageName: String, selectedLanguage: String) {
        val previousOtherLanguageName =
            viewModel.languageGroup(LanguageType.OTHER_LANGUAGE).selectedLanguageName
        val previousOtherLanguage =
            viewModel.languageGroup(LanguageType.OTHER_LANGUAGE).selectedLanguage
        otherOptionAdapter.updateSelectedLanguage(selectedLanguageName, selectedLanguage)
        viewModel.resultIntent().putExtra(OTHER_SELECTED_LANGUAGE_EXTRA, selectedLanguage)
        val mySelectedLanguage =
            viewModel.languageGroup(LanguageType.MY_LANGUAGE).selectedLanguage
        if (ScsSdkHelper.isSameLanguageGroup(selectedLanguage, mySelectedLanguage))
            updateMyLanguage(previousOtherLanguageName, previousOtherLanguage)
    }

    /**
     * Mirror of updateMyLanguage for the other side; reached only from the swap in
     * selectMyLanguage.
     */
    private fun updateOtherLanguage(selectedLanguageName: String, selectedLanguageCode: String) {
        otherOptionAdapter.updateSelectedLanguage(selectedLanguageName, selectedLanguageCode)
        viewModel.resultIntent().putExtra(OTHER_SELECTED_LANGUAGE_EXTRA, selectedLanguageCode)
        viewModel.saveSelectedLanguage(LanguageType.OTHER_LANGUAGE, selectedLanguageCode)
    }

    private fun prepareResultExtras() {
        // A missing or empty extra is replaced with the view model's default, so Done never reads
        // an empty code.
        val myLanguage = viewModel.resultIntent().getStringExtra(MY_SELECTED_LANGUAGE_EXTRA) ?: ""
        val otherLanguage =
            viewModel.resultIntent().getStringExtra(OTHER_SELECTED_LANGUAGE_EXTRA) ?: ""
        viewModel.resultIntent().putExtra(
            MY_SELECTED_LANGUAGE_EXTRA,
            myLanguage.ifEmpty { viewModel.defaultMyLanguage() }
        )
        viewModel.resultIntent().putExtra(
            OTHER_SELECTED_LANGUAGE_EXTRA, otherLanguage.ifEmpty { viewModel.defaultOtherLanguage() }
        )
    }

    private fun onDoneClicked() {
        // Reads the values that prepareResultExtras has just completed.
        val myLanguage = viewModel.resultIntent().getStringExtra(MY_SELECTED_LANGUAGE_EXTRA) ?: ""
        val otherLanguage =
            viewModel.resultIntent().getStringExtra(OTHER_SELECTED_LANGUAGE_EXTRA) ?: ""
        // Both languages are always checked
        val isDownloadRequired =
            ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(myLanguage) or
                    ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(otherLanguage)
        // If either side needs a download, the dialog closes with Choice.Second instead of moving
        // on.
        if (isDownloadRequired) {
            dismissWithSecondChoice()
        } else {
            navigateNext()
        }
    }

    private fun dismissWithFirstChoice() {
        // Allows dismissal even after state has been saved; the choice is submitted afterwards
        // through the shared view model.
        dismissAllowingStateLoss()
        viewModel.submitChoice(Choice.First)
    }

    private fun dismissWithSecondChoice() {
        dismissAllowingStateLoss()
        viewModel.submitChoice(Choice.Second)
    }

    private fun navigateNext() {
        // In initial mode Done ends the dialog the same way the download path does; otherwise it
        // moves on to the my-language screen.
        if (initialSelect) {
            dismissWithSecondChoice()
        } else {
            navController.navigate(ResourceIds2.action_selectMultiLanguage_to_selectMyLanguage)
        }
    }
}
