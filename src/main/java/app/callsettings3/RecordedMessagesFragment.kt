/*
 * Shows recorded messages in a RecyclerView inside a preference fragment that loads no preferences
 * of its own. The view binding lives from onCreateView to onDestroyView, and initView creates the
 * adapter there, which the menus and lifecycle callbacks then use. The options menu offers an edit
 * item only while the list has entries. Choosing it builds the edit fragment through
 * FragmentFactoryImpl, swaps it into the container on the back stack and pushes the shared
 * back-navigation depth.
 */
package app.callsettings3

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.CollapsingToolbarLayout

import app.log.LogUtils

import app.res.ResourceIds2
import app.res.StringRes

import app.binding.RelativeListBinding
import app.viewmodel2.BackNavViewModel
import ui.adapter.RecordedMessageAdapter
import telephony.answering.AnswerMemoNotificationManager
import accessibility.DisplayMetricsUtils
import app.accessibility.AccessibilityUtils
import app.context.AppContext
import sesl.setAnimations

import java.util.Optional

class RecordedMessagesFragment : PreferenceFragmentCompat() {

    /**
     * Assigned in initView, which runs from onCreateView. Reading it before the first view exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mListAdapter: RecordedMessageAdapter
    private var _binding: RelativeListBinding? = null
    private val fragmentFactory = FragmentFactoryImpl()

    /**
     * Scoped to the activity, so the depth pushed here is shared with any other fragment of the
     * same activity that asks for BackNavViewModel.
     */
    val viewModel: BackNavViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BackNavViewModel::class.java)
    }

    /**
     * Valid only between onCreateView and onDestroyView. Outside that window _binding is null and
     * the !! throws.
     */
    val binding: RelativeListBinding
        get() = _binding!!

    /**
     * Puts a new adapter into emptyRecycler with a vertical LinearLayoutManager and
     * binding.relativeLayout as its empty view, then limits text scaling on the title and footer.
     */
    fun initView() {
        mListAdapter = RecordedMessageAdapter(requireContext())
        mListAdapter.setMode(0)
        binding.emptyRecycler.adapter = mListAdapter
        binding.emptyRecycler.setEmptyView(binding.relativeLayout)
        binding.emptyRecycler.layoutManager = LinearLayoutManager(requireContext())
        DisplayMetricsUtils.limitTextScale(context, binding.titleView)
        DisplayMetricsUtils.limitTextScale(context, binding.footerText)
    }

    /**
     * Sets recordedMessages on the activity's collapsing toolbar and on the support action bar
     * when one exists, then announces it for accessibility. requireViewById throws if the activity
     * has no view with that id.
     */
    fun updateTitle() {
        val collapsingToolbar: CollapsingToolbarLayout = requireActivity().requireViewById(ResourceIds2.collapsing_toolbar)
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        val titleResId = StringRes.recordedMessages
        collapsingToolbar.title = requireContext().getString(titleResId)
        supportActionBar?.setTitle(titleResId)
        AccessibilityUtils.announceText(context, requireContext().getString(titleResId))
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val position = mListAdapter.contextPosition
        LogUtils.logInfo("CU.RecordedMessagesFragment", "onContextItemSelected position = $position")
        // Item id 3 deletes the entry at the adapter's stored context position and refreshes the
        // list. Once the list is empty, the options menu is switched off, so the edit item no
        // longer appears.
        return if (item.itemId == 3) {
            mListAdapter.deleteItem(mListAdapter.getItemAt(position))
            mListAdapter.refresh()
            if (mListAdapter.itemCount <= 0) {
                setHasOptionsMenu(false)
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Installs the factory on the activity's fragment manager before super.onCreate. From then
        // on, the instantiate call in onOptionsItemSelected, and any fragment that manager creates
        // by class name, goes through FragmentFactoryImpl.
        activity?.supportFragmentManager?.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Rebuilds the menu from scratch, refreshing first so the count is current. With 0 items
        // the menu stays empty; with 1 or more it gets the edit item with id 2, the id that
        // onOptionsItemSelected checks.
        menu.clear()
        mListAdapter.refresh()
        val itemCount = mListAdapter.itemCount
        LogUtils.logInfo("CU.RecordedMessagesFragment", "onCreateOptionsMenu() size = $itemCount")
        if (itemCount > 0) {
            menu.add(0, 2, 0, getString(StringRes.menuEdit))
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreatePreferences(bundle: Bundle?, s: String?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtils.logInfo("CU.RecordedMessagesFragment", "onCreateView")
        // The binding must exist before initView, which reads emptyRecycler and the text views
        // from it.
        _binding = RelativeListBinding.inflate(inflater, container, false)
        initView()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.logInfo("CU.RecordedMessagesFragment", "onDestroyView()")
        // Releases the adapter's player before the binding is dropped. The next onCreateView gives
        // initView the chance to assign a fresh adapter.
        mListAdapter.releaseMediaPlayer()
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        LogUtils.logInfo("CU.RecordedMessagesFragment", "onOptionsItemSelected() ${item.title}")
        // Id 2 is the edit item. The fragment is built from RecordedMessagesEditFragment.TAG,
        // which FragmentFactoryImpl maps to a new RecordedMessagesEditFragment. It then replaces
        // fragment_container under the tag "RecordedMessagesEditFragment" and is added to the back
        // stack.
        if (item.itemId == 2) {
            activity?.let {
                val fragment = it.supportFragmentManager.fragmentFactory
                    .instantiate(requireActivity().classLoader, RecordedMessagesEditFragment.TAG)
                Optional.ofNullable(it.supportFragmentManager)
                    .map { fragmentManager -> fragmentManager.beginTransaction() }
                    .ifPresent { ft ->
                        ft.setAnimations().replace(ResourceIds2.fragment_container, fragment, "RecordedMessagesEditFragment")
                            .addToBackStack(null).commit()
                    }
                // The depth is pushed right after the commit is requested, in step with the
                // back-stack entry just added.
                viewModel.pushDepth()
            }
        }
        // Returns the superclass result for every item, including the handled edit item.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        LogUtils.logInfo("CU.RecordedMessagesFragment", "onPause()")
        // getRunningTasks(1) yields at most the top task. The class name of that task's top
        // activity is what the check below compares with this fragment's own activity.
        val runningTaskInfo = (AppContext.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningTasks(1)
        if (runningTaskInfo != null && !runningTaskInfo.isEmpty() && runningTaskInfo[0] != null) {
            val className = runningTaskInfo[0]!!.topActivity!!.className
            LogUtils.logInfo("CU.RecordedMessagesFragment", "topActivity :", className)
            // Only pause the list when another activity has come to the front
            if (requireActivity().componentName.className != className) {
                mListAdapter.stopPlayback()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logInfo("CU.RecordedMessagesFragment", "onResume()")
        updateTitle()
        // Every resume cancels the new-recorded-message notification.
        AnswerMemoNotificationManager.getInstance().cancelNewRecordedMessageNotification()
    }

    companion object {
        /**
         * Fully qualified class name. FragmentFactoryImpl has no branch for it, so a lookup by
         * this name takes the default reflective path.
         */
        @JvmField
        val CLASS_NAME: String = RecordedMessagesFragment::class.java.name
    }
}
