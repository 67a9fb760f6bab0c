package app.callsettings3

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ResourceIds2
import app.res.StringRes
import com.google.android.material.appbar.CollapsingToolbarLayout
import app.cu.stub.SmsLengthFilter
import com.samsung.android.app.telephonyui.R
import com.samsung.android.app.telephonyui.callsettings.api.entity.RejectCallMessage
import com.samsung.android.app.telephonyui.callsettings.ui.quickdeclinemessages.QuickDeclineMessagesEditActivity
import ui.adapter.RejectMessageListAdapter

/**
 * The quick decline messages page: an add row (a message typed, cut to one SMS, and added unless
 * it is blank or listed already), then the stored messages, each deleted from its row or tapped to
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
        val view = inflater.inflate(R.layout.quick_decline_messages, container, false)
        view.requireViewById<RecyclerView>(R.id.quick_decline_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = messageAdapter
        }
        val input = view.requireViewById<EditText>(R.id.quick_decline_add_text)
        val error = view.requireViewById<TextView>(R.id.quick_decline_add_error)
        val add = view.requireViewById<View>(R.id.quick_decline_add_button)
        input.filters = arrayOf(SmsLengthFilter(requireActivity(), input).also {
            it.errorText = view.requireViewById(R.id.quick_decline_length_error)
        })
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(text: Editable) {
                val message = text.toString()
                val listed = messageAdapter.containsMessage(message)
                if (listed) {
                    error.text = getString(R.string.message_update_failed, "\"$message\"\n")
                }
                error.visibility = if (listed) View.VISIBLE else View.GONE
                // as the edit screen: spaces and line breaks alone are no message
                add.isEnabled = !listed && message.replace(" ", "").replace("\n", "").isNotEmpty()
            }
        })
        add.isEnabled = false
        add.setOnClickListener {
            if (messageAdapter.removeMessage(RejectCallMessage(-1L, input.text.toString(), RejectCallMessage.EDIT, 0)) > 0) {
                input.text.clear()
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // the page's title in the call settings' bar, as their other pages set theirs
        val title = getString(StringRes.quick_decline_messages)
        (requireActivity() as AppCompatActivity).supportActionBar?.title = title
        requireActivity().findViewById<CollapsingToolbarLayout>(ResourceIds2.collapsing_toolbar)?.title = title
        adapter?.refreshList()
    }
}
