/*
 * Answers VoLTE-related questions from the CSC and carrier feature stores, which it keeps in two
 * shared static fields set when the class loads. Slot-aware checks read a per-slot style string or
 * resolve a SalesCodeFeature slot constant, while the plain variants use slot 0 or the device-wide
 * INSTANCE. The enums test whether a style string contains their prefix or setting key.
 */
package app.carrier2;

import android.os.SemSystemProperties;

import com.samsung.android.feature.SemCarrierFeature;
import com.samsung.android.feature.SemCscFeature;

import app.log.Preconditions;

public class VolteFeature {
  /**
   * These fields are public and non-final, so assigning either one changes what every method here
   * reads; the getters return them.
   */
  public static SemCscFeature cscFeature = SemCscFeature.getInstance();
  public static SemCarrierFeature carrierFeature = SemCarrierFeature.getInstance();
  
    public static SemCarrierFeature getCarrierFeature() {
        return carrierFeature;
    }

    public static SemCscFeature getCscFeature() {
        return cscFeature;
    }
    
 /**
  * Order matters: a device with fewer than two phones returns false before the debug override is
  * read. On a debuggable build, "true" or "false" in gsm.operator.testdualvolte decides outright.
  * Any other value, including the default "unknown", falls through to the IMS and multi-SIM flags.
  */
 public static boolean isDualVolteEnabled() {
        if (TuiUtilFeature.INSTANCE.getPhoneCount() < 2) {
            return false;
        }
        if (Preconditions.isDebuggable()) {
            String testDualVolte = SemSystemProperties.get("gsm.operator.testdualvolte", "unknown");
            if ("true".equals(testDualVolte)) {
                return true;
            } else if ("false".equals(testDualVolte)) {
                return false;
            }
        }
        return !ImsFeature.INSTANCE.dualLteDisabled && MultiSimFeature.INSTANCE.multiSimEnabled;
    }
    
    public static boolean isTmzFamilyOnSlot(int slotId) {
        // Only slot 1 picks SLOT2. When the slot has no carrier group, every isOperator call falls
        // back to the device-wide operator, so both slots give the same answer.
        SalesCodeFeature target = slotId == 1 ? SalesCodeFeature.SLOT2 : SalesCodeFeature.SLOT1;
        return target.isOperator(SalesCodeFeature.CarrierOperator.TMZ) ||
               target.isOperator(SalesCodeFeature.CarrierOperator.DTR) ||
               target.isOperator(SalesCodeFeature.CarrierOperator.DTM) ||
               target.isOperator(SalesCodeFeature.CarrierOperator.TPL) ||
               target.isOperator(SalesCodeFeature.CarrierOperator.MAX) ||
               target.isOperator(SalesCodeFeature.CarrierOperator.TRG) ||
               target.isOperator(SalesCodeFeature.CarrierOperator.DCO);
    }

    public static boolean isSprintOnly() {
        // Prefixes are matched as substrings, and "SPR_2020_" contains "SPR_", so a 2020 style
        // also enables SPR; the second test excludes it. Example: "SPR_" alone gives true, and
        // "SPR_2020_" gives false.
        return VolteCarrierStyle.SPR.isEnabled() &&
               !VolteCarrierStyle.SPR_2020.isEnabled();
    }

    public static boolean isVerizonOrVolte() {
        return VolteCarrierStyle.VZW.isEnabled() || isTfvOrCct();
    }

    public static boolean isVerizonOrVolteForSlot(int slotId) {
        // isTfvOrCct ignores slotId and always checks INSTANCE, which uses slot 0.
        return VolteCarrierStyle.VZW.isEnabledForSubscription(slotId) || isTfvOrCct();
    }

    public static boolean isTfvOrCct() {
        SalesCodeFeature feature = SalesCodeFeature.INSTANCE;
        return feature.isOperator(SalesCodeFeature.CarrierOperator.TFV) ||
               feature.isOperator(SalesCodeFeature.CarrierOperator.CCT);
    }

    public enum VolteCarrierStyle {
        VOLTECTC("VolteCtc"),
        CTC("CTC_"),
        VZW("VZW_"),
        USA("USA_"),
        CANADA("CANADA_"),
        SPR("SPR_"),
        SPR_2020("SPR_2020_");

        public final String prefix;

        private VolteCarrierStyle(String prefix) {
            this.prefix = prefix;
        }

        public static VolteCarrierStyle[] getAllStyles() {
            return new VolteCarrierStyle[] {
                    VOLTECTC, CTC, VZW, USA, CANADA, SPR, SPR_2020
            };
        }

        public boolean isEnabled() {
            return isEnabledForSubscription(0);
        }

        /**
         * Searches the slot's style string for the prefix anywhere in it; isEnabled uses slot 0.
         */
        public boolean isEnabledForSubscription(int slotId) {
            return getCscFeature()
                    .getString(slotId, "CscFeature_VoiceCall_ConfigOpStyleForVolte")
                    .contains(prefix);
        }

    }

    public enum VolteMenuOption {
        UPDATE_MENU_BY_RAT_CHANGED("update_menu_by_rat_changed"),
        SUPPORT_VOLTE_DIM_BY_SA_MODE("support_volte_dim_by_sa_mode");

        public final String settingKey;

        private VolteMenuOption(String settingKey) {
            this.settingKey = settingKey;
        }

        public static VolteMenuOption[] getAllMenuOptions() {
            return new VolteMenuOption[] {
                    UPDATE_MENU_BY_RAT_CHANGED, SUPPORT_VOLTE_DIM_BY_SA_MODE
            };
        }

        public boolean isEnabledForSlot(int slotId) {
            // A missing value defaults to "", so every option is off.
            return getCarrierFeature()
                    .getString(slotId, "CarrierFeature_VoiceCall_ConfigOpStyleForMobileNetSetting", "", false)
                    .contains(settingKey);
        }
    }
    
    /** Carriers whose calls need VoLTE get a notice when 5G is turned off (carrier feature of the data SIM). */
    public static boolean is5gOffWarningEnabled() {
        // Reads the flag for the default data phone, defaulting to false.
        return carrierFeature.getBoolean(app.telephony.TelephonyUtils.getDefaultDataPhoneId(), "CarrierFeature_RIL_Show5gOffWarning", false, false);
    }
}
