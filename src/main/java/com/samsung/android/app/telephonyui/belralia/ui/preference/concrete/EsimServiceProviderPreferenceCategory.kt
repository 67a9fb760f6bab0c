/*
 * A category that rebuilds its provider rows from getDefaultDpAddressList each time it is
 * attached, one row per entry. It does not create rows itself: it asks the listener from
 * setListener to add a CARRIER_SELECTION_DYNAMIC setting, then fills the newest child through
 * StateRestorer with a bundle using EsimServiceProviderPreference's keys. setListener must
 * therefore be called before attachment, since mNotifier is lateinit.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete

import android.content.Context
import android.os.Bundle

import androidx.preference.PreferenceCategory

import app.awaiter.getDefaultDpAddressList
import app.callback.PreferenceGroupCallbacks
import app.callback.StateRestorer
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import app.log.LogUtils
import app.simcard.LayoutIds

class EsimServiceProviderPreferenceCategory(context: Context) : PreferenceCategory(context),
    PreferenceGroupCallbacks {
    init {
        initLayout()
    }

    private lateinit var mNotifier: PreferenceGroupCallbacks.PreferenceListener

    override fun setListener(notifier: PreferenceGroupCallbacks.PreferenceListener) {
        mNotifier = notifier
    }

    private fun addProviderPreference(title: String, salesCode: String) {
        mNotifier.onSettingAdded(
            this,
            BelraLiaKey.CARRIER_SELECTION_DYNAMIC
        )
        // Treats the last child as the one the listener just appended; a child that is not a
        // StateRestorer keeps no title or sales code.
        getPreference(preferenceCount - 1).let {
            if (it is StateRestorer) {
                it.restoreState(
                    Bundle().apply {
                        putString(
                            EsimServiceProviderPreference.KEY_RESTORE_STATE_TITLE,
                            title
                        )
                        putString(
                            EsimServiceProviderPreference.KEY_RESTORE_STATE_SALES_CODE,
                            salesCode
                        )
                    }
                )
            }
        }
    }

    private fun initLayout() {
        layoutResource = LayoutIds.ESIM_SERVICE_PROVIDER_CATEGORY
    }

    override fun onAttached() {
        super.onAttached()
        val esimDefaultCarriers = getDefaultDpAddressList()
        isSingleLineTitle = false
        LogUtils.logInfo(TAG, "onAttached, PreferenceCount : $preferenceCount")
        // Clearing first keeps repeated attaches from duplicating rows; an empty carrier list
        // leaves the category empty.
        removeAll()
        esimDefaultCarriers.forEach {
            addProviderPreference(
                title = it.displayName,
                salesCode = it.salesCode
            )
        }
    }

    companion object {
        private const val TAG = "NU.EsimServiceProviderPreferenceCategory"
    }
}
