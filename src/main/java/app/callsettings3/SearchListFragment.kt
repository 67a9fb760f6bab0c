/*
 * Runs a search screen that keeps a history of past queries as T items next to live search
 * results. History is read from the subclass's repository in onCreate, changed through addItem and
 * removeItem, and written back by saveHistory. The SearchView built in onCreateOptionsMenu stores
 * each text change in query, hands it to performSearch, and then switches between the result list
 * (secondaryList), the history header and the empty view. Voice input goes through an
 * activity-result launcher and comes back as a submitted query. The empty view's height follows
 * the space below the app bar, plus an offset that the inset helper passes in.
 */
package app.callsettings3

import android.app.Activity
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.util.SeslRoundedCorner
import androidx.appcompat.util.SeslSubheaderRoundedCorner
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import app.binding.FrameListBinding
import com.samsung.android.app.telephonyui.R
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners
import sesl.seslGetAutoCompleteView
import sesl.seslSetFillBottomEnabled
import sesl.seslSetGoToTopEnabled
import sesl.seslSetSviEnabled
import app.callbacks.SelectionListener
import app.callsettings2.CrudRepository
import app.callsettings3.ClearSearchHistoryAdapter
import app.log.LogUtils
import app.res.AttrRes
import app.res.ColorRes
import app.res.MenuRes
import app.res.StringRes
import app.viewmodel.HistoryItem
import calls.settings.BlockNumbersUtils
import calls.settings.InsetsAnimationCallback
import accessibility.ImeUtils
import app.context.AppContext
import ui.adapter.CountBindingAdapter

import java.util.Locale

import kotlin.math.roundToInt

/**
 * Subclasses supply the result adapters, the item factory, the history repository and the layout,
 * and they are told through notifyDataChanged when history changes.
 */
