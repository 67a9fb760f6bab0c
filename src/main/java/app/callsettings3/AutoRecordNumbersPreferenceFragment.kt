/*
 * Provides the screen for managing the list of phone numbers that are recorded automatically: the
 * user types a number, or picks entries from the call log or from contacts, and each one is
 * checked and stored through RecordNumbersAdapter, which is backed by the activity-scoped
 * RecordNumbersViewModel. Typed text goes through validateInput on every keystroke, and that check
 * gates the add button and the inline error. Picker results go through handlePickedData: call-log
 * entries are parsed directly, while contact ids are first resolved to phone numbers with a
 * contacts query. A DataSetObserver, registered only while the fragment is resumed, keeps the
 * list/empty-state visibility and the duplicate check in step with adapter changes. The
 * AUTO_RECORD_NUMBERS call setting is cleared in onCreate and restored to its default when back is
 * pressed.
 */
package app.callsettings3

import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceFragmentCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordNumbersItem

import accessibility.DisplayMetricsUtils
import accessibility.ImeUtils

import app.analytics.SamsungAnalyticsLog
import app.binding.NestedScrollBinding
import app.callsettings.codes.CallSettingsSetter
import app.carrier2.TuiGuiFeature
import app.log.LogUtils
import app.res.ColorRes
import app.res.PluralsRes
import app.res.ResourceIds2
import app.res.StringRes
import app.util2.PackageUtil
import app.viewmodel.RecordNumbersViewModel
import app.viewmodel.ViewModelFactory

import calls.settings.CallSettingsAnimationUtils
import calls.settings.CallSettingsUiUtil
import calls.settings.EmptyViewUtils

import ui.adapter.RecordNumbersAdapter
import sem.SEM_ROUNDED_CORNERS_ALL
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners

import java.util.Optional

/**
 * Also acts as a BackHandler, so the host activity can let it react to back before the activity
 * handles it.
 */
