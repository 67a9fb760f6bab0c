/*
 * Manages a list of phone numbers held in a VcidListViewModel scoped to the activity, shown in a
 * RecyclerView under a header with a text field, an add button and contact and recent picker
 * buttons. Every text change runs validateInput, which sets the error text, the field tint and
 * whether the add button is enabled. addNumber inserts one typed number, while picker results go
 * through handlePickResult into loadRecentItems or loadContactItems and then showAddResult. The
 * view model's LiveData drives onListChanged, which switches between the list and the empty view
 * and shows or hides the search menu item. A nested settings fragment fills a child container, and
 * the search menu item replaces this fragment on the activity back stack.
 */
package app.callsettings3

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.PhoneLookup
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.api.entity.VcidListItem
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import calls.settings.CallSettingsUiUtil
import calls.settings.ToastHelper
import app.log.LogUtils
import app.res.ColorRes
import app.res.MenuRes
import app.res.PluralsRes
import app.res.ResourceIds2
import app.res.StringRes
import app.util2.PackageUtil
import app.viewmodel.SelectableListViewModel
import app.viewmodel.VcidListViewModel
import app.viewmodel.ViewModelFactory
import app.binding.CallSettingsListBinding
import app.carrier2.TuiGuiFeature
import accessibility.DisplayMetricsUtils
import java.util.Optional
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners
import sesl.seslSetAllowDividerAfterLastItem
import sesl.seslSetFillBottomEnabled
import sesl.seslSetGoToTopEnabled

class VcidListFragment : PreferenceFragmentCompat() {

    companion object {
        private const val TAG = "CU.VcidListFragment"
        /**
         * Exposed as a plain static field, so Java callers can read the fully qualified class name
         * without going through the companion.
         */
        @JvmField
        val className: String = VcidListFragment::class.java.name
    }

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws if it is
     * read outside that window.
     */
    private var _binding: CallSettingsListBinding? = null
    private val binding get() = _binding!!
    private lateinit var viewModel: SelectableListViewModel<VcidListItem>
    private lateinit var adapter: VcidListAdapter
    /**
     * Holds the item found by the menu_search id in onPrepareOptionsMenu. It stays null until the
     * menu is first prepared, so onListChanged skips it until then.
     */
    private var deleteMenuItem: MenuItem? = null
    /**
     * Matches the 30-character LengthFilter that setupEditText adds for the same operator flag, so
     * with that flag typed text cannot go past 30. Without the flag no filter is set, and 100 only
     * drives the error message.
     */
    private val maxLength = if (TuiGuiFeature.isUsaOperator) 30 else 100
    private val fragmentFactory = FragmentFactoryImpl()
    /**
     * Reads "rootKey" from the fragment arguments on every access, giving null when there are no
     * arguments. openSearch forwards it under the "key" argument.
     */
    private val rootKey: String?
        get() {
            val bundle = arguments ?: return null
            val rootKey = bundle.getString("rootKey", null)
            LogUtils.logInfo(TAG, "getRootKeyName: %s", rootKey)
            return rootKey
        }
    private val toastHelper: ToastHelper by lazy {
        ToastHelper(requireContext())
    }

