/*
 * Static helpers for anchoring dialogs, naming SIM slots, and deciding whether 5G, network mode,
 * VoLTE and VoNR menus appear. The checks combine the device's sales-code operator, the operator
 * of the SIM in a slot, whether the region is USA or Canada, and whether SIMs are loaded and
 * active. Nothing is cached: each call reads current values, so answers can change between calls.
 */
package app.awaiter;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import sem.SemConfiguration;
import sem.SemDialog;

import accessibility.DisplayMetricsUtils;
import app.carrier.CarrierOperator;
import app.carrier2.NetworkFeatures;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.ImsFeature;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.simcard.StringRes;
import app.sim.SimPreferenceUtils;
import app.sim2.EsimNetworkLock;
import app.telephony.TelephonyUtils;
import solrarex.BelraLiaMenuFeatureUtils;
import zenrora.ZenroRaWrapper;

import java.util.Locale;

public class BelraLiaUiUtils {
    /**
     * Acts only on tablets or pop-over configurations, and only when the view is non-null. The
     * first semSetAnchor runs before any listener is added, so a NoSuchMethodError there leaves
     * nothing registered and is only logged.
     */
    public static void anchorDialogToView(Context context, AlertDialog alertDialog, View view) {
        boolean semIsPopOver = SemConfiguration.semIsPopOver(context.getResources().getConfiguration());
        if ((DisplayMetricsUtils.isTablet(context) || semIsPopOver) && view != null) {
            try {
                SemDialog.semSetAnchor(alertDialog, view);
                // Re-anchors after each layout change of the view, but only while the dialog is
                // showing, so the dialog follows the view when it moves.
                final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (alertDialog.isShowing()) {
                            SemDialog.semSetAnchor(alertDialog, view);
                        }
                    }
                };
                view.addOnLayoutChangeListener(layoutListener);
                alertDialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Removing first keeps a single registration, because the listener was
                        // already added above and the decor view may attach more than once.
                        view.removeOnLayoutChangeListener(layoutListener);
                        view.addOnLayoutChangeListener(layoutListener);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        view.removeOnLayoutChangeListener(layoutListener);
                    }
                });
            } catch (NoSuchMethodError e) {
                LogUtils.logError("NU.BelraLiaUiUtils", "NoSuchMethodError : %s", e);
            }
        }
    }

    /**
     * Slot 0 reads select_name_1, and every other slot id, not only 1, reads select_name_2. A null
     * or empty value falls back to the default name, so slot 1 with no setting gives
     * default_sim_name_2.
     */
    public static String getSimName(Context context, int slotId) {
        String settingName = slotId == 0 ? "select_name_1" : "select_name_2";
        String name = Settings.Global.getString(context.getContentResolver(), settingName);
        return TextUtils.isEmpty(name) ? context.getString(slotId == 0 ? StringRes.default_sim_name_1 : StringRes.default_sim_name_2) : name;
    }

    public static boolean isLaunchedByAutoStart(Context context) {
        boolean flag = SimPreferenceUtils.getFlag(context, "launched_by_auto_start");
        LogUtils.logInfo("NU.BelraLiaUiUtils", "isLaunchedByAutoStart() %s", Boolean.valueOf(flag));
        return flag;
    }

    public static boolean isLocked() {
        return EsimNetworkLock.LOCKED.isCurrent();
    }

    /**
     * False if the slot's SIM belongs to any of the three listed operators, or if the device sales
     * code is ATT, whatever the slot.
     */
    public static boolean isNotRestrictedOperator(int slotId) {
        return !CarrierOperator.SWISSCOM.isSimInserted(slotId) && !CarrierOperator.LICHTENSTEIN.isSimInserted(slotId) && !CarrierOperator.KOREA_LGT.isSimInserted(slotId) && !SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator();
    }

    /**
     * The early false for an absent or inactive SIM applies only when the kdi flag is on. Sales
     * codes other than KDI and JCO always get true. For those two, the SIM must be unloaded, a KDI
     * SIM that is not KDI_NOT_SUPPORT_5GNR, or a test MNC SIM. A JCO device with a loaded SIM from
     * another operator therefore gets false.
     */
    public static boolean isNr5gSupported(int slotId) {
        if (TuiFunctionFeature.INSTANCE.kdi && (SimUtils.isSimAbsentSlot(slotId) || !SimUtils.isSimActive(slotId))) {
            return false;
        }
        if (!SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.JCO.isCurrentOperator()) {
            return true;
        }
        return TelephonyUtils.getSimApplicationState(slotId) != TelephonyManager.SIM_STATE_LOADED || (CarrierOperator.KDI.isSimInserted(slotId) && !CarrierOperator.KDI_NOT_SUPPORT_5GNR.isSimInserted(slotId)) || CarrierOperator.TEST_MNC_01.isSimInserted(slotId) || CarrierOperator.TEST_MNC_99.isSimInserted(slotId);
    }

    /**
     * The hidden and visible TMO checks share the sales-code and ALLOW_5G_SERVICE conditions and
     * take opposite sides of the entitlement toggle result.
     */
    public static boolean isNr5gToggleHiddenTmo() {
        return SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator() && !EntitlementConfigReader.isNr5gUserToggleSettingSupported() && BelraLiaMenuFeatureUtils.CarrierFeatureKey.ALLOW_5G_SERVICE.isEnabledForDefaultSlot();
    }

    public static boolean isNr5gToggleVisibleTmo() {
        return SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator() && EntitlementConfigReader.isNr5gUserToggleSettingSupported() && BelraLiaMenuFeatureUtils.CarrierFeatureKey.ALLOW_5G_SERVICE.isEnabledForDefaultSlot();
    }

    public static boolean isNr5gUserToggleDisplayEnabled() {
        return BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.NR_5G_USER_TOGGLE_DISPLAY.name(), true);
    }

    /**
     * In USA or Canada, a VZW device that is not CDMA-less always gets true. Once all SIMs load,
     * only the default data slot gets true, so slot 1 with data on slot 0 gives false. In every
     * other case the slot just needs an active SIM.
     */
    public static boolean isNetworkModeAvailable(int slotId) {
        boolean available = false;
        if (NetworkModeFeatures.isUsaOrCanada()) {
            if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() && !NetworkFeatures.CdmalessCarrier.VZW.isCdmalessCarrier()) {
                return true;
            }
            if (SimUtils.isAllSimLoaded()) {
                if (TelephonyUtils.getDefaultDataPhoneId() == slotId) {
                    return true;
                }
                return false;
            }
        }
        if (!SimUtils.isSimActive(slotId)) {
            LogUtils.logInfo("NU.BelraLiaUiUtils", "Because slotId = %s sim is off, remove network mode", Integer.valueOf(slotId));
        } else {
            available = true;
        }
        return available;
    }

    /**
     * Only the four listed codes count; any other default language returns false.
     */
    public static boolean isRtlLanguage() {
        String language = Locale.getDefault().getLanguage();
        return "iw".equals(language) || "ar".equals(language) || "fa".equals(language) || "ur".equals(language);
    }

    public static boolean isScreenLocked(Context context) {
        // Any nonzero stored password quality for the calling user counts as locked.
        boolean locked = ZenroRaWrapper.getKeyguardStoredPasswordQuality(context, ZenroRaWrapper.getCallingUserId(context)) != 0;
        LogUtils.logInfo("NU.BelraLiaUiUtils", "Screen lock is locked : " + locked);
        return locked;
    }

    public static boolean isVolteCallMenuAlwaysShown() {
        return SalesCodeFeature.CarrierOperator.XAA.isCurrentOperator() || SalesCodeFeature.CarrierOperator.USC.isCurrentOperator() || SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator() || NetworkModeFeatures.NetworkModeList.O2.isEnabled();
    }

    public static boolean isVolteCallMenuVisible(int slotId) {
        if (isVolteCallMenuAlwaysShown()) {
            return true;
        }
        if (!ImsFeature.INSTANCE.isVoLteSupportedWithVoLteSim(slotId)) {
            LogUtils.logInfo("NU.BelraLiaUiUtils", "VolteCall Menu will be removed by ims api");
            return false;
        }
        return true;
    }

    /**
     * Outside USA and Canada, and there until all SIMs load, the answer is true. After that it
     * depends on the default data slot alone.
     */
    public static boolean isVolteCallSupportedOnDevice() {
        if (!NetworkModeFeatures.isUsaOrCanada()) {
            return true;
        }
        if (SimUtils.isAllSimLoaded()) {
            return NetworkModeFeatures.isAttOrXarOrDsa(TelephonyUtils.getDefaultDataPhoneId());
        }
        return true;
    }

    /**
     * With a TMO sales code the slot is only logged. The default data slot must be in 5G mode, and
     * the stored VONR_USER_TOGGLE_DISPLAY, false when absent, must be set. Non-TMO devices in USA
     * or Canada get true.
     */
    public static boolean isVonrVisible(Context context, int slotId) {
        LogUtils.logInfo("NU.BelraLiaUiUtils", "isVisibleVonr slotId : %s", Integer.valueOf(slotId));
        if (SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator()) {
            int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
            if (NetworkModeFeatures.isUsaOrCanada() && SimUtils.isAllSimLoaded() && !SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(defaultDataPhoneId)) {
                return false;
            }
            return NtModeUtil.isCurrentMode5gForSlot(context, defaultDataPhoneId) && BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.VONR_USER_TOGGLE_DISPLAY.name(), false);
        } else if (!NetworkModeFeatures.isUsaOrCanada()) {
            // Without dual 5G, or on a Qualcomm chipset, every slot reads the same VONR_CALL key,
            // or its REVERSAL variant when logical slots are not ordered.
            if (!NetworkModeFeatures.isDual5gSupportedForMultiSim() || TuiUtilFeature.INSTANCE.isQualcommChipset()) {
                return SlotUtils.isLogicalSlotOrdered(context) ? BelraLiaKey.VONR_CALL.isSupported() : BelraLiaKey.VONR_CALL_REVERSAL.isSupported();
            }
            if (NetworkModeFeatures.isDual5gSupportedForMultiSim()) {
                // With dual 5G, slot 1 reads the SIM_2 keys, and slot ids other than 0 and 1 fall
                // through to true.
                if (slotId == 0) {
                    return SlotUtils.isLogicalSlotOrdered(context) ? BelraLiaKey.VONR_CALL.isSupported() : BelraLiaKey.VONR_CALL_REVERSAL.isSupported();
                } else if (slotId == 1) {
                    return SlotUtils.isLogicalSlotOrdered(context) ? BelraLiaKey.VONR_CALL_SIM_2.isSupported() : BelraLiaKey.VONR_CALL_SIM_2_REVERSAL.isSupported();
                }
            }
        }
        return true;
    }

    /** During setup, a country with only one operator needs no choice: that operator is taken. */
    public static boolean isAutoSelectSingleOperator() {
        return app.sim2.SuwEsimActivationType.isAnyActive();
    }
}
