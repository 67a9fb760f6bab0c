/*
 * A link preference whose layout holds a RecyclerView listing related links for this preference's
 * key. The list is built from RelativeLinks.forKey(key) when the screen's attach hook runs, and
 * the preference hides itself when that list is empty. Each bind hands the one shared adapter to
 * the RecyclerView. Tapping a row logs an analytics event, then starts an activity for the item's
 * intent action with the item key name as the fragment args extra.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.SamsungAnalyticsLog
import app.callback.StateSaver
import app.belralia.data.RelativeLinks
import app.log.LogUtils
import simcard.AttrIds
import app.simcard.LayoutIds
import app.simcard.ViewIds

class RelativeLinkPreference(context: Context) : Preference(
    context,
    null,
    AttrIds.TYPE_LINK_PREFERENCE
), StateSaver {
    /**
     * One adapter per preference, kept across rebinds, so items survive the row being recycled.
     */
    private val adapter = RelativeLinkAdapter().apply {
        setHasStableIds(false)
    }

    init {
        layoutResource = LayoutIds.RELATIVE_LINK
    }

    // The screen's attach hook arrives as StateSaver.saveState.
    override fun saveState(bundle: Bundle?) = onAttachedToParent(bundle)

    /**
     * Rebuilds from the key on each call, so a repeated call replaces the list rather than
     * appending to it.
     */
    fun onAttachedToParent(saved: Bundle?) {
        LogUtils.logInfo(TAG, "onAttachedToParent")
        adapter.setItems(RelativeLinks.forKey(key).build())
        // For example, a key with three links shows the preference, and a key with none hides it.
        isVisible = adapter.itemCount > 0
    }

    override fun notifyDependencyChange(disableDependents: Boolean) {
        super.notifyDependencyChange(disableDependents)
        // Forces every link row to rebind when dependency state changes.
        adapter.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        LogUtils.logInfo(TAG, "onBindViewHolder")
        (holder.findViewById(ViewIds.RELATIVE_LINK_LIST) as? RecyclerView)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // Qualified because a bare adapter inside apply means the RecyclerView's own property.
            adapter = this@RelativeLinkPreference.adapter
        }
    }

    private inner class RelativeLinkAdapter :
        RecyclerView.Adapter<RelativeLinkAdapter.LinkViewHolder>() {
        /**
         * Starts empty, so itemCount is 0 until setItems runs.
         */
        private var items: List<RelativeLinks.RelativeLinkItem> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LinkViewHolder(
                View.inflate(
                    parent.context,
                    LayoutIds.RELATIVE_LINK_ITEM,
                    null
                )
            )

        override fun onBindViewHolder(viewHolder: LinkViewHolder, position: Int) {
            viewHolder.apply {
                textView.text = items[position].label
            }
        }

        override fun getItemCount() = items.size

        /**
         * The whole list is replaced and every row is redrawn.
         */
        fun setItems(relativeLinkItems: List<RelativeLinks.RelativeLinkItem>) {
            this.items = relativeLinkItems
            notifyDataSetChanged()
        }

        inner class LinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Throws NullPointerException if the item layout lacks this view.
             */
            val textView: TextView = itemView.findViewById(ViewIds.NU_RELATIVE_LINK_ITEM)!!

            init {
                itemView.setOnClickListener {
                    val position = bindingAdapterPosition
                    // NO_POSITION appears while the row is being removed or the layout is pending,
                    // and the tap is then dropped.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    val item = items[position]
                    LogUtils.logInfo(TAG, "onClick key = %s", item.key.name)
                    val intent = Intent(item.intentAction)
                    intent.putExtra(KEY_FRAGMENT_ARGS, item.key.name)
                    // The event is logged before the launch, so it is recorded even when no
                    // activity handles the action and the caught ActivityNotFoundException is only
                    // logged.
                    try {
                        SamsungAnalyticsLog.logEvent(item.screenId, item.detailId)
                        this@RelativeLinkPreference.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        LogUtils.logError(TAG, e.toString())
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "NU.RelativeLinkPreference"
        /**
         * Extra key under which the tapped item's key name is sent to the target screen.
         */
        private const val KEY_FRAGMENT_ARGS = ":settings:fragment_args_key"
    }
}