    /**
     * Both launchers are registered as property initializers, because the Activity Result API
     * needs registration before the fragment reaches STARTED.
     */
    private val recentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        LogUtils.logInfo(TAG, "Pick Recent result : " + activityResult.resultCode)
        // A cancelled pick adds nothing.
        if (activityResult.resultCode == Activity.RESULT_OK) {
            // "NUMBER" is both the extra name that holds the picked entries and the marker that
            // makes handlePickResult parse them as recent-log entries.
            handlePickResult(activityResult.data, "NUMBER")
        }
    }
    private val contactLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        LogUtils.logInfo(TAG, "Pick Contact result : %s", activityResult.resultCode)
        if (activityResult.resultCode == Activity.RESULT_OK) {
            // Any other key, here "result", makes handlePickResult treat the entries as contact
            // entries.
            handlePickResult(activityResult.data, "result")
        }
    }

    private fun onListChanged(list: List<VcidListItem>) {
        // The list visibility comes from viewModel.hasItems(), while the menu item below uses the
        // emitted list. notifyDataSetChanged rebinds every row whatever changed.
        setListVisibility(if (viewModel.hasItems()) View.VISIBLE else View.GONE)
        adapter.notifyDataSetChanged()

        deleteMenuItem?.let {
            it.isVisible = list.isNotEmpty()
        }
    }

    private fun showCallSettingsFragment() {
        activity?.let { activity ->
            val arguments = Bundle(1)
            // Opens the nested settings screen at the TURN_OFF_VIDEO_CALLER_ID key.
            arguments.putString("rootKey", CallSettingsKey.TURN_OFF_VIDEO_CALLER_ID.name)

            val fragment = activity.supportFragmentManager.fragmentFactory.instantiate(
                requireActivity().classLoader,
                CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN
            ).apply {
                this.arguments = arguments
            }

            // Uses childFragmentManager, so the settings fragment lives inside this fragment's
            // layout and goes away with it.
            childFragmentManager.beginTransaction()
                .replace(ResourceIds2.call_settings_container, fragment)
                .commit()
        }
    }

    private fun replaceFragment(fragmentName: String, arguments: Bundle) {
        activity?.let { activity ->
            val fragment = activity.supportFragmentManager.fragmentFactory.instantiate(
                requireActivity().classLoader,
                fragmentName
            ).apply {
                this.arguments = arguments
            }

            // Detaches this fragment and puts the new one in fragment_container. Because of
            // addToBackStack, Back pops the transaction and reattaches this fragment.
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
                .detach(this)
            transaction.replace(ResourceIds2.fragment_container, fragment)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        // Action bar height can change on rotation, so the top layout is measured again.
        setupTopLayout()
    }

    override fun onCreate(state: Bundle?) {
        // Installed before super.onCreate, so the fragmentFactory lookups in
        // showCallSettingsFragment and replaceFragment go through this factory.
        activity?.supportFragmentManager?.fragmentFactory = fragmentFactory
        super.onCreate(state)
        setHasOptionsMenu(true)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) = Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CallSettingsListBinding.inflate(inflater, container, /* attachToRoot = */ false)

        // Scoped to the activity, so the list survives this fragment's view being destroyed and
        // created again. syncWithRepository then loads the stored entries.
        viewModel = ViewModelProvider(
            requireActivity(),
            ViewModelFactory()
        ).get(VcidListViewModel::class.java)
        viewModel.syncWithRepository()

        // The order matters. The view model must exist before setupRecyclerView builds the adapter
        // and before validateInput calls containsItem. Running validateInput once here disables
        // the add button for the empty field.
        setupRecyclerView()
        setupClickListeners()
        setupEditText()
        validateInput()
        showCallSettingsFragment()
        applyRoundedCorners()

        return binding.root
    }

    override fun onDestroyView() {
        toastHelper.cancelToast()

        // Clears the adapter and takes the scroll view off its parent before dropping the binding,
        // so no view keeps references once the fragment's view is gone.
        binding.recyclerView.adapter = null
        if (binding.scrollView.parent != null) {
            (binding.scrollView.parent as ViewGroup).removeView(binding.scrollView)
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuRes.vcid_list_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ResourceIds2.menu_search) {
            openSearch()
        }
        // The result of super is returned even after the search item opens the search screen.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        deleteMenuItem = menu.findItem(ResourceIds2.menu_search)
        // Sets the starting visibility when the menu is built. onListChanged keeps it in step
        // later.
        deleteMenuItem?.let { it.isVisible = viewModel.hasItems() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.itemsLiveData.observe(viewLifecycleOwner) { items ->
            onListChanged(items)
        }
    }

    private fun setAddEnabled(enable: Boolean) {
        binding.includedHeader.addButton.isEnabled = enable
        // 0.4 alpha dims the button while it is disabled.
        binding.includedHeader.addButton.alpha = if (enable) 1.0f else 0.4f
    }

    private fun applyRoundedCorners() {
        context?.let { ctx ->
            binding.includedHeader.cuEditTextLabelRootLayout.apply {
                semSetRoundedCorners(0x3)
                semSetRoundedCornerColor(0x3, ctx.getColor(ColorRes.rounded_corner_color))
            }
        }
    }

    private fun setErrorVisible(visible: Boolean) {
        binding.includedHeader.errorText.visibility =
            if (visible) View.VISIBLE else View.GONE
        // updateInputTint reads errorText visibility, so it must run after the visibility is set.
        updateInputTint()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext())
        val divider = DividerItemDecoration(requireContext(), layoutManager.orientation).apply {
            seslSetAllowDividerAfterLastItem(true)
        }

        binding.recyclerView.apply {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            adapter = VcidListAdapter(viewModel).also { adapter ->
                this@VcidListFragment.adapter = adapter
            }
            seslSetFillBottomEnabled(true)
            seslSetGoToTopEnabled(true)
            addItemDecoration(divider)
        }

        // Tapping a row deletes that number straight away.
        adapter.setItemClickListener { item ->
            deleteNumber(item)
        }

        setupTopLayout()
    }

    private fun setupEditText() {
        binding.includedHeader.editText.apply {
            // The LengthFilter replaces any filters from the layout and is set only with the
            // operator flag.
            setPrivateImeOptions("disableToolbar=true;disableVoiceInput=true")
            if (TuiGuiFeature.isUsaOperator) {
                filters = arrayOf(InputFilter.LengthFilter(30))
            }
        }
        binding.includedHeader.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke, and also when addNumber or handlePickResult clear the
                // field, which disables add again.
                validateInput()
            }

            override fun afterTextChanged(s: Editable?) {
                // do nothing
            }
        })
    }

    private fun setupClickListeners() {
        binding.includedHeader.apply {
            addButton.setOnClickListener { addNumber() }
            contactButton.setOnClickListener { openContactPicker() }
            recentButton.setOnClickListener { openRecentPicker() }

            DisplayMetricsUtils.limitTextScale(context, contactButton)
            DisplayMetricsUtils.limitTextScale(context, recentButton)
        }
    }

    private fun openContactPicker() {
        // Returns without doing anything when the contacts app check fails. The recent picker has
        // no such check.
        if (!PackageUtil.checkContactsAppEnabled(context)) return

        val intent = Intent("intent.action.INTERACTION_TAB").apply {
            putExtra("additional", "settings-phone-multi")
            putExtra("support_tab", true)
            putExtra("excludeProfile", true)
            putExtra("bixby_caller", "Call")
            // At most 25 contacts can be picked in one go.
            putExtra("maxRecipientCount", 25)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        try {
            contactLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError(TAG, "picker is not found $intent")
            Toast.makeText(
                context,
                StringRes.picker_not_found,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun openRecentPicker() {
        val intent = Intent("intent.action.INTERACTION_LOG").apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("IS_MULTI_SELECTION", true)
            // Lets the log picker return up to 25 entries.
            putExtra("MAX_SELECTION_COUNT", 25)
        }

        try {
            recentLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError(TAG, "picker is not found $intent")
            Toast.makeText(
                context,
                StringRes.picker_not_found,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun openSearch() {
        val arguments = Bundle().apply {
            putString("key", rootKey)
        }
        replaceFragment(VcidSearchFragment.VCID_SEARCH_FRAGMENT_FQCN, arguments)
    }

    private fun validateInput() {
        val text = binding.includedHeader.editText.text.toString()
        // Checked in the when below. For example, a typed "12" that is already in the list shows
        // the duplicate error and disables add.
        val contains = viewModel.containsItem(VcidListItem(text))

        // The branches are tried in order: empty, not dialable, duplicate, then length. So a
        // duplicate that is also too long shows only the duplicate message.
        when {
            text.isEmpty() -> {
                setErrorVisible(false)
                setAddEnabled(false)
            }

            !CallSettingsUiUtil.isReallyDialableNumber(text) -> {
                binding.includedHeader.errorText.setText(StringRes.invalid_number_error)
                setErrorVisible(true)
                setAddEnabled(false)
            }

            contains -> {
                binding.includedHeader.errorText.setText(StringRes.number_already_added_error)
                setErrorVisible(true)
                setAddEnabled(false)
            }

            // At or above the limit the plural message is shown, formatted with maxLength, yet add
            // stays enabled. With the operator flag, reaching 30 characters triggers it.
            text.length >= maxLength -> {
                binding.includedHeader.errorText.text =
                    String.format(
                        resources.getQuantityString(PluralsRes.max_length_error_message, maxLength),
                        maxLength
                    )
                setErrorVisible(true)
                setAddEnabled(true)
            }

            else -> {
                setErrorVisible(false)
                setAddEnabled(true)
            }
        }
    }

    private fun updateInputTint() {
        // Red or normal tint follows errorText visibility, not the input text itself.
        val colorRes = if (binding.includedHeader.errorText.visibility == View.VISIBLE) {
            ColorRes.error_tint
        } else {
            ColorRes.normal_tint
        }
        binding.includedHeader.editText.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), colorRes)
    }

    /**
     * Does nothing when the host is not an AppCompatActivity or has no action bar.
     */
    private fun setupTopLayout() {
        (activity as? AppCompatActivity)?.supportActionBar?.let { actionBar ->
            binding.recyclerView.adjustHeight(
                actionBar,
                binding.vcidTopLayout,
                binding.includedHeader.cuEditTextLabelRootLayout
            )
        }
    }

    private fun addNumber() {
        val number = binding.includedHeader.editText.text.toString()
        // The name comes from a contacts lookup. It is empty when no contact matches.
        val item = VcidListItem(number).apply {
            name = lookupContactName(number)
        }
        val result = viewModel.insertItem(item)
        // Only a positive result clears the field and shows the toast. Anything else is just
        // logged.
        if (result > 0) {
            binding.includedHeader.editText.text.clear()

            getString(StringRes.cu_vcid_added_all_number)
                .also(::showToast)
        } else {
            LogUtils.logInfo(TAG, "onClickAddButton result : $result")
        }
    }

    private fun deleteNumber(item: VcidListItem) {
        val result = viewModel.deleteItem(item)
        if (result > 0) {
            try {
                getString(StringRes.cu_vcid_remove_number_toast)
                    .also(::showToast)
            } catch (e: Resources.NotFoundException) {
                LogUtils.logError(TAG, "onDeleteClicked toast e : $e")
            }
        }
    }

    private fun showToast(msg: String) {
        toastHelper.showToastText(msg)
    }

    private fun showAddResult(vcidNumberItems: ArrayList<VcidListItem>) {
        if (vcidNumberItems.isEmpty()) return

        // The toast depends on the code returned. 2, 1 and 3 each pick a different "already on
        // list" string, and any other value shows the added-all message.
        when (viewModel.addItems(vcidNumberItems)) {
            2 -> {
                getString(StringRes.cu_vcid_all_number_already_on_list)
                    .also(::showToast)
            }
            1 -> {
                getString(StringRes.cu_vcid_number_already_on_list)
                    .also(::showToast)
            }
            3 -> {
                getString(StringRes.cu_vcid_some_number_already_on_list)
                    .also(::showToast)
            }
            else -> {
                getString(StringRes.cu_vcid_added_all_number)
                    .also(::showToast)
            }
        }
    }

    // Shows the list or the empty view depending on the given visibility
    private fun setListVisibility(visibility: Int) {
        binding.recyclerView.visibility = visibility
        binding.listDivider.visibility = visibility
        // The empty view is always the opposite of the list. Its text is set on every call.
        binding.emptyView.emptyLayout.visibility =
            if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
        binding.emptyView.emptyText.setText(StringRes.cu_vcid_empty_list)
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun Optional<Intent>.newEmptyList(): ArrayList<String> {
        return arrayListOf()
    }

    private fun lookupContactName(number: String): String {
        var name = ""
        // Throws if the fragment is not attached. The filter URI takes the URL-encoded number, and
        // the name comes from the first matching row.
        context!!.contentResolver.query(
            Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
            arrayOf(PhoneLookup.DISPLAY_NAME),
            null,
            null,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                name = cursor.getString(0)
            }
        }
        return name
    }

    private fun loadRecentItems(numberItems: ArrayList<String>): ArrayList<VcidListItem> {
        val numberArray = arrayListOf<String>()
        val selection = StringBuilder()
        val vcidNumberItemMap = HashMap<String, VcidListItem>()

        for (numberItem in numberItems) {
            // Takes the text between the first and second ';'. For "x;123-456;y" this gives
            // "123-456", which is stripped to "123456". With no ';' the whole entry is used.
            var number = numberItem.substring(numberItem.indexOf(';') + 1)
            if (numberItem.indexOf(';') != -1) {
                number = numberItem.substring(
                    numberItem.indexOf(';') + 1,
                    numberItem.indexOf(';', numberItem.indexOf(';') + 1)
                )
            }
            val strippedNumber = PhoneNumberUtils.stripSeparators(number)
            if (!strippedNumber.isNullOrEmpty()) {
                // The map is keyed by the stripped number, so entries that strip to the same
                // digits become one item. The selection arguments keep the unstripped form.
                vcidNumberItemMap[strippedNumber] = VcidListItem(strippedNumber)
                if (selection.isNotEmpty()) {
                    selection.append(" OR ")
                }
                selection.append(CommonDataKinds.Phone.NUMBER)
                selection.append(" =?")
                numberArray.add(number)
            }
        }

        // Built before the query, but it holds the same item objects as the map, so names set in
        // the cursor loop still show up in the returned list.
        val list = ArrayList(vcidNumberItemMap.values)
        val cursor = requireContext().contentResolver.query(
            CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                CommonDataKinds.Phone.NUMBER,
                CommonDataKinds.Phone.DISPLAY_NAME
            ),
            selection.toString(),
            numberArray.toTypedArray(),
            null
        )
        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    val number = PhoneNumberUtils.stripSeparators(it.getString(0))
                    val name = it.getString(1)
                    // A row only names an item when its stripped NUMBER equals a map key. Items
                    // with no match keep their default name.
                    vcidNumberItemMap[number]?.let { numberItem ->
                        numberItem.name = name
                    }
                } while (it.moveToNext())
            }
        }

        return list
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun Optional<Intent>.getNumberArray(resultKey: String): ArrayList<String>? {
        return this
            .map {
                // Optional.map returns empty when the extra is absent, so a null Intent or a
                // missing key both end at the empty-list fallback.
                it.getStringArrayListExtra(resultKey)
            }
            .orElseGet {
                newEmptyList()
            }
    }

    private fun handlePickResult(data: Intent?, resultKey: String) {
        val array = Optional.ofNullable(data).getNumberArray(resultKey)

        // An empty or missing result adds nothing and leaves the text field as it is.
        if (!array.isNullOrEmpty()) {
            LogUtils.logInfo(TAG, "numberItems size : " + array.size)
            showAddResult(
                if (resultKey == "NUMBER") {
                    loadRecentItems(array)
                } else {
                    loadContactItems(array)
                }
            )
            binding.includedHeader.editText.text.clear()
        }
    }

    private fun loadContactItems(numberItems: ArrayList<String>): ArrayList<VcidListItem> {
        val vcidNumberItems = arrayListOf<VcidListItem>()
        val vcidContactIdList = arrayListOf<String>()
        val selection = StringBuilder()
        for (numberItem in numberItems) {
            // Only the first ';' field is used, as a CONTACT_ID, in an OR selection. For example,
            // "42;..." adds "CONTACT_ID =?" with the argument "42".
            val contactInfo = numberItem.split(";").toTypedArray()
            if (selection.length > 0) {
                selection.append(" OR ")
            }
            selection.append(CommonDataKinds.Phone.CONTACT_ID)
            selection.append(" =?")
            vcidContactIdList.add(contactInfo[0])
        }

        val cursor = requireContext().contentResolver.query(
            CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                CommonDataKinds.Phone.NUMBER,
                CommonDataKinds.Phone.DISPLAY_NAME
            ),
            selection.toString(),
            vcidContactIdList.toTypedArray<String>(),
            null
        )
        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    val number = PhoneNumberUtils.stripSeparators(it.getString(0))
                    // Each phone row with a non-empty stripped number becomes its own item.
                    // Numbers are not de-duplicated here, so repeats reach addItems.
                    if (!number.isNullOrEmpty()) {
                        val item = VcidListItem(number).apply {
                            this.name = it.getString(1)
                        }
                        vcidNumberItems.add(item)
                    }
                } while (it.moveToNext())
            }
        }
        return vcidNumberItems
    }

}