class AutoRecordNumbersPreferenceFragment :
    PreferenceFragmentCompat(), BackHandler {

    /**
     * Upper bound for typed numbers, set once in onCreate and read by validateInput.
     */
    private var maxLength: Int = 0
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: Toolbar? = null
    private lateinit var binding: NestedScrollBinding
    private lateinit var adapter: RecordNumbersAdapter
    private lateinit var viewModel: RecordNumbersViewModel
    /**
     * Fires when the adapter's data changes, for example after a reload. Both the list visibility
     * and the error state depend on the adapter contents, and a typed number can become a
     * duplicate once a picker adds it.
     */
    private val dataSetObserver = object : DataSetObserver() {

        override fun onChanged() {
            super.onChanged()
            onAdapterDataChanged()
            revalidateInput()
        }
    }
    private val offsetListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->

        onAppBarOffsetChanged(appBarLayout, verticalOffset)
    }
    /**
     * Both launchers are registered as fields, at construction time, because
     * registerForActivityResult must be called before the fragment is created.
     */
    private val logPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        onRecentPicked(it)
    }
    private val contactPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        onContactPicked(it)
    }

    private fun revalidateInput() {

        validateInput()
    }

    private fun onAdapterDataChanged() {

        updateListVisibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // 30 characters for US operators, 100 otherwise; see validateInput for how the limit is
        // applied at the boundary.
        maxLength = if (TuiGuiFeature.isUsaOperator) {
            30
        } else {
            100
        }

        // The setting is cleared while the screen is open; onBackPressed restores it with
        // setDefaultCallSetting.
        CallSettingsSetter().clearCallSetting(CallSettingsKey.AUTO_RECORD_NUMBERS)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = NestedScrollBinding.inflate(inflater, container, false)

        // The view model is scoped to the activity, so it is shared with other fragments of the
        // same activity. Items are loaded before setupViews builds the adapter on top of it.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory()).get(RecordNumbersViewModel::class.java)
        viewModel.loadItems()

        setupViews()

        return binding.root
    }

    override fun onDestroy() {

        super.onDestroy()

        // Detaching the listener and dropping the reference stops offset callbacks from reaching
        // this fragment after it is destroyed.
        appBarLayout?.run {
            removeOnOffsetChangedListener(offsetListener)
            appBarLayout = null
        }
    }

    override fun onDestroyView() {

        // Hidden before super.onDestroyView, while the binding's edit text is still part of the
        // window.
        ImeUtils.hideKeyboard(binding.includedPanel.numberEditText, 0)

        super.onDestroyView()
    }

    override fun onPause() {

        super.onPause()

        // Paired with the registration in onResume, so the observer is attached only while the
        // fragment is resumed.
        adapter.unregisterDataSetObserver(dataSetObserver)
    }

    override fun onResume() {

        super.onResume()

        updateToolbarTitle()

        // The 200 ms delay lets the view attach before the keyboard is requested.
        ImeUtils.showKeyboardDelayed(binding.includedPanel.numberEditText, InputMethodManager.SHOW_IMPLICIT, 200)

        adapter.registerDataSetObserver(dataSetObserver)
    }

    override fun onBackPressed(): Boolean {

        // Returning false leaves the back event unconsumed, so normal navigation still runs after
        // the setting is restored.
        CallSettingsSetter().setDefaultCallSetting(CallSettingsKey.AUTO_RECORD_NUMBERS)

        ImeUtils.hideKeyboard(binding.includedPanel.numberEditText, 0)

        return false
    }

    private fun setupViews() {

        val footerLayout = binding.footerLayout

        footerLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        footerLayout.semSetRoundedCorners(SEM_ROUNDED_CORNERS_ALL)
        footerLayout.semSetRoundedCornerColor(SEM_ROUNDED_CORNERS_ALL,
                context!!.getColor(ColorRes.card_bg_color))

        binding.listView.isFocusable = false
        binding.listView.semSetRoundedCorners(12)
        binding.listView.semSetRoundedCornerColor(12,
                context!!.getColor(ColorRes.card_bg_color))

        // Passes private options to the input method for this field.
        binding.includedPanel.numberEditText.privateImeOptions = "disableToolbar=true;disableVoiceInput=true"
        binding.includedPanel.numberEditText.addTextChangedListener( object : TextWatcher {

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Re-checked on every edit, so the add button and the error text always match the
                // current text.
                validateInput()
            }
        })
        binding.includedPanel.run {
            addButton.setOnClickListener(::onAddButtonClick)

            logPickerButton.setOnClickListener(::onLogPickerButtonClick)

            contactPickerButton.setOnClickListener(::onContactPickerButtonClick)
        }
        // The adapter must exist before validateInput, which calls adapter.contains on the
        // lateinit adapter.
        setupAdapter()
        validateInput()
        setupIcons()

        // The app bar and toolbar belong to the activity layout, so they are looked up from the
        // activity instead of the binding.
        appBarLayout = activity?.findViewById(ResourceIds2.resId2131296379)
        toolbar = appBarLayout?.findViewById(ResourceIds2.resId2131297716)
        appBarLayout?.addOnOffsetChangedListener(offsetListener)
    }

    private fun setupAdapter() {

        adapter = RecordNumbersAdapter(context, viewModel)
        binding.listView.adapter = adapter

        updateListVisibility()
    }

    private fun onAddButtonClick(v: View) {

        addTypedNumber()
    }

    private fun onLogPickerButtonClick(v: View) {

        launchLogPicker()
    }

    private fun onContactPickerButtonClick(v: View) {

        launchContactPicker()
    }

    private fun onAppBarOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {

        // Passes the stored appBarLayout field rather than the callback's layout argument; both
        // are expected to be the same view.
        EmptyViewUtils.updateEmptyViewLayout(appBarLayout, toolbar, binding.footerLayout,
                binding.scrollView, verticalOffset)
    }

    private fun onContactPicked(result: ActivityResult) {

        LogUtils.logInfo("CU.AutoRecordNumbersPreferenceFragment", "Pick Contact result : %s", result.resultCode)
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            // Contact picks return their ids under the "result" extra, and call-log picks return
            // entries under "NUMBER"; handlePickedData branches on this key.
            handlePickedData(result.getData(), "result")
        }
    }

    private fun onRecentPicked(result: ActivityResult) {

        LogUtils.logInfo("CU.AutoRecordNumbersPreferenceFragment", "Pick Recent result : %s", result.resultCode)
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            handlePickedData(result.getData(), "NUMBER")
        }
    }

    private fun handlePickedData(data: Intent?, key: String) {

        // A null intent and a missing extra both end up as an empty list and stop at the isEmpty
        // check below.
        val numberItems = Optional.ofNullable(data).map { o -> mapToStringList(StringListExtractor(key), o) }
                .orElseGet { emptyStringList() }
        LogUtils.logInfo("CU.AutoRecordNumbersPreferenceFragment", "numberItems size : %s", numberItems!!.size)
        if (numberItems.isEmpty()) {
            return
        }
        // picks from the call log arrive as entries, contact picks as contact ids to resolve
        if ("NUMBER" == key) {
            // Type 3 tells insertNumberItems to parse each entry, while type 2 takes each string
            // as a ready number.
            addNumberItems(numberItems, 3)
        } else {
            addNumberItems(lookupContactNumbers(numberItems), 2)
        }
        clearInput()
        updateListVisibility()
    }

    private fun emptyStringList(): java.util.ArrayList<String> {
        return ArrayList()
    }

    private fun mapToStringList(function: (Intent) -> ArrayList<String>?, o: Intent): ArrayList<String>? {

        return function(o)
    }

    private fun addNumberItems(numberItems: ArrayList<String>?, from: Int) {

        if (numberItems == null) {
            LogUtils.logError("CU.AutoRecordNumbersPreferenceFragment", "recordNumberImpl(null)")
            return
        }

        // Duplicates are counted as size minus the number actually inserted. For example, 3 picked
        // with 1 inserted gives skip 2 and the "some" toast; 3 picked with 0 inserted gives the
        // "all" toast; 1 picked with 0 inserted gives the single-number toast.
        val size = numberItems.size
        val count = insertNumberItems(numberItems, from)
        val hasSkipped = count < size
        val skip = size - count

        adapter.reload()

        if (hasSkipped) {
            if (size == skip) {
                if (size == 1) {
                    showToast(getString(StringRes.number_already_added))
                } else {
                    showToast(getString(StringRes.all_numbers_already_added_toast))
                }
            } else {
                showToast(getString(StringRes.some_numbers_already_added_toast))
            }
        }
    }

    private fun updateToolbarTitle() {

        // Sets both the collapsing toolbar title and the action bar title, since either one may be
        // showing.
        val collapsingToolbarLayout = activity!!.findViewById<CollapsingToolbarLayout>(ResourceIds2.resId2131296553)
        val activityBar = (activity as AppCompatActivity?)!!.supportActionBar

        collapsingToolbarLayout?.title = context?.getString(StringRes.auto_record_numbers_title)
        activityBar?.setTitle(StringRes.auto_record_numbers_title)
    }

    private fun setAddButtonEnabled(enable: Boolean) {
        with(binding.includedPanel) {
            addButton.isEnabled = enable
            addButton.isFocusable = enable
            // The reduced alpha marks the button as disabled, in addition to isEnabled.
            addButton.alpha = if (enable) {
                1f
            } else {
                0.5f
            }
        }
    }

    private fun setupIcons() {
        DisplayMetricsUtils.limitTextScale(context,
                binding.includedPanel.contactPickerButton)
        DisplayMetricsUtils.limitTextScale(context,
                binding.includedPanel.logPickerButton)
    }

    private fun setErrorVisible(show: Boolean) {

            // Visibility is set before updateBackgroundTint because the tint is chosen by reading
            // errorText's visibility.
            binding.includedPanel.errorText.visibility = if (show) View.VISIBLE else View.GONE

            updateBackgroundTint()
    }

    private fun showToast(msg: String) {

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    private fun launchContactPicker() {

        // When the contacts app is disabled, nothing is launched and no analytics event is logged.
        if (PackageUtil.checkContactsAppEnabled(context).not()) {
            return
        }
        val intent = Intent("intent.action.INTERACTION_TAB").apply {
            putExtra("additional", "settings-phone-multi")
            putExtra("support_tab", true)
            putExtra("bixby_caller", "Call")
            // Caps the multi-selection at 25 contacts per pick.
            putExtra("maxRecipientCount", 25)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // A missing picker activity is logged and reported with a toast instead of crashing. The
        // analytics event below is logged either way.
        try {
            contactPickerLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logErrorWithThrowable("CU.AutoRecordNumbersPreferenceFragment", e, "picker is not found %s", intent)
            Toast.makeText(context, StringRes.app_not_found, Toast.LENGTH_SHORT).show()
        }

        SamsungAnalyticsLog.logEvent("010", "0310")
    }

    private fun launchLogPicker() {

        val intent = Intent("intent.action.INTERACTION_LOG").apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("IS_MULTI_SELECTION", true)
            // Like the contact picker, the call-log picker allows up to 25 selections at once.
            putExtra("MAX_SELECTION_COUNT", 25)
        }

        try {
            logPickerLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logErrorWithThrowable("CU.AutoRecordNumbersPreferenceFragment", e, "picker is not found %s", intent)
            Toast.makeText(context, StringRes.app_not_found, Toast.LENGTH_SHORT).show()
        }

        SamsungAnalyticsLog.logEvent("010", "0309")
    }

    private fun updateBackgroundTint() {

        val colorResId = if (binding.includedPanel.errorText.visibility == View.VISIBLE) ColorRes.edittext_bg_error else ColorRes.edittext_bg_normal

        binding.includedPanel.numberEditText.background.setTintList(ContextCompat.getColorStateList(context!!, colorResId))
    }

    private fun validateInput() {

        // The observer and the text watcher can fire while the fragment is detached, and the
        // resources and context used below need it to be attached.
        if (isAdded.not()) {
            return
        }

        val dialString = binding.includedPanel.numberEditText.text.toString()
        val equals = adapter.contains(dialString)
        val dialStringEmpty = TextUtils.isEmpty(dialString)

        // The checks run in priority order (empty, not dialable, duplicate, too long), so only the
        // first failing one sets the message.
        if (dialStringEmpty) {
            setErrorVisible(false)
            setAddButtonEnabled(false)
        } else if (!CallSettingsUiUtil.isReallyDialableNumber(dialString)) {
            binding.includedPanel.errorText.setText(StringRes.invalid_number_error)
            setAddButtonEnabled(false)
            setErrorVisible(true)
        } else if (equals) {
            binding.includedPanel.errorText.setText(StringRes.number_already_added)
            setErrorVisible(true)
            setAddButtonEnabled(false)
        } else if (dialString.length >= maxLength) {
            // maxLength is both the plural quantity and the format argument of the message.
            val message = resources.getQuantityString(PluralsRes.max_length_error_message, maxLength)
            binding.includedPanel.errorText.text = String.format(message, maxLength)
            setErrorVisible(true)
            setAddButtonEnabled(dialString.length == maxLength)
        } else {
            setErrorVisible(false)
            setAddButtonEnabled(true)
        }
    }

    private fun updateListVisibility() {

        // Shows either the list with its divider or the empty-state scroll view, never both, and
        // animates the empty-state texts when it appears.
        if (adapter.count > 0) {
            binding.listView.visibility = View.VISIBLE
            binding.dividerView.visibility = View.VISIBLE
            binding.scrollView.visibility = View.GONE
        } else {
            binding.listView.visibility = View.GONE
            binding.dividerView.visibility = View.GONE
            binding.scrollView.visibility = View.VISIBLE
            CallSettingsAnimationUtils.startNoItemLayoutAnimationPair(context, binding.titleText, binding.subtitleText)
        }
    }

    private fun insertNumberItems(numberItems: java.util.ArrayList<String>, type: Int): Int {

        val items = java.util.ArrayList<RecordNumbersItem>()

        for (item in numberItems) {

            // The id of -1 and the null fields mark an item that has not been stored yet; only the
            // number is filled in here.
            val recordNumbersItem = RecordNumbersItem(-1L, null, null)
            if (type == 2) {
                recordNumbersItem.number = item
            } else if (item.indexOf(';') != -1) {
                // the number is the field between the first and second ';'
                val startIndex = item.indexOf(';', item.indexOf(';') + 1)
                recordNumbersItem.number = item.substring(item.indexOf(';') + 1, startIndex)
            } else {
                recordNumbersItem.number = item.substring(item.indexOf(';') + 1)
            }
            // Separators are stripped from every number, whatever its source, before it is
            // inserted.
            recordNumbersItem.number = android.telephony.PhoneNumberUtils.stripSeparators(recordNumbersItem.number)
            items.add(recordNumbersItem)
        }

        // The adapter returns how many items it actually inserted, and addNumberItems compares
        // that count with the input size to detect duplicates.
        return adapter.insertRecords(items)
    }

    private fun clearInput() {

        binding.includedPanel.numberEditText.setText("")
    }

    private fun lookupContactNumbers(contactNumberItems: java.util.ArrayList<String>): java.util.ArrayList<String> {

        val contactNumbers = java.util.ArrayList<String>()
        val args = java.util.ArrayList<String>()
        val selection = StringBuilder()

        // Builds one "contact_id =?" clause per picked contact joined with OR, using the first
        // ';'-separated field as the bound id; two picks give "contact_id =? OR contact_id =?".
        for (item in contactNumberItems) {
            val fields = item.split(";".toRegex()).toTypedArray()
            if (selection.isNotEmpty()) {
                selection.append(" OR ")
            }
            selection.append("contact_id")
                    .append(" =?")
            args.add(fields[0])
        }

        val context = context
        val resolver = context?.contentResolver

        val cursor = if (context != null && resolver != null) {
            // Column 0 of the projection, "data1", holds the phone number read in the loop below.
            // A contact with several numbers contributes all of them.
            resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf("data1", "display_name"),
                    selection.toString(), args.toTypedArray(), null)
        } else {
            null
        }
        // With no context or resolver the cursor is null and an empty list is returned. The use
        // block closes the cursor after reading.
        cursor?.use {

            if (it.moveToFirst()) {
                do {
                    val strippedNumber = android.telephony.PhoneNumberUtils.stripSeparators(it.getString(0))
                    // Numbers that are empty after stripping are dropped.
                    if (strippedNumber.isNotEmpty()) {
                        contactNumbers.add(strippedNumber)
                    }
                } while (it.moveToNext())
            }
        }

        return contactNumbers
    }

    /**
     * Function object that reads the string-list extra stored under the given key, or returns null
     * when the extra is absent.
     */
    private class StringListExtractor(private val key: String) : (Intent) -> ArrayList<String>? {

        override fun invoke(intent: Intent): ArrayList<String>? {
            return intent.getStringArrayListExtra(key)
        }
    }

    private fun addTypedNumber() {

        // The typed text goes to the adapter unstripped, unlike picked numbers. The field is
        // cleared only when addRecord reports a positive result, so a rejected number stays
        // visible for editing.
        if (TextUtils.isEmpty(binding.includedPanel.numberEditText.getText()).not()) {
            val inputNumber = binding.includedPanel.numberEditText.getText().toString()
            val item = RecordNumbersItem(-1L, inputNumber, null)
            val insertResult = adapter.addRecord(item)
            adapter.reload()

            if (insertResult > 0) {
                clearInput()
            }
        }

        // Focus returns to the input field in both cases, so the user can type the next number.
        binding.includedPanel.numberEditText.requestFocus()

        SamsungAnalyticsLog.logEvent("010", "0906")
    }

    companion object {

        val TAG = AutoRecordNumbersPreferenceFragment::class.java.name
    }
}
