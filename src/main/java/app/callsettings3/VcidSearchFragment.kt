/*
 * Searches the VCID list on top of SearchListFragment, using two adapter sets. concatAdapter holds
 * recent searches and a clear-history row, and setupLayout installs it on the recycler view. The
 * ConcatAdapter returned by createConcatAdapter holds vcidAdapter with the search results. Queries
 * go through vcidAdapter's filter, and history lives in a repository from CallSettingsApi.
 * VcidListViewModel is shared at activity scope, and its LiveData re-runs the search or refreshes
 * the list whenever the items change.
 */
package app.callsettings3

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager

import com.samsung.android.app.telephonyui.callsettings.api.entity.VcidListItem

import app.callsettings2.CallSettingsApi
import app.callsettings2.CrudRepository
import app.res.StringRes
import app.viewmodel.ViewModelFactory
import app.viewmodel.VcidListViewModel
import app.viewmodel.VcidRecentHistoryItem
import app.log.LogUtils
import sesl.seslSetFillBottomEnabled
import sesl.seslSetGoToTopEnabled

class VcidSearchFragment : SearchListFragment<VcidRecentHistoryItem>() {
    companion object {
        val TAG: String = (VcidSearchFragment::class.java).getName()
        val VCID_SEARCH_FRAGMENT_FQCN: String = TAG
    }

    /**
     * The repository is fetched when the fragment object is constructed, before it is attached,
     * because this initializer runs with the other property initializers.
     */
    private val historyRepository: CrudRepository<VcidRecentHistoryItem>
        = CallSettingsApi.getInstance().getRepository(VcidRecentHistoryItem::class.java)

    /**
     * requireActivity makes this lazy value fail if read before attach; scoping it to the activity
     * gives other fragments there the same VcidListViewModel instance.
     */
    private val viewModel: VcidListViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelFactory()).get(VcidListViewModel::class.java)
    }

    private val vcidAdapter: VcidListSearchAdapter by lazy {
        VcidListSearchAdapter(requireContext(), viewModel)
    }

    private val recentAdapter: VcidSearchHistoryAdapter by lazy {
        VcidSearchHistoryAdapter(this)
    }

    private val historyAdapter: ClearSearchHistoryAdapter by lazy {
        ClearSearchHistoryAdapter(this)
    }

    private val concatAdapter: ConcatAdapter by lazy {
        ConcatAdapter(recentAdapter, historyAdapter)
    }

    override fun setupLayout() {
        recentAdapter.setHistoryItems(getItems())
        val layoutManager = LinearLayoutManager(requireContext())
        val itemDecoration =
            ItemDecoration(requireContext(), layoutManager.orientation)
        binding.recyclerView.apply {
            setHasFixedSize(false)
            this.layoutManager = layoutManager
            addItemDecoration(itemDecoration)
            adapter = concatAdapter
            seslSetFillBottomEnabled(true)
            seslSetGoToTopEnabled(true)
        }
    }

    override fun performSearch(searchText: String) {
        vcidAdapter.getFilter().filter(searchText)
    }

    override fun notifyDataChanged() {
        // Reloads the history items from getItems before notifying, so the adapter shows the
        // latest list.
        recentAdapter.setHistoryItems(getItems())
        recentAdapter.notifyDataSetChanged()
    }

    /**
     * Always returns a new item.
     */
    override fun createItem(insertSearchText: String): VcidRecentHistoryItem {
        return VcidRecentHistoryItem(insertSearchText)
    }

    fun onDeleteClicked(item: VcidListItem) {
        val result = viewModel.deleteItem(item)
        LogUtils.logInfo("CU.VcidSearchFragment", "onDeleteClicked result : $result , item : $item")
        if (result > 0) {
            // Re-runs the search with the deleted item's name, or with its number when the name is
            // empty; the toast is skipped if the fragment has no context.
            submitSearch(if (item.name.isEmpty()) item.number else item.name)
            context?.getString(StringRes.vcid_item_deleted)?.let { showToast(it) }
        }
    }

    fun refreshList() {
        vcidAdapter.notifyDataSetChanged()
        updateViewVisibility(getQuery().isEmpty())
    }

    override fun getHistoryRepository(): CrudRepository<VcidRecentHistoryItem> = historyRepository

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a non-empty query the results are filtered again; otherwise the list is redrawn and
        // visibility is updated for the empty query.
        viewModel.itemsLiveData.observe(viewLifecycleOwner) { items ->
            if (getQuery().isNotEmpty()) {
                performSearch(getQuery())
            } else {
                refreshList()
            }
        }
    }

    /**
     * Each call wires new listeners and returns a new ConcatAdapter around the same vcidAdapter;
     * the delete callback goes to onDeleteClicked and the second callback goes to refreshList.
     */
    override fun createConcatAdapter(): ConcatAdapter {
        vcidAdapter.setListeners ({ item ->
            onDeleteClicked(item)
        }) {
            refreshList()
        }

        return ConcatAdapter(vcidAdapter)
    }

}
