package app.viewmodel2

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.callsettings2.LanguageSetupStep
import app.callsettings2.LanguageType
import app.context.AppContext
import app.res.StringRes
import app.viewmodel.SelectLanguageChildItem
import app.viewmodel.SelectLanguageGroupItem
import calls.settings.ScsSdkHelper
import selection.LanguageCategory
import java.util.Locale

/**
 * The language picker's state, shared by its activity and screens: both sides' languages, the
 * supported languages of each side with the one selected, the step shown, and the result handed
 * back to the caller.
 */
class LanguageViewModel : ViewModel() {
    /** The result: the caller's extras with the languages picked. */
    val intent = Intent()
    private val cancel = Intent()
    private val states = LanguageType.values().associateWith { LanguageState() }
    private val passedIn = mutableSetOf<LanguageType>()
    private val groups = LanguageType.values().associateWith { type ->
        SelectLanguageGroupItem(type, category(type)).apply {
            ScsSdkHelper.getSupportedBixbyTranslationList().forEach {
                childList.add(SelectLanguageChildItem(type, it.languageCode, ScsSdkHelper.getLanguageDisplayName(it.languageCode)))
            }
        }
    }
    private val choice = MutableLiveData<Choice>()
    private val outcome = MutableLiveData<Outcome>()
    private val category = MutableLiveData<LanguageCategory>()

    var currentStep: LanguageSetupStep? = null
        private set

    init {
        // Before any language is passed in: the device's language for me, and the first supported
        // language outside its group for the other person.
        val supported = ScsSdkHelper.getSupportedBixbyTranslationLocaleList()
        val device = Locale.getDefault().let { "${it.language}-${it.country}" }
        val mine = if (supported.contains(device)) device else supported.firstOrNull() ?: ""
        val other = supported.firstOrNull { !ScsSdkHelper.isSameLanguageGroup(it, mine) } ?: ""
        setState(LanguageType.MY_LANGUAGE, mine)
        setState(LanguageType.OTHER_LANGUAGE, other)
    }

    private fun category(type: LanguageType): String = AppContext.getContext().getString(
        if (type == LanguageType.MY_LANGUAGE) StringRes.myLanguageTitle else StringRes.yourLanguageTitle)

    private fun setState(type: LanguageType, code: String) {
        states.getValue(type).code = code
        states.getValue(type).name = ScsSdkHelper.getLanguageDisplayName(code)
    }

    /** Reads the step the caller starts the picker in. */
    fun applyIntent(data: Intent) {
        currentStep = data.getSerializableExtra("select_language_start_mode", LanguageSetupStep::class.java)
    }

    fun markHasLanguage(type: LanguageType) {
        passedIn.add(type)
    }

    fun getState(type: LanguageType): LanguageState = states.getValue(type)

    /** A side's language: once a row of its group is picked, that row's. */
    fun languageFor(type: LanguageType): LanguageState = states.getValue(type).also {
        groups.getValue(type).selectedLanguage.ifEmpty { null }?.let { code -> setState(type, code) }
    }

    fun defaultMyLanguage(): String = states.getValue(LanguageType.MY_LANGUAGE).code

    fun defaultOtherLanguage(): String = states.getValue(LanguageType.OTHER_LANGUAGE).code

    fun setStep(step: LanguageSetupStep) {
        currentStep = step
    }

    /** A side's group; until a language is picked in it, its selection is its selected row, else its language. */
    fun languageGroup(type: LanguageType): SelectLanguageGroupItem = groups.getValue(type).also { group ->
        if (group.selectedLanguage.isEmpty()) {
            val selected = group.childList.firstOrNull { it.isSelected }
            group.selectedLanguage = selected?.language ?: states.getValue(type).code
            group.selectedLanguageName = selected?.languageName ?: states.getValue(type).name
        }
    }

    fun getGroupItem(type: LanguageType): SelectLanguageGroupItem = languageGroup(type)

    fun getLanguageItems(type: LanguageType): List<SelectLanguageChildItem> = groups.getValue(type).childList

    fun getItems(type: LanguageType): List<Any> = groups.getValue(type).childList

    fun getItemCount(type: LanguageType): Int = groups.getValue(type).childList.size

    /** Selects a language in a side's group; the side's list is to be redrawn. */
    fun saveSelectedLanguage(type: LanguageType, code: String) {
        val group = groups.getValue(type)
        group.selectedLanguage = code
        group.selectedLanguageName = ScsSdkHelper.getLanguageDisplayName(code)
        group.childList.forEach { it.isSelected = it.language == code }
        outcome.value = if (type == LanguageType.MY_LANGUAGE) Outcome.Failure else Outcome.Pending
    }

    /** Selects a language for a side; the screens showing the sides redraw once the caller is done. */
    fun setLanguage(type: LanguageType, code: String) {
        saveSelectedLanguage(type, code)
        category.postValue(type)
    }

    fun categoryLiveData(): LiveData<LanguageCategory> = category

    fun outcomes(): LiveData<Outcome> = outcome

    fun viewState(): LiveData<Choice> = choice

    fun handleChoice(choice: Choice) {
        this.choice.value = choice
    }

    fun submitChoice(choice: Choice) {
        this.choice.value = choice
    }

    fun resultIntent(): Intent = intent

    fun confirmIntent(): Intent = intent

    fun cancelIntent(): Intent = cancel
}
