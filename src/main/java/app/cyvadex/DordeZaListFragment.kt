/*
 * Shows a list of phone-number entries, each holding a pair of language codes (the stored "my"
 * language and a chosen "other" language), with an extra add row after the last entry. Picking a
 * contact normalizes the number and rejects duplicates. It then opens a language dialog, then an
 * in-app select-language screen, whose result adds or updates the entry in DordeZaViewModel. The
 * pendingItem snapshot connects the launch of that screen to its result. Long-press, drag or the
 * toolbar select-all enter an action mode, and the bottom navigation then deletes the selected
 * entries. selectedLanguage and languageValueArray are shared by the dialog list, its item clicks,
 * the broadcast receiver and the language selector callback.
 */
package app.cyvadex

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners
import sesl.SeslLongPressMultiSelectionListener
import sesl.SeslOnMultiSelectedListener
import sesl.seslFindNearChildViewUnder
import sesl.seslSetFillBottomEnabled
import sesl.seslSetGoToTopEnabled
import sesl.seslSetLongPressMultiSelectionListener
import sesl.seslSetOnMultiSelectedListener
import sesl.seslStartLongPressMultiSelection
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.navigation.NavigationBarView
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaListItem
import app.callsettings3.BackHandler
import app.binding.RecyclerListBinding
import app.res.AttrRes
import app.res.DimenRes
import app.res.LayoutRes
import app.res.MenuRes
import app.res.PluralsRes
import app.res.ResourceIds
import app.res.StringRes
import app.cu.stub.ActivityViewFinder
import app.viewmodel.DordeZaViewModel
import app.viewmodel.ViewModelFactory
import app.callsettings2.CallSettingsApi
import app.callsettings2.CallSettingsDataStore
import app.log.LogUtils
import app.analytics.SamsungAnalyticsLog
import app.contacts.ContactUtils
import calls.settings.AiManager
import calls.settings.BlockNumbersUtils
import calls.settings.ScsSdkHelper
import app.context.AppContext
import java.util.Locale

/**
 * Extends PreferenceFragmentCompat but builds its own view from RecyclerListBinding;
 * onCreatePreferences is left empty so no preference screen is inflated.
 */
class DordeZaListFragment : PreferenceFragmentCompat(), BackHandler {

