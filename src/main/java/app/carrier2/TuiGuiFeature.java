/*
 * Holds GUI-related CSC flags as static finals read once when the class initializes, plus two
 * per-slot queries that read the carrier feature store on each call. Static initializers run in
 * textual order, so cscFeature and carrierFeature must stay declared above every flag that reads
 * them, and each alias constant must follow the flag it copies.
 */
package app.carrier2;

import android.text.TextUtils;

import com.samsung.android.feature.SemCarrierFeature;
import com.samsung.android.feature.SemCscFeature;

import app.log.LogUtils;

/**
 * TuiGuiFeature Class for GUI View / Delgation Feature
 */
public class TuiGuiFeature {


    public final static SemCscFeature cscFeature = SemCscFeature.getInstance();
    public static final SemCarrierFeature carrierFeature = SemCarrierFeature.getInstance();

    public final static boolean usaOperator =
            SalesCodeFeature.CountryCode.USA.isCurrentCountry();
    public final static boolean isUsaOperator = usaOperator;
    /**
     * Any non-empty label value sets this flag; the label text itself is not kept.
     */
    public final static boolean hasSimLockLabel =
            !TextUtils.isEmpty(cscFeature.getString("CscFeature_Phone_AddLabelForSimLock"));
    public final static boolean promptPopupOnDataConnection =
            cscFeature.getBoolean("CscFeature_Setting_EnablePromptPopupWhenActivatingDataConnection");
    public final static boolean popupForDataOff =
            cscFeature.getBoolean("CscFeature_VoiceCall_SupportPopupForDataOff");
    public final static boolean disableEnterNck =
            cscFeature.getBoolean("CscFeature_Phone_DisableEnterNCK");
    public final static boolean disableQuitNetworkLockByManual =
            cscFeature.getBoolean("CscFeature_Phone_DisableQuitNetworkLockByManual");
    public final static boolean disablePopupDeactivatingCallForwarding =
            cscFeature.getBoolean("CscFeature_VoiceCall_DisablePopupMsgWhenDeactivatingCallForwarding");
    public final static boolean callButtonInFdnList =
            cscFeature.getBoolean("CscFeature_VoiceCall_EnableCallButtonInFdnList");
    /**
     * Uses exact equality, unlike the substring test on the same key in
     * TuiFunctionFeature.isVipMode: "BLOCKUI" sets this flag, while "BLOCKUI,VIPMODE" leaves it
     * false.
     */
    public final static boolean blockCallUi =
            cscFeature.getString("CscFeature_VoiceCall_ConfigOpStyleForBlockCall").equals("BLOCKUI");

    public final static boolean disableClirMenu =
            cscFeature.getBoolean("CscFeature_VoiceCall_DisableClirMenu");
    public final static boolean callForwardLabel =
            cscFeature.getBoolean("CscFeature_VoiceCall_ConfigLabelForCallForward");
    /**
     * A case-sensitive substring test, so attvtsetting may appear among other tokens in the value.
     */
    public final static boolean attVtSetting =
            cscFeature.getString("CscFeature_VT_ConfigOpStyleForSetting").contains("attvtsetting");
    public final static boolean esimAsPrimary =
            cscFeature.getBoolean("CscFeature_SetupWizard_SupportEsimAsPrimary");

    /**
     * Both timer queries read the same per-slot key with an empty default, so an unset key makes
     * both false and at most one can be true. "Support" enables the timer and "Remove" removes it;
     * the match is case-sensitive.
     */
    public static boolean isCallforwardCfnryTimerEnabled(int slotId) {
        boolean result = carrierFeature.getString(slotId, "CarrierFeature_VoiceCall_ConfigCallforwardCfnryTimer", "", false).equals("Support");
        LogUtils.logInfo("FT.TuiGuiFeature","isCallforwardCfnryTimerEnabled slotId : %s , result : %s", slotId, result);
        return result;
    }

    public static boolean isCallforwardCfnryTimerRemoved(int slotId) {
        boolean result = carrierFeature.getString(slotId, "CarrierFeature_VoiceCall_ConfigCallforwardCfnryTimer", "", false).equals("Remove");
        LogUtils.logInfo("FT.TuiGuiFeature","isCallforwardCfnryTimerRemoved slotId : %s , result : %s", slotId, result);
        return result;
    }

    // The names the call-settings menu features read: the CLIR menu is the caller ID menu, and the
    // call-forward label is the one that says "all calls".
    public final static boolean IS_CALLER_ID_HIDDEN = disableClirMenu;
    public final static boolean CALL_FORWARD_ALLCALLS_STRING = callForwardLabel;
    public final static boolean hideVideoCallMenu =
            cscFeature.getBoolean("CscFeature_VT_HideVideoCallMenu");
    public final static boolean hideVideoSpeaker =
            cscFeature.getBoolean("CscFeature_VT_HideVideoSpeakerMenu");
    public final static boolean HIDE_SKT_MENU =
            cscFeature.getBoolean("CscFeature_VoiceCall_HideSktMenu");
}
