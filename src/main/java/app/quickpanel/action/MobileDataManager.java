/*
 * Writes the current network mode of a chosen SIM slot into the BelraLiaApi data store and reports
 * the outcome by broadcast. applySavedNetworkMode reads the slot saved under SELECT_MOBILE_DATA
 * and hands it to changeNetworkMode. changeNetworkMode picks the per-slot preference key, writes
 * the mode as a live value and routes the result to onNetworkModeChanged or onNetworkModeFailed.
 * Both outcomes end with a slot-changing-finish broadcast that carries true or false.
 */
package app.quickpanel.action;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.carrier2.NtModeUtil;
import app.carrier2.SlotUtils;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.sim4.SimCardManagerUtils2;

public class MobileDataManager {
    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls through it
     * build only one instance.
     */
    public static MobileDataManager instance;
    public Context context;

    public MobileDataManager(Context context) {
        this.context = context;
    }

    public static synchronized MobileDataManager getInstance(Context context) {
        // The application context is stored instead of the caller's, so the long-lived singleton
        // does not keep an activity or service alive.
        if (instance == null) instance = new MobileDataManager(context.getApplicationContext());
        return instance;
    }

    public void applySavedNetworkMode() {
        BelraLiaApi belraLiaApi = BelraLiaApi.getInstance();
        if (belraLiaApi == null) {
            LogUtils.logInfo("NU.MobileDataManager", "changeNetworkMode : BelraLiaApi.getInstance() is null");
            return;
        }
        // Falls back to slot 0 when no slot has been saved.
        int slotId = belraLiaApi.getDataStore().getInt(BelraLiaKey.SELECT_MOBILE_DATA.name(), 0);
        changeNetworkMode(slotId);
    }

    public void changeNetworkMode(int slotId) {
        BelraLiaApi belraLiaApi = BelraLiaApi.getInstance();
        if (belraLiaApi == null) {
            LogUtils.logInfo("NU.MobileDataManager", "changeNetworkMode : BelraLiaApi.getInstance() is null, slotId = %s", slotId);
            return;
        }
        String name;

        // Example of the key choice: slotId 1 with ordered logical slots writes
        // NETWORK_MODE_PREFERENCE_SIM_2, and the same slot unordered writes
        // NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL. Any slotId other than 1 uses the first-SIM key
        // of the chosen pair.
        if (SlotUtils.isLogicalSlotOrdered(this.context)) {
            name = (slotId == 1 ? BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2 : BelraLiaKey.NETWORK_MODE_PREFERENCE).name();
        } else {
            name = (slotId == 1 ? BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL : BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL).name();
        }

        // The REGISTER_ALL_NETWORK_MODE_MAP flag is set before the mode value is written, so it is
        // already in the store when the write is handled.
        belraLiaApi.getDataStore().putBoolean(BelraLiaKey.REGISTER_ALL_NETWORK_MODE_MAP.name(), true);
        try {
        // A command exception thrown while issuing the write and an error reported later through
        // onError both reach onNetworkModeFailed, giving callers one failure path.
        belraLiaApi.getDataStore().putLiveInt(name, NtModeUtil.getCurrentNetworkModeForSlot(slotId)).observe(this::onNetworkModeChanged).onError(this::onNetworkModeFailed);
        } catch (BelraLiaCommandException e) {
            onNetworkModeFailed(e);
        }
    }

    public void onNetworkModeChanged(Integer result) {
        LogUtils.logInfo("NU.MobileDataManager", "completeNetworkModeChange : " + result);
        // Reports the slot change as finished successfully, then announces the quick-settings
        // network mode change.
        SimCardManagerUtils2.sendSlotChangingFinishBroadcast(true);

        Intent intent = new Intent("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED");
        this.context.sendBroadcast(intent);
    }

    public void onNetworkModeFailed(BelraLiaCommandException e) {
        LogUtils.logInfo("NU.MobileDataManager", "failNetworkModeChange : " + e);
        SimCardManagerUtils2.sendSlotChangingFinishBroadcast(false);
    }
}
