/*
 * Reads Wi-Fi calling configuration from two sources: per-phone carrier feature strings through
 * one shared SemCarrierFeature instance, and integer values in Settings.System. A WfcFeature entry
 * is enabled for a phone when its label appears in that phone's Wi-Fi calling style string, and
 * getWfcTitle uses one entry to decide whether to fetch a branding title. The menu check picks a
 * phone id from settings, then combines the carrier state string, a sales-code case and IMS
 * availability.
 */
package app.carrier2;

import android.provider.Settings;

import com.samsung.android.feature.SemCarrierFeature;

import app.carrier.CarrierOperator;

import app.context.AppContext;

import app.log.LogUtils;

import app.telephony.TelephonyUtils;

public class VoWifiFeature {

    /**
     * Fetched once at class load and shared by every lookup here, including WfcFeature through
     * getCarrierFeature.
     */
    public static SemCarrierFeature carrierFeature = SemCarrierFeature.getInstance();

    public static SemCarrierFeature getCarrierFeature() {
        return carrierFeature;
    }

    public static String getDefaultWfcTitle() {
        return getWfcTitle(0);
    }

    public static String getWfcTitle(int phoneId) {
        // The title is read only when the phone's style string contains WFC_TITLE_FROM_CSC.
        // Otherwise, and also when the carrier key is unset, the result is empty.
        if (WfcFeature.WFC_TITLE_FROM_CSC.isEnabledForPhone(phoneId)) {
            return carrierFeature.getString(phoneId,
                    "CarrierFeature_Common_ConfigOpBrandingForWFC",
                    "", false);
        } else {
            return "";
        }
    }

    public static int getVoWifiEnableSetting() {
        if (!VolteFeature.isDualVolteEnabled()) {
            return TelephonyUtils.getDefaultDataPhoneId();
        } else {
            // With dual VoLTE, a setting value of 2 selects phone 1 and any other value, including
            // unset, selects phone 0. Without dual VoLTE the default data phone is used.
            return Settings.System.getInt(AppContext.getContext().getContentResolver(), "vowifi_menu_enable", 0) == 2 ? 1 : 0;
        }
    }

    public static boolean isVoWifiMenuAvailable() {
        int phoneId = getVoWifiEnableSetting();
        return isVoWifiMenuAvailableFor(phoneId);
    }

    public static boolean isVoWifiMenuAvailableFor(int phoneId) {
        String state = CarrierConfigFeature.getAirplaneMode(phoneId);
        LogUtils.logInfo("FT.TuiVoWifiFeature", "isAvailableMoreMenu4VoWiFi phoneId %s enableSetting %s", phoneId, state);
        // Needs IMS Wi-Fi calling on the phone, plus either a carrier state equal to SS or
        // containing All, or the sales-code case.
        boolean carrierFlag = "SS".equals(state) || state.contains("All");

        boolean salesCodeFlag = TuiFunctionFeature.INSTANCE.disableSsQuery
                && CarrierOperator.SOUTHAFRICA_CELLC.isSimInserted(phoneId);

        return (carrierFlag || salesCodeFlag) && ImsFeature.INSTANCE.isVoWifiAvailable(phoneId);
    }

    public enum WfcFeature {
        WFC_SHOW_ROAMING("WFCShowRoamingPrefMenu"),
        WFC_TITLE_FROM_CSC("WFC_TITLE_FROM_CSC"),
        WFC_DT("WFC_DT");

        public final String label;

        WfcFeature(String label) {
            this.label = label;
        }

        public static WfcFeature[] allFeatures() {
            return new WfcFeature[]{WFC_SHOW_ROAMING, WFC_TITLE_FROM_CSC, WFC_DT};
        }

        public boolean isEnabledForDefaultPhone() {
            return isEnabledForPhone(0);
        }

        public boolean isEnabledForPhone(int phoneId) {
            // A substring test on the whole config string; an unset key yields an empty string,
            // which matches no label.
            return getCarrierFeature().getString(phoneId,
                    "CarrierFeature_VoiceCall_ConfigOpStyleForWfc",
                    "", false).contains(label);
        }
    }

    /** True when Wi-Fi calling is switched on for the slot (System "wifi_call_enable1" / "2"). */
    public static boolean isVoWifiEnabled(int slotId) {
        return Settings.System.getInt(AppContext.getContext().getContentResolver(),
                "wifi_call_enable" + (slotId + 1), 0) == 1;
    }

    public static boolean isVoWifiEnabledSingleSim() {
        return isVoWifiEnabled(0);
    }
}
