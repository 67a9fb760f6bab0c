/*
 * Preference whose layout holds a list filled with one link item; tapping that item opens the
 * platform NFC settings screen. Each bind gives the list a vertical linear layout manager and the
 * same adapter instance. If no activity handles the settings action, the tap only logs the error.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.LogUtils
import simcard.AttrIds
import app.simcard.LayoutIds
import app.simcard.StringRes
import app.simcard.ViewIds

class NfcRelativeLinkPreference(context: Context) :
    Preference(context, null, AttrIds.resourceId) {

    companion object {}

    /**
     * One adapter per preference, attached again on every bind.
     */
    private val linkAdapter: NfcLinkAdapter = NfcLinkAdapter()

    init {
        layoutResource = LayoutIds.nfcRelativeLinkPreference
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(ViewIds.relativeLinkList) as? RecyclerView)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = linkAdapter
        }
    }

    // Shows a single link that opens the NFC settings
    private inner class NfcLinkAdapter : RecyclerView.Adapter<NfcLinkAdapter.NfcLinkViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NfcLinkViewHolder {
            // Inflated with no parent, so layout params declared on the item's root are dropped
            // and the list supplies its defaults.
            return NfcLinkViewHolder(View.inflate(parent.context, LayoutIds.relativeLinkItem, null))
        }

        override fun onBindViewHolder(holder: NfcLinkViewHolder, position: Int) {
            holder.linkText.setText(StringRes.nfcRelativeLink)
        }

        override fun getItemCount(): Int {
            return 1
        }

        inner class NfcLinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * The !! throws when the holder is created if the item layout lacks this id.
             */
            val linkText: TextView = itemView.findViewById(ViewIds.relativeLinkItem)!!

            init {
                itemView.setOnClickListener {
                    Intent("android.settings.NFC_SETTINGS").apply {
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }.also {
                        try {
                            // The preference's context is used, not the item view's. SINGLE_TOP
                            // reuses the settings screen when it is already on top.
                            this@NfcRelativeLinkPreference.context.startActivity(it)
                        } catch (e: ActivityNotFoundException) {
                            LogUtils.logError(
                                "NU.NfcRelativeLinkPreference",
                                e.toString()
                            )
                        }
                    }
                }
            }
        }

    }
}
