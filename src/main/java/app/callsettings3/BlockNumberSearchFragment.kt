/*
 * Searches the user's block-number list and keeps a recent-search history. The activity-scoped
 * BlockNumberListViewModel publishes numbers through itemsLiveData. Each update is grouped into
 * viewModel.groups and shown by four filterable list adapters, indexes 0 to 3, each preceded by a
 * header adapter. Typing runs performSearch on all four lists, and updateCategoryHeaders shows a
 * header only when its list has rows. createConcatAdapter must run before any search or header
 * update, because it assigns the lateinit adapters.
 */
package app.callsettings3

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.SamsungAnalyticsLog
import app.callsettings2.CallSettingsApi
import app.callsettings2.CrudRepository
import app.carrier2.SalesCodeFeature
import ui.adapter.CountBindingAdapter as CategoryHeaderAdapter
import app.callsettings3.BlockNumberFilterAdapter as BlockNumberListAdapter
import sesl.seslSetFillBottomEnabled
import sesl.seslSetGoToTopEnabled
import app.res.StringRes
import app.util2.PackageUtil
import app.viewmodel.BlockNumberListViewModel
import app.viewmodel.BlockNumberRecentHistoryItem
import app.viewmodel.ViewModelFactory
import calls.settings.BlockNumbersUtils
import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem

class BlockNumberSearchFragment : SearchListFragment<BlockNumberRecentHistoryItem>() {

    companion object {
        val CLASS_NAME: String = BlockNumberSearchFragment::class.java.name
    }

    /**
     * Reading any of these eight adapters before createConcatAdapter has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var blockNumberListAdapter: BlockNumberListAdapter
    lateinit var blockNumberStartListAdapter: BlockNumberListAdapter
    lateinit var blockNumberEndListAdapter: BlockNumberListAdapter
    lateinit var blockNumberIncludeListAdapter: BlockNumberListAdapter
    lateinit var categorySameAdapter: CategoryHeaderAdapter
    lateinit var categoryStartAdapter: CategoryHeaderAdapter
    lateinit var categoryEndAdapter: CategoryHeaderAdapter
    lateinit var categoryIncludesAdapter: CategoryHeaderAdapter
    override fun getHistoryRepository() = recentHistoryRepository
    /**
     * Created once, when the fragment object is constructed; getHistoryRepository returns this
     * same instance to the base class.
     */
    val recentHistoryRepository: CrudRepository<BlockNumberRecentHistoryItem> =
        CallSettingsApi.getInstance()
            .getRepository(BlockNumberRecentHistoryItem::class.java)