    companion object {
        val className: String = DordeZaListFragment::class.java.name
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below assumes the view
     * exists at that moment.
     */
    private var binding: RecyclerListBinding? = null
    /**
     * Non-null means selection mode is active. It is assigned in onCreateActionMode, cleared in
     * exitActionModeState, and saved as a boolean in onSaveInstanceState.
     */
    private var actionMode: ActionMode? = null

    /**
     * The language dialog's adapter, list and button are replaced on each createSelectLanguageView
     * call; refreshLanguageList does nothing while they are null.
     */
    private var selectedLanguageArrayAdapter: ArrayAdapter<String>? = null
    private var selectLanguageListView: ListView? = null
    private var selectLanguageButton: Button? = null
    /**
     * Language code picked in the dialog: seeded from yourLanguage, changed by a list tap or the
     * AiManager callback, and copied into the new item's otherSelectedLanguage when OK is pressed.
     */
    private var selectedLanguage = ""

    /**
     * Scoped to the activity, so the same instance survives recreation of this fragment's view.
     */
    private val viewModel: DordeZaViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelFactory()
        ).get(DordeZaViewModel::class.java)
    }

    // 메인 리스트 어댑터
    private val listAdapter by lazy {
        DordeZaAdapter(viewModel)
    }

    // 번호 추가 항목 어댑터 (항목 높이 전달)
    private val selectionAdapter by lazy {
        // Reports the add row's height through setNotifyAddItemHeight, which positions the top
        // guideline.
        HeightReportAdapter()
    }

    // 합쳐진 ConcatAdapter
    private val concatAdapter by lazy {
        // Listed entries come first and the add row last, so the adapter position equal to
        // viewModel.itemCount is the add row.
        ConcatAdapter(listAdapter, selectionAdapter)
    }

    private val layoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    /**
     * Both language values below are read once, on first access, and kept for this fragment
     * instance; a missing or null value becomes an empty string.
     */
    private val dataStore: CallSettingsDataStore by lazy {
        CallSettingsApi.getInstance().dataStore
    }

    private val myLanguage: String by lazy {
        dataStore.getString(CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.name, "") ?: ""
    }

    private val yourLanguage: String by lazy {
        dataStore.getString(CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.name, "") ?: ""
    }

    /**
     * Language codes kept index-for-index with the display strings in
     * selectedLanguageArrayAdapter: the label at position 3 belongs to the code at index 3.
     */
    private val languageValueArray = arrayListOf<String>()

    /**
     * Snapshot of the item last sent to the select-language screen; the result handler matches and
     * updates it, then resets it to an empty item.
     */
    private var pendingItem = DordeZaListItem()

    // --- View References (Lazy Loading) ---
    private val appBarLayout: AppBarLayout by lazy {
        // Looked up in the activity's layout, not in this fragment's view, so the first access
        // must come after the activity content exists.
        requireActivity().requireViewById(ResourceIds.app_bar)
    }
    private val toolbar: Toolbar by lazy { appBarLayout.requireViewById(ResourceIds.toolbar) }
    private val closeButton: View by lazy { appBarLayout.requireViewById(ResourceIds.close_text) }
    private val collapsingToolbar: CollapsingToolbarLayout by lazy {
        requireActivity().requireViewById(ResourceIds.collapsing_layout)
    }

    private val multiSelectActionBarView: View by lazy {
        // Inflated once per fragment instance without a parent and installed as the action mode's
        // custom view.
        layoutInflater.inflate(LayoutRes.multi_select_action_bar, null)
    }
    private val actionModeBarTitle: TextView by lazy {
        multiSelectActionBarView.requireViewById(ResourceIds.cab_title)
    }
    private val selectAllCheck: CheckBox by lazy {
        multiSelectActionBarView.requireViewById(ResourceIds.select_all_check)
    }

    private val bottomNavigation by lazy {
        ActivityViewFinder.findBottomNavigation(requireActivity())
    }

    /**
     * Accepts only codes present in languageValueArray, so the dialog list can always check the
     * returned language; any other code leaves the current selection unchanged.
     */
    private val languageSelectedListener = object : AiManager.CompletionListener {
        override fun onComplete(selectedLanguage: String) {
            LogUtils.logInfo("CU.TranslateDuringCallListFragment", "selectedLanguageListener Result : $selectedLanguage")
            if (languageValueArray.contains(selectedLanguage)) {
                this@DordeZaListFragment.selectedLanguage = selectedLanguage
                refreshLanguageList()
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // 기본 Preference Screen 사용 안 함
    }

    /**
     * The binding must be inflated before the setup calls, because they all dereference binding!!.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerListBinding.inflate(inflater, container, false)

        // 초기 데이터 동기화
        viewModel.syncWithRepository()

        setupRecyclerView()
        setupMenuProvider() // MenuProvider 설정
        setupToolbarTitle()
        setupPadding()
        setupBottomNavigation()
        setupLongPressSelection()
        setupMultiSelectListener()

        // The app bar belongs to the activity and outlives this view, so the listener is removed
        // again in onDestroyView.
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener)

        // Restores selection mode after recreation using the flag written by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getBoolean("is_action_mode")) {
            startActionMode()
        }

        return binding!!.root
    }

    /**
     * Registered while the fragment object is being constructed, as the Activity Result API
     * requires registration before the fragment reaches CREATED.
     */
    private val pickContactLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        LogUtils.logInfo("CU.TranslateDuringCallListFragment", "Pick Contact result : ${result.resultCode}")

        if (result.resultCode == Activity.RESULT_OK) {
            val originalNumber = result.data?.getStringExtra("selectedData") ?: ""

            // Normalize, format with the network country, then normalize again to drop the
            // formatting characters that formatNumber inserted.
            val number = PhoneNumberUtils.normalizeNumber(originalNumber)
            val formatPhoneNumber = PhoneNumberUtils.formatNumber(number, getCountryCode())
            val formatNumber = PhoneNumberUtils.normalizeNumber(formatPhoneNumber).orEmpty()
            // Contact lookup uses the once-normalized number, not verifiedNumber.
            val (contactName, contactPhotoByteArray, contactId) = ContactUtils.getContactInfo(
                number
            )

            // Fallback order: the twice-normalized number, else the once-normalized one, else the
            // raw extra. The pick is dropped only when all three are empty.
            val verifiedNumber = formatNumber.ifEmpty { number.ifEmpty { originalNumber } }

            LogUtils.logInfo(
                "CU.TranslateDuringCallListFragment",
                "originalNumber : ${LogUtils.maskSensitive(originalNumber)}, " +
                        "number: ${LogUtils.maskSensitive(number)} " +
                        "formatNumber : ${LogUtils.maskSensitive(formatNumber)}"
            )

            if (verifiedNumber.isEmpty()) {
                LogUtils.logInfo("CU.TranslateDuringCallListFragment", "verifiedNumber is empty")
                return@registerForActivityResult
            }

            // A new entry starts with the stored my/your language pair.
            val itemWithSamePhoneNumber = DordeZaListItem(
                verifiedNumber
            ).apply {
                this.contactName = contactName
                this.contactPhoto = contactPhotoByteArray
                this.contactId = contactId
                this.mySelectedLanguage = myLanguage
                this.otherSelectedLanguage = yourLanguage
                this.hasMultiNumber = ContactUtils.hasMultiplePhones(contactId)
            }

            // Two duplicate checks: a country-aware number match and item containment. Either one
            // shows the already_added toast instead of the dialog.
            val hasSameNumber = viewModel.containsNumber(verifiedNumber, getCountryCode())

            val isExistingItem = viewModel.containsItem(itemWithSamePhoneNumber)

            if (!isExistingItem && !hasSameNumber) {
                // Nothing is added yet; the entry enters the list only when selectLanguageLauncher
                // gets RESULT_OK.
                showMultiDownloadDialog(itemWithSamePhoneNumber)
            } else {
                Toast.makeText(requireContext(), StringRes.already_added, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private val selectLanguageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            LogUtils.logInfo(
                "CU.TranslateDuringCallListFragment",
                "Pick Selected Language result : ${result.resultCode}"
            )

            // Extras are read before the result code is checked; missing strings become empty and
            // a missing contact id becomes 0.
            val number = result.data?.getStringExtra("request_number") ?: ""
            val mySelectedLanguage = result.data?.getStringExtra("my_selected_language") ?: ""
            val otherSelectedLanguage =
                result.data?.getStringExtra("other_selected_language") ?: ""
            val contactPhotoByteArray = result.data?.getByteArrayExtra("contact_photo")
            val contactName = result.data?.getStringExtra("contact_name") ?: ""
            val contactId = result.data?.getLongExtra("contact_id", 0L) ?: 0L

            if (result.resultCode == Activity.RESULT_OK) {
                // A newly picked number is not in the list yet, so pendingItem is added first. A
                // tapped existing entry is already contained, so it is not added twice. In both
                // cases updateMatchedItem then writes the returned values onto it.
                if (!viewModel.containsItem(pendingItem)) {
                    viewModel.addItemIfAbsent(pendingItem)
                }

                val itemToAdd = DordeZaListItem(number).apply {
                    this.mySelectedLanguage = mySelectedLanguage
                    this.otherSelectedLanguage = otherSelectedLanguage
                    this.contactPhoto = contactPhotoByteArray
                    this.contactName = contactName
                    this.contactId = contactId
                }

                viewModel.updateMatchedItem(pendingItem, itemToAdd)
                // Reset so a later result cannot update the same entry again.
                pendingItem = DordeZaListItem()
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver may not be registered here; the try/catch in unregisterLanguageReceiver
        // absorbs the resulting exception.
        unregisterLanguageReceiver()
        binding = null
        appBarLayout.removeOnOffsetChangedListener(appBarOffsetListener)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so AiManager's receiver and listener are cleared each time this
        // fragment comes back to the foreground.
        AiManager.unregisterReceiverAndListener()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("is_action_mode", actionMode != null)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // In action mode the title, select-all box and bottom bar are refreshed from the view
        // model's selection count. After that, the empty header is updated and the whole list is
        // redrawn.
        viewModel.itemsLiveData.observe(viewLifecycleOwner) { list ->
            if (actionMode != null) {
                val checkedCount = viewModel.getSelectedCount()
                updateActionModeTitle(checkedCount)
                syncSelectAllCheckState()
                updateMenuForSelection(checkedCount)
            }
            updateEmptyView(list.isEmpty())
            listAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds the dialog's language list when a language pack is added or removed, because
     * loadLanguageList filters on pack availability; the locale extra is only logged.
     */
    val languageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.samsung.android.settings.action.LANGUAGE_PACK_ADDED",
                "com.samsung.android.settings.action.LANGUAGE_PACK_REMOVED" -> {
                    val locale = intent.getStringExtra("locale")
                    LogUtils.logInfo(
                        "CU.TranslateDuringCallListFragment",
                        "${intent.action} ($locale)"
                    )
                    refreshLanguageList()
                }
            }
        }
    }

    /**
     * Called just before the language dialog is shown; failures are logged, not rethrown.
     */
    private fun registerLanguageReceiver() {
        try {
            val filter = IntentFilter().apply {
                addAction("com.samsung.android.settings.action.LANGUAGE_PACK_ADDED")
                addAction("com.samsung.android.settings.action.LANGUAGE_PACK_REMOVED")
            }
            requireContext().registerReceiver(languageReceiver, filter, Context.RECEIVER_EXPORTED)
        } catch (e: Exception) {
            LogUtils.logError("CU.TranslateDuringCallListFragment", "registerLanguageReceiver : $e")
        }
    }

    private fun unregisterLanguageReceiver() {
        try {
            requireContext().unregisterReceiver(languageReceiver)
        } catch (e: Exception) {
            LogUtils.logError("CU.TranslateDuringCallListFragment", "unregisterLanguageReceiver : $e")
        }
    }

    /**
     * Drops languages that need a pack download when no voice is present, and languages in the
     * same group as myLanguage. It then sorts by displayName and appends codes and labels in the
     * same order. It expects the adapter to exist, which refreshLanguageList guarantees.
     */
    private fun loadLanguageList() {
        val languageList = ScsSdkHelper.getSupportedLanguageList()

        val sortedLanguageList = languageList.values.filterNot {
            ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(it.languageCode) ||
                    ScsSdkHelper.isSameLanguageGroup(myLanguage, it.languageCode)
        }

        // sortedWith returns a new list, and apply works on that sorted copy, so both collections
        // follow display-name order.
        sortedLanguageList.sortedWith { o1, o2 ->
            compareValues(o1.displayName, o2.displayName)
        }.apply {
            languageValueArray.addAll(this.map { it.languageCode })
            selectedLanguageArrayAdapter!!.addAll(this.map {
                // Multi-group languages show displayName; all others show languageDisplayName.
                if (ScsSdkHelper.isMultiGroupLanguage(it.languageCode)) {
                    it.displayName
                } else {
                    it.languageDisplayName
                }
            })
        }
    }

    // 언어 목록을 다시 채우고 현재 선택된 언어를 체크 상태로 표시
    private fun refreshLanguageList() {
        val adapter = selectedLanguageArrayAdapter ?: return
        val listView = selectLanguageListView ?: return

        // Both collections are cleared together because loadLanguageList only appends to them;
        // clearing just one would shift every index.
        adapter.clear()
        languageValueArray.clear()

        loadLanguageList()

        // indexOf gives -1 when the selected code is not in the filtered list, for example when
        // yourLanguage is empty.
        val selectedItem = languageValueArray.indexOf(selectedLanguage)
        listView.setItemChecked(selectedItem, true)
        adapter.notifyDataSetChanged()
    }

    /**
     * Locale("", iso).country upper-cases the network ISO, so "us" becomes "US". With no network
     * the ISO is empty and "" is returned. Only an exception, such as a null context making the
     * cast fail, falls back to the default locale's country.
     */
    private fun getCountryCode(): String {
        return try {
            val telephonyManager =
                context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            Locale("", telephonyManager.networkCountryIso).country
        } catch (e: Exception) {
            LogUtils.logError("CU.TranslateDuringCallListFragment", "Exception$e")
            Locale.getDefault().country
        }
    }

    /**
     * The receiver is registered before the dialog opens and unregistered in the dismiss listener.
     * Both buttons dismiss the dialog, and setCancelable(false) stops back presses and outside
     * taps from closing it.
     */
    private fun showMultiDownloadDialog(item: DordeZaListItem) {
        LogUtils.logInfo("CU.TranslateDuringCallListFragment", "showLangPackAndVoiceMultiDownloadDialog")

        registerLanguageReceiver()

        AlertDialog.Builder(requireContext()).apply {
            setTitle(context.getString(StringRes.select_language_title))
            setView(createSelectLanguageView())
            // The dialog's current choice is copied into the item before launchSelectLanguage
            // snapshots it into pendingItem.
            setPositiveButton(StringRes.ok) { _, _ ->
                item.otherSelectedLanguage = selectedLanguage
                launchSelectLanguage(item)
            }
            setNegativeButton(StringRes.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            setOnDismissListener {
                LogUtils.logInfo("CU.TranslateDuringCallListFragment", "selectLanguageDialog dismiss")
                unregisterLanguageReceiver()
            }
            setCancelable(false)
            create()
            show()
        }
    }

    /**
     * A fresh adapter and list view are created for each dialog, replacing the previous fields.
     */
    private fun createSelectLanguageView(): View {
        val view = View.inflate(AppContext.getContext(), LayoutRes.select_language_dialog, null)

        selectedLanguageArrayAdapter =
            ArrayAdapter(requireContext(), LayoutRes.select_language_item)
        selectLanguageListView = view.requireViewById<ListView>(
            ResourceIds.languageList
        ).apply {
            adapter = this@DordeZaListFragment.selectedLanguageArrayAdapter
            choiceMode = ListView.CHOICE_MODE_SINGLE
            if (!hasOnClickListeners()) {
                // Stores the code at the tapped position, using the index alignment with
                // languageValueArray.
                setOnItemClickListener { _, _, position, _ ->
                    selectedLanguage = languageValueArray[position]
                }
            }
        }

        selectLanguageButton = view.requireViewById<Button>(
            ResourceIds.language_select_button
        ).apply {
            if (!hasOnClickListeners()) {
                // Opens the AiManager language selector; its answer arrives in
                // languageSelectedListener.
                setOnClickListener { launchCommonUi() }
            }
        }

        // Must be set before refreshLanguageList so that the stored language is checked when the
        // list first appears.
        selectedLanguage = yourLanguage
        refreshLanguageList()

        return view
    }

    /**
     * Clears and re-inflates the bottom menu; the bar stays hidden until updateMenuForSelection
     * sees a non-zero count.
     */
    private fun setupBottomNavigation() {
        bottomNavigation.apply {
            menu.clear()
            inflateMenu(MenuRes.bottom_menu)
            setOnItemSelectedListener(BottomNavListener())
        }
    }

    private fun setupMenuProvider() {
        // The options menu of this AndroidX version (no MenuHost): the fragment's own menu.
        setHasOptionsMenu(true)
    }

            override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(MenuRes.translate_list_menu, menu)
            }

            override fun onPrepareOptionsMenu(menu: Menu) {
                super.onPrepareOptionsMenu(menu)
                // Select-all appears only when the list has entries. It is re-evaluated whenever
                // startActionMode or exitActionModeState calls invalidateOptionsMenu.
                menu.findItem(ResourceIds.toolbar_select_all).isVisible = viewModel.hasItems()
            }

            override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    ResourceIds.btn_add_number -> {
                        true
                    }

                    ResourceIds.toolbar_select_all -> {
                        SamsungAnalyticsLog.logEvent("060", "0139")
                        startActionMode()
                        // With exactly one listed entry, checking the box and firing its click
                        // listener (the one installed in onCreateActionMode) selects that entry at
                        // once.
                        if (listAdapter.itemCount == 1) {
                            selectAllCheck.apply {
                                isChecked = true
                                callOnClick()
                            }
                        }
                        true
                    }

                    else -> false
                }
            }

    /**
     * Active only in action mode. offset is negative as the bar collapses, and the title fades in
     * past the halfway point. For example, y = -300 with range 400 gives -0.75, so alpha is 0.75.
     * With y 0 and range 0 the division is NaN, so the range check sets alpha 1.
     */
    private val appBarOffsetListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
        if (actionMode == null) {
            return@OnOffsetChangedListener
        }
        val offset = appBarLayout.y / appBarLayout.totalScrollRange
        if (activity != null) {
            when {
                offset < -0.5f -> actionModeBarTitle.alpha = offset * -1
                appBarLayout.totalScrollRange == 0 -> actionModeBarTitle.alpha = 1f
                else -> actionModeBarTitle.alpha = 0f
            }
        }
    }

    /**
     * The corner color is applied only when the theme attribute resolves to a resource id.
     */
    private fun setupRecyclerView() {
        val typedValue = TypedValue()
        requireContext().theme.resolveAttribute(
            AttrRes.rounded_corner_color,
            typedValue,
            true
        )
        binding!!.list.semSetRoundedCorners(15)
        if (typedValue.resourceId > 0) {
            binding!!.list.semSetRoundedCornerColor(
                15,
                resources.getColor(typedValue.resourceId, null)
            )
        }

        binding!!.list.apply {
            setHasFixedSize(true)
            layoutManager = this@DordeZaListFragment.layoutManager
            adapter = concatAdapter
            seslSetFillBottomEnabled(true)
            seslSetGoToTopEnabled(true)
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    this@DordeZaListFragment.layoutManager.orientation
                )
            )
        }

        binding!!.headerSection.description.setText(StringRes.translate_list_description)

        listAdapter.apply {
            setItemClickListener { item -> onLanguageItemClick(item) }
            setItemLongClickListener { item -> onLanguageItemLongPress(item) }
        }

        selectionAdapter.apply {
            setItemClickListener { launchContactPicker() }
            // The add row's height plus the list's top edge becomes the top guideline, via
            // scheduleGuidelineUpdate.
            setNotifyAddItemHeight { height -> scheduleGuidelineUpdate(height.toInt()) }
        }
    }

    private fun setupToolbarTitle() {
        activity?.let {
            val actionBar = (it as AppCompatActivity).supportActionBar
            context?.let { ctx -> collapsingToolbar.title = ctx.getString(StringRes.translate_list_title) }
            actionBar?.setTitle(StringRes.translate_list_title)
        }
    }

    /**
     * Only the start padding changes; the other paddings are passed through unchanged.
     */
    private fun setupPadding() {
        multiSelectActionBarView.requireViewById<LinearLayout>(ResourceIds.cab_select_all)
            .apply {
                setPaddingRelative(
                    requireContext().resources.getDimensionPixelSize(DimenRes.select_all_padding_start),
                    paddingTop,
                    paddingRight,
                    paddingBottom
                )
            }
    }

    /**
     * Toggles each row the long-press drag passes over, except the add row at position itemCount.
     */
    private fun setupLongPressSelection() {
        binding!!.list.seslSetLongPressMultiSelectionListener(object :
            SeslLongPressMultiSelectionListener {
            override fun onLongPressMultiSelectionStarted(x: Int, y: Int) {}
            override fun onItemSelected(
                parent: RecyclerView,
                view: View,
                position: Int,
                id: Long
            ) {
                if (position == viewModel.itemCount) {
                    return
                }
                viewModel.toggleItem(position)
            }

            override fun onLongPressMultiSelectionEnded(x: Int, y: Int) {}
        })
    }

    /**
     * Records the row under the touch-down point and resolves the row under the release point, in
     * each case falling back to the nearest row when no row is directly under it. It then toggles
     * every listed position between the two.
     */
    private fun setupMultiSelectListener() {
        binding!!.list.seslSetOnMultiSelectedListener(object :
            SeslOnMultiSelectedListener {
            private var downPos = 0
            private var yPos = 0

            override fun onMultiSelectStart(x: Int, y: Int) {
                downPos = RecyclerView.NO_POSITION
                binding!!.list.findChildViewUnder(x.toFloat(), y.toFloat())?.let {
                    downPos = binding!!.list.getChildLayoutPosition(it)
                }
                if (downPos == RecyclerView.NO_POSITION) {
                    binding!!.list.seslFindNearChildViewUnder(
                        x.toFloat(),
                        y.toFloat()
                    )?.let {
                        downPos = binding!!.list.getChildLayoutPosition(it)
                    }
                }
                yPos = y
            }

            override fun onMultiSelected(
                recyclerView: RecyclerView,
                view: View,
                position: Int,
                id: Long
            ) {
            }

            override fun onMultiSelectStop(x: Int, y: Int) {
                if (binding!!.list.childCount > 0) {
                    val lastChildView = binding!!.list.getChildAt(
                        binding!!.list.childCount - 1
                    )
                    // A drag that both starts and ends below the last visible row selects nothing.
                    if (yPos > lastChildView.bottom && y > lastChildView.bottom) {
                        return
                    }
                }

                var newPos = RecyclerView.NO_POSITION
                binding!!.list.findChildViewUnder(x.toFloat(), y.toFloat())?.let {
                    newPos = binding!!.list.getChildLayoutPosition(it)
                }

                if (newPos == RecyclerView.NO_POSITION) {
                    binding!!.list.seslFindNearChildViewUnder(x.toFloat(), y.toFloat())?.let {
                        newPos = binding!!.list.getChildLayoutPosition(it)
                    }
                }

                // Puts the range in ascending order. Example: down at 4, release at 1 gives 1..4,
                // which toggles [1, 2, 3, 4].
                if (downPos > newPos) {
                    val temp = downPos
                    downPos = newPos
                    newPos = temp
                }

                if (actionMode == null) {
                    startActionMode()
                }

                // ViewModel을 통한 범위 선택 처리
                val selectionList = ArrayList<Int>()
                // The bounds drop -1, which is left when no row was found (down 3, no row at
                // release gives -1..3, so 0..3 is kept), and they drop the add row at position
                // itemCount.
                for (i in downPos..newPos) {
                    if (i > -1 && i < listAdapter.itemCount) {
                        selectionList.add(i)
                    }
                }
                viewModel.toggleSelection(selectionList)
            }
        })
    }

    /**
     * Outside selection mode a tap edits the entry's languages; inside it toggles the entry.
     */
    private fun onLanguageItemClick(item: DordeZaListItem) {
        if (actionMode == null) {
            SamsungAnalyticsLog.logEvent("060", "0137")
            launchSelectLanguage(item)
        } else {
            toggleItemSelection(item)
        }
    }

    private fun onLanguageItemLongPress(item: DordeZaListItem) {
        startActionMode()
        binding!!.list.seslStartLongPressMultiSelection()
        // The flag is flipped on the item object itself, then synced to the view model, whose
        // update drives the observer in onViewCreated.
        toggleItemSelection(item)
    }

    private fun toggleItemSelection(item: DordeZaListItem) {
        item.isSelected = !item.isSelected
        viewModel.syncItemSelection(item)
    }

    /**
     * actionMode is set by the callback, not here, so the guard depends on onCreateActionMode
     * having run for the earlier call.
     */
    private fun startActionMode() {
        if (actionMode != null) {
            return
        }

        requireActivity().startActionMode(actionModeCallback)

        selectionAdapter.setActionMode(true)
        listAdapter.setActionMode(true)
        selectionAdapter.notifyDataSetChanged()

        collapsingToolbar.title = context?.getString(StringRes.select_items)
        actionModeBarTitle.text = context?.getString(StringRes.select_items)

        selectAllCheck.isChecked = false
        closeButton.visibility = View.GONE
        // Hides the normal toolbar and the close button, and dims the empty text, while the custom
        // action bar is shown.
        toolbar.visibility = View.INVISIBLE
        binding!!.emptyText.alpha = 0.4f

        requireActivity().invalidateOptionsMenu()
    }

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            actionMode = mode
            selectionAdapter.setActionMode(true)
            listAdapter.setActionMode(true)

            // Installed only once, so repeated action modes do not stack listeners; it selects or
            // clears all entries according to the box.
            if (!selectAllCheck.hasOnClickListeners()) {
                selectAllCheck.setOnClickListener {
                    viewModel.selectAll(selectAllCheck.isChecked)
                }
            }
            actionMode?.customView = multiSelectActionBarView
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
        // Runs whenever the mode ends, including when the system closes it, so the UI is always
        // restored.
        override fun onDestroyActionMode(mode: ActionMode?) {
            exitActionModeState()
        }
    }

    private fun syncSelectAllCheckState() {
        selectAllCheck.isChecked = viewModel.isAllSelected
    }

    /**
     * The bottom bar and its guideline offset appear only with at least one selection. The first
     * menu label reads remove-all when the select-all box is checked, so syncSelectAllCheckState
     * has to run first, as the observer does.
     */
    private fun updateMenuForSelection(count: Int) {
        bottomNavigation.visibility = if (count > 0) View.VISIBLE else View.GONE
        updateBottomGuideline(count > 0)
        val menuItem = bottomNavigation.menu.getItem(0)
        menuItem.setTitle(
            if (selectAllCheck.isChecked) StringRes.remove_all else StringRes.remove
        )
    }

    private fun updateBottomGuideline(isVisible: Boolean) {
        val pixel = if (isVisible) {
            // The bar height is used when visible; 0 when hidden or when there is no context.
            context?.resources?.getDimensionPixelSize(DimenRes.bottom_navigation_height) ?: 0
        } else {
            0
        }
        binding!!.startGuide.setGuidelineEnd(pixel)
    }

    private fun updateActionModeTitle(count: Int) {
        // Zero selections show the generic prompt. Otherwise the plural string is formatted with
        // the count, for example 3 selects the matching plural form and inserts 3.
        if (count == 0) {
            collapsingToolbar.title = context?.getString(StringRes.select_items)
            actionModeBarTitle.text = context?.getString(StringRes.select_items)
        } else {
            val pluralText = resources.getQuantityString(
                PluralsRes.cu_list_selected, count
            )
            collapsingToolbar.title = String.format(pluralText, count)
            actionModeBarTitle.text = String.format(pluralText, count)
        }
    }

    private fun updateEmptyView(isEmpty: Boolean) {
        binding!!.headerSection.container.apply {
            // The description header is shown only when the list is empty; its background is
            // cleared each time.
            visibility = if (isEmpty) View.VISIBLE else View.GONE
            background = null
        }
    }

    private fun scheduleGuidelineUpdate(itemHeight: Int) {
        // Posted so that list.top is read after layout has placed the list.
        binding!!.list.post {
            binding!!.topGuide.setGuidelineBegin(itemHeight + binding!!.list.top)
        }
    }

    private fun exitActionModeState() {
        // The mode can end after the view is destroyed, when binding is already null.
        if (view == null) {
            return
        }

        selectionAdapter.setActionMode(false)
        listAdapter.setActionMode(false)
        selectAllCheck.isChecked = false
        actionMode?.finish()

        actionMode = null
        bottomNavigation.visibility = View.GONE
        updateBottomGuideline(false)

        collapsingToolbar.title = context?.getString(StringRes.translate_list_title)
        toolbar.visibility = View.VISIBLE
        binding!!.emptyText.alpha = 1f

        // Clears every selection in the view model so no entry stays selected after the mode ends.
        viewModel.selectAll(false)
        requireActivity().invalidateOptionsMenu()
    }

    private fun launchContactPicker() {
        SamsungAnalyticsLog.logEvent("060", "0138")
        // Returns silently when BlockNumbersUtils.isAvailableOnDevice() is false, so no picker
        // opens.
        if (!BlockNumbersUtils.isAvailableOnDevice()) {
            return
        }

        val intent = Intent().apply {
            action = Intent.ACTION_PICK
            type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            putExtra("additional", "unsaved-number")
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        try {
            pickContactLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // A missing picker activity is only logged; the user sees nothing.
            LogUtils.logErrorWithThrowable("CU.TranslateDuringCallListFragment", e, "picker is not found " + intent)
        }
    }

    private fun launchSelectLanguage(item: DordeZaListItem) {
        val intent = Intent("com.samsung.android.app.telephonyui.action.OPEN_SELECT_LANGUAGE").apply {
            // setPackage limits the intent to activities in this app.
            setPackage(requireContext().packageName)
            putExtra("multi_language", true)
            putExtra("request_number", item.number)
            putExtra("my_selected_language", item.mySelectedLanguage)
            putExtra("other_selected_language", item.otherSelectedLanguage)
            putExtra("is_update", true)
            // An entry without a contact name sends its number as the name.
            putExtra("contact_name", item.contactName.ifEmpty { item.number })
            putExtra("contact_id", item.contactId)
            putExtra("contact_photo", item.contactPhoto)
        }

        // The snapshot copies number, languages, name, contact id and hasMultiNumber, but not the
        // photo. The result handler uses it to find the entry to update.
        pendingItem = DordeZaListItem().apply {
            number = item.number
            mySelectedLanguage = item.mySelectedLanguage
            otherSelectedLanguage = item.otherSelectedLanguage
            contactName = item.contactName
            contactId = item.contactId
            hasMultiNumber = item.hasMultiNumber
        }

        try {
            selectLanguageLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError("CU.TranslateDuringCallListFragment", "ActivityNotFoundException : intent = $intent")
        }
    }

    private fun launchCommonUi() {
        val title = requireContext().getString(StringRes.your_language_title)
        val subTitle = requireContext().getString(StringRes.your_language_description)

        // Offers every supported translation locale except those in the same group as myLanguage,
        // with the current selectedLanguage preselected.
        val languages = ScsSdkHelper.getSupportedBixbyTranslationLocaleList().filter {
            !ScsSdkHelper.isSameLanguageGroup(it, myLanguage)
        }.toCollection(ArrayList())

        LogUtils.logInfo("CU.TranslateDuringCallListFragment", "launchCommonUi : $languages")

        AiManager.launchSelectLanguage(
            context,
            title,
            title,
            subTitle,
            selectedLanguage,
            languages,
            "asr|tts|translation",
            languageSelectedListener
        )
    }

    /**
     * Any bottom item deletes the selected entries through the view model and then leaves
     * selection mode.
     */
    internal inner class BottomNavListener : NavigationBarView.OnItemSelectedListener {
        override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
            SamsungAnalyticsLog.logEvent("060", "0139")

            viewModel.deleteItems()
            exitActionModeState()
            return true
        }
    }
}
