package com.samsung.android.app.telephonyui.callsettings.ui.widget

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.binding.FragmentContainerBinding
import app.callsettings2.LanguageType
import res.NavigationIds
import res.ResourceIds
import calls.settings.ScsSdkHelper
import app.viewmodel2.Choice
import app.viewmodel2.LanguageViewModel

class SelectLanguagePicker : AppCompatActivity() {

  /**
   * Get LanguageViewModel class
   */
  private val viewModel by lazy { ViewModelProvider(this).get(LanguageViewModel::class.java) }

  /**
   * Binding ui that has fragment container.
   */
  private val binding by lazy { FragmentContainerBinding.inflate(layoutInflater) }

  private val navHostFragment by lazy {
    // Valid only after setContentView, since the container is in the inflated layout; the cast
    // throws if that id holds no NavHostFragment.
    supportFragmentManager.findFragmentById(ResourceIds.navHostFragment) as NavHostFragment
  }

  private val navGraph by lazy {
    navHostFragment.navController.navInflater.inflate(NavigationIds.selectLanguageGraph)
  }

  private val navController by lazy {
    navHostFragment.navController
  }

  private fun cancelResult() {
    setResult(RESULT_CANCELED, viewModel.cancelIntent())
    finish()
  }

  private fun confirmResult() {
    setResult(RESULT_OK, viewModel.confirmIntent())
    finish()
  }

  private fun readLanguageExtras(data: Intent) {
    viewModel.applyIntent(data)

    //  Copy all data to update needs
    data.extras?.apply { viewModel.confirmIntent().putExtras(this) }

    //  Required : language code and its display name
    var code = data.getStringExtra("my_selected_language") ?: ""
    var name = ScsSdkHelper.getLanguageDisplayName(code)

    var otherCode = data.getStringExtra("other_selected_language") ?: ""
    var otherName = ScsSdkHelper.getLanguageDisplayName(otherCode)

    ///  Optional : other user contact name
    val other = data.getStringExtra("contact_name") ?: ""

    //  Mark which languages were passed in
    if (code.isNotEmpty()) {
      // These marks reflect the passed-in codes and are set before any same-group substitution of
      // the other language.
      viewModel.markHasLanguage(LanguageType.MY_LANGUAGE)
    }
    if (otherCode.isNotEmpty()) {
      viewModel.markHasLanguage(LanguageType.OTHER_LANGUAGE)
    }

    //  Both languages in the same group: take the first supported language outside my language's group
    if (code.isNotEmpty() && otherCode.isNotEmpty() && ScsSdkHelper.isSameLanguageGroup(
        code, otherCode)) {
      // If no supported language is outside my language's group, otherCode becomes empty, so no
      // other-language item matches it below.
      otherCode = ScsSdkHelper.getSupportedBixbyTranslationList().find {
        it.languageCode != code && !ScsSdkHelper.isSameLanguageGroup(it.languageCode, code)
      }?.languageCode ?: ""
      otherName = ScsSdkHelper.getLanguageDisplayName(otherCode)
    }

    //  Select the passed-in languages in the lists
    viewModel.getLanguageItems(LanguageType.MY_LANGUAGE)
      .find { it.language == code }?.isSelected = true
    viewModel.getLanguageItems(LanguageType.OTHER_LANGUAGE)
      .find { it.language == otherCode }?.isSelected = true

    //  Keep the current user language state when the passed-in value is empty
    viewModel.getState(LanguageType.MY_LANGUAGE).code = if (code.isEmpty()) {
      viewModel.getState(LanguageType.MY_LANGUAGE).code
    } else code
    viewModel.getState(LanguageType.MY_LANGUAGE).name = if (name.isEmpty()) {
      viewModel.getState(LanguageType.MY_LANGUAGE).name
    } else name

    //  Keep the current opponent language state when the passed-in value is empty
    viewModel.getState(LanguageType.OTHER_LANGUAGE).code = if (otherCode.isEmpty()) {
      viewModel.getState(LanguageType.OTHER_LANGUAGE).code
    } else otherCode
    viewModel.getState(LanguageType.OTHER_LANGUAGE).name = if (otherName.isEmpty()) {
      viewModel.getState(LanguageType.OTHER_LANGUAGE).name
    } else otherName

    //  Contact name of the other party
    viewModel.getState(LanguageType.OTHER_LANGUAGE).contact = if (other.isEmpty()) {
      viewModel.getState(LanguageType.OTHER_LANGUAGE).contact
    } else other
  }

  /**
   * Every emission finishes the activity; any choice other than Cancel returns RESULT_OK.
   */
  private fun observeViewState() {
    viewModel.viewState().observe(this) {
      if (it is Choice.First)
        cancelResult()
      else
        confirmResult()
    }
  }

  private fun setupNavGraph() {
    // A missing "is_update" extra opens the picker rather than the update screen.
    if (intent.getBooleanExtra("is_update", false))
      navGraph.setStartDestination(ResourceIds.selectLanguageUpdateFragment)
    else
      navGraph.setStartDestination(ResourceIds.selectLanguagePickerFragment)
    // Assigning the graph navigates to its start destination, so that destination must be chosen
    // first.
    navController.graph = navGraph
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(binding.root)

    //  Read default settings from data (intent) and observe view state
    readLanguageExtras(intent)
    observeViewState()

    //  Set action bar in this activity
    setSupportActionBar(binding.toolbar)

    // Called after readLanguageExtras so the view model is filled before the graph is assigned and
    // its start fragment is created.
    setupNavGraph()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return if (item.itemId == android.R.id.home) {
      // The toolbar Up button goes through the back dispatcher, so registered back callbacks
      // handle it like system Back.
      onBackPressedDispatcher.onBackPressed()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }

}
