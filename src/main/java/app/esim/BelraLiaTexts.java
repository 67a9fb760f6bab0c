/*
 * Picks Android string resource ids for telephony settings rows and builds slot-suffixed display
 * titles, based on the device's carrier, country and SIM features. Every method is static and
 * keeps no state. Each one checks carrier and country conditions in a fixed order through
 * SalesCodeFeature and the other feature singletons, and the first condition that holds decides
 * the result. The resource pickers return int ids for callers to resolve, with 0 meaning no
 * dedicated resource, while the suffix and Wi-Fi calling helpers resolve strings through the given
 * Context.
 */
package app.esim;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.simcard.StringIds;
import app.simcard.StringRes;

import app.carrier2.CallSettingFeature;
import app.carrier2.ImsFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VoWifiFeature;
import app.carrier2.VolteFeature;

public class BelraLiaTexts {
    /**
     * The first match wins, so a VZW_ONLY device gets the VZW title even if an ATT-group check
     * would also hold. Any of ATT, XAR, ATC, DSG or DSA selects the shared ATT title, and no match
     * falls through to the default.
     */
    public static int getCarrierTitleResId() {
        SalesCodeFeature feature = SalesCodeFeature.INSTANCE;
        if (feature.isOperator(SalesCodeFeature.CarrierOperator.VZW_ONLY)) {
            return StringRes.carrier_title_vzw;
        }
        if (SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator() ||
                SalesCodeFeature.CarrierOperator.XAR.isCurrentOperator() ||
                feature.isOperator(SalesCodeFeature.CarrierOperator.ATC) ||
                SalesCodeFeature.CarrierOperator.DSG.isCurrentOperator() ||
                SalesCodeFeature.CarrierOperator.DSA.isCurrentOperator()) {
            return StringRes.carrier_title_att;
        }
        if (feature.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
            return StringRes.carrier_title_lgt;
        }
        return StringRes.carrier_title_default;
    }

    /**
     * Passes false for the forcing flag, so only the dual data roaming feature decides whether the
     * slot name is appended.
     */
    public static String appendSlotSuffix(Context context, String title, int slotId) {
        return appendSlotSuffixIf(context, title, slotId, false);
    }

    /**
     * Both slot labels are loaded on every call, and MultiSimUtils.getSimName chooses between them
     * by slotId. The result is the title, a space, then that name. Passing true for onlyDualSim
     * appends the name whatever TuiUtilFeature reports; otherwise the title comes back unchanged
     * when dual data roaming is off.
     */
    public static String appendSlotSuffixIf(Context context, String title, int slotId, boolean onlyDualSim) {
        String sim1 = context.getString(StringRes.sim_slot_1_label);
        String sim2 = context.getString(StringRes.sim_slot_2_label);
        if (onlyDualSim || TuiUtilFeature.INSTANCE.isDualDataRoam()) {
            title = title + " " + MultiSimUtils.getSimName(slotId, sim1, sim2);
        }
        return title;
    }

    public static String appendDataSlotSuffix(Context context, String title, int slotId) {
        return appendDataSlotSuffixIf(context, title, slotId, false);
    }

    public static String appendDataSlotSuffixIf(Context context, String title, int slotId, boolean onlyDualSim) {
        String sim1 = context.getString(StringRes.sim_slot_1_label);
        String sim2 = context.getString(StringRes.sim_slot_2_label);
        // Both dual VoLTE and the multi-SIM flag must be on for the suffix; either one off leaves
        // the title bare unless onlyDualSim forces it.
        if (onlyDualSim || (VolteFeature.isDualVolteEnabled() && MultiSimFeature.INSTANCE.multiSimEnabled)) {
            title = title + " " + MultiSimUtils.getSimName(slotId, sim1, sim2);
        }
        return title;
    }

    public static String appendRoamingSlotSuffix(Context context, String title, int slotId) {
        return appendRoamingSlotSuffixIf(context, title, slotId, false);
    }

    /**
     * Works like appendSlotSuffixIf except for the condition: here dual 5G support for multi-SIM
     * decides when onlyDualSim is false.
     */
    public static String appendRoamingSlotSuffixIf(Context context, String title, int slotId, boolean onlyDualSim) {
        String sim1 = context.getString(StringRes.sim_slot_1_label);
        String sim2 = context.getString(StringRes.sim_slot_2_label);
        if (onlyDualSim || NetworkModeFeatures.isDual5gSupportedForMultiSim()) {
            title = title + " " + MultiSimUtils.getSimName(slotId, sim1, sim2);
        }
        return title;
    }

