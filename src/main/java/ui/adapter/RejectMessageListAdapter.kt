/*
 * Shows the stored call-reject messages in a RecyclerView and lets the user delete them, backed by
 * a CrudRepository from CallSettingsApi. Each data change is written to the repository first. The
 * whole list is then re-read with mRepository.all and passed to submitList, so the displayed rows
 * follow storage, and DiffCallback matches rows by id. View holders look up their item by
 * bindingAdapterPosition at click time. The owner registers callbacks through setListeners to
 * receive row taps and whether the list grew or shrank.
 */
package ui.adapter

import app.accessibility.AccessibilityUtils
import app.analytics.SamsungAnalyticsLog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import binding.ItemRejectMessageBinding
import app.callbacks.DebouncedClickListener
import app.callsettings2.CallSettingsApi
import app.callsettings2.CrudRepository
import com.samsung.android.app.telephonyui.callsettings.api.entity.RejectCallMessage
import app.log.LogUtils
import com.samsung.android.app.telephonyui.R
import java.util.function.Consumer

class RejectMessageListAdapter(private val mContext: Context) :
    ListAdapter<RejectCallMessage, RejectMessageListAdapter.RejectMessageViewHolder>(DiffCallback) {

    /**
     * Resolved on first use, which is the refreshList call in init.
     */
    private val mRepository: CrudRepository<RejectCallMessage> by lazy {
        CallSettingsApi.getInstance().getRepository(RejectCallMessage::class.java)
    }

    /**
     * Both listeners stay null until setListeners runs, and the safe calls drop any events before
     * that.
     */
    private var itemClickListener: Consumer<RejectCallMessage>? = null

    private var changedListListener: Consumer<Boolean>? = null

    companion object {
        private const val LOG_TAG = "CU.RejectMessageListsAdapter"
    }

    init{
        refreshList()
    }

    /**
     * Resubmits only if the repository result is above 0 and the position is still inside the
     * list. The pressed delete view is made unclickable so it can't start another delete until
     * bind() sets it clickable again.
     */
    private fun onDeleteClicked(item: RejectCallMessage, position: Int, deleteView: View){
        val deleteResult = deleteMessage(item)

        LogUtils.logInfo(LOG_TAG, "clickDeleteButton  deleteResult : ${deleteResult}")

        if(deleteResult > 0 && itemCount > position){
            deleteView.isClickable = false
            submitList(mRepository.all)
        }
    }

    /**
     * Logs the analytics event before deleting and returns the repository's result, which
     * onDeleteClicked treats as success when it is above 0.
     */
    fun deleteMessage(item: RejectCallMessage): Int{
        SamsungAnalyticsLog.logEvent("002", "0907")
        return mRepository.delete(item)
    }


    /**
     * Inserts the item into the repository and refreshes the list only when the insert result is
     * above 0. The raw result is returned either way.
     */
    fun removeMessage(item: RejectCallMessage): Int{
        val removeResult = mRepository.insert(item)

        if(removeResult > 0) {
            submitList(mRepository.all)
        }

        return removeResult
    }

    // 입력한 메시지가 리스트에 있는 메시지인지 체크하는 메소드
    fun containsMessage(string: String): Boolean {
        // Exact, case-sensitive comparison against each loaded message text. It checks only
        // currentList, not the repository.
        return currentList.any { it.rejectMessage == string }
    }

    override fun onBindViewHolder(
        viewHolder: RejectMessageViewHolder,
        position: Int
    ) {
        viewHolder.bind(currentList[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RejectMessageViewHolder {
        val binding = ItemRejectMessageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return RejectMessageViewHolder(binding)
    }

    fun refreshList(){
        submitList(mRepository.all)
    }

    override fun onCurrentListChanged(
        previousList: List<RejectCallMessage>,
        currentList: List<RejectCallMessage>
    ) {
        // Only size changes are reported. A same-size update, such as an edited message, returns
        // before the listener or super is called. For example, 3 rows becoming 2 passes false, and
        // 2 becoming 3 passes true.
        if(previousList.size == currentList.size) return
        changedListListener?.accept(currentList.size > previousList.size)
        super.onCurrentListChanged(previousList, currentList)
    }

    inner class RejectMessageViewHolder(
        private val binding: ItemRejectMessageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are attached once per holder rather than per bind, so they read the position
         * at click time instead of holding on to an item.
         */
        init {
            binding.deleteButton.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    try {
                        // bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row
                        // is being removed. Indexing currentList with it throws
                        // IndexOutOfBoundsException, which the catch below logs.
                        val position = bindingAdapterPosition

                        val item = currentList[position]

                        onDeleteClicked(item, position, v)

                        // Announced for accessibility after the delete attempt, whether or not a
                        // row was actually removed.
                        AccessibilityUtils.announceText(
                            mContext,
                            mContext.getString(R.string.message_deleted)
                        )
                    } catch (e: IndexOutOfBoundsException) {
                        LogUtils.logError(
                            LOG_TAG,
                            "RejectMessageViewHolder onSingleClick e : %s ",
                            e.toString()
                        )
                    }
                }
            })

            binding.messageLayout.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    try {
                        // Same position lookup as the delete button, so a stale or out-of-range
                        // position is logged rather than passed to the listener.
                        val item = currentList[bindingAdapterPosition]

                        itemClickListener?.accept(item)
                    } catch (e: IndexOutOfBoundsException) {
                        LogUtils.logError(
                            LOG_TAG,
                            "RejectMessageViewHolder onSingleClick e : %s ",
                            e.toString()
                        )
                    }
                }
            })
        }

        fun bind(item: RejectCallMessage) {
            with(binding) {
                messageText.text = item.rejectMessage

                // Clickability and focus are reset on every bind, which undoes the isClickable =
                // false that onDeleteClicked leaves on a recycled holder's delete button.
                messageLayout.isClickable = true
                messageLayout.isClickable = true
                messageLayout.isFocusable = true
                // Links right and left focus between the message row and its delete button for key
                // navigation.
                messageLayout.nextFocusRightId = R.id.delete_button

                deleteButton.isClickable = true
                deleteButton.isFocusable = true
                deleteButton.nextFocusLeftId = R.id.message_layout
                deleteButton.visibility = View.VISIBLE

                deleteButton.isHapticFeedbackEnabled = false

                // The description includes the message text and is reused as the tooltip.
                deleteButton.contentDescription = mContext.getString(
                    R.string.delete_message_description,
                    item.rejectMessage
                )

                TooltipCompat.setTooltipText(
                    deleteButton,
                    deleteButton.contentDescription
                )
            }
        }
    }

    object DiffCallback : DiffUtil.ItemCallback<RejectCallMessage>() {
        /**
         * Rows are the same item when ids match; contents compare with RejectCallMessage's equals.
         */
        override fun areItemsTheSame(
            oldItem: RejectCallMessage,
            newItem: RejectCallMessage
        ): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(
            oldItem: RejectCallMessage,
            newItem: RejectCallMessage
        ): Boolean = oldItem == newItem
    }

    /**
     * Replaces both callbacks together; later list changes and row taps go to these consumers.
     */
    fun setListeners(onItemClickListener: Consumer<RejectCallMessage>, onChangedListListener: Consumer<Boolean>) {
        this.itemClickListener = onItemClickListener
        this.changedListListener = onChangedListListener
    }
}
