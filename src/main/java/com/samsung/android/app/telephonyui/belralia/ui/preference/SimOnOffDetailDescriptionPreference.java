/*
 * Fills the header of a SIM detail screen, first choosing slot 0 or 1 from the preference key. For
 * eSIM keys it takes the ICCID of the profile at the stored slot position and looks that profile
 * up again to show its icon, name, provider, ICCID and a PPR summary. For physical SIM keys the
 * icon and name come from per-slot entries in the shared data store. Calling finish forces a
 * rebind so the shown values are read again.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons;

import app.callback.Finishable;

import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import app.belralia.model.ProfileInfo;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.esim.SimSlotHelper;

import app.carrier2.EsimUtilFeature;
import app.carrier2.SlotUtils;

import app.dialogs.EsimUtils;

import app.log.LogUtils;

import app.sim.transfer2.ProfileDbManager;

public class SimOnOffDetailDescriptionPreference extends Preference implements Finishable {

    public final BelraLiaDataStore dataStore;
    /**
     * Set at each bind from getSlotId; the icon, name and ICCID helpers read it, so they reflect
     * the key seen at the last bind.
     */
    public int slotId;

    public SimOnOffDetailDescriptionPreference(Context context) {
        super(context);
        setLayoutResource(LayoutIds.sim_on_off_detail_description);
        this.dataStore = BelraLiaApi.getInstance().getDataStore();
    }

    public final String getOperatorName() {
        // Slot 1 yields null when the eSIM feature is on; otherwise the result is the ICCID of
        // that physical slot.
        if (EsimUtilFeature.isEsimSlot() && this.slotId == 1) {
            return null;
        }
        return SlotUtils.getIccIdByPhysicalSlot(getContext(), this.slotId);
    }

    public final String getEsimProfileName() {
        // Null when no profile exists at the stored position.
        ProfileInfo profileByPosition = ProfileDbManager.getInstance().getProfileByPosition(SimSlotHelper.getStoredSlot());
        return profileByPosition != null ? profileByPosition.getIccid() : null;
    }

    public String getDisplayName() {
        if (SimSlotHelper.isEsimGeneralSetting(getKey())) {
            return getEsimProfileName();
        }
        return getOperatorName();
    }

    public final boolean isPsim2Preference() {
        LogUtils.logInfo("NU.SimOnOffDetailDescriptionPreference", "isPsim2Preference getKey() = %s", getKey());
        // A prefix match, so any key that starts with the second-SIM setting name counts.
        return getKey() != null && getKey().startsWith(BelraLiaKey.SIMCARD_GENERAL_SETTING_2.name());
    }

    public int getSlotId() {
        // eSIM keys share slot 1 with the second physical SIM; every other key maps to slot 0.
        return (isPsim2Preference() || SimSlotHelper.isEsimGeneralSetting(getKey())) ? 1 : 0;
    }

    public int getSimIconResId() {
        String key;
        if (this.slotId == 1) {
            key = BelraLiaKey.SIMCARD_GENERAL_SETTING_2_ICON.name();
        } else {
            key = BelraLiaKey.SIMCARD_GENERAL_SETTING_1_ICON.name();
        }
        // The stored icon index, defaulting to the slot number, is mapped to a large physical-SIM
        // icon resource.
        return MultiSimIcons.getPsimLargeIcon(this.dataStore.getInt(key, this.slotId));
    }

    public String getSimName() {
        String key;
        if (this.slotId == 1) {
            key = BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name();
        } else {
            key = BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name();
        }
        // An unset name comes back as an empty string, which is shown as-is.
        return this.dataStore.getString(key, "");
    }

    @Override
    public void finish() {
        LogUtils.logInfo("NU.SimOnOffDetailDescriptionPreference", "onFragmentResume");
        // notifyChanged triggers a rebind, so the header picks up data changed while the screen
        // was away.
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        boolean isEsimPref;
        super.onBindViewHolder(holder);
        // Without a key no slot can be chosen, so the row keeps its layout defaults and slotId
        // keeps its previous value.
        if (getKey() == null) {
            LogUtils.logInfo("NU.SimOnOffDetailDescriptionPreference", "onBindViewHolder getKey() is null");
            return;
        }
        // Must run before the getters below, since they read slotId.
        this.slotId = getSlotId();
        LogUtils.logInfo("NU.SimOnOffDetailDescriptionPreference", "onBindViewHolder slotId = %s", this.slotId);
        // The resulting ICCID is both shown and used as the lookup key for the profile record.
        String iccid = EsimUtils.removeLastCharIfF(getDisplayName());
        ImageView simImage = holder.itemView.findViewById(ViewIds.sim_icon);
        TextView simName = holder.itemView.findViewById(ViewIds.sim_name);
        if (SimSlotHelper.isEsimGeneralSetting(getKey())) {
            isEsimPref = true;
        } else {
            isEsimPref = false;
        }
        if (isEsimPref) {
            holder.itemView.findViewById(ViewIds.esim_info_container).setVisibility(View.VISIBLE);
            TextView simNameList = holder.itemView.findViewById(ViewIds.esim_sim_name);
            TextView operatorName = holder.itemView.findViewById(ViewIds.esim_operator_name);
            TextView iccText = holder.itemView.findViewById(ViewIds.esim_iccid);
            TextView ppr = holder.itemView.findViewById(ViewIds.esim_ppr);
            // With no ICCID the eSIM container is shown but its fields keep their layout text.
            if (!TextUtils.isEmpty(iccid)) {
                iccText.setText(iccid);
                ProfileInfo profileInfo = ProfileDbManager.getInstance().getProfileByIccid(iccid);
                if (profileInfo != null) {
                    simImage.setImageResource(MultiSimIcons.getEsimLargeIcon(profileInfo.getIconRes()));
                    simName.setText(profileInfo.getSimName());
                    simNameList.setText(profileInfo.getSimName());
                    operatorName.setText(profileInfo.getServiceProviderName());
                    // Starts from the default text and overrides it only when PPR1 is set: both
                    // when PPR2 is also set, first-only otherwise; PPR2 alone keeps the default.
                    ppr.setText(StringRes.ppr_default);
                    if (!TextUtils.isEmpty(profileInfo.getPprids())) {
                        String pprIdString = profileInfo.getPprids();
                        if (EsimUtils.isPpr1Set(pprIdString)) {
                            if (EsimUtils.isPpr2Set(pprIdString)) {
                                ppr.setText(StringRes.ppr_both);
                            } else {
                                ppr.setText(StringRes.ppr_first_only);
                            }
                        }
                    }
                }
            }
        } else {
            simImage.setImageResource(getSimIconResId());
            String simNameString = getSimName();
            // The name goes through logSafe before logging.
            LogUtils.logInfo("NU.SimOnOffDetailDescriptionPreference", "selectedSimName = %s", LogUtils.logSafe(simNameString));
            simName.setText(simNameString);
        }
    }
}
