package app.callsettings3

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ResourceIds2
import app.res.StringRes
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.samsung.android.app.telephonyui.callsettings.ui.quickdeclinemessages.QuickDeclineMessagesEditActivity
import ui.adapter.RejectMessageListAdapter

/**
 * The quick decline messages page: the stored messages, each deleted from its row or tapped to
 * edit it in QuickDeclineMessagesEditActivity. The list is read again whenever the page resumes,
 * so an edit shows on return.
 */
class QuickDeclineMessagesFragment : Fragment() {

    companion object {
        /** The fragment's class name, which the settings row hands to the fragment factory. */
        @JvmField
        val TAG: String = QuickDeclineMessagesFragment::class.java.name
    }

    private var adapter: RejectMessageListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val messageAdapter = RejectMessageListAdapter(requireContext())
        messageAdapter.setListeners({ message ->
            startActivity(Intent(requireContext(), QuickDeclineMessagesEditActivity::class.java)
                .putExtra("id", message.id))
        }, { })
        adapter = messageAdapter
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = messageAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // the page's title in the call settings' bar, as their other pages set theirs
        val title = getString(StringRes.quick_decline_messages)
        requireActivity().title = title
        requireActivity().findViewById<CollapsingToolbarLayout>(ResourceIds2.collapsing_toolbar)?.title = title
        adapter?.refreshList()
    }
}
