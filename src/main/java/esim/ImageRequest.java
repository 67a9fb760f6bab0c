package esim;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.awaiter.BelraLiaUiUtils;
import app.belralia.item.SettingItemFactory;
import app.carrier2.MultiSimFeature;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;
import app.carrier2.VolteFeature;
import app.context.AppContext;
import java.util.function.Consumer;
import app.esim.BelraLiaUtils;
import app.esim.NetworkModeListManager;
import app.log.LogUtils;
import app.simcard.StringRes;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import app.user.UserRestrictionUtil;

/**
 * The rules of the network mode row beyond its drop-down: its title per slot, when it may be
 * changed, which stored modes it shows under another entry, the confirmation before a mode that
 * moves mobile data to its SIM, and the global network choice (the rows of
 * network_selection_entries: global, LTE/CDMA, GSM/UMTS).
 */
public final class ImageRequest {
    private static final String TAG = "NU.NetworkModeRules";

    /**
     * Korean models name the mode inside the drop-down only (no summary) and confirm a change with
     * a toast.
     */
    public static final boolean isFeatureEnabled = SalesCodeFeature.CountryCode.KOREA.isCurrentCountry();

    /** Network mode values of the rows of network_selection_entries after the global row. */
    private static final int MODE_LTE_CDMA = 8;
    private static final int MODE_GSM_UMTS = 3;

    /** Per slot: the row was re-attached and its mode is not loaded again yet. */
    private static final boolean[] refreshPending = new boolean[2];

    private ImageRequest() {
    }

    /** The title with the SIM name for the network mode keys; null keeps the registered title. */
    public static String getPreferenceTitle(Context context, String key, int slotId) {
        switch (BelraLiaKey.valueOf(key)) {
            case NETWORK_MODE_PREFERENCE:
            case NETWORK_MODE_PREFERENCE_SIM_2:
            case NETWORK_MODE_PREFERENCE_REVERSAL:
            case NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL:
                return SettingItemFactory.create(BelraLiaKey.valueOf(key)).title;
            default:
                return null;
        }
    }

    public static void setForceRefresh(int slotId, boolean refresh) {
        if (refresh && slotId >= 0 && slotId < refreshPending.length) {
            refreshPending[slotId] = true;
        }
    }

    /** The mode is shown; a pending refresh is done. */
    public static void markModeLoaded(Context context, int slotId) {
        if (slotId >= 0 && slotId < refreshPending.length) {
            refreshPending[slotId] = false;
        }
        LogUtils.logInfo(TAG, "markModeLoaded slotId : %s", slotId);
    }

    /**
     * A stored device-side mode that the list does not hold is shown as the setup value it stands
     * for; -1 when there is none.
     */
    public static int resolveNetworkMode(int slotId, int type) {
        int value = NtModeUtil.toNetworkModeValue(type);
        int[] types = NetworkModeListManager.getNetworkTypes(slotId);
        if (value == type || types == null) {
            return -1;
        }
        for (int t : types) {
            if (t == value) {
                return value;
            }
        }
        return -1;
    }

    /** Keeps the slot's mode as the backup that a restore puts back. */
    public static void saveNetworkModeState(Context context, int slotId, BelraLiaDataStore store) {
        int mode = store.getInt(networkModeKey(context, slotId), NtModeUtil.getDeviceDefaultNetworkType(slotId));
        NtModeUtil.putBackupNetworkMode(context.getContentResolver(), slotId, mode);
    }

    /**
     * The row can be changed with an active SIM in its slot, no call, no data-slot change under
     * way, no policy against mobile network settings and a loaded mode; CTC allows it only on the
     * mobile data SIM.
     */
    public static boolean shouldEnable(Context context, int slotId, String key, BelraLiaDataStore store, int type) {
        boolean enabled = type != -1
                && SimUtils.isSimActive(slotId)
                && NetworkProxy.isCallIdle()
                && !BelraLiaUtils.isNetworkModeDimByRatChange(context)
                && !UserRestrictionUtil.isMobileNetworkConfigRestricted()
                && (!VolteFeature.VolteCarrierStyle.CTC.isEnabled() || slotId == TelephonyUtils.getDefaultDataPhoneId());
        LogUtils.logInfo(TAG, "shouldEnable key : %s, slotId : %s, type : %s = %s", key, slotId, type, enabled);
        return enabled;
    }