abstract class SearchListFragment<T: HistoryItem> :
    PreferenceFragmentCompat(),
    SelectionListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Looked up in the host activity on first use, so it must not be read before the fragment is
     * attached; collapseAppBar and scrollToOffset both use it.
     */
    private val appBarLayout by lazy {
        requireActivity().findViewById<AppBarLayout>(R.id.app_bar)
    }
    private var searchView: SearchView? = null
    private var _binding: FrameListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    protected val binding get() = _binding!!
    /**
     * Built by the subclass on first access, which happens in setupRecyclerView, so
     * createConcatAdapter must work by the time onCreateView runs.
     */
    private val concatAdapter: ConcatAdapter by lazy { createConcatAdapter() }
    protected val searchResultsAdapter: ConcatAdapter get() = concatAdapter
    /**
     * Mirrors the SearchView text; an empty value means the screen shows history instead of
     * results.
     */
    private var query = ""

    /**
     * Its radius and colour are set in setupRecyclerView and it is drawn by
     * ItemDecoration.onDrawOver.
     */
    private val roundedCorner: SeslRoundedCorner by lazy {
        SeslSubheaderRoundedCorner(requireActivity())
    }

    /**
     * History ordered newest first, because addItem inserts at index 0.
     */
    private val items = mutableListOf<T>()

    /**
     * Shared by both lists: once the user drags or flings, the keyboard is hidden if it is
     * showing.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                ImeUtils.let {
                    if (it.isImeVisible(binding.root)) {
                        searchView?.let { view -> ImeUtils.hideKeyboard(view, 0) }
                    }
                }
            }
        }
    }

    /**
     * The helper gets scrollToOffset as its callback; it is attached in onCreateView and detached
     * in onDestroyView.
     */
    private val helper: InsetsAnimationCallback by lazy {
        InsetsAnimationCallback(requireActivity(), { scrollToOffset(it) }, this)
    }

    /**
     * Registered in a field initializer so the launcher exists before the fragment is started,
     * which the activity-result API requires.
     */
    private val voiceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onVoiceResult(it)
    }

    companion object {
        private const val TAG = "CU.ListSearchFragment"
    }

    /**
     * position indexes items directly. The item is removed and history is persisted, then the
     * views are refreshed for the current query.
     */
    override fun onItemSelected(position: Int) {
        removeItem(items[position])
        saveHistory()
        updateViewVisibility(TextUtils.isEmpty(query))
        BlockNumbersUtils.sendScreenEvent("022", "0908")
    }

    /**
     * setHasOptionsMenu makes the framework call onCreateOptionsMenu, where the SearchView is set
     * up; history is loaded once per fragment instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        items.addAll(getHistoryRepository().getAll())
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

    }

    /**
     * setupRecyclerView runs before the subclass's setupLayout, so concatAdapter is already
     * attached to secondaryList when setupLayout runs; the helper is attached last.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FrameListBinding.inflate(inflater, container, false)
        setupRecyclerView()
        setupLayout()
        setupRoundedCorners()
        initHelper()
        return binding.root
    }

    /**
     * Both adapters are cleared and frameContainer is taken out of its parent before the binding
     * is dropped, because those calls still need the binding.
     */
    override fun onDestroyView() {
        helper.detachFromView()
        binding.secondaryList.adapter = null
        binding.primaryList.adapter = null
        binding.frameContainer.let {
            if (it.parent != null) {
                val parent = it.parent as ViewGroup
                parent.removeView(binding.frameContainer)
            }
        }
        _binding = null
        super.onDestroyView()
    }

    /**
     * Leaves the shared app bar collapsed, without animation, when the fragment leaves its
     * activity.
     */
    override fun onDetach() {
        super.onDetach()
        collapseAppBar()
    }

    /**
     * Each app bar movement changes the free space below it, so the empty view is resized to
     * match.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        adjustEmptyViewHeight(computeBottomOffset(appBarLayout))
    }

    override fun onResume() {
        super.onResume()
        updateViewVisibility(query.isEmpty())
        updateTitle()
    }

    /**
     * Puts the history entry's text in the box without submitting; the SearchView's text listener
     * then runs a search for it.
     */
    override fun onItemDeselected(position: Int) {
        searchView?.setQuery(items[position].getSearchText(), false)
    }

    /**
     * Empties history in memory and passes null to the repository's delete; secondaryList
     * visibility is left as it was.
     */
    override fun onSelectionCleared() {
        items.clear()
        getHistoryRepository().delete(null)
        notifyDataChanged()
        updateEmptyState()
    }

    // abstract : for child
    abstract fun notifyDataChanged()
    /**
     * Called on every text change, including when the text becomes empty.
     */
    abstract fun performSearch(query: String)
    abstract fun createConcatAdapter(): ConcatAdapter
    /**
     * addItem and removeItem compare items with equals, so that equality decides which history
     * entries count as duplicates.
     */
    abstract fun createItem(query: String): T
    abstract fun getHistoryRepository(): CrudRepository<T>
    abstract fun setupLayout()

    /**
     * Returns the live list, so callers that change it change the fragment's history directly.
     */
    fun getItems() = items

    fun getQuery() = query

    /**
     * Sets only the field; the SearchView text and the visible lists are not updated.
     */
    fun setQuery(newText: String) {
        query = newText
    }

    /**
     * Removes only the first entry equal to deleteItem; nothing happens if there is none.
     */
    fun removeItem(deleteItem: T) {
        if (items.contains(deleteItem)) {
            items.remove(deleteItem)
        }
    }

    /**
     * Prepends only when no equal item exists, so an existing entry is not moved; submitSearch
     * removes it first to move it.
     */
    fun addItem(addItem: T) {
        if (!items.contains(addItem)) {
            items.add(0, addItem)
        }
    }

    fun getSearchView() = searchView

    /**
     * Sets the title on both the collapsing toolbar and the action bar; the non-null assertion
     * throws if the activity has no collapsing toolbar.
     */
    private fun updateTitle() {
        val collapsingToolbar = requireActivity().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        val actionBar = (activity as AppCompatActivity?)?.supportActionBar

        collapsingToolbar!!.title = context?.getString(StringRes.SEARCH_TITLE)
        actionBar?.setTitle(StringRes.SEARCH_TITLE)
    }

    private fun collapseAppBar() {
        appBarLayout!!.setExpanded(false, false)
    }

    /**
     * The default textResId of 0 keeps whatever text the empty view had before.
     */
    private fun setEmptyView(show: Boolean, textResId: Int = 0) {
        binding.cuListEmptyViwe.cuListEmptyViewRoot.visibility = if (show) View.VISIBLE else View.GONE
        if (textResId > 0) {
            binding.cuListEmptyViwe.cuListEmptyViewText.setText(textResId)
        }
    }

    private fun initHelper() {
        helper.attachToView()
    }

    /**
     * Open for subclasses; an override that skips super leaves secondaryList without an adapter, a
     * layout manager or the keyboard-hiding scroll listener.
     */
    open fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext())
        binding.secondaryList.run {
            setHasFixedSize(true)
            addItemDecoration(ItemDecoration(requireContext(), layoutManager.orientation))
            setLayoutManager(layoutManager)
            adapter = concatAdapter
            seslSetFillBottomEnabled(true)
            seslSetGoToTopEnabled(true)
            addOnScrollListener(scrollListener)
        }

        // The corner colour comes from a theme attribute and is applied only when that attribute
        // resolves to a resource id; otherwise the default colour stays.
        val outValue = TypedValue()
        AppContext.get().theme.resolveAttribute(AttrRes.ROUNDED_CORNER_COLOR, outValue, true)
        roundedCorner.roundedCorners = 15

        if (outValue.resourceId > 0) {
            roundedCorner.setRoundedCornerColor(
                15,
                resources.getColor(outValue.resourceId, null)
            )
        }
    }

    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Does nothing unless the empty view is showing and its height differs, so repeated offset
     * callbacks with the same value cause no relayout.
     */
    private fun adjustEmptyViewHeight(usableHeight: Int) {
        if (binding.cuListEmptyViwe.cuListEmptyViewRoot.visibility == View.VISIBLE &&
            binding.cuListEmptyViwe.cuListEmptyViewRoot.layoutParams.height != usableHeight) {
            if (binding.cuListEmptyViwe.cuListEmptyViewRoot.isInLayout) {
                // View가 레이아웃 계산을 진행 중인 경우에는 레이아웃 완료 후로 미루기
                binding.cuListEmptyViwe.cuListEmptyViewRoot.let {
                    it.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // View의 크기가 계산이 완료된 후에 레이아웃 파라미터 수정
                            if (it.measuredWidth > 0 && it.measuredHeight > 0) {
                                it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                binding.cuListEmptyViwe.cuListEmptyViewRoot.layoutParams.height = usableHeight
                                binding.cuListEmptyViwe.cuListEmptyViewRoot.requestLayout()
                            }
                        }
                    })
                }
            } else {
                // 일반적인 경우에는 즉시 수정
                binding.cuListEmptyViwe.cuListEmptyViewRoot.layoutParams.height = usableHeight
                binding.cuListEmptyViwe.cuListEmptyViewRoot.requestLayout()
            }
        }
    }
    /**
     * Used for the history state: with no items, the empty-list text shows and the header is
     * hidden.
     */
    private fun updateEmptyState() {
        if (items.isEmpty()) {
            setEmptyView(true, StringRes.EMPTY_LIST)
            binding.headerLayout.visibility = View.GONE
        } else {
            setEmptyView(false)
            binding.headerLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Only the first 30 items are passed to the repository, and these are the newest because of
     * the ordering; for example, with 31 items, index 30 is not passed.
     */
    private fun saveHistory() {
        getHistoryRepository().insertAll(items.take(30))
        notifyDataChanged()
    }

    /**
     * Uses the top match only. Stripping separators keeps phone numbers dialable, so "010-1234
     * 5678" becomes "01012345678", while a word such as "hello" strips to empty and is used
     * unchanged. Submitting the query runs onQueryTextSubmit.
     */
    private fun setRecognizedQuery(queryList: ArrayList<String>) {
        val query = queryList[0]
        var refinedQuery = PhoneNumberUtils.stripSeparators(query) ?: ""
        if (TextUtils.isEmpty(refinedQuery)) {
            refinedQuery = query
        }
        searchView?.setQuery(refinedQuery, true)
    }

    /**
     * True when no child adapter is a SearchListAdapter with rows; other adapter types in the
     * concat adapter are ignored.
     */
    private fun isAllEmpty(): Boolean {
        return concatAdapter.adapters.none { it is SearchListAdapter<*, *> && it.itemCount > 0 }
    }

    /**
     * Returns with only a log line when no recognizer is installed. The request asks for one
     * result in the device's default locale, and a missing recognizer activity is logged instead
     * of crashing.
     */
    private fun startVoiceSearch() {
        if (!SpeechRecognizer.isRecognitionAvailable(requireContext())) {
            LogUtils.logInfo(TAG, "clickedVoiceSearch isRecognitionAvailable is false")
            return
        }

        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
            putExtra(RecognizerIntent.EXTRA_PROMPT, resources.getText(StringRes.VOICE_PROMPT))
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        }

        try {
            voiceLauncher.launch(intent)
        } catch (error: ActivityNotFoundException) {
            LogUtils.logError(TAG, "clickedVoiceSearch fail : $error")
        }
    }

    /**
     * Three states: empty input shows history or the empty-list view; input with no results shows
     * the empty-search view and hides the header; input with results shows secondaryList.
     */
    protected fun updateViewVisibility(isEmptyInputText: Boolean) {
        if (isEmptyInputText) {
            binding.secondaryList.visibility = View.GONE
            updateEmptyState()
        } else {
            if (isAllEmpty()) {
                binding.secondaryList.visibility = View.GONE
                setEmptyView(true, StringRes.EMPTY_SEARCH)
                binding.headerLayout.visibility = View.GONE
            } else {
                binding.secondaryList.visibility = View.VISIBLE
                setEmptyView(false)
            }
        }
    }

    /**
     * A cancelled or failed recognition is ignored. The query is posted to the main looper instead
     * of being set inside the result callback.
     */
    private fun onVoiceResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            return
        }
        result.data?.let { data ->
            val matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (!matches.isNullOrEmpty()) {
                val recognizedText = matches
                Handler(Looper.getMainLooper()).post { setRecognizedQuery(recognizedText) }
            }
        }
    }

    /**
     * primaryList gets the same radius as roundedCorner and the same keyboard-hiding scroll
     * listener.
     */
    private fun setupRoundedCorners() {
        val defaultRadius = 15
        binding.primaryList.run {
            semSetRoundedCorners(defaultRadius)
            semSetRoundedCornerColor(
                defaultRadius,
                AppContext.get().getColor(ColorRes.ROUNDED_CORNER)
            )
            addOnScrollListener(scrollListener)
        }
    }

    /**
     * Stores the menu's SearchView and sets it up. The voice button is wired only once the view is
     * attached to a window, and an IllegalStateException stops setup and is logged.
     */
    private fun setupSearchMenu(menu: Menu) {
        try {
            val searchItem = menu.findItem(R.id.menu_search)
            searchItem ?: return

            searchView = searchItem.actionView as SearchView
            searchView?.let { searchView ->
                if (ViewCompat.isAttachedToWindow(searchView)) {
                    setupSearchView(searchView)
                } else {
                    searchView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            searchView.removeOnAttachStateChangeListener(this)
                            setupSearchView(searchView)
                        }

                        override fun onViewDetachedFromWindow(v: View) {}
                    })
                }

                searchView.queryHint = searchView.resources.getText(StringRes.SEARCH_TITLE)
                searchView.maxWidth = Int.MAX_VALUE
                searchView.seslSetSviEnabled(true)
                // Expands the action view at once, so the search box is open when the screen
                // appears.
                searchView.onActionViewExpanded()

                val searchManager = requireContext().getSystemService(Context.SEARCH_SERVICE) as? SearchManager
                searchView.setSearchableInfo(searchManager?.getSearchableInfo(requireActivity().componentName))

                // Text changes only search and refresh the views; history is updated only on
                // submit.
                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextChange(newText: String): Boolean {
                        LogUtils.logInfo(TAG, "onQueryTextChange newText : %s", LogUtils.maskSensitive(newText))
                        query = newText
                        performSearch(query)
                        updateViewVisibility(TextUtils.isEmpty(query))
                        return true
                    }

                    // Hides the keyboard, then records the query in history; no extra search is
                    // run here.
                    override fun onQueryTextSubmit(query: String): Boolean {
                        LogUtils.logInfo(TAG, "query : %s", LogUtils.maskSensitive(query))
                        getSearchView()?.let {
                            ImeUtils.hideKeyboard(it, 0)
                        }
                        submitSearch(query)
                        return true
                    }
                })
            }
        } catch (e: IllegalStateException) {
            LogUtils.logError(TAG, "onCreateOptionsMenu err: $e")
        }

        // Runs even after a caught exception, as long as a SearchView was found: it disables
        // full-screen IME, shows a search action key and clears the key listener on the text view.
        searchView?.let {
            it.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_SEARCH
            it.seslGetAutoCompleteView().setOnKeyListener(null)
        }
    }

    /**
     * Adds the voice-search click handler and removes the search plate's left padding.
     */
    private fun setupSearchView(searchView: SearchView) {
        searchView.findViewById<View>(R.id.sesl_search_voice_btn)?.setOnClickListener { startVoiceSearch() }
        searchView.findViewById<View>(R.id.search_plate)?.let {
            it.setPadding(0, it.paddingTop, it.paddingEnd, it.paddingBottom)
        }
    }

    /**
     * Removing before adding moves an equal entry to the front with a new timestamp; with history
     * [A, B, C], submitting B gives [B', A, C].
     */
    protected fun submitSearch(query: String) {
        val item = createItem(query)
        item.setMilliseconds(System.currentTimeMillis())
        removeItem(item)
        addItem(item)
        saveHistory()
    }

    /**
     * offset comes from the inset helper and is added to the space below the app bar.
     */
    private fun scrollToOffset(offset: Int) {
        adjustEmptyViewHeight(computeBottomOffset(appBarLayout) + offset)
    }

    /**
     * Returns the root view's bottom minus the app bar's bottom, with a missing app bar counted as
     * 0. For example, 2000 − 600 = 1400. It returns −1 when the fragment has no activity.
     */
    private fun computeBottomOffset(appBarLayout: AppBarLayout?): Int {
        activity?.let {
            val searchLayout = it.findViewById<View>(R.id.root)
            val intersectionHeight = searchLayout!!.bottom - (appBarLayout?.bottom ?: 0)
            return intersectionHeight
        }
        return -1
    }

    /**
     * The menu must be inflated before setupSearchMenu looks up menu_search in it.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuRes.SEARCH_MENU, menu)
        setupSearchMenu(menu)
    }

    /**
     * Draws a divider only above a history row and draws rounded corners over count rows.
     */
    inner class ItemDecoration(context: Context, orientation: Int) :
        DividerItemDecoration(context, orientation) {
        private val bounds: Rect = Rect()

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // With no layout manager, no divider drawable or no children, nothing is drawn.
            if (parent.layoutManager == null || drawable == null || parent.childCount < 1) {
                return
            }
            canvas.save()

            // With clipToPadding, the divider spans the padded width and drawing is clipped to the
            // padded area; otherwise it spans the full width.
            val (left, right) = if (parent.clipToPadding) {
                parent.paddingLeft to (parent.width - parent.paddingRight)
            } else {
                0 to parent.width
            }

            if (parent.clipToPadding) {
                canvas.clipRect(
                    left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom
                )
            }

            // Only the last pair of visible children is checked: for i = childCount − 1 there is
            // no next child, so it is skipped. With 5 children, only child 3 followed by child 4
            // is tested.
            val childCount = parent.childCount
            if (childCount > 1) {
                for (i in childCount - 2 until childCount) {
                    val nextChild = parent.getChildAt(i + 1) ?: continue
                    val child = parent.getChildAt(i) ?: continue
                    val adapter = parent.getChildViewHolder(nextChild)
                    if (adapter is ClearSearchHistoryAdapter.HistoryViewHolder) {
                        parent.getDecoratedBoundsWithMargins(child, bounds)
                        // The divider sits at the bottom of the child's decorated bounds, shifted
                        // by its translation so it moves with item animations.
                        val bottom = (bounds.bottom + child.translationY.roundToInt()).toInt()
                        val top = bottom - (drawable?.intrinsicHeight ?: return)
                        drawable?.setBounds(left, top, right, bottom)
                        drawable?.draw(canvas)
                    }
                }
            }

            canvas.restore()
        }

        /**
         * Draws roundedCorner over every visible child whose holder is a CountViewHolder.
         */
        override fun onDrawOver(canvas: Canvas, recyclerView: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(canvas, recyclerView, state)
            val itemCount = recyclerView?.childCount ?: 0
            for (i in 0 until itemCount) {
                val child = recyclerView?.getChildAt(i)
                child?.let {
                    if (recyclerView?.getChildViewHolder(it) is CountBindingAdapter.CountViewHolder) {
                        canvas?.let { roundedCorner.drawRoundedCorner(child, canvas) }
                    }
                }
            }
        }
    }
}
