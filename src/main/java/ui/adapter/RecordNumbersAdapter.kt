/*
 * Backs a ListView with recorded numbers, kept in a local list that mirrors a CRUD repository. The
 * constructor calls reload, which copies the current snapshot and observes the live value, so
 * later repository changes replace the whole list. A row's delete icon removes the entry from the
 * repository and then from the local list. It also logs an analytics event and refreshes 400 ms
 * later. addRecord, insertRecords and contains go straight to the repository, and of these only
 * addRecord updates the local list itself.
 */
package ui.adapter

import app.analytics.SamsungAnalyticsLog
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.TooltipCompat
import app.binding.ThumbnailRowBinding
import app.callsettings2.CallSettingsApi
import app.callsettings2.CrudRepository
import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordNumbersItem
import app.res.StringRes
import app.viewmodel.RecordNumbersViewModel

class RecordNumbersAdapter(
    val mContext: Context?,
    val mViewModel: RecordNumbersViewModel
) : BaseAdapter() {
    /**
     * Holds only the most recently inflated row; each getView call overwrites it.
     */
    private lateinit var mBinding: ThumbnailRowBinding
    private val items = ArrayList<RecordNumbersItem>()

    private val repository: CrudRepository<RecordNumbersItem> =
        CallSettingsApi.getInstance().getRepository(
            RecordNumbersItem::class.java
        )

    init {
        reload()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(index: Int): RecordNumbersItem {
        return items[index]
    }

    override fun getItemId(index: Int): Long {
        return items[index].id
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]

        // A new row is inflated on every call and convertView is never reused.
        mBinding = ThumbnailRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        mBinding.iconView.isClickable = true
        mBinding.iconView.isFocusable = true
        mBinding.iconView.visibility = View.VISIBLE
        mBinding.iconView.isEnabled = true
        // The position is captured when the row is built; deleteItem checks it against the current
        // list size before removing.
        mBinding.iconView.setOnClickListener {
            deleteItem(item, position, it)
        }

        mBinding.iconView.isHapticFeedbackEnabled = false
        // With a null mContext the description and tooltip become null.
        mBinding.iconView.contentDescription =
            mContext?.getString(StringRes.deleteNumberDescription, item.number)
        TooltipCompat.setTooltipText(mBinding.iconView, mBinding.iconView.contentDescription)

        mBinding.actionText.text = item.number
        mBinding.primaryText.text = item.name
        if (TextUtils.isEmpty(item.name)) {
            mBinding.primaryText.visibility = View.GONE
        } else {
            mBinding.primaryText.text = item.name
            mBinding.primaryText.visibility = View.VISIBLE
        }
        return mBinding.root
    }

    private fun deleteItem(item: RecordNumbersItem, position: Int, deleteView: View) {
        // The local entry is removed only when the repository reports at least one deleted row and
        // the position is still in range. For example, with 3 items position 2 is removed, but if
        // the list has shrunk to 2 the removal is skipped.
        if (removeFromRepository(item) > 0) {
            if (items.size > position) {
                deleteView.isClickable = false

                items.removeAt(position)
            }
        }

        SamsungAnalyticsLog.logEvent("010", "0907")
        // The refresh runs on the looper of the calling thread, here the click thread, and happens
        // whether or not the delete succeeded.
        Handler().postDelayed({
            notifyDataSetChanged()
        }, DELAY_TIME)
    }

    fun removeFromRepository(item: RecordNumbersItem): Int {
        return repository.delete2(item)
    }

    fun reload() {
        items.clear()
        val livePreference = repository.getLiveAll()
        // A null snapshot leaves the list empty until the observer delivers a value.
        if (livePreference.get() != null) {
            items.addAll(livePreference.get())
            notifyDataSetChanged()
        }
        // Every value the observer delivers replaces the whole local list through setItems.
        livePreference.observe { items -> setItems(items) }
    }

    fun addRecord(item: RecordNumbersItem): Int {
        val id = repository.insert2(item)
        // The item is put at the front locally right away, whatever id the repository returns; a
        // later observer update may replace the list.
        items.add(0, item)
        notifyDataSetChanged()
        return id
    }

    fun insertRecords(items: List<RecordNumbersItem>): Int {
        // The local list is not changed here; it catches up only if the live observer fires.
        return repository.insertAll2(items)
    }

    operator fun contains(phoneNumber: String?): Boolean {
        return if (TextUtils.isEmpty(phoneNumber)) {
            false
        } else {
            // The lookup uses a probe item with id -1, the given number and a null third field.
            // The result is true only when the repository returns a non-empty match list, and an
            // empty or null number returns false without a query.
            val values = RecordNumbersItem(-1L, phoneNumber, null)
            val list = repository[values]
            list != null && !list.isEmpty()
        }
    }

    private fun setItems(items: List<RecordNumbersItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    companion object {
        private const val DELAY_TIME = 400L
    }
}