    /**
     * Scoped to the activity through requireActivity, so other users of this provider in the same
     * activity get the same instance; first access before the fragment is attached throws
     * IllegalStateException.
     */
    val viewModel: BlockNumberListViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelFactory()
        )[BlockNumberListViewModel::class.java]
    }

    val recentAdapter by lazy {
        SearchHistoryAdapter(this)
    }

    val suggestionsAdapter: ClearSearchHistoryAdapter by lazy {
        ClearSearchHistoryAdapter(this)
    }

    /**
     * Recent-history rows come first, then the suggestions adapter's rows, in the order the two
     * adapters are passed.
     */
    val concatAdapter: ConcatAdapter by lazy {
        ConcatAdapter(recentAdapter, suggestionsAdapter)
    }

    /**
     * Loads getItems() into the history adapter before attaching it, so the first layout already
     * has its rows; binding!! throws NullPointerException if the binding is not set.
     */
    override fun setupLayout() {
        recentAdapter.updateItems(getItems())
        val layoutManager = LinearLayoutManager(requireContext())
        val itemDecoration = ItemDecoration(requireContext(), layoutManager.orientation)
        with(binding!!.callHistoryList) {
            setHasFixedSize(false)
            this.layoutManager = layoutManager
            addItemDecoration(itemDecoration)
            adapter = concatAdapter
            seslSetFillBottomEnabled(true)
            seslSetGoToTopEnabled(true)
        }
    }

    /**
     * Each adapter filters only its own section, so one section can become empty while others
     * still match; Filter.filter works asynchronously, so the lists change after this returns.
     */
    override fun performSearch(searchText: String) {
        blockNumberListAdapter.filter.filter(searchText)
        blockNumberStartListAdapter.filter.filter(searchText)
        blockNumberEndListAdapter.filter.filter(searchText)
        blockNumberIncludeListAdapter.filter.filter(searchText)
    }

    override fun notifyDataChanged() {
        recentAdapter.also {
            it.updateItems(getItems())
            it.notifyDataSetChanged()
        }
    }

    override fun createItem(insertSearchText: String): BlockNumberRecentHistoryItem {
        return BlockNumberRecentHistoryItem(insertSearchText)
    }

    /**
     * Acts only when viewModel.deleteItem returns a positive count; zero leaves the search, toast
     * and analytics untouched. The submitted text is the name, or the number when the name is
     * empty, e.g. name "" and number "0123" submits "0123". The toast string depends on whether
     * the message package is enabled or the operator is KDI or DCM.
     */
    fun onBlockNumberSelected(item: BlockNumberItem) {
        if (viewModel.deleteItem(item) > 0) {
            val inputText: String = if (item.name.isEmpty()) item.number else item.name
            submitSearch(inputText)
            when {
                PackageUtil.isPackageEnabled2(PackageUtil.getMessagePackageName()) ||
                    SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() ||
                    SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator() -> {
                    showToast(requireContext().getString(StringRes.add_to_block_list_by_recent_toast))
                }
                else -> {
                    showToast(requireContext().getString(StringRes.block_number_add_list_by_recent_toast))
                }
            }
            SamsungAnalyticsLog.logEvent("022", "0908")
        }
    }

    /**
     * Null entries are dropped before grouping. With a query the search is rerun on the new data;
     * with an empty query only the headers are recomputed.
     */
    private fun onBlockNumbersChanged(items: List<BlockNumberItem?>) {
        replaceBlockNumbers(items.filterNotNull())
        if (getQuery().isNotEmpty()) {
            performSearch(getQuery())
        } else {
            updateCategoryHeaders()
        }
    }

    /**
     * A header's count is 1 when its list has any row, else 0. Example: start list with 3 rows and
     * end list with 0 gives start header 1 and end header 0, hiding the end section. Then every
     * adapter in searchResultsAdapter is redrawn and visibility follows whether the query is
     * empty.
     */
    fun updateCategoryHeaders() {
        if (blockNumberListAdapter.itemCount > 0) {
            categorySameAdapter.setItemCount(1)
        } else {
            categorySameAdapter.setItemCount(0)
        }

        if (blockNumberStartListAdapter.itemCount > 0) {
            categoryStartAdapter.setItemCount(1)
        } else {
            categoryStartAdapter.setItemCount(0)
        }

        if (blockNumberEndListAdapter.itemCount > 0) {
            categoryEndAdapter.setItemCount(1)
        } else {
            categoryEndAdapter.setItemCount(0)
        }

        if (blockNumberIncludeListAdapter.itemCount > 0) {
            categoryIncludesAdapter.setItemCount(1)
        } else {
            categoryIncludesAdapter.setItemCount(0)
        }

        searchResultsAdapter.adapters.forEach {
            it.notifyDataSetChanged()
        }

        val isTextEmpty = getQuery().isEmpty()
        updateViewVisibility(isTextEmpty)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed;
        // LiveData delivers its current value at once if one is set.
        viewModel.itemsLiveData.observe(viewLifecycleOwner, ::onBlockNumbersChanged)
    }

    /**
     * Clearing first means groups holds only this call's grouping, never a merge with earlier
     * data.
     */
    fun replaceBlockNumbers(groups: List<BlockNumberItem>) {
        viewModel.groups.clear()
        viewModel.groups.addAll(BlockNumbersUtils.groupByRejectMatch(groups))
    }

    /**
     * Each header and list pair shares an index from 0 to 3, laid out as header, list, header,
     * list in index order. Every list sends taps to onBlockNumberSelected and deletions to
     * updateCategoryHeaders, so headers are recomputed after a row is removed.
     */
    public override fun createConcatAdapter(): ConcatAdapter {
        categorySameAdapter = CategoryHeaderAdapter(viewModel, 0)
        blockNumberListAdapter = BlockNumberListAdapter(requireContext(), viewModel, 0)
        categoryStartAdapter = CategoryHeaderAdapter(viewModel, 1)
        blockNumberStartListAdapter = BlockNumberListAdapter(requireContext(), viewModel, 1)
        categoryEndAdapter = CategoryHeaderAdapter(viewModel, 2)
        blockNumberEndListAdapter = BlockNumberListAdapter(requireContext(), viewModel, 2)
        categoryIncludesAdapter = CategoryHeaderAdapter(viewModel, 3)
        blockNumberIncludeListAdapter = BlockNumberListAdapter(requireContext(), viewModel, 3)

        blockNumberListAdapter.setListeners(
            itemClickListener = { blockNumberItem ->
                onBlockNumberSelected(blockNumberItem)
            },
            itemDeleteListener = ::updateCategoryHeaders
        )

        blockNumberStartListAdapter.setListeners(
            itemClickListener = { blockNumberItem ->
                onBlockNumberSelected(blockNumberItem)
            },
            itemDeleteListener = ::updateCategoryHeaders
        )

        blockNumberEndListAdapter.setListeners(
            itemClickListener = { blockNumberItem ->
                onBlockNumberSelected(blockNumberItem)
            },
            itemDeleteListener = ::updateCategoryHeaders
        )

        blockNumberIncludeListAdapter.setListeners(
            itemClickListener = { blockNumberItem ->
                onBlockNumberSelected(blockNumberItem)
            },
            itemDeleteListener = ::updateCategoryHeaders
        )
        return ConcatAdapter(
            categorySameAdapter,
            blockNumberListAdapter,
            categoryStartAdapter,
            blockNumberStartListAdapter,
            categoryEndAdapter,
            blockNumberEndListAdapter,
            categoryIncludesAdapter,
            blockNumberIncludeListAdapter
        )
    }
}
