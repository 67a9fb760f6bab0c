/*
 * Picks string resource ids for network-selection, network-type, Wi-Fi-calling and default-type
 * messages from the device's sales region, its carrier and feature flags. Each static method tests
 * its conditions in a fixed order and returns the first match, falling back to a default id.
 * Reordering the checks changes which message wins when several conditions hold.
 */
package app.esim;

import app.simcard.StringRes;

import app.carrier.CarrierOperator;

import app.carrier2.DataRoamingFeatures;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VoWifiFeature;

import app.context.AppContext;

import app.telephony.TelephonyUtils;

import solrarex.BelraLiaMenuFeatureUtils;

public class DialogMessageIds {

    /**
     * BelraLiaMenuFeatureUtils.isNorthAmerica is checked before Korea and wins if both hold.
     * Returns 0 when neither applies, so callers must treat 0 as no message.
     */
    public static int getKoreaMessageId() {
        if (BelraLiaMenuFeatureUtils.isNorthAmerica) {
            return StringRes.north_america_message;
        }
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            return StringRes.korea_message;
        }
        return 0;
    }

    /**
     * CHINA takes precedence over every carrier check, and within it a CTC SIM in slotId refines
     * the id. For example, a CHINA device with a CTC SIM in that slot gets
     * network_select_message_china_ctc. The NUMERIC menu check comes last, so any earlier match
     * hides it.
     */
    public static int getNetworkSelectMessageId(int slotId) {
        int id = StringRes.network_select_message;
        if (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
            id = StringRes.network_select_message_china;
            if (TuiUtilFeature.INSTANCE.isCtcRilSimOperator(slotId)) {
                id = StringRes.network_select_message_china_ctc;
            }
        } else if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
            id = StringRes.network_select_message_dcm;
        } else if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.ORO)) {
            id = StringRes.network_select_message_oro;
        } else if (SalesCodeFeature.CountryCode.AUSTRALIA.isCurrentCountry()) {
            id = StringRes.network_select_message_australia;
        } else if (SalesCodeFeature.CarrierOperator.CCT.isCurrentOperator()) {
            id = StringRes.network_select_message_cct;
        } else if (NetworkModeFeatures.NetworkModeList.O2.isEnabledFor(slotId)) {
            id = StringRes.network_select_message_o2;
        } else if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.SFR)) {
            id = StringRes.network_select_message_sfr;
        } else if (NetworkModeFeatures.NetworkSelMenu.NUMERIC.isEnabledFor(slotId)) {
            id = StringRes.network_select_message_numeric;
        }
        return id;
    }

    /**
     * Non-TMO devices keep tmo_message. On TMO the default is the non-5G text. In the USA or
     * Canada, with the SIM idle and slotId not the primary provider, the non-primary text wins.
     * Only otherwise does a 5G current mode switch back to tmo_message.
     */
    public static int getTmoMessageId(int slotId) {
        int id = StringRes.tmo_message;
        if (SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator()) {
            id = StringRes.tmo_message_non_5g;
            if (NetworkModeFeatures.isUsaOrCanada() && SimUtils.isSimStateIdle()
                    && !SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(slotId)) {
                id = StringRes.tmo_message_non_primary;
            } else if (BelraLiaUtils.isCurrentMode5g(AppContext.getContext(), slotId)) {
                id = StringRes.tmo_message;
            }
        }
        return id;
    }

    public static int getZvvMessageId() {
        int id = StringRes.wfc_message;
        if (NetworkModeFeatures.NetworkModeList.ZVV.isEnabled()) {
            id = StringRes.wfc_message_zvv;
        }
        return id;
    }

    /**
     * WFC_DT outranks ZVV, and enabled matters only when neither applies. For example, enabled
     * true with WFC_DT on still returns wfc_message.
     */
    public static int getWfcMessageId(boolean enabled) {
        int id;
        if (VoWifiFeature.WfcFeature.WFC_DT.isEnabledForDefaultPhone()) {
            id = StringRes.wfc_message;
        } else if (NetworkModeFeatures.NetworkModeList.ZVV.isEnabled()) {
            id = StringRes.wfc_message_zvv;
        } else if (enabled) {
            id = StringRes.wfc_message_on;
        } else {
            id = StringRes.wfc_message_off;
        }
        return id;
    }

    /**
     * Checked in the order ZTA, DataRoamingFeatures.isAtt, HUI, VZW_ONLY, ATC; the first match
     * returns.
     */
    public static int getNetworkTypeMessageId() {
        if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.ZTA)) {
            return StringRes.network_type_message_zta;
        }
        if (DataRoamingFeatures.isAtt) {
            return StringRes.network_type_message_att;
        }
        if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.HUI)) {
            return StringRes.network_type_message_hui;
        }
        if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.VZW_ONLY)) {
            return StringRes.network_type_message_vzw;
        }
        if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.ATC)) {
            return StringRes.network_type_message_atc;
        }
        return StringRes.network_type_message;
    }

    /**
     * Within the ATT branch, a UNITEDSTATES_CRICKET SIM in the default data phone switches to the
     * cricket text.
     */
    public static int getDefaultTypeMessageId() {
        if (SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator()) {
            if (CarrierOperator.UNITEDSTATES_CRICKET.isSimInserted(TelephonyUtils.getDefaultDataPhoneId())) {
                return StringRes.default_type_message_cricket;
            }
            return StringRes.default_type_message_att;
        }
        return StringRes.default_type_message;
    }
}
