/*
 * Shows and edits a list of blocked numbers: a text field with an add button, three picker
 * launchers (call log, contacts, messages) and a RecyclerView that shows the stored numbers in
 * four groups. Each group is a CountBindingAdapter header followed by a BlockNumberListAdapter,
 * and the eight are joined in one ConcatAdapter. onCreateView loads items from the activity-scoped
 * BlockNumberListViewModel and wires the views. onViewCreated then observes the view model's
 * LiveData, and on each change it regroups the items, refreshes every adapter and re-runs input
 * validation. Picker results go through handlePickResult or the messages callback into
 * saveNumbers, which normalizes, de-duplicates and adds the items, then reports the outcome by
 * toast. The binding exists only between onCreateView and onDestroyView.
 */
package app.callsettings3

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Canvas
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.util.SeslRoundedCorner
import androidx.appcompat.util.SeslSubheaderRoundedCorner
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import app.res.ColorRes
import app.res.MenuRes
import app.res.PluralsRes
import res.ResourceIds
import app.res.ResourceIds2
import app.res.ResourceIds3
import app.res.ResourceIdsB
import app.res.StringRes
import app.log.LogUtils
import app.viewmodel.BlockNumberListViewModel
import app.viewmodel.ViewModelFactory
import app.viewmodel2.BackNavViewModel
import app.binding.BlockNumbersBinding
import ui.adapter.CountBindingAdapter
import ui.adapter.BlockNumberListAdapter
import accessibility.DisplayMetricsUtils
import accessibility.ImeUtils
import calls.settings.BlockNumbersUtils
import calls.settings.CallSettingsAnimationUtils
import calls.settings.CallSettingsUiUtil
import calls.settings.EmptyViewUtils
import calls.settings.ToastHelper
import sem.SEM_ROUNDED_CORNERS_ALL
import sem.semSetAnchor
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners
import sesl.seslSetFillBottomEnabled
import sesl.seslSetGoToTopEnabled
import sesl.setAnimations

/**
 * Subclasses must supply setupHeader, which onCreateView calls, and onAddAllowed, which runs after
 * a successful add. Back presses hide the keyboard, then fall through to the BackHandler default.
 */
abstract class BlockNumbersBasePreferenceFragment : PreferenceFragmentCompat(), BackHandler {

  companion object {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    protected const val TAG = "CU.BlockNumbersBasePreferenceFragment"

    // Result codes of adding items to the view model
    private const val ITEM_SAVED_DUPLICATION = 1
    private const val ITEM_SAVED_EXISTS = 2
    private const val ITEM_SAVED_PARTLY_EXISTS = 3
    /**
     * Besides being matched against the value that mViewModel.addItems returns, this code is also
     * assigned locally in saveNumbers when the incoming list is empty.
     */
    private const val ITEM_SAVED_EMPTY_ITEMS = 4

  }

  /**
   * The group index given to every BlockNumberItem created here. Its size in the view model sets
   * the scroll target before an add. Value 0 also adds the isBlocked duplicate check in
   * validateInput and lifts the two-character minimum there.
   */
  open var pickerMode: Int = 0

  /**
   * List adapters for groups 0 to 3, built in setupAdapters; setupRecyclerView makes a click on
   * any row delete that item.
   */
  lateinit var mBlockNumberListsAdapter: BlockNumberListAdapter

  lateinit var mBlockNumberStartListsAdapter: BlockNumberListAdapter

  lateinit var mBlockNumberEndListsAdapter: BlockNumberListAdapter

  lateinit var mBlockNumberIncludeListsAdapter: BlockNumberListAdapter

  /**
   * Holds header and list adapters in the order given in setupAdapters, so that array order is the
   * on-screen order of the groups.
   */
  private lateinit var mConcatAdapter: ConcatAdapter

  // CountBindingAdapter instances
  lateinit var mCategorySameAdapter: CountBindingAdapter

  lateinit var mCategoryStartAdapter: CountBindingAdapter

  lateinit var mCategoryEndAdapter: CountBindingAdapter

  lateinit var mCategoryIncludesAdapter: CountBindingAdapter

  /**
   * Added to the RecyclerView in setupRecyclerView before mCategoryRoundedCorner is assigned a few
   * lines later; it only reads that field while drawing, which happens after setup.
   */
  private val roundedDecoration = RoundedCornerDecoration()

  /**
   * Installed on the activity's fragment manager in onCreate, so navigateTo instantiates
   * sub-fragments through it.
   */
  private val fragmentFactory = FragmentFactoryImpl()

  /**
   * Created in setupRecyclerView, styled in applyRoundedCorners (which must run after it), and
   * drawn by RoundedCornerDecoration.
   */
  private lateinit var mCategoryRoundedCorner: SeslRoundedCorner

  /**
   * Found in setupAppBar and set back to null in onDestroyView after the offset listener is
   * removed.
   */
  private var appBarLayout: AppBarLayout? = null
  private var toolbar: Toolbar? = null

  /**
   * Null outside the view lifecycle; mBinding and binding throw a NullPointerException if read
   * after onDestroyView.
   */
  private var bindingField: BlockNumbersBinding? = null
  val mBinding: BlockNumbersBinding get() = bindingField!!
  protected val binding: BlockNumbersBinding get() = mBinding

  /**
   * Obtained with the activity as owner, so it outlives this fragment's view and survives
   * navigating to and back from a sub-fragment.
   */
  lateinit var mViewModel: BlockNumberListViewModel
  private lateinit var mLinearLayoutManager: LinearLayoutManager