    /**
     * Order matters because several conditions can hold at once. The CHINA, DCM, AUSTRALIA, USC
     * and CCT checks look at the device's current country or operator and ignore slotId. ORO, the
     * TMZ family, O2U/AMO and SFR are checked against the given slot. For example, an ORO slot on
     * a device whose country is AUSTRALIA still gets the ORO string, because ORO is tested first.
     */
    public static int getNetworkOperatorResId(int slotId) {
        if (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
            return StringRes.network_operator_china;
        }
        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
            return StringRes.network_operator_dcm;
        }
        if (SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.ORO)) {
            return StringRes.network_operator_oro;
        }
        if (SalesCodeFeature.CountryCode.AUSTRALIA.isCurrentCountry()) {
            return StringRes.network_operator_australia;
        }
        if (VolteFeature.isTmzFamilyOnSlot(slotId)) {
            return StringRes.network_operator_tmz;
        }
        if (SalesCodeFeature.CarrierOperator.USC.isCurrentOperator()) {
            return StringRes.network_operator_usc;
        }
        if (SalesCodeFeature.CarrierOperator.CCT.isCurrentOperator()) {
            return StringRes.network_operator_cct;
        }
        if (SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.O2U) || SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.AMO)) {
            return StringRes.network_operator_o2;
        }
        if (SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.SFR)) {
            return StringRes.network_operator_sfr;
        }
        return StringRes.network_operator_default;
    }

    /** The VoLTE row's title: the second SIM's on slot 1. */
    public static int getVolteTitleRes(int slotId) {
        return slotId == 1 ? StringIds.volte_call_2 : StringIds.volte_call;
    }

    public static int getVolteSummary(int slotId) {
        return StringIds.volte_call_summary;
    }

    /**
     * The CSC title check comes before the ZVV check, so it wins when both apply. A null or empty
     * title from VoWifiFeature falls back to the default Wi-Fi calling string.
     */
    public static String getWfcTitle(Context context, int slotId) {
        String wfcTitle = context.getString(StringRes.wifi_calling_title);
        if (VoWifiFeature.WfcFeature.WFC_TITLE_FROM_CSC.isEnabledForPhone(slotId)) {
            wfcTitle = VoWifiFeature.getWfcTitle(slotId);
            if (TextUtils.isEmpty(wfcTitle)) {
                wfcTitle = context.getString(StringRes.wifi_calling_title);
            }
        } else if (NetworkModeFeatures.NetworkModeList.ZVV.isEnabledFor(slotId)) {
            wfcTitle = context.getString(StringRes.wifi_calling_title_zvv);
        }
        return wfcTitle;
    }

    /**
     * Callers must treat 0 as no summary. It is returned for unlisted keys and for the roaming
     * keys when neither matching operator applies. The key must be non-null, because a switch on a
     * null enum throws NullPointerException.
     */
    public static int getSummaryResId(BelraLiaKey key) {
        switch (key) {
            case NETWORK_MODE:
                return TuiUtilFeature.INSTANCE.isSingleSimMode() ? StringRes.network_mode_summary_single_sim : StringRes.network_mode_summary;
            case ROAMING_ADDITIONAL_SERVICES:
                if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
                    return StringRes.roaming_additional_services_summary_lgt;
                }
                return 0;
            case ROAMING_CUSTOMER_SERVICES:
                SalesCodeFeature feature = SalesCodeFeature.INSTANCE;
                if (feature.isOperator(SalesCodeFeature.CarrierOperator.SKT)) {
                    return StringRes.roaming_customer_services_summary_skt;
                }
                if (feature.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
                    return StringRes.roaming_customer_services_summary_lgt;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * The four NETWORK_MODE_PREFERENCE variants share one title, and so do the four
     * AUTO_SWITCH_NR5G_MODE variants, regardless of SIM or reversal. Unlisted keys return 0.
     */
    public static int getTitleResId(BelraLiaKey key) {
        switch (key) {
            case NETWORK_OPERATORS:
                // LGT is tested before the KOREA country check, so an LGT device in KOREA gets the
                // LGT title rather than the Korea one.
                return SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT) ? StringRes.network_operators_title_lgt : SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() ? StringRes.network_operators_title_korea : StringRes.network_operators_title;
            case NETWORK_MODE_PREFERENCE_SIM_2:
            case NETWORK_MODE_PREFERENCE:
            case NETWORK_MODE_PREFERENCE_REVERSAL:
            case NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL:
                return SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() ? StringRes.network_mode_title_korea : StringRes.network_mode_title;
            case ATT_DIAGNOSTICS:
                return StringRes.att_diagnostics_title;
            case T_GLOBAL_ROAMING:
                return SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.SKT) ? StringRes.global_roaming_title_skt : StringRes.global_roaming_title;
            case ROAMING_CUSTOMER_SERVICES:
                SalesCodeFeature feature = SalesCodeFeature.INSTANCE;
                return feature.isOperator(SalesCodeFeature.CarrierOperator.SKT) ? StringRes.roaming_customer_services_title_skt : feature.isOperator(SalesCodeFeature.CarrierOperator.KTT) ? StringRes.roaming_customer_services_title_ktt : StringRes.roaming_customer_services_title;
            case DUAL_SIM_ALWAYS_ON:
                return CallSettingFeature.INSTANCE.smartDualSim ? StringRes.dual_sim_always_on_title_alternative : StringRes.dual_sim_always_on_title;
            case ROAMING_ADDITIONAL_SERVICES:
                return SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.KTT) ? StringRes.roaming_additional_services_title_ktt : StringRes.roaming_additional_services_title;
            case AUTO_DATA_SWITCHING:
                return ImsFeature.INSTANCE.isCrossSimCallingSupported() ? StringRes.auto_data_switching_title_cross_sim : StringRes.auto_data_switching_title;
            case AUTO_SWITCH_NR5G_MODE:
            case AUTO_SWITCH_NR5G_MODE_SIM_2:
            case AUTO_SWITCH_NR5G_MODE_SIM_2_REVERSAL:
            case AUTO_SWITCH_NR5G_MODE_REVERSAL:
                // KDI or JCO is tested before ATT, so the KDI/JCO title takes precedence if both
                // sides hold.
                return (SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() || SalesCodeFeature.CarrierOperator.JCO.isCurrentOperator()) ? StringRes.auto_switch_5g_mode_title_kdi_jco : SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator() ? StringRes.auto_switch_5g_mode_title_att : StringRes.auto_switch_5g_mode_title;
            default:
                return 0;
        }
    }
}
