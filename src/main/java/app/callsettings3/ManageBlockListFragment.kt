/*
 * Hosts a screen for adding phone numbers to a block list: a text input, buttons that open
 * recent-call and contact pickers, and a list backed by PhotoRingBlockNumberAdapter, with the
 * block settings placed in a child fragment. onCreateView inflates the binding and then, in that
 * order, wires listeners, creates the adapter, adds the child fragment and rounds the corners.
 * Typed text and adapter changes both lead into updateInputState, which sets the error text, input
 * tint and add button. updateListVisibility swaps the list for the empty footer. Picker results
 * arrive through launchers registered at construction and are parsed entry by entry into adapter
 * inserts.
 */
package app.callsettings3

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.api.entity.PhotoRingBlockNumberItem
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import calls.settings.CallSettingsAnimationUtils
import calls.settings.CallSettingsUiUtil
import calls.settings.EmptyViewUtils
import app.log.LogUtils
import app.res.ColorRes
import app.res.PluralsRes
import app.res.ResourceIds2
import app.res.StringRes
import app.util2.PackageUtil
import app.binding.ScrollListBinding
import accessibility.DisplayMetricsUtils
import accessibility.ImeUtils
import ui.adapter.PhotoRingBlockNumberAdapter
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners
import sesl.setAnimations

