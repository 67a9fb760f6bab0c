/*
 * Reads call-setting switches once, when the single INSTANCE constant is first used, and keeps
 * them as final fields. The call barring flags come from substring tests on one CSC style string,
 * and the dual-SIM flag comes from a label string. Several flags are CSC booleans, and one comes
 * from the device-wide sales code in SalesCodeFeature. Building INSTANCE therefore also
 * initializes SalesCodeFeature if it is not yet loaded, and it logs most of the values.
 */
package app.carrier2;

import com.samsung.android.feature.SemCscFeature;

import app.log.LogUtils;

public enum CallSettingFeature {
    INSTANCE;

    public final boolean disableCallBarring;
    public final boolean removeAllCallBarring;
    public final boolean removeCdmaCallBarring;
    public final boolean hdVoice3gEnabled;
    public final boolean blockedNumberCategories;
    public final boolean softSoundMenu;
    public final boolean smartDualSim;
    public final boolean luxOrProSalesCode;
    public final boolean qcomCrossMapping;
    /** The carrier always asks for the call barring password (its call barring style says so). */
    public final boolean alwaysRequireCallBarringPassword;



    CallSettingFeature() {
        SemCscFeature feature = SemCscFeature.getInstance();
        // One style string feeds four flags, and its parts are found with contains. A style
        // holding both "Disable" and "AlwaysRequirePassword" sets disableCallBarring and
        // alwaysRequireCallBarringPassword together.
        String styleForCallBarring = feature.getString("CscFeature_VoiceCall_ConfigOptStyleForCallBarring");
        String style4DualSim = feature.getString("CscFeature_Setting_ReplaceLabel4DualSim");

        disableCallBarring = styleForCallBarring.contains("Disable");
        removeAllCallBarring = styleForCallBarring.contains("RemoveAll");
        removeCdmaCallBarring = styleForCallBarring.contains("RemoveCDMA");
        hdVoice3gEnabled = feature.getBoolean("CscFeature_Common_EnableHDVoiceDuring3GConnection");
        blockedNumberCategories = feature.getBoolean("CscFeature_VoiceCall_SupportBlockedNumberCategories");
        softSoundMenu = feature.getBoolean("CscFeature_VoiceCall_SupportMenuPersonaliseSoftSound");
        // Substring match on the label, so any label that contains "Smart dual SIM" counts.
        smartDualSim = style4DualSim.contains("Smart dual SIM");
       	SalesCodeFeature salesCodeFeature = SalesCodeFeature.INSTANCE;
	    // Exact, case-sensitive match: a sales code of "LUX" or "PRO" gives true, while "lux"
	    // gives false.
	    luxOrProSalesCode = salesCodeFeature.salesCode.equals("LUX") || salesCodeFeature.salesCode.equals("PRO");
        qcomCrossMapping = feature.getBoolean("CscFeature_RIL_SupportQcomCrossMapping");
        alwaysRequireCallBarringPassword = styleForCallBarring.contains("AlwaysRequirePassword");
                                         
	   LogUtils.logInfo("FT.TuiSettingFeature",
                "CONSTRAINT_TO_DISABLE_CALL_BARRING = %s\n" +
                        "CONSTRAINT_TO_REMOVE_CALL_BARRING = %s\n" +
                        "CONSTRAINT_TO_REMOVE_CDMA_CALL_BARRING = %s\n" +
                        "PREFERRED_HD_VOICE_NETWORK = %s\n" +
                        "IS_AUTO_REJECT_FOR_DCM_ENABLED = %s\n" +
                        "SUPPORT_CUSTOMIZATION_TO_MAKE_CALL_SOUND_SOFTLY = %s\n" +
                        "CONSTRAINT_TO_RENAME_DUAL_SIM_ALWAYS_ON_TITLE = %s\n" +
                        "IS_QCOM_CROSS_MAPPING = %s",
                disableCallBarring, removeAllCallBarring, removeCdmaCallBarring,
                hdVoice3gEnabled, blockedNumberCategories,
                softSoundMenu, smartDualSim, qcomCrossMapping);

    }

    public static CallSettingFeature[] getAll() {
        return new CallSettingFeature[]{INSTANCE};
    }

}
