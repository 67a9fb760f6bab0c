/*
 * Answers data roaming questions from three sources: the sales-code checks of SalesCodeFeature,
 * the device CSC and per-slot carrier feature strings, and the "data_roaming" global setting.
 * Sales-code and CSC results are fixed once, when the class loads, in the static block. The
 * setting and the carrier feature strings are read again on every call. The two nested enums look
 * for their own token in one carrier feature string per SIM slot, and their no-argument forms use
 * slot 0.
 */
package app.carrier2;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.feature.SemCarrierFeature;
import com.samsung.android.feature.SemCscFeature;

import app.util2.BuildInfo;

import app.context.AppContext;

public class DataRoamingFeatures {
    public static final SemCscFeature cscFeature;
    public static final boolean dataRoamingMenuEnabled;
    public static final SemCarrierFeature carrierFeature;
    public static final boolean isAtt;
    public static final boolean isDcmSbmRkt;
    /**
     * Its own field initializer runs before the static block below, because it comes first in the
     * source.
     */
    public static final boolean isKoreaNotOpen = (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && !SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator());

    public enum DataRoamingOption {
        KEY_DATA_ROAMING_OPTION_NATIONAL("national", 1),
        KEY_DATA_ROAMING_OPTION_ALL("all", 2);
        
        public final int optionOrder;
        public final String optionValue;

        private DataRoamingOption(String optionValue, int optionOrder) {
            this.optionValue = optionValue;
            this.optionOrder = optionOrder;
        }

        public int getValue() {
            return this.optionOrder;
        }

        public boolean isSelected() {
            return isSelectedFor(0);
        }

        public boolean isSelectedFor(int slotId) {
            // This is a substring match with an empty default, so nothing is selected when the
            // carrier string is missing. A string holding both "national" and "all" selects both
            // constants.
            return DataRoamingFeatures.getCarrierFeature().getString(slotId, "CarrierFeature_Setting_DataRoamingOption", "", false).contains(this.optionValue);
        }
    }

    public static SemCarrierFeature getCarrierFeature() {
        return carrierFeature;
    }

    public static boolean isDataRoamingOn() {
        // Only a stored value of exactly 1 counts as on; an unset value falls back to 0 and gives
        // false.
        return Settings.Global.getInt(AppContext.getContext().getContentResolver(), "data_roaming", 0) == 1;
    }

    public static boolean isDataRoamingEnabledFor(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "data_roaming", 0) == 1;
    }

    /**
     * National is tested first, so it wins when both tokens are present: "national,all" gives 1,
     * "all" alone gives 2, and an empty or unrelated string gives 0.
     */
    public static int getDataRoamingOption() {
        DataRoamingOption nationalOption = DataRoamingOption.KEY_DATA_ROAMING_OPTION_NATIONAL;
        if (nationalOption.isSelected()) {
            return nationalOption.getValue();
        }
        DataRoamingOption allOption = DataRoamingOption.KEY_DATA_ROAMING_OPTION_ALL;
        return allOption.isSelected() ? allOption.getValue() : 0;
    }

    public enum RoamingMenu {
        NATIONAL_ROAMING_MENU_FOR_PLAY("nationalroamingmodemenuplay");
        
        public final String menuKey;

        private RoamingMenu(String menuKey) {
            this.menuKey = menuKey;
        }

        public boolean isEnabled() {
            return isEnabledFor(0);
        }

        public boolean isEnabledFor(int slotId) {
            return DataRoamingFeatures.getCarrierFeature().getString(slotId, "CarrierFeature_VoiceCall_ConfigOpStyleForRoaming", "", false).contains(this.menuKey);
        }
    }

    static {
        boolean dcmSbmRkt = false;
        boolean att = false;
        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator() || SalesCodeFeature.CarrierOperator.SBM.isCurrentOperator() || SalesCodeFeature.CarrierOperator.RKT.isCurrentOperator()) {
            dcmSbmRkt = true;
        }
        isDcmSbmRkt = dcmSbmRkt;
        if (SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator()) {
            att = true;
        }
        isAtt = att;
        // This must come before the next line, because isDataRoamingMenuEnabled reads cscFeature;
        // swapping the two lines would call getBoolean on null.
        cscFeature = SemCscFeature.getInstance();
        dataRoamingMenuEnabled = isDataRoamingMenuEnabled();
        carrierFeature = SemCarrierFeature.getInstance();
    }

    public static boolean isDataRoamingMenuEnabled() {
        // The CSC flag is required in every case. Only when
        // BuildInfo.isSdkAtLeast33AndPlatformAbove14 holds does a Slovenia or Serbia country code
        // also turn the menu off.
        return (!BuildInfo.isSdkAtLeast33AndPlatformAbove14() || (!SalesCodeFeature.CountryCode.SLOVENIA.isCurrentCountry() && !SalesCodeFeature.CountryCode.SERBIA.isCurrentCountry())) && cscFeature.getBoolean("CscFeature_Setting_EnableDataRoamingMenuInDetail");
    }
}