class ManageBlockListFragment : PreferenceFragmentCompat(), BackHandler {
    private var binding: ScrollListBinding? = null
    private lateinit var mPhotoRingBlockNumberListsAdapter: PhotoRingBlockNumberAdapter
    /**
     * Fires whenever the adapter's data changes, so inserts from typing or from pickers re-run the
     * list visibility and the duplicate check on the current text.
     */
    private val dataSetObserver: DataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            refreshListVisibility()
            refreshInputState()
        }
    }
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: Toolbar? = null
    /**
     * Kept in a field so the same listener instance can be removed in onDestroy.
     */
    private val offsetChangedListener = AppBarLayout.OnOffsetChangedListener { layout: AppBarLayout?, offset: Int ->
        onAppBarOffsetChanged(layout, offset)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

    override fun onDestroy() {
        super.onDestroy()
        appBarLayout?.let {
            it.removeOnOffsetChangedListener(offsetChangedListener)
            appBarLayout = null
        }
        mPhotoRingBlockNumberListsAdapter.unregisterDataSetObserver(dataSetObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The views are gone after this point and every binding!! access would throw, so the view
        // helpers must only run between onCreateView and onDestroyView.
        binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ScrollListBinding.inflate(inflater, container, false)
        // setupListeners reads views and creates the adapter, so it must run after the binding is
        // inflated.
        setupListeners()
        addBlockFragment()
        setupRoundedCorners()
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        updateTitle()
    }

    private fun addBlockFragment() {
        val fragment = CallSettingsPreferenceFragment.createInstance(activity, CallSettingsKey.MANAGE_BLOCK)
        // replace swaps out any fragment already in fragment_container, so recreating the view
        // does not stack copies.
        childFragmentManager.beginTransaction().setAnimations().replace(ResourceIds2.fragment_container, fragment).commit()
    }

    private fun setupRoundedCorners() {
        // contentLayout receives both values that are passed separately below to the input
        // background (3) and to the list (12).
        binding!!.contentLayout.semSetRoundedCorners(3 or 12)
        // The corner color is set only while a context is attached; without one the corners keep
        // their default color.
        context?.let {
            binding!!.contentLayout.semSetRoundedCornerColor(
                3 or 12, it.getColor(ColorRes.rounded_corner_color)
            )
        }
        binding!!.cuEditTextLabelLayout.inputBackground.semSetRoundedCorners(3)
        context?.let {
            binding!!.cuEditTextLabelLayout.inputBackground.semSetRoundedCornerColor(
                3, it.getColor(ColorRes.rounded_corner_color)
            )
        }
        binding!!.listView.semSetRoundedCorners(12)
        context?.let {
            binding!!.listView.semSetRoundedCornerColor(
                12, it.getColor(ColorRes.rounded_corner_color)
            )
        }
    }

    private fun setupListeners() {
        binding!!.cuEditTextLabelLayout.cuEditTextLabel.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                refreshInputState()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding!!.cuEditTextLabelLayout.addButton.setOnClickListener { view: View -> onAddButtonClick(view) }
        binding!!.cuEditTextLabelLayout.recentButton.setOnClickListener { view: View ->
            onRecentButtonClick(
                view
            )
        }
        binding!!.cuEditTextLabelLayout.contactButton.setOnClickListener { view: View ->
            onContactButtonClick(
                view
            )
        }
        CallSettingsAnimationUtils.startNoItemLayoutAnimation(context, binding!!.titleText)

        // The adapter is a lateinit property, so it must exist before updateInputState reads it
        // through containsNumber.
        setupAdapter()
        updateInputState()
        initIcons()
        // The app bar comes from the activity and is looked up only while the field is null; the
        // toolbar inside it is handed to EmptyViewUtils on each offset change.
        if (appBarLayout == null) {
            appBarLayout = activity?.findViewById(ResourceIds2.app_bar)
        }
        appBarLayout?.let {
            toolbar = it.findViewById(ResourceIds2.toolbar)
            it.addOnOffsetChangedListener(offsetChangedListener)
        }
    }

    override fun onBackPressed(): Boolean {
        ImeUtils.hideKeyboard(binding!!.cuEditTextLabelLayout.cuEditTextLabel, 0)
        return false
    }

    /**
     * The launchers are registered in property initializers so they exist before the fragment is
     * created, which AndroidX requires for registerForActivityResult.
     */
    private val recentPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult -> onRecentPicked(result) }
    private val contactPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult -> onContactPicked(result) }

    private fun refreshInputState() {
        updateInputState()
    }

    private fun refreshListVisibility() {
        updateListVisibility()
    }

    private fun onAddButtonClick(view: View) {
        addTypedNumber()
    }

    private fun onRecentButtonClick(view: View) {
        launchRecentPicker()
    }

    private fun onContactButtonClick(view: View) {
        launchContactPicker()
    }

    private fun onAppBarOffsetChanged(layout: AppBarLayout?, offset: Int) {
        // Every offset change is passed to EmptyViewUtils with the current views, so it needs a
        // live binding; the listener is only removed in onDestroy.
        EmptyViewUtils.updateEmptyViewLayout(
            appBarLayout,
            toolbar,
            binding!!.contentLayout,
            binding!!.footerScroll,
            offset
        )
    }

    private fun onContactPicked(result: ActivityResult) {
        LogUtils.logInfo("CU.ManageBlockListFragment", "Pick Contact result : %s", result.resultCode)
        if (result.resultCode == Activity.RESULT_OK) {
            // A RESULT_OK without data or extras throws here. The contacts picker returns its
            // numbers under "result", while the recent picker uses "NUMBER".
            val data = result.data!!
            val extras = data.extras!!
            handlePickedNumbers(extras.getStringArrayList("result"))
            clearInput()
            updateListVisibility()
        }
    }

    private fun onRecentPicked(result: ActivityResult) {
        LogUtils.logInfo("CU.ManageBlockListFragment", "Pick Recent result : %s", result.resultCode)
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data!!
            val extras = data.extras!!
            handlePickedNumbers(extras.getStringArrayList("NUMBER"))
            clearInput()
            updateListVisibility()
        }
    }

    private fun setAddButtonEnabled(enable: Boolean) {
        val button = binding!!.cuEditTextLabelLayout.addButton
        button.isEnabled = enable
        button.isFocusable = enable
        // A disabled button stays visible at half opacity and drops out of focus traversal.
        button.alpha = if (enable) 1.0f else 0.5f
    }

    private fun initIcons() {
        DisplayMetricsUtils.limitTextScale(context, binding!!.cuEditTextLabelLayout.contactButton)
        DisplayMetricsUtils.limitTextScale(context, binding!!.cuEditTextLabelLayout.recentButton)
    }

    private fun setErrorVisible(show: Boolean) {
        binding!!.cuEditTextLabelLayout.errorText.visibility = if (show) View.VISIBLE else View.GONE
        // The tint is derived from the error text's visibility, so the visibility has to be set
        // before this call.
        updateInputTint()
    }

    @Suppress("SameParameterValue")
    private fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    private fun launchContactPicker() {
        // When the contacts app check fails, the method returns silently without a toast.
        if (!PackageUtil.checkContactsAppEnabled(this.context)) return
        val intent = Intent("intent.action.INTERACTION_TOPMENU")
        intent.putExtra("additional", "phone-multi")
        intent.putExtra("bixby_caller", "Call")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        try {
            contactPickerLauncher.launch(intent)
        } catch (exception: ActivityNotFoundException) {
            LogUtils.logErrorWithThrowable("CU.ManageBlockListFragment", exception, "picker is not found %s", intent)
            showToast(getString(StringRes.cu_application_not_found))
        }
    }

    private fun launchRecentPicker() {
        val intent = Intent("intent.action.INTERACTION_LOG")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("IS_MULTI_SELECTION", true)
        try {
            recentPickerLauncher.launch(intent)
        } catch (exception: ActivityNotFoundException) {
            LogUtils.logErrorWithThrowable("CU.ManageBlockListFragment", exception, "picker is not found %s", intent)
            // Shows the same message as the contact picker, passed as a resource id rather than a
            // resolved string.
            Toast.makeText(
                context, StringRes.cu_application_not_found,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun updateInputTint() {
        val tintResId = if (binding!!.cuEditTextLabelLayout.errorText.visibility ==
            View.VISIBLE
        ) ColorRes.error_tint else ColorRes.normal_tint
        binding!!.cuEditTextLabelLayout.cuEditTextLabel.backgroundTintList =
            ContextCompat.getColorStateList(context!!, tintResId)
    }

    private fun updateInputState() {
        // Also reached from the text watcher and the adapter observer, which can fire while the
        // fragment is not attached and resources are not available.
        if (!isAdded) return

        val number = binding!!.cuEditTextLabelLayout.cuEditTextLabel.text.toString()
        // The lookup happens before the empty check, so the adapter is queried even when the text
        // is empty.
        val contains = mPhotoRingBlockNumberListsAdapter.containsNumber(number)
        // The checks run in order: empty, not dialable, duplicate, too long. Only the first
        // failing rule's message shows; for example, a 120-digit number that is already listed
        // shows the duplicate error.
        if (TextUtils.isEmpty(number)) {
            setErrorVisible(false)
            setAddButtonEnabled(false)
        } else if (!CallSettingsUiUtil.isReallyDialableNumber(number)) {
            binding!!.cuEditTextLabelLayout.errorText.setText(StringRes.invalidNumber)
            setAddButtonEnabled(false)
            setErrorVisible(true)
        } else if (contains) {
            binding!!.cuEditTextLabelLayout.errorText.setText(StringRes.numberAlreadyAddedError)
            setErrorVisible(true)
            setAddButtonEnabled(false)
        } else if (number.length >= 100) {
            val errorText = binding!!.cuEditTextLabelLayout.errorText
            errorText.text =
                String.format(resources.getQuantityString(PluralsRes.maxLengthError, 100), 100)
            setAddButtonEnabled(number.length == 100)
            setErrorVisible(true)
        } else {
            setErrorVisible(false)
            setAddButtonEnabled(true)
        }
    }

    private fun updateListVisibility() {
        // An empty adapter hides the list and divider and replays the no-item animation on the
        // title.
        if (mPhotoRingBlockNumberListsAdapter.count > 0) {
            setListVisibility(View.VISIBLE)
        } else {
            setListVisibility(View.GONE)
            CallSettingsAnimationUtils.startNoItemLayoutAnimation(context, binding!!.titleText)
        }
    }

    private fun setListVisibility(visibility: Int) {
        binding!!.listView.visibility = visibility
        binding!!.dividerView.visibility = visibility
        // The footer is the inverse of the list: it is shown only when the list is hidden.
        binding!!.footerScroll.visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun clearInput() {
        // Clearing the text fires the text watcher, which re-runs updateInputState and resets the
        // error and the button.
        binding!!.cuEditTextLabelLayout.cuEditTextLabel.setText("")
    }

    private fun setupAdapter() {
        mPhotoRingBlockNumberListsAdapter = PhotoRingBlockNumberAdapter(context)
        mPhotoRingBlockNumberListsAdapter.registerDataSetObserver(dataSetObserver)
        binding!!.listView.adapter = mPhotoRingBlockNumberListsAdapter
        updateListVisibility()
    }

    // Takes the number (and, for ';'-separated entries, the name) from a picker entry and adds it
    private fun addParsedNumber(item: String): Int {
        // Starts with no name or number; the -1L id is passed as given.
        val photoRingBlockNumberItem = PhotoRingBlockNumberItem(-1L, null, null)
        // An entry containing ';' must hold at least two of them. The number sits between the
        // first two, and the name ends just before the final character, starting after the last
        // ';' before it. For example, "7;555-1234;Home;" yields the number "555-1234" and the name
        // "Home".
        if (item.indexOf(';') != -1) {
            val index = item.indexOf(';', item.indexOf(';') + 1)
            val number =
                item.substring(item.indexOf(';') + 1, index)
            photoRingBlockNumberItem.number = number
            val name =
                item.substring(item.lastIndexOf(';', item.length - 2) + 1, item.length - 1)
            photoRingBlockNumberItem.name = name
        } else {
            // indexOf returns -1 here, so substring(0) keeps the whole entry as the number.
            val number =
                item.substring(item.indexOf(';') + 1)
            photoRingBlockNumberItem.number = number
        }
        // Separators are stripped in both branches, so "555-1234" reaches the adapter as
        // "5551234".
        photoRingBlockNumberItem.number = PhoneNumberUtils.stripSeparators(photoRingBlockNumberItem.number)
        // The adapter's result is returned unchanged; handlePickedNumbers counts the -10 results.
        return mPhotoRingBlockNumberListsAdapter.insertItem(photoRingBlockNumberItem)
    }

    private fun addTypedNumber() {
        if (!TextUtils.isEmpty(binding!!.cuEditTextLabelLayout.cuEditTextLabel.text)) {
            val number = binding!!.cuEditTextLabelLayout.cuEditTextLabel.text.toString()
            // Unlike picker entries, the typed text is not passed through stripSeparators.
            val photoRingBlockNumberItem = PhotoRingBlockNumberItem(-1L, null, number)
            // The input is cleared only when the adapter reports a positive result, so rejected
            // text stays in place for correction.
            if (mPhotoRingBlockNumberListsAdapter.insertItem(photoRingBlockNumberItem) > 0) {
                clearInput()
            }
        }
    }

    private fun handlePickedNumbers(numberItems: ArrayList<String>?) {
        // A picker result without the expected list key adds nothing and shows no toast.
        if (numberItems == null) {
            return
        }

        var alreadyBlockCount = 0
        val size = numberItems.size
        var alreadyBlock = false
        for (i in 0 until size) {
            // -10 means the number is already in the block list
            if (addParsedNumber(numberItems[i]) == -10) {
                alreadyBlockCount++
                alreadyBlock = true
            }
        }
        // The toast depends on how many entries were already blocked. 1 of 1 and 3 of 3 get
        // different all-already-added messages, 2 of 3 gets the some-already-added message, and
        // none already blocked shows no toast.
        if (alreadyBlock) {
            if (size == alreadyBlockCount) {
                if (size == 1) {
                    showToast(getString(StringRes.cu_numbers_already_added_toast))
                } else {
                    showToast(getString(StringRes.alreadyBlockedToast))
                }
            } else {
                showToast(getString(StringRes.someNumbersAlreadyAddedToast))
            }
        }
    }

    private fun updateTitle() {
        // Runs on each resume, so the title is re-applied after a picker or another activity
        // returns.
        val activity = activity ?: return

        val collapsingToolbarLayout =
            activity.findViewById<CollapsingToolbarLayout>(ResourceIds2.collapsing_toolbar)
        // The cast assumes the host is an AppCompatActivity; if either title target is absent, it
        // is skipped.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        context?.let {
            collapsingToolbarLayout?.title = it.getString(StringRes.title)
        }
        if (actionBar != null) {
            actionBar.setTitle(StringRes.title)
        }
    }

    companion object {
        /**
         * The fully qualified class name of this fragment, for use wherever the fragment is
         * referred to by name.
         */
        val className: String = ManageBlockListFragment::class.java.getName()
    }
}
