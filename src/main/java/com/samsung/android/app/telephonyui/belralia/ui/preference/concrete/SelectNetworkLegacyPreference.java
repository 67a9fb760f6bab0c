/*
 * A legacy network-selection preference that supplies the scan hooks of
 * SelectNetworkBasePreference through repository queries. startNetworkScan loads OperatorInfo
 * results on slot 0 and OperatorInfoItem results on other slots. stopNetworkScan stores a raw OEM
 * request flag and reports completion to onStopNetworkScan. Loaded items become one row each in
 * mNetworkListGroup, recorded in mNetworkListMap; items may first be merged in Korea, and
 * duplicate MCCs are dropped when the GSM network menu is enabled.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;

import app.carrier2.SalesCodeFeature;
import app.carrier2.NetworkFeatures;
import app.log.LogUtils;
import app.belralia.model.OperatorInfo;
import app.belralia.model.OperatorInfoItem;
import app.simcard.StringRes;
import app.solrarex.BelraLiaApi;
import app.esim.NetworkOperatorUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectNetworkLegacyPreference extends SelectNetworkBasePreference {

    public static void logOemRilError(BelraLiaCommandException e) {
        LogUtils.logError("NU.SelectNetworkLegacyPreference", "invokeOemRilRequestRaw fails! Error : %s", e);
    }

    private void notifyPreferenceChanged() {
        onPreferenceChange(this, Boolean.TRUE);
    }

    public SelectNetworkLegacyPreference(Context context) {
        super(context);
    }

    @Override
    public void clearNetworkListView() {
        onStopNetworkScan(Boolean.TRUE);
        if(mDataHandler != null && mManualSearchEnabled && mIsBootUp) {
            mDataHandler.postDelayed(this::notifyPreferenceChanged, 5000L);
        }
    }

    @Override
    public void showSelectionProgress(Preference networkPref) {
        setNetworkManually(networkPref);
    }

    @Override
    public void startNetworkScan() {
        startLoadNetworkList();
    }

    public void stopLoadNetworkList() {
        LogUtils.logInfo("NU.SelectNetworkLegacyPreference", "stopLoadNetworkList() / slotId = %s", mSlotId);
        // The flag is true for slot 0 and false otherwise; its completion is passed to
        // onStopNetworkScan.
        mBelraLiaManager.putLiveBoolean(BelraLiaKey.POST_RAW_OEM_RIL_REQUEST.name(), mSlotId == 0)
                .observe(this::onStopNetworkScan)
                .onError(SelectNetworkLegacyPreference::logOemRilError);
    }

    @Override
    public void stopNetworkScan() {
        stopLoadNetworkList();
    }

    public final void startLoadNetworkList() {
        LogUtils.logInfo("NU.SelectNetworkLegacyPreference", "startLoadNetworkList() / slotId = %s", mSlotId);
        if ( mSlotId == 0 ) {
            BelraLiaApi.getInstance().getRepository(OperatorInfo.class).getLiveAll()
                    .observe(this::onLoadNetworkList)
                    .onError(this::onNetworkScanError);
        } else {
            BelraLiaApi.getInstance().getRepository(OperatorInfoItem.class).getLiveAll()
                    .observe(this::onNetworkListLoaded)
                    .onError(this::onNetworkScanError);
        }
    }

    /**
     * Rows are cleared first so the new results replace the old ones, and the category title is
     * reset to the selection title.
     */
    public final void onNetworkListLoaded(List<OperatorInfoItem> list) {
        LogUtils.logInfo("NU.SelectNetworkLegacyPreference", "onLoadNetworkList2()");
        clearNetworkListView();
        mNetworkCategory.setTitle(StringRes.networkSelectTitle);
        List<String> nameList = new ArrayList<>(list.size());
        boolean isGsmNetwork = NetworkFeatures.NetworkSettingMenu.GSM_NETWORK.isEnabled();
        HashMap<String, String> countryMap = new HashMap<>();
        // In Korea items are merged before listing, and countryMap is filled for the row filter
        // below; elsewhere it stays empty.
        List<OperatorInfoItem> operatorInfoItems = SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() ?
                NetworkOperatorUtils.mergeOperatorItems(list, countryMap) : list;

        for (OperatorInfoItem operatorInfo : operatorInfoItems) {
            LogUtils.logInfo("NU.SelectNetworkLegacyPreference", "operatorInfo = %s", operatorInfo.toString());
            // With the GSM network menu, operators already listed are skipped
            if (!isGsmNetwork || TextUtils.isEmpty(operatorInfo.mcc) || !nameList.contains(operatorInfo.mcc)) {
                // Example with the GSM menu on: two items with mcc "450" give one row, while items
                // with an empty mcc are always added.
                nameList.add(operatorInfo.mcc);
                Preference preference = new Preference(getContext());
                // The filter configures the row from the item, using the slot and countryMap.
                NetworkOperatorUtils.getOperatorInfoFilter(getContext(), mSlotId, countryMap).accept(operatorInfo, preference);
                preference.setPersistent(false);
                preference.setOnPreferenceClickListener(this::onNetworkListItemClick);
                mNetworkListGroup.addPreference(preference);
                mNetworkListMap.put(preference, operatorInfo);
            }
        }
    }
}
