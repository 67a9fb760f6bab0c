/*
 * A screen with two language rows, one for the user's language and one for the other party's. Each
 * row has a select button that opens AiManager's language picker and a detail button that
 * navigates to a detail destination. The chosen codes live in an activity-scoped LanguageViewModel
 * and are written to its intent extras. They are also stored in a fragment-scoped
 * DordeZaViewModel, keyed by the activity's "request_number" extra. The rows are redrawn on every
 * resume and whenever the shared category LiveData emits. Each redraw first makes sure each
 * language has a stored voice, then rewrites titles, voice summaries and detail-button states.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaListItem
import calls.settings.AiManager
import calls.settings.ScsSdkHelper
import app.res.ColorRes
import res.NavIds
import app.res.StringRes
import app.viewmodel.ViewModelFactory
import app.viewmodel.DordeZaViewModel
import app.viewmodel2.Choice
import selection.LanguageCategory
import app.viewmodel2.LanguageViewModel
import app.binding.DualSectionBinding
import app.callsettings2.LanguageType
import app.log.LogUtils
import app.context.AppContext
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners

class SelectLanguageAndVoiceFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws a
     * NullPointerException outside that window.
     */
    private var binding: DualSectionBinding? = null

    private val getBinding: DualSectionBinding
        get() = binding!!

    /**
     * Scoped to the activity, so any fragment in the same activity that asks for LanguageViewModel
     * gets this same instance and its language choices.
     */
    private val sharedViewModel: LanguageViewModel by lazy {
        ViewModelProvider(requireActivity())[LanguageViewModel::class.java]
    }
    private val languageViewModel: DordeZaViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory())[DordeZaViewModel::class.java]
    }
    private val navController by lazy { findNavController() }

    /**
     * The picker reports the chosen code here, and it is saved for the user's own row.
     */
    private val myLanguageListener = object : AiManager.CompletionListener {
        override fun onComplete(selectedLanguage: String) {
            LogUtils.logInfo(TAG, "mySelectLanguage Result : $selectedLanguage")
            saveSelectedLanguage(LanguageType.MY_LANGUAGE, selectedLanguage)
        }
    }

    private val otherLanguageListener = object : AiManager.CompletionListener {
        override fun onComplete(selectedLanguage: String) {
            LogUtils.logInfo(TAG, "otherSelectLanguage Result : $selectedLanguage")
            saveSelectedLanguage(LanguageType.OTHER_LANGUAGE, selectedLanguage)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        LogUtils.logInfo(TAG, "onCreateView")
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = DualSectionBinding.inflate(inflater, container, false)
        // The fragment-scoped model is initialised before saveDordeZaItem queries and
        // updates it.
        languageViewModel.syncWithRepository()
        setActionBar()
        saveDordeZaItem()
        setupLanguageViews()
        setClickListeners()
        observeCategory()
        registerBackCallback()
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Runs on every return to this screen, including coming back from the detail destination, so
     * the rows reflect the current shared state.
     */
    override fun onResume() {
        super.onResume()
        ScsSdkHelper.clearBixbyVoiceInfo()

        refreshLanguages()
        AiManager.unregisterReceiverAndListener()
    }

    private fun setClickListeners() {
        getBinding.firstRow.selectButton.setOnClickListener { onMyLanguageSelectClick(it) }
        getBinding.secondRow.selectButton.setOnClickListener { onOtherLanguageSelectClick(it) }
        getBinding.firstRow.detailButton.setOnClickListener {
            onMyLanguageDetailClick(
                it,
            )
        }
        getBinding.secondRow.detailButton.setOnClickListener {
            onOtherLanguageDetailClick(
                it,
            )
        }
    }

    private fun setActionBar() {
        (requireActivity() as AppCompatActivity).supportActionBar?.run {
            show()
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            title = getString(StringRes.SELECT_LANGUAGE_AND_VOICE_TITLE)
        }
    }

    private fun setupLanguageViews() {
        // Both rows get the same rounded-corner flags and corner color.
        getBinding.firstRow.container.semSetRoundedCorners(SEM_ROUNDED_CORNERS_ALL)
        getBinding.firstRow.container.semSetRoundedCornerColor(
            SEM_ROUNDED_CORNERS_ALL,
            requireContext().getColor(ColorRes.ROUNDED_CORNER),
        )
        getBinding.secondRow.container.semSetRoundedCorners(SEM_ROUNDED_CORNERS_ALL)
        getBinding.secondRow.container.semSetRoundedCornerColor(
            SEM_ROUNDED_CORNERS_ALL,
            requireContext().getColor(ColorRes.ROUNDED_CORNER),
        )
        getBinding.secondaryText.text =
            sharedViewModel.languageFor(LanguageType.OTHER_LANGUAGE).contact
    }

    private fun observeCategory() {
        // The observer is bound to the view lifecycle, so it stops with the view. LiveData also
        // delivers the current value when the observer becomes active, which triggers a refresh at
        // that point too.
        sharedViewModel.categoryLiveData().observe(
            viewLifecycleOwner,
            Observer { _: LanguageCategory ->
                LogUtils.logInfo(TAG, "selectedLanguageCategory observer")
                refreshLanguages()
            },
        )
    }

    private fun registerBackCallback() {
        // This enabled callback consumes the back press, so the activity's default back handling
        // does not run. It leaves this screen by popping the stack and reports Choice.Second to
        // the shared model. Tying it to viewLifecycleOwner removes it when the view is destroyed.
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, onBackPressed = {
                navController.popBackStack()
                sharedViewModel.handleChoice(Choice.Second)
            })
    }

    private fun onMyLanguageSelectClick(view: View) {
        val title = getString(StringRes.MY_LANGUAGE_TITLE)
        val description = getString(StringRes.MY_LANGUAGE_DESCRIPTION)
        // The current code of the row is passed as the preselected value, together with the
        // supported translation locales. The chosen code comes back through myLanguageListener.
        AiManager.launchSelectLanguage(
            context,
            title,
            title,
            description,
            sharedViewModel.languageFor(LanguageType.MY_LANGUAGE).code,
            ScsSdkHelper.getSupportedBixbyTranslationLocaleList(),
            "asr|tts|translation",
            myLanguageListener,
        )
    }

    private fun onOtherLanguageSelectClick(view: View) {
        val title = getString(StringRes.YOUR_LANGUAGE_TITLE)
        val description = getString(StringRes.YOUR_LANGUAGE_DESCRIPTION)
        AiManager.launchSelectLanguage(
            context,
            title,
            title,
            description,
            sharedViewModel.languageFor(LanguageType.OTHER_LANGUAGE).code,
            ScsSdkHelper.getSupportedBixbyTranslationLocaleList(),
            "asr|tts|translation",
            otherLanguageListener,
        )
    }

    private fun onMyLanguageDetailClick(view: View) {
        // The detail destination receives the row's group under LANGUAGE_GROUP_KEY.
        val bundle = bundleOf(LANGUAGE_GROUP_KEY to LanguageType.MY_LANGUAGE)
        navController.navigate(NavIds.LANGUAGE_DETAIL_DESTINATION, bundle)
    }

    private fun onOtherLanguageDetailClick(view: View) {
        val bundle = bundleOf(LANGUAGE_GROUP_KEY to LanguageType.OTHER_LANGUAGE)
        navController.navigate(NavIds.LANGUAGE_DETAIL_DESTINATION, bundle)
    }

    /**
     * Voices are checked before the views are updated, so the summaries see any voice data saved
     * here.
     */
    private fun refreshLanguages() {
        val myLanguageCode = sharedViewModel.languageFor(LanguageType.MY_LANGUAGE).code
        val otherLanguageCode = sharedViewModel.languageFor(LanguageType.OTHER_LANGUAGE).code

        checkVoiceForLanguage(myLanguageCode)
        checkVoiceForLanguage(otherLanguageCode)
        LogUtils.logInfo(
            TAG,
            "myLanguageCode : $myLanguageCode , otherLanguageCode : $otherLanguageCode",
        )
        updateLanguageViews()
    }

    private fun checkVoiceForLanguage(currentLanguageCode: String) {
        val savedVoiceName = AiManager.getSelectedVoiceName(currentLanguageCode)
        LogUtils.logInfo(TAG, "checkVoiceAndUpdate savedVoiceName : $savedVoiceName")
        // When no usable voice is recorded for the code, AiManager saves voice data for it before
        // the summaries read it back.
        if (ScsSdkHelper.isVoiceMissing(currentLanguageCode, savedVoiceName)) {
            AiManager.saveVoiceData(currentLanguageCode)
        }
    }

    private fun updateLanguageViews() {
        getBinding.firstRow.title.text = getLanguageSummary(LanguageType.MY_LANGUAGE)
        getBinding.secondRow.title.text = getLanguageSummary(LanguageType.OTHER_LANGUAGE)
        getBinding.firstRow.summary.text = getVoiceNameSummary(LanguageType.MY_LANGUAGE)
        getBinding.secondRow.summary.text = getVoiceNameSummary(LanguageType.OTHER_LANGUAGE)
        updateButtonStates()
    }

    /**
     * Returns the language's display name, or the "not selected" text when the language still
     * needs a pack download because it has no voice.
     */
    private fun getLanguageSummary(languageGroup: LanguageType): String {
        val languageCode = sharedViewModel.languageFor(languageGroup).code
        var languageSummary = sharedViewModel.languageFor(languageGroup).name

        if (ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(languageCode)) {
            languageSummary = AppContext.getContext().getString(StringRes.NOT_SELECTED_SUMMARY)
        }
        return languageSummary
    }

    private fun getVoiceNameSummary(languageGroup: LanguageType): String {
        val myVoiceName = AiManager.getSelectedVoiceName(sharedViewModel.languageFor(languageGroup).code)
        val languageCode = sharedViewModel.languageFor(languageGroup).code
        var voiceNameSummary = ScsSdkHelper.getVoiceNameByRawName(languageCode, myVoiceName)
        // An empty display name for the saved raw voice also falls back to the "not selected"
        // text.
        if (voiceNameSummary.isEmpty() || ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(languageCode)) {
            voiceNameSummary = AppContext.getContext().getString(StringRes.NOT_SELECTED_SUMMARY)
        }
        return voiceNameSummary
    }

    /**
     * Saves a picked code for one group so that both groups never fall in the same language group.
     * Example: my = en and other = ko, and the user picks ko for MY_LANGUAGE.
     * isSameLanguageGroup(ko, ko) is true, so OTHER_LANGUAGE first takes my old code en, and then
     * MY_LANGUAGE takes ko; the two values swap. Each update writes to setLanguage, to the entry's
     * code and name, and to the intent extra. This method does not redraw the rows; that happens
     * through refreshLanguages.
     */
    private fun saveSelectedLanguage(group: LanguageType, selectedLanguageCode: String) {
        val otherLanguageGroup: LanguageType
        val selectedLanguageKey: String
        val otherSelectedLanguageKey: String
        // The two keys mirror each other so that each group writes to its own intent extra.
        if (group == LanguageType.MY_LANGUAGE) {
            otherLanguageGroup = LanguageType.OTHER_LANGUAGE
            selectedLanguageKey = SELECTED_MY_LANGUAGE_KEY
            otherSelectedLanguageKey = SELECTED_OTHER_LANGUAGE_KEY
        } else {
            otherLanguageGroup = LanguageType.MY_LANGUAGE
            selectedLanguageKey = SELECTED_OTHER_LANGUAGE_KEY
            otherSelectedLanguageKey = SELECTED_MY_LANGUAGE_KEY
        }

        // Both current codes are read before any write, because the swap needs this group's old
        // code.
        val selectedLanguageCodeOfGroup = sharedViewModel.languageFor(group).code
        val otherLanguageCode = sharedViewModel.languageFor(otherLanguageGroup).code
        LogUtils.logInfo(
            TAG,
            "$group($selectedLanguageCodeOfGroup) , $otherLanguageGroup($otherLanguageCode) , selectedLanguageCode : $selectedLanguageCode",
        )
        if (ScsSdkHelper.isSameLanguageGroup(selectedLanguageCode, otherLanguageCode)) {
            sharedViewModel.setLanguage(
                otherLanguageGroup,
                selectedLanguageCodeOfGroup,
            )
            sharedViewModel.languageFor(otherLanguageGroup).setCode(selectedLanguageCodeOfGroup)
            sharedViewModel.languageFor(otherLanguageGroup).setName(
                ScsSdkHelper.getLanguageDisplayName(
                    selectedLanguageCodeOfGroup,
                ),
            )
            sharedViewModel.intent.putExtra(
                otherSelectedLanguageKey,
                selectedLanguageCodeOfGroup,
            )
        }
        // The picked group is always written, even when the code did not change.
        sharedViewModel.setLanguage(group, selectedLanguageCode)
        sharedViewModel.languageFor(group).setCode(selectedLanguageCode)
        sharedViewModel.languageFor(group).setName(ScsSdkHelper.getLanguageDisplayName(selectedLanguageCode))

        sharedViewModel.intent.putExtra(selectedLanguageKey, selectedLanguageCode)
        // The new pair is persisted for the current request number.
        saveDordeZaItem()
    }

    private fun updateButtonStates() {
        val myLanguageCode = sharedViewModel.languageFor(LanguageType.MY_LANGUAGE).code
        val otherLanguageCode = sharedViewModel.languageFor(LanguageType.OTHER_LANGUAGE).code

        // A row whose language needs a pack download gets a disabled detail button at half
        // opacity; otherwise the button is enabled at full opacity.
        if (ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(myLanguageCode)) {
            getBinding.firstRow.detailButton.isEnabled = false
            getBinding.firstRow.detailButton.setAlpha(DISABLE_ALPHA_VALUE)
        } else {
            getBinding.firstRow.detailButton.isEnabled = true
            getBinding.firstRow.detailButton.setAlpha(ENABLE_ALPHA_VALUE)
        }
        if (ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(otherLanguageCode)) {
            getBinding.secondRow.detailButton.isEnabled = false
            getBinding.secondRow.detailButton.setAlpha(DISABLE_ALPHA_VALUE)
        } else {
            getBinding.secondRow.detailButton.isEnabled = true
            getBinding.secondRow.detailButton.setAlpha(ENABLE_ALPHA_VALUE)
        }
    }

    private fun saveDordeZaItem() {
        // A missing extra falls back to an empty request number, which is still used as the key.
        val requestNumber = requireActivity().intent.getStringExtra("request_number") ?: ""
        // matchedItem carries only the request number and serves as the lookup probe.
        // callTransItem carries both current codes and is either passed to updateMatchedItem with
        // the probe or inserted as new.
        val matchedItem = DordeZaListItem(requestNumber)
        val callTransItem = DordeZaListItem(requestNumber)
        callTransItem.mySelectedLanguage = sharedViewModel.languageFor(LanguageType.MY_LANGUAGE).code
        callTransItem.otherSelectedLanguage = sharedViewModel.languageFor(LanguageType.OTHER_LANGUAGE).code

        if (languageViewModel.containsItem(matchedItem)) {
            languageViewModel.updateMatchedItem(matchedItem, callTransItem)
        } else {
            languageViewModel.insertItem(callTransItem)
        }
    }

    /**
     * The key strings name the bundle argument and the intent extras. The alpha values style the
     * enabled and disabled detail buttons, and SEM_ROUNDED_CORNERS_ALL is the flag passed to both
     * rounded-corner calls.
     */
    companion object {
        private const val TAG = "Cu.SelectLanguageAndVoiceFragment"
        private const val LANGUAGE_GROUP_KEY = "language_group_key"
        private const val SELECTED_MY_LANGUAGE_KEY = "my_selected_language"
        private const val SELECTED_OTHER_LANGUAGE_KEY = "other_selected_language"
        private const val ENABLE_ALPHA_VALUE = 1.0f
        private const val DISABLE_ALPHA_VALUE = 0.5f
        private const val SEM_ROUNDED_CORNERS_ALL = 15
    }
}