  private var clearMenuItem: MenuItem? = null
  private var searchMenuItem: MenuItem? = null

  /**
   * Set to false when the view is created and when a picker result arrives, and to true at the end
   * of each onResume. The resume right after onCreateView (which already loaded) and the resume
   * after a picker result (which added items itself) therefore skip loadItems; every other resume
   * reloads.
   */
  private var skipReload = false
  /**
   * Set by getMessageItems when an entry is neither a bot type nor dialable; saveNumbers shows the
   * undialable toast once and resets it.
   */
  private var showInvalidMessage =false

  /**
   * Activity-scoped, so its depth counter is shared with whatever else in the activity reads it;
   * navigateTo pushes a level before each transaction.
   */
  private val sharedViewModel: BackNavViewModel by lazy {
    ViewModelProvider(requireActivity()).get(BackNavViewModel::class.java)
  }

  private val toastHelper by lazy { ToastHelper(requireContext()) }

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, before it is created, as the Activity Result API requires. Missing data gives
     * an empty list: saveNumbers then skips the outcome toasts and only the undialable toast can
     * show.
     */
    private val messagesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
    LogUtils.logInfo(TAG, "Pick Recent result : %s", result.resultCode)
    if (result.resultCode == Activity.RESULT_OK) {
      skipReload = false
      val messageItems = result.data?.run {
        getMessageItems(this)
      } ?: ArrayList()
      saveNumbers(messageItems)
    }
  }

  /**
   * The call-log picker returns its selection as a string list under "NUMBER"; handlePickResult
   * turns each one into an item with a looked-up contact name.
   */
  private val numberPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
    LogUtils.logInfo(TAG, "Pick Recent result : %s", result.resultCode)
    if (result.resultCode == Activity.RESULT_OK) {
      handlePickResult(result.data, "NUMBER")
    }
  }

  /**
   * The contact picker returns strings under "result"; getContactItems reads the part before the
   * first ';' of each as a contact id.
   */
  private val contactLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
    LogUtils.logInfo(TAG, "Pick Contact result : %s", result.resultCode)
    if (result.resultCode == Activity.RESULT_OK) {
      handlePickResult(result.data, "result")
    }
  }

  /**
   * Re-runs the empty-view layout on every app bar offset change; removed in onDestroyView so it
   * never touches a released binding.
   */
  private val offsetListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
    EmptyViewUtils.updateEmptyViewLayout(
      appBarLayout,
      toolbar,
      mBinding.contentLayout,
      mBinding.emptyViewInclude.emptyLayout,
      verticalOffset
    )
  }

  /**
   * Hook called at the end of every updateListView, after list and empty view visibility are set.
   */
  open fun onBlockListUpdated() {}

    /**
     * Runs on view creation and on every resume; while the spam filter is off, each call also
     * broadcasts the clear-notification intent again.
     */
    protected open fun updateBannerVisibility() {
        if (BlockNumbersUtils.isSpamFilterEnabled()) {
            mBinding.bannerInclude.bannerLayout.visibility = View.VISIBLE
        } else {
            mBinding.bannerInclude.bannerLayout.visibility = View.GONE
            sendClearNotification()
        }
    }

    /**
     * Sets the title on both the collapsing toolbar and the action bar; either is skipped silently
     * when it is absent.
     */
    private fun updateTitle() {
        val toolbarLayout = requireActivity().findViewById<CollapsingToolbarLayout>(ResourceIds2.collapsing_toolbar)
        val actionBar = (activity as AppCompatActivity?)?.supportActionBar
        val titleRes = StringRes.block_numbers_title
        val title = context?.getString(titleRes)
        toolbarLayout?.title = title
        actionBar?.setTitle(titleRes)
    }

    /**
     * Only masked numbers reach the log. For a non-empty list the numbers are normalized first;
     * normalizeBlockNumbers' return value is unused, so distinct() sees whatever it leaves in the
     * list, and equal items are added once. The returned code picks the toast: for example, if
     * addItems returns 2 the already-blocked toast shows and onAddAllowed is not called. Only when
     * no code and no SMS-only condition matches does onAddAllowed run.
     */
    private fun saveNumbers(blockNumberItems: ArrayList<BlockNumberItem>) {
        val numberLog = StringBuilder()
        for (item in blockNumberItems) {
            numberLog.append(LogUtils.maskSensitive(item.number)).append(", ")
        }
        LogUtils.logInfo(TAG, "numberLog : $numberLog")

        // An empty list never reaches the view model, and the isNotEmpty check below then skips
        // every outcome toast.
        val result = if (blockNumberItems.isEmpty()) {
            ITEM_SAVED_EMPTY_ITEMS
        } else {
            BlockNumbersUtils.normalizeBlockNumbers(blockNumberItems)
            mLinearLayoutManager.scrollToPositionWithOffset(
                mViewModel.getGroupSize(
                    pickerMode
                ), 0
            )
            mViewModel.addItems(blockNumberItems.distinct().toMutableList())
        }

        // Checked outside the non-empty block, so a messages result whose entries were all
        // undialable still shows this toast.
        if (showInvalidMessage) {
            Toast.makeText(requireContext(), StringRes.undialable_numbers_toast, Toast.LENGTH_SHORT).show()
        }
        if (blockNumberItems.isNotEmpty()) {
            when {
                ITEM_SAVED_DUPLICATION == result -> {
                    showToast(getString(StringRes.cu_numbers_already_added_toast))
                }

                ITEM_SAVED_EXISTS == result -> {
                    showToast(getString(StringRes.number_already_blocked_toast))
                }

                ITEM_SAVED_PARTLY_EXISTS == result -> {
                    showToast(getString(StringRes.number_already_added_toast))
                }

                // Suppressed when the undialable toast has already been shown, so the user does
                // not see two invalid-number toasts.
                ITEM_SAVED_EMPTY_ITEMS == result && !showInvalidMessage -> {
                    showToast(getString(StringRes.cu_block_numbers_invalid_toast))
                }

                BlockNumbersUtils.isOnlySmsCapable() -> {
                    showToast(getString(StringRes.only_sms_capable_toast))
                }

                else -> {
                    onAddAllowed()
                }
            }
        }
        // Reset so a later save that finds no undialable entry does not repeat the toast.
        showInvalidMessage = false
    }

    /**
     * Replaces the view model's groups entirely from the given items, dropping null entries before
     * grouping.
     */
    private fun setBlockedItems(items: List<BlockNumberItem?>) {
        mViewModel.groups.clear()
        mViewModel.groups.addAll(BlockNumbersUtils.groupByRejectMatch(items.filterNotNull()))
    }

    /**
     * With no items, the list and footer are hidden, the empty layout is shown and its text
     * animates; onBlockListUpdated runs in both cases.
     */
    private fun updateListView() {
        val rejectItemSize = mViewModel.itemCount
        LogUtils.logInfo(TAG, "updateListView() rejectItemSize : $rejectItemSize")
        if (rejectItemSize > 0) {
            setListVisibility(View.VISIBLE)
        } else {
            setListVisibility(View.GONE)
            CallSettingsAnimationUtils.startNoItemLayoutAnimation(
                context,
                mBinding.emptyViewInclude.emptyText
            )
        }

        onBlockListUpdated()
    }

    /**
     * The size comes from getDimension in setupButtons and depends on whether the messages button
     * is visible, so all three buttons always share one size.
     */
    protected fun setTextSizes(textSize: Float) {
        // Pixels, matching the value returned by getDimension.
        mBinding.editTextInclude.callLogButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        mBinding.editTextInclude.contactsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        mBinding.editTextInclude.messagesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        DisplayMetricsUtils.limitTextScale(context, mBinding.editTextInclude.contactsButton)
        DisplayMetricsUtils.limitTextScale(context, mBinding.editTextInclude.callLogButton)
        DisplayMetricsUtils.limitTextScale(context, mBinding.editTextInclude.messagesButton)
    }

    /**
     * Confirming clears every item in the view model; the LiveData observer then refreshes groups,
     * menu and list. The button colour is set after show(), because AlertDialog.getButton returns
     * null before the dialog has been shown.
     */
    private fun showClearDialog() {
        val builder = AlertDialog.Builder(
            requireContext()
        )
        val alertDialogLayout = View.inflate(
            context, ResourceIds3.dialog_message_layout, null
        )
        val textView =
            alertDialogLayout.findViewById<TextView>(ResourceIds2.alert_dialog_subtitle)
        textView?.setText(StringRes.clear_all_dialog_message)
        builder.setTitle(StringRes.clear_all_dialog_title)
        builder.setView(alertDialogLayout)
            .setPositiveButton(StringRes.clear_all) { dialog: DialogInterface, _: Int ->
                mViewModel.clearItems()
                dialog.dismiss()
                BlockNumbersUtils.sendScreenEvent("001", "0029")
            }
            .setNegativeButton(StringRes.cancel) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
        val dialog = builder.create()
        dialog.semSetAnchor(
            requireActivity().findViewById(ResourceIds2.toolbar),
            1
        )
        dialog.show()
        dialog.getButton(-1).setTextColor(
            resources.getColor(
                ColorRes.error_color,
                requireContext().theme
            )
        )
    }

    /**
     * Hides the keyboard first so it does not stay open over whatever the back action reveals.
     */
    override fun onBackPressed(): Boolean {
        ImeUtils.hideKeyboard(mBinding.editTextInclude.cuEditTextLabel, 0)
        return super<BackHandler>.onBackPressed()
    }

    /**
     * Reads the "rootKey" argument; it is null when the fragment has no arguments or no such
     * entry. openSubFragment passes it on as "key".
     */
    protected fun getRootKeyName(): String? {
        return arguments?.getString("rootKey", null).also { rootKey ->
            LogUtils.logInfo(TAG, "getRootKeyName: %s", rootKey)
        }

    }

  abstract fun onAddAllowed()

  protected abstract fun setupHeader()

  /**
   * Recomputes the RecyclerView insets with no keyboard height after a configuration change.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    updateLayoutInsets()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Set before super.onCreate so the factory is in place on the activity's manager before this
    // fragment can navigate.
    activity?.supportFragmentManager?.fragmentFactory = fragmentFactory
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
    BlockNumbersUtils.init()
  }

  /**
   * The search button only exists inside the SearchView once it is attached, so the click handler
   * is added immediately or on first attach; the attach listener removes itself, so it runs once.
   */
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(MenuRes.block_numbers_menu, menu)
    val searchView = menu.findItem(ResourceIds2.menu_search).actionView as SearchView
    searchView.setFocusable(false)
    if (ViewCompat.isAttachedToWindow(searchView)) {
      val searchButton =
        searchView.findViewById<View>(ResourceIds2.search_button)
      searchButton?.setOnClickListener {
        openSubFragment()
      }
    } else {
      searchView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
          searchView.removeOnAttachStateChangeListener(this)
          val searchButton =
            searchView.findViewById<View>(ResourceIds2.search_button)
          searchButton?.setOnClickListener { openSubFragment() }
        }

        override fun onViewDetachedFromWindow(v: View) {}
      })
    }
  }

  /**
   * Opens the search fragment through navigateTo, passing this screen's root key.
   */
  private fun openSubFragment() {
    val args = Bundle()
    args.putString("key", getRootKeyName())
    navigateTo(CallSettingsKeyFragmentName.SEARCH_FRAGMENT, args)
    BlockNumbersUtils.sendScreenEvent("001", "0027")
  }

  /**
   * Intentionally empty: the preference items come from the child CallSettingsPreferenceFragment
   * added in showCallSettingsFragment.
   */
  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

  /**
   * Order matters here: the view model must be loaded and grouped before setupAdapters builds
   * adapters on it; setupAdapters must precede setupRecyclerView, which uses mConcatAdapter and
   * the list adapters; and setupRecyclerView must precede applyRoundedCorners, which styles
   * mCategoryRoundedCorner. validateInput needs both the binding and the view model.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    bindingField = BlockNumbersBinding.inflate(inflater, container, false)
    val factory = ViewModelFactory()
    mViewModel =
    ViewModelProvider(requireActivity(), factory).get(
      BlockNumberListViewModel::class.java
    )
    skipReload = false

    mViewModel.loadItems()
    setBlockedItems(mViewModel.items)

    setupAdapters()
    setupBanner()
    setupHeader()

    setupSearchField()
    setupCloseButton()
    setupButtons()

    setupRecyclerView()
    updateBannerVisibility()
    validateInput()

    setupAppBar()

    // setup call settings fragment
    showCallSettingsFragment()
    applyRoundedCorners()

    return mBinding.root
  }

  /**
   * Cancels any toast still showing so it does not outlive the fragment.
   */
  override fun onDestroy() {
    super.onDestroy()
    toastHelper.cancelToast()
  }

  /**
   * Listeners are removed and the keyboard hidden before bindingField is cleared, because each of
   * those steps reads the binding.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    ImeUtils.removeImeVisibilityListener(mBinding.root)
    ImeUtils.hideKeyboard(mBinding.editTextInclude.cuEditTextLabel, 0)
    appBarLayout?.removeOnOffsetChangedListener(offsetListener)
    appBarLayout = null
    bindingField = null
  }

  /**
   * Any item other than clear-all falls through to the default handling; the super result is
   * returned in both cases.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == ResourceIds2.menu_clear_all) {
      showClearDialog()
    }

    return super.onOptionsItemSelected(item)
  }

  /**
   * Keeps the two menu items so the LiveData observer can toggle them later; the whole menu group
   * is shown only while the view model has items.
   */
  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)
    clearMenuItem = menu.findItem(ResourceIds2.menu_clear_all)
    searchMenuItem = menu.findItem(ResourceIds2.menu_search)
    menu.setGroupVisible(
      ResourceIds2.menu_group,
      mViewModel.hasItems()
    )
  }

  override fun onResume() {
    super.onResume()

    if (skipReload) {
      mViewModel.loadItems()
    }
    updateTitle()

    updateBannerVisibility()
    skipReload = true
  }

  /**
   * Every emission replaces the groups, so each child of the ConcatAdapter is fully refreshed
   * rather than diffed. The input is re-validated because duplicate status may have changed.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    mViewModel.itemsLiveData.observe(viewLifecycleOwner) { rejectItems ->
      setBlockedItems(rejectItems)
      clearMenuItem?.isVisible = rejectItems.isNotEmpty()
      searchMenuItem?.isVisible = rejectItems.isNotEmpty()
      updateListView()
      mConcatAdapter.adapters.forEach { it.notifyDataSetChanged() }
      validateInput()
    }
  }

  /**
   * The input counts as a duplicate if the view model holds it in raw, E.164 or normalized form
   * for the current pickerMode; mode 0 also checks isBlocked. The branches are tested in order.
   * For example, with pickerMode 1 and input "5", the length check hides the error and disables
   * add. A valid 30-character number while blocking is enabled shows the max-length message but
   * keeps add enabled.
   */
  protected fun validateInput() {
    val inputText = mBinding.editTextInclude.cuEditTextLabel.text.toString()
    val e164Number = BlockNumbersUtils.toE164(inputText)
    val normalNumber = BlockNumbersUtils.normalizeNumber(inputText)
    val isDuplicated = mViewModel.containsItem(
      BlockNumberItem(inputText, pickerMode)
    ) ||
        mViewModel.containsItem(BlockNumberItem(e164Number, pickerMode)) ||
        mViewModel.containsItem(BlockNumberItem(normalNumber, pickerMode)) ||
        pickerMode == 0 && BlockNumbersUtils.isBlocked(inputText)

    when {
      TextUtils.isEmpty(inputText) ||
          pickerMode != 0 && inputText.length < 2 -> {
        setBannerShown(false)
        setAddEnabled(false)
      }

      !BlockNumbersUtils.isValidNumber(inputText) -> {
        mBinding.editTextInclude.errorText.setText(StringRes.invalid_number_error)
        setBannerShown(true)
        setAddEnabled(false)
      }

      isDuplicated -> {
        mBinding.editTextInclude.errorText.setText(StringRes.number_already_added_error)
        setBannerShown(true)
        setAddEnabled(false)
      }

      // Because of the >= test the message already appears when the input reaches the limit; with
      // blocking enabled the field's LengthFilter(30) stops it at exactly that length.
      inputText.length >= getMaxLength() -> {
        mBinding.editTextInclude.errorText.setText(
          String.format(
            resources.getQuantityString(
              PluralsRes.max_length_error_message,
              getMaxLength()
            ), getMaxLength()
          )
        )
        setBannerShown(true)
        setAddEnabled(true)
      }

      else -> {
        setBannerShown(false)
        setAddEnabled(true)
      }
    }
  }

    /**
     * Returns without any feedback when BlockNumbersUtils reports that the picker is unavailable;
     * otherwise a missing picker activity is caught, logged and reported by toast.
     */
    protected fun launchContactPicker() {
        if (!BlockNumbersUtils.isAvailableOnDevice()) {
            return
        }

        BlockNumbersUtils.sendScreenEvent("001", "0310")

        val intent = Intent("intent.action.INTERACTION_TAB")
        intent.putExtra(
            "additional",
            "settings-phone-multi"
        )
        intent.putExtra("support_tab", true)
        intent.putExtra("excludeProfile", true)
        intent.putExtra("bixby_caller", "Call")
        intent.putExtra(
            "maxRecipientCount",
            25
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        try {
            contactLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logErrorWithThrowable(
                TAG,
                e,
                "picker is not found %s",
                intent
            )
            showToast(getString(StringRes.cu_application_not_found))
        }
    }

    /**
     * The picker's result is handled by messagesLauncher and parsed by getMessageItems.
     */
    protected fun launchMessagesPicker() {
        BlockNumbersUtils.sendScreenEvent("001", "0390")
        val intent =
            Intent("com.samsung.android.messaging.action.INBOX_CONVERSATION_LIST_FOR_BLOCK_NUMBER")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        try {
            messagesLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError(
                TAG,
                " messages picker is not found : $e"
            )
            showToast(getString(StringRes.cu_application_not_found))
        }
    }

    /**
     * Requests multi-selection; the chosen numbers come back under "NUMBER" in
     * numberPickerLauncher.
     */
    protected fun launchLogPicker() {
        BlockNumbersUtils.sendScreenEvent("001", "0309")
        val intent = Intent("intent.action.INTERACTION_LOG")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("IS_MULTI_SELECTION", true)
        intent.putExtra(
            "MAX_SELECTION_COUNT",
            25
        )
        try {
            numberPickerLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logErrorWithThrowable(
                TAG,
                e,
                "picker is not found %s",
                intent
            )
            showToast(getString(StringRes.cu_application_not_found))
        }
    }

    /**
     * Open so subclasses can route messages elsewhere; by default it goes through the lazily
     * created ToastHelper.
     */
    open fun showToast(msg: String) {
        toastHelper.showToastText(msg)
    }

    /**
     * Does nothing without an activity. Otherwise it pushes a back-navigation level, detaches this
     * fragment, replaces the container with the new one and adds the transaction to the back
     * stack, so a back press pops it and reattaches this screen.
     */
    protected fun navigateTo(fragmentClassName: String, bundle: Bundle?) {
        if (activity == null) {
            return
        }
        sharedViewModel.pushDepth()
        val fragment =
            requireActivity().supportFragmentManager.fragmentFactory.instantiate(
                requireActivity().classLoader,
                fragmentClassName
            )
        fragment.arguments = bundle
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
            .detach(this@BlockNumbersBasePreferenceFragment)
        transaction.replace(ResourceIds2.fragment_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Toggles the error text under the input field, then recolours the field to match.
     */
    protected fun setBannerShown(isVisible: Boolean) {
        if (isVisible) {
            mBinding.editTextInclude.errorText.visibility = View.VISIBLE
        } else {
            mBinding.editTextInclude.errorText.visibility = View.GONE
        }
        updateTint()
    }

    /**
     * The field tint follows the error text's visibility, so callers must set that visibility
     * first, as setBannerShown does.
     */
    private fun updateTint() {
        val res = if (mBinding.editTextInclude.errorText.visibility == View.VISIBLE) {
            ColorRes.error_color
        } else {
            ColorRes.edit_text_tint
        }
        context?.run {
            mBinding.editTextInclude.cuEditTextLabel.setBackgroundTintList(ContextCompat.getColorStateList(this, res))
        }
    }

    /**
     * 30 when blocking is enabled, 100 otherwise; the 30 matches the LengthFilter that
     * setupSearchField applies under the same condition.
     */
    protected fun getMaxLength(): Int {
        return if (BlockNumbersUtils.isBlockNumbersEnabled()) 30 else 100
    }

    /**
     * setPackage limits delivery of the broadcast to receivers in this app's own package.
     */
    protected fun sendClearNotification() {
        context?.run {
            val i = Intent("com.samsung.android.app.telephonyui.action.CLEAR_BLOCK_NUMBERS_NOTIFICATION")
            i.setPackage(packageName)
            sendBroadcast(i)
        }
    }

  /**
   * Disabled also makes the button unfocusable and drops its alpha to 0.4.
   */
  private fun setAddEnabled(isEnable: Boolean) {
    mBinding.editTextInclude.addButton.setEnabled(isEnable)
    mBinding.editTextInclude.addButton.setFocusable(isEnable)
    if (isEnable) {
      mBinding.editTextInclude.addButton.setAlpha(1f)
    } else {
      mBinding.editTextInclude.addButton.setAlpha(0.4f)
    }
  }

  /**
   * The empty layout is always the inverse of the list: visible when the list is gone and hidden
   * when it is shown.
   */
  private fun setListVisibility(visibility: Int) {
    mBinding.blockNumberList.visibility = visibility
    mBinding.listFooter.visibility = visibility
    mBinding.emptyViewInclude.emptyLayout.visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
    mBinding.emptyViewInclude.emptyText.setText(StringRes.no_blocked_numbers)
  }

  /**
   * Every list adapter gets the same click handler, so tapping any number in any group deletes it.
   */
  private fun setupRecyclerView() {
    mBinding.blockNumberList.run {
      addItemDecoration(roundedDecoration)
    }
    
    mCategoryRoundedCorner = SeslSubheaderRoundedCorner(requireActivity())
    mLinearLayoutManager = LinearLayoutManager(requireContext())
    mBinding.blockNumberList.run {
      setHasFixedSize(true)
      layoutManager = this@BlockNumbersBasePreferenceFragment.mLinearLayoutManager
      adapter = mConcatAdapter
      seslSetFillBottomEnabled(true)
      seslSetGoToTopEnabled(true)
    }
    updateLayoutInsets()
    mBlockNumberListsAdapter.setOnItemClickListener {
      deleteItem(it)
    }
    mBlockNumberStartListsAdapter.setOnItemClickListener {
      deleteItem(it)
    }
    mBlockNumberEndListsAdapter.setOnItemClickListener {
      deleteItem(it)
    }
    mBlockNumberIncludeListsAdapter.setOnItemClickListener {
      deleteItem(it)
    }
  }

  /**
   * The toast and screen event follow only when the view model reports at least one deleted row.
   */
  private fun deleteItem(item: BlockNumberItem) {
    if (mViewModel.deleteItem(item) > 0) {
      showToast(
        requireContext().getString(
          BlockNumbersUtils.getDeleteMessageStringId()
        )
      )
      BlockNumbersUtils.sendScreenEvent("001", "0907")
    }
  }

  /**
   * The integer passed to each adapter pair is the group index, matching the pickerMode values
   * given to new items.
   */
  private fun setupAdapters() {
    mCategorySameAdapter = CountBindingAdapter(
      mViewModel, 0
    )
    mBlockNumberListsAdapter = BlockNumberListAdapter(
      requireContext(),
      mViewModel, 0
    )

    mCategoryStartAdapter = CountBindingAdapter(
      mViewModel, 1
    )
    mBlockNumberStartListsAdapter = BlockNumberListAdapter(
      requireContext(),
      mViewModel, 1
    )

    mCategoryEndAdapter = CountBindingAdapter(
      mViewModel, 2
    )
    mBlockNumberEndListsAdapter =
      BlockNumberListAdapter(
        requireContext(),
        mViewModel, 2
      )
    mCategoryIncludesAdapter = CountBindingAdapter(
      mViewModel, 3
    )
    mBlockNumberIncludeListsAdapter =
      BlockNumberListAdapter(
        requireContext(),
        mViewModel, 3
      )
    val adapters =
      arrayOf<RecyclerView.Adapter<*>>(
        mCategorySameAdapter,
        mBlockNumberListsAdapter,
        mCategoryStartAdapter,
        mBlockNumberStartListsAdapter,
        mCategoryEndAdapter,
        mBlockNumberEndListsAdapter,
        mCategoryIncludesAdapter,
        mBlockNumberIncludeListsAdapter
      )
    mConcatAdapter = ConcatAdapter(*adapters)
  }

  /**
   * Sets up the add button, not a close button: tooltip, content description, and a click that
   * calls onAddNumber.
   */
  private fun setupCloseButton() {
    context?.run {
      mBinding.editTextInclude.addButton.setTooltipText(getString(StringRes.add_number))
      mBinding.editTextInclude.addButton.setContentDescription(getString(StringRes.add_number))
    }
    mBinding.editTextInclude.addButton.setOnClickListener {
      onAddNumber()
    }
  }

    /**
     * Clearing the field only after a successful insert retriggers validateInput through the text
     * watcher. The SMS-only toast or onAddAllowed then runs whether or not the insert succeeded.
     */
    open fun onAddNumber() {
        BlockNumbersUtils.sendScreenEvent("001", "0906")
        mLinearLayoutManager.scrollToPositionWithOffset(
            mViewModel.getGroupSize(
                pickerMode
            ), 0
        )
        val number = mBinding.editTextInclude.cuEditTextLabel.text.toString()
        val item = BlockNumberItem(number, pickerMode)
        item.name = BlockNumbersUtils.getContactName(number)
        if (mViewModel.insertItem(item) > 0) {
            mBinding.editTextInclude.cuEditTextLabel.text.clear()
        }

        if (BlockNumbersUtils.isOnlySmsCapable()) {
            showToast(getString(StringRes.only_sms_capable_toast))
        } else {
            onAddAllowed()
        }
    }

  /**
   * While the keyboard shows, the list is given the keyboard height minus the navigation bar
   * height, for example 900 − 120 = 780; when it hides, 0.
   */
  private fun setupAppBar() {
    appBarLayout = activity?.findViewById(ResourceIds2.app_bar)
    toolbar = appBarLayout?.findViewById(ResourceIds2.toolbar)
    appBarLayout?.addOnOffsetChangedListener(offsetListener)
    ImeUtils.setImeVisibilityListener(mBinding.root, object : ImeUtils.ImeVisibilityListener {
      override fun onImeVisibilityChanged(isVisible: Boolean, imeHeight: Int, naviHeight: Int) {
        val height = if (isVisible) imeHeight - naviHeight else 0
        updateInsets(height)
      }
    })
  }

  /**
   * The input cap only applies while blocking is enabled; validateInput handles the longer limit
   * otherwise.
   */
  private fun setupSearchField() {
    mBinding.editTextInclude.cuEditTextLabel.privateImeOptions = "disableToolbar=true;disableVoiceInput=true"

    if (BlockNumbersUtils.isBlockNumbersEnabled()) {
      mBinding.editTextInclude.cuEditTextLabel.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
    }

    mBinding.editTextInclude.cuEditTextLabel.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        validateInput()
      }

      override fun afterTextChanged(s: Editable) {}
    })
  }

  /**
   * Fills the banner text before deciding visibility, so the text is set even while the banner
   * stays hidden.
   */
  private fun setupBanner() {
    val durationText = mBinding.bannerInclude.bannerText
    durationText.text = BlockNumbersUtils.getDurationText()
    if (BlockNumbersUtils.isSpamFilterEnabled()) {
      showBanner()
    } else {
      mBinding.bannerInclude.bannerLayout.visibility = View.GONE
    }
  }

  /**
   * Closing the banner resets BlockNumbersUtils' block-number state, sends the clear-notification
   * broadcast and recomputes insets for the changed layout.
   */
  private fun showBanner() {
    mBinding.bannerInclude.bannerLayout.visibility = View.VISIBLE
    mBinding.bannerInclude.bannerCloseButton.setOnClickListener {
      BlockNumbersUtils.resetBlockNumbers()
      mBinding.bannerInclude.bannerLayout.visibility = View.GONE
      sendClearNotification()
      updateLayoutInsets()
    }
  }

  /**
   * Added through the child fragment manager, so the embedded settings fragment belongs to this
   * fragment.
   */
  private fun showCallSettingsFragment() {
    val fragment = CallSettingsPreferenceFragment.createInstance(activity, CallSettingsKey.BLOCK_NUMBERS)
    childFragmentManager.beginTransaction().setAnimations()
      .replace(ResourceIds2.call_settings_container, fragment).commit()
  }

  // Picker buttons: call log, contacts and messages
  private fun setupButtons() {
    mBinding.editTextInclude.callLogButton.setOnClickListener {
      launchLogPicker()
    }
    mBinding.editTextInclude.contactsButton.setOnClickListener {
      launchContactPicker()
    }

    // The messages button is shown only when blocking is supported, and the three-button or
    // two-button text size is applied accordingly.
    mBinding.editTextInclude.messagesButton.also { button ->
      button.setText(BlockNumbersUtils.getTitleResource())
      button.setOnClickListener {
        launchMessagesPicker()
      }
      if (BlockNumbersUtils.isBlockingSupported()) {
        button.visibility = View.VISIBLE
        setTextSizes(resources.getDimension(ResourceIds.button_text_size_three_buttons))
      } else {
        button.visibility = View.GONE
        setTextSizes(resources.getDimension(ResourceIds.button_text_size_two_buttons))
      }
    }
  }

  /**
   * Returns without changes when there is no action bar; otherwise it adjusts the list height for
   * the given keyboard height.
   */
  protected fun updateInsets(imeHeight: Int) {
     val actionBar = (activity as AppCompatActivity?)?.supportActionBar ?: return
     val recyclerView = mBinding.blockNumberList
     val bannerContainer = mBinding.blockNumberTopLayout
     val headerContainer = mBinding.editTextInclude.cuEditTextLabelRootLayout
    recyclerView.adjustHeightForIme(
       actionBar,
       bannerContainer,
       headerContainer,
       imeHeight
     )
   }

  /**
   * Resets the list to its no-keyboard layout.
   */
  fun updateLayoutInsets() {
    updateInsets(0)
  }

  // Adds the numbers returned by a picker
  protected fun handlePickResult(resultIntent: Intent?, resultId: String) {

    skipReload = false
    resultIntent ?: return

    val result = resultIntent.getStringArrayListExtra(resultId) ?: ArrayList()

    if (result.isEmpty()) {
      return
    }

    val blockNumberList = when (resultId) {
      "NUMBER" -> getRecentItems(result)

      else -> getContactItems(result)
    }
    saveNumbers(blockNumberList)
    mBinding.editTextInclude.cuEditTextLabel.text.clear()
    updateListView()
  }

  /**
   * Returns without changes when the fragment is detached. The category corners get the theme
   * colour only when the attribute resolves to a resource id.
   */
  protected open fun applyRoundedCorners() {
      val context = context ?: return

      mBinding.contentLayout.semSetRoundedCorners(SEM_ROUNDED_CORNERS_ALL)
      mBinding.contentLayout.semSetRoundedCornerColor(SEM_ROUNDED_CORNERS_ALL, context.getColor(
          ColorRes.rounded_corner_color
      ))

      mBinding.bannerInclude.bannerContainer.semSetRoundedCorners(SEM_ROUNDED_CORNERS_ALL)
      mBinding.bannerInclude.bannerContainer.semSetRoundedCornerColor(SEM_ROUNDED_CORNERS_ALL, context.getColor(
          ColorRes.rounded_corner_color
      ))

      mBinding.blockNumberList.semSetRoundedCorners(12)
      mBinding.blockNumberList.semSetRoundedCornerColor(12, context.getColor(
          ColorRes.rounded_corner_color
      ))

      mBinding.editTextInclude.cuEditTextLabelRootLayout.semSetRoundedCorners(3)
      mBinding.editTextInclude.cuEditTextLabelRootLayout.semSetRoundedCornerColor(3, context.getColor(
          ColorRes.rounded_corner_color
      ))

      mBinding.callSettingsInclude.callSettingsContainer.semSetRoundedCorners(SEM_ROUNDED_CORNERS_ALL)
      mBinding.callSettingsInclude.callSettingsContainer.semSetRoundedCornerColor(SEM_ROUNDED_CORNERS_ALL, context.getColor(
          ColorRes.rounded_corner_color
      ))

      val typedValue = TypedValue()
      context.theme.resolveAttribute(ResourceIdsB.roundedCornerColor, typedValue, true)

      mCategoryRoundedCorner.setRoundedCorners(15)

      if (typedValue.resourceId > 0) {
          mCategoryRoundedCorner.setRoundedCornerColor(
              15,
              resources.getColor(
                  typedValue.resourceId,
                  null
              )
          )
      }
  }


  // Function to fetch contact items
  private fun getContactItems(result: ArrayList<String>): ArrayList<BlockNumberItem> {
    val items = ArrayList<BlockNumberItem>()
    val selection = StringBuilder()
    val selectionArgs: MutableList<String> = ArrayList()

    // Build a selection string and arguments array for querying contacts
    for (data in result) {
      val split = data.split(";").toTypedArray()
      if (!selection.isEmpty()) {
        selection.append(" OR ")
      }
      selection.append(ContactsContract.Data.CONTACT_ID)
        .append(" =?")
      selectionArgs.add(split[0])
    }

    try {
      requireContext().contentResolver.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(
          ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone
            .DISPLAY_NAME
        ),
        selection.toString(),
        selectionArgs.toTypedArray(),
        null
      )?.use { cursor ->
        if (cursor.moveToFirst()) {
          do {
            val number = cursor.getString(0)
            val validNumber = BlockNumbersUtils.stripSeparators(number)
            val name = cursor.getString(1)
            if (validNumber.isNotEmpty()) {
              val item = BlockNumberItem(validNumber, pickerMode)
              item.name = name
              items.add(item)
            }
          } while (cursor.moveToNext())
        }
      }
    } catch (e: Exception) {
      LogUtils.logError(
        TAG,
        "getBlockNumberItemsFromContact e : $e"
      )
    }
    return items
  }

  // Function to fetch message items
  private fun getMessageItems(data: Intent): ArrayList<BlockNumberItem> {
    val items = ArrayList<BlockNumberItem>()
    val parcelableExtra =
      data.getParcelableArrayListExtra("parcels_result", ContentValues::class.java)
    val contents: List<ContentValues> = parcelableExtra ?: listOf()
    val logContacts = StringBuilder("fromMessage : ")
    for (content in contents) {
      var type = content.getAsString("value_number_type")
      val number = content.getAsString("value_number")
      var numberName = content.getAsString("value_name")
      type = type ?: ""
      logContacts.apply {
        append(System.lineSeparator()).append("type : ").append(type).append(", ")
          .append("number : ").append(LogUtils.maskSensitive(number))
      }
      if (type.isEmpty() || number.isNullOrEmpty() ||
        BlockNumbersUtils.isBlockableNumber(number, type)
      ) {
        continue
      }

      if ("number_type_bot".equals(type, ignoreCase = true) ||
        CallSettingsUiUtil.isDialableNumber(number)
      ) {
        val item = BlockNumberItem(number, pickerMode)
        numberName = numberName ?: ""
        item.name = numberName
        items.add(item)
      } else {
        showInvalidMessage = true
      }
    }
    LogUtils.logInfo(TAG, logContacts.toString())
    return items
  }

  // Function to fetch recent items
  private fun getRecentItems(recentNumbers: ArrayList<String>): ArrayList<BlockNumberItem> {
    val items = ArrayList<BlockNumberItem>()
    for (number in recentNumbers) {
      val name = BlockNumbersUtils.getContactName(number)
      val item = BlockNumberItem(number, pickerMode)
      item.name = name
      items.add(item)
    }
    return items
  }


  // Draws rounded corners on the category header rows of the RecyclerView
  inner class RoundedCornerDecoration : RecyclerView.ItemDecoration() {

    /**
     * Runs after the children are drawn, so the corners are painted over the header rows; only
     * CountBindingAdapter rows currently laid out are visited.
     */
    override fun onDrawOver(
      canvas: Canvas,
      parent: RecyclerView,
      state: RecyclerView.State
    ) {
      super.onDrawOver(canvas, parent, state)

      for (i in 0 until parent.childCount) {
        val child = parent.getChildAt(i)
        val holder = parent.getChildViewHolder(child)
        if (holder is CountBindingAdapter.CountViewHolder) {
          canvas?.let { mCategoryRoundedCorner.drawRoundedCorner(child, it) }
        }
      }
    }
  }
}