    /**
     * The 5G warning is shown again on return while a 5G mode chosen on a 5G-ready carrier is in
     * force.
     */
    public static boolean shouldShowPendingDialog(int slotId) {
        Context context = AppContext.getContext();
        return NetworkModeFeatures.NetworkSelMenu.MODE_5GREADY.isEnabledFor(slotId)
                && android.provider.Settings.Global.getInt(context.getContentResolver(), "turnOn_5g_warning_popup_set", 0) == 1
                && BelraLiaUtils.isCurrentMode5g(context, slotId);
    }

    public static void onPreferenceClicked(String key) {
        LogUtils.logInfo(TAG, "onPreferenceClicked : %s", key);
    }

    public static void recordSelection(int networkType) {
        LogUtils.logInfo(TAG, "recordSelection : %s", networkType);
    }

    /** The row is drawn again with the mode that stays chosen. */
    public static void refreshSelectedItem(Context context, View itemView, String entry) {
        LogUtils.logInfo(TAG, "refreshSelectedItem : %s", entry);
        if (itemView != null) {
            itemView.invalidate();
        }
    }

    /**
     * Only the mobile data SIM may use 5G when the device can't run 5G on both SIMs: a 5G mode on
     * the other SIM moves mobile data to it, which the user confirms first.
     */
    public static boolean needsConfirmation(int networkType, int slotId) {
        return MultiSimFeature.INSTANCE.multiSimEnabled
                && slotId != TelephonyUtils.getDefaultDataPhoneId()
                && NtModeUtil.isNetworkMode5gOrHigher(networkType)
                && !NetworkModeFeatures.isDual5gSupportedForMultiSim();
    }

    public static String getSimDisplayName(Context context, int slotId) {
        return BelraLiaUiUtils.getSimName(context, slotId);
    }

    /** OK reports true, Cancel and Back false. */
    public static void showSimpleDialog(Context context, String message, Consumer<Boolean> action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(StringRes.ok, (dialog, which) -> action.accept(true))
                .setNegativeButton(StringRes.cancel, (dialog, which) -> action.accept(false))
                .setOnCancelListener(dialog -> action.accept(false));
        builder.show();
    }

    /** The row of network_selection_entries that the mobile data SIM's mode stands for. */
    public static int getGlobalDialogItems(Context context) {
        int slotId = TelephonyUtils.getDefaultDataPhoneId();
        int mode = BelraLiaUtils.getPreferredNetworkModeValue(context, slotId);
        if (mode == NtModeUtil.getGlobalNetworkType()) {
            return 0;
        }
        int value = NtModeUtil.toNetworkModeValue(mode);
        if (value == MODE_LTE_CDMA || value == 25) {
            return 1;
        }
        if (value == MODE_GSM_UMTS) {
            return 2;
        }
        return 0;
    }

    /** Stores the mode of the chosen row for the mobile data SIM; -1 (nothing chosen) does nothing. */
    public static void setNetworkModeValue(Context context, Integer response) {
        if (response == null || response < 0) {
            return;
        }
        int mode;
        if (response == 1) {
            mode = NtModeUtil.toDeviceNetworkMode(MODE_LTE_CDMA);
        } else if (response == 2) {
            mode = NtModeUtil.toDeviceNetworkMode(MODE_GSM_UMTS);
        } else {
            mode = NtModeUtil.getGlobalNetworkType();
        }
        int slotId = TelephonyUtils.getDefaultDataPhoneId();
        LogUtils.logInfo(TAG, "setNetworkModeValue response : %s, mode : %s, slotId : %s", response, mode, slotId);
        BelraLiaApi.getInstance().getDataStore().putInt(networkModeKey(context, slotId), mode);
    }

    /** The key of the slot's network mode row, as BelraLiaUtils.getPreferredNetworkModeValue reads it. */
    private static String networkModeKey(Context context, int slotId) {
        boolean logical = SlotUtils.isLogicalSlotOrdered(context);
        if (slotId == 1) {
            return (logical ? BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2 : BelraLiaKey.NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL).name();
        }
        return (logical ? BelraLiaKey.NETWORK_MODE_PREFERENCE : BelraLiaKey.NETWORK_MODE_PREFERENCE_REVERSAL).name();
    }
}
