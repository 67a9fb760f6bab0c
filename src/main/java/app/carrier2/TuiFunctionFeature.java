/*
 * Collects calling-related feature flags from the CSC and floating feature stores into a single
 * enum instance, so callers read INSTANCE fields instead of querying the stores repeatedly. The
 * private constructor, together with the field initializers that run ahead of its body, reads the
 * flags once when the enum class initializes, parsing comma- and slash-separated configuration
 * strings through the instance helpers. Static helpers such as isDesktopMode and
 * supportScreenCallGreetings read INSTANCE fields. Others, such as isVipMode,
 * isHearingAidSupported and isRejectMessageHidden, query the stores or system services on each
 * call. The constructor finishes by logging every flag that is true.
 */
package app.carrier2;

import android.content.Context;
import android.content.res.Resources;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;

import app.context.AppContext;

import app.log.LogUtils;

import app.util2.PackageUtil;

import app.sim2.EsimNetworkLock;

import java.util.Objects;
import java.util.stream.Stream;
import sem.SemDevice;

/**
 * TuiFunctionFeature Class for SemCscFeature & CarrierFunction<->Carrier Call Feature
 */
public enum TuiFunctionFeature {

    INSTANCE;

    /**
     * Returns a new one-element array holding INSTANCE.
     */
    public static TuiFunctionFeature[] getInstances() {
        return new TuiFunctionFeature[]{
                INSTANCE,
        };
    }

    /**
     * Each final flag below is assigned exactly once in the constructor, so its value reflects the
     * stores, packages and operator at class initialization and never changes afterwards.
     */
    public final boolean supportAutoAnsweringMemo;
    public final boolean hasDelayedRingOrReject;
    public final boolean smartManagerEnabled;
    public final boolean kisaReportEnabled;
    public final boolean delayedRing;
    public final boolean configEdge;
    public final boolean supportKnoxDesktop;
    public final boolean supportTty;
    public final boolean wiredHeadsetUnplugged;
    public final boolean supportDtmfTypeMenu;
    public final boolean supportAssistDialing;
    public final boolean prefixForLongDistanceCall;
    public final boolean disableSsQuery;
    public final boolean rallaTorSupported;
    public final boolean hasRallaTorSplit;
    public final boolean whitePagesSupported;
    public final boolean whoWhoSupported;
    public final boolean ktOptionalSupported;
    public final boolean isVzwOrTmo;
    public final boolean supportDiscoveryServerLookup;
    public final boolean discoveryAllowed;
    public final boolean voiceCapable;
    public final boolean supportSmartIvr;
    public final boolean supportRecordingDuringHold;
    public final boolean recordingAllowed;
    public final boolean disclaimerIndia;
    public final boolean disclaimerLatin;
    public final boolean callerInfoCardOn;
    public final boolean syncCallKdi;
    public final boolean isTphoneDialer;
    public final boolean firewallInstalled;
    public final boolean supportOfficeLink;
    public final boolean supportFunctionKeyMenu;

    public final boolean hasVoLte;
    public final boolean turnOn5g;
    public final boolean supportDuoVideoCall;
    public final boolean duoSupported;
    public final boolean alwaysAskDuo;
    public final boolean noPopupDuo;
    public final boolean duoOnly;

    public final boolean imsOperatorListed;
    public final boolean disabledMenuK05;

    public final boolean bixbyTextCallSupported;
    public final boolean defaultOnBixbyTextCall;

    public final boolean supportBixby;
    public final boolean disableBixby;
    public final boolean supportSimBootstrap;
    public final boolean supportsSoftSimOperator;
    public final boolean disableNativeAi;
    public final boolean isKorea;
    public final boolean supportVcid;
    public final boolean kdi;
    public final boolean supportMcfFramework;
    public final boolean disablePhoneNumberFormatting;

    /**
     * Starts from a country default, "ko-KR" for Korea and "en-US" otherwise. It then takes the
     * second comma field of the CSC style string, but only when the string has at least three
     * fields. Example: "s,ja-JP,default_on" gives "ja-JP", while "s,ja-JP" keeps the country
     * default.
     */
    public static String getDefaultBixbyTextCallLocale() {
        String defaultLocale;
        // config format: style,locale,default mode,greetings consent
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            defaultLocale = "ko-KR";
        } else {
            defaultLocale = "en-US";
        }

        SemCscFeature cscFeature = SemCscFeature.getInstance();
        String bixbyTextCallConfig = cscFeature.getString("CscFeature_VoiceCall_ConfigOpStyleForBixbyTextCall");
        if (!bixbyTextCallConfig.isEmpty()) { //if configOp style was defined in CSC
            String[] configStyle = bixbyTextCallConfig.split(",");

            if(configStyle.length > 2) defaultLocale = configStyle[1];
        }

        LogUtils.logInfo("FT.TuiFunctionFeature", "getDefaultBixbyTextCallLocale = %s", defaultLocale);
        return defaultLocale;
    }

    /**
     * True only when the CSC style string has at least four comma fields and the fourth is exactly
     * "consent_non", case included. Example: "s,en-US,default_on,consent_non" gives true, and an
     * empty string gives false.
     */
    public static boolean isBixbyTextCallGreetingsConsentNone(){
        boolean isConstentNone = false;
        SemCscFeature cscFeature = SemCscFeature.getInstance();
        String bixbyTextCallConfig = cscFeature.getString("CscFeature_VoiceCall_ConfigOpStyleForBixbyTextCall");
        if (!bixbyTextCallConfig.isEmpty()) { //if configOp style was defined in CSC
            String[] configStyle = bixbyTextCallConfig.split(",");

            if(configStyle.length > 3) isConstentNone = "consent_non".equals(configStyle[3]);
        }

        LogUtils.logInfo("FT.TuiFunctionFeature", "isBixbyTextCallGreetingsConsentNone = %s", isConstentNone);
        return isConstentNone;
    }

    /**
     * Needs both the supportKnoxDesktop flag captured at construction and an available application
     * context; if either is missing, the result is false and nothing is logged.
     */
    public static boolean isDesktopMode() {
        if(INSTANCE.supportKnoxDesktop) {
            Context context = AppContext.getContext();
            if (context != null) {
                // 1 means desktop mode is enabled
                boolean isDesktopMode =
                        SemDevice.getSemDesktopModeEnabled(context.getResources().getConfiguration())
                                == 1;
                LogUtils.logInfo("FT.TuiFunctionFeature", "isDesktopMode = %s", isDesktopMode);
                return isDesktopMode;
            }
        }
        return false;
    }

    // Not restricted on non-foldable devices.
    public boolean isNotRestricted() {
        return !DeviceFeatures.INSTANCE.foldable;
    }

    /**
     * A device counts as voice capable when telephony reports it or when soft SIM mode applies. A
     * missing TelephonyManager service gives false before either is checked.
     */
    public static boolean isVoiceCapableDevice(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && (tm.isVoiceCapable() || TuiFunctionFeature.INSTANCE.isSoftSimModeSupported());
    }

    /**
     * Every sales code requires the UNLOCKED EsimNetworkLock state; the sales-code comparison
     * ignores case.
     */
    public static boolean isUnlockedDevice() {
        if ("VZW".equalsIgnoreCase(SalesCodeFeature.INSTANCE.salesCode)) {
            // VZW devices additionally must not be SSU locked
            return EsimNetworkLock.UNLOCKED.isCurrent()
                    && !SystemPropertyUtil.isSsuSupportedAndLocked();
        } else {
            return EsimNetworkLock.UNLOCKED.isCurrent();
        }
    }

    /**
     * The floating feature alone is enough. The CSC flag counts only on a model that is not Wi-Fi
     * only and is voice capable, and when that flag is false neither of those checks runs. Both
     * raw flags are logged before the decision.
     */
    public static boolean isHearingAidSupported(Context context) {
        boolean isHearingAidSupportedCustomer = SemCscFeature.getInstance()
                .getBoolean("CscFeature_Setting_SupportHAC");
        boolean isHearingAidSupportedByFloatingFeature = SemFloatingFeature.getInstance()
                .getBoolean("SEC_FLOATING_FEATURE_ACCESSIBILITY_SUPPORT_HEARING_AIDS");
        LogUtils.logInfo("FT.TuiFunctionFeature", "isHearingAidSupported = (%s, %s)",
                isHearingAidSupportedCustomer, isHearingAidSupportedByFloatingFeature);

        return (isHearingAidSupportedCustomer
                && !TuiUtilFeature.INSTANCE.isWifiOnlyModel(context)
                && isVoiceCapableDevice(context))
                || isHearingAidSupportedByFloatingFeature;
    }

    /**
     * Uses PackageUtil.isPreloadedApp on every call, whereas the firewallInstalled field is set
     * once at construction through PackageUtil.hasPackage2.
     */
    public static boolean isFirewallInstalled() {
        return PackageUtil.isPreloadedApp(AppContext.getContext(),
                "com.sec.android.app.firewall");
    }

    /**
     * Compares the CSC IMS operator style exactly, case included, against fourteen fixed codes; an
     * empty style matches none.
     */
    public static boolean isImsOperatorListed() {
        String[] operatorList = new String[]{"XAA", "XAC", "SPR", "USC", "FTM", "ATL", "OMN", "TCL", "VD2", "VDF", "VDH", "VDI", "VOD", "SBM"};
        String imsOperatorStyle = SemCscFeature.getInstance().getString("CscFeature_Contact_ConfigImsOpStyle");
        return Stream.of(operatorList).anyMatch(imsOperatorStyle::equals);
    }

    /**
     * Compares the default dialer package with one fixed package name on every call.
     * requireNonNull throws NullPointerException when TelecomManager is unavailable, instead of
     * returning false.
     */
    public boolean isTphoneTurnedOn() {
        TelecomManager telecomManager = AppContext.getContext().getSystemService(TelecomManager.class);
        Objects.requireNonNull(telecomManager);
        boolean isTphoneTurnedOn = "com.skt.prod.dialer".equals(telecomManager.getDefaultDialerPackage());
        LogUtils.logInfo("FT.TuiFunctionFeature", "isTphoneTurnedOn() %s", isTphoneTurnedOn);
        return isTphoneTurnedOn;
    }

    /**
     * Accepts only a string of exactly three comma-separated parts and looks for a known key in
     * the first or second part, ignoring case. Every recognized key leads to the same package
     * check, so the key found changes only the log line. Example: "whowho,x,y" runs the package
     * check, while "whowho,x" or an empty string gives false.
     */
    public final boolean isRallaTorSupported(String rallaTor) {
        boolean isSupported = false;
        if (!TextUtils.isEmpty(rallaTor)) {
            String[] parts = rallaTor.split(",");
            if (parts.length == 3) {
                if ("whitepages".equalsIgnoreCase(parts[0])
                        || "whitepages".equalsIgnoreCase(parts[1])) {
                    LogUtils.logInfo("FT.TuiFunctionFeature", "isRallaTorSupported : KEY_WHITEPAGES");
                    isSupported = PackageUtil.hasPackage2("com.samsung.android.smartcallprovider");
                } else if ("whowho".equalsIgnoreCase(parts[0])
                        || "whowho".equalsIgnoreCase(parts[1])) {
                    LogUtils.logInfo("FT.TuiFunctionFeature", "isRallaTorSupported : KEY_WHOWHO");
                    isSupported = PackageUtil.hasPackage2("com.samsung.android.smartcallprovider");
                } else if ("kt_optional".equalsIgnoreCase(parts[0])
                        || "kt_optional".equalsIgnoreCase(parts[1])) {
                    LogUtils.logInfo("FT.TuiFunctionFeature", "isRallaTorSupported : KEY_KT_OPTIONAL");
                    isSupported = PackageUtil.hasPackage2("com.samsung.android.smartcallprovider");
                }
            }
        }
        LogUtils.logInfo("FT.TuiFunctionFeature", "isRallaTorSupported = %s", isSupported);
        return isSupported;
    }

    /**
     * Any value other than "false", in any letter case, means supported, including an empty
     * string. Example: "FALSE" gives false, and "s,en-US" gives true.
     */
    public final boolean isBixbyTextCallSupported(String bixbyTextCallConfig) {
        boolean isSupported = false;

        LogUtils.logInfo("FT.TuiFunctionFeature", "isSupportBixbyTextCall = %s", bixbyTextCallConfig);
        if (!"false".equalsIgnoreCase(bixbyTextCallConfig)) {
            isSupported = true;
        }

        return isSupported;
    }

    /**
     * Korea, the USA and Canada default to on, and other countries default to off. A style string
     * with at least three comma fields replaces that default either way: the result is on only
     * when the third field is "default_on", ignoring case. Example: in Korea,
     * "s,ko-KR,default_off" gives false, while "s,ko-KR" keeps true.
     */
    public final boolean isDefaultOnBixbyTextCall(String bixbyTextCallConfig) {
        boolean isDefaultOn = false;

        //if the default string is not set in CSCFeature
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()
                || SalesCodeFeature.CountryCode.USA.isCurrentCountry()
                || SalesCodeFeature.CountryCode.CANADA.isCurrentCountry()) {
            isDefaultOn = true;
        }

        if (!bixbyTextCallConfig.isEmpty()) { //if configOp style was defined in CSC
            String[] configStyle = bixbyTextCallConfig.split(",");
            if(configStyle.length > 2) isDefaultOn = "default_on".equalsIgnoreCase(configStyle[2]);
        }

        LogUtils.logInfo("FT.TuiFunctionFeature", "isDefaultOnBixbyTextCall = %s", isDefaultOn);
        return isDefaultOn;
    }

    /**
     * Soft SIM mode needs a tablet and an operator that passes the CarrierOperator.ATT check but
     * not the CarrierOperator.AIO check; both inputs are logged before the combined result is
     * returned.
     */
    public boolean isSoftSimModeSupported() {
        DeviceFeatures features = DeviceFeatures.INSTANCE;
        boolean isTablet = features.tablet;

        boolean isSoftSimModeSupportCustomer =
                SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator()
                        && !SalesCodeFeature.CarrierOperator.AIO.isCurrentOperator();
        LogUtils.logInfo("FT.TuiFunctionFeature",
                "isTablet : %s, isSoftSimModeSupportCustomer : %s",
                isTablet, isSoftSimModeSupportCustomer);
        return isTablet && isSoftSimModeSupportCustomer;
    }

    /**
     * Looks up the framework boolean config_voice_capable by resource name in the android package,
     * and soft SIM support can turn the result true. Both the resource and soft SIM mode are
     * evaluated once for the log and again for the return value.
     */
    public final boolean isVoiceCapable(Context context) {
        int id = Resources.getSystem()
                .getIdentifier("config_voice_capable", "bool", "android");

        LogUtils.logInfo("FT.TuiFunctionFeature",
                "config_voice_capable(%s), isSupportSoftSimMode(%s)",
                context.getResources().getBoolean(id),
                isSoftSimModeSupported());
        return context.getResources().getBoolean(id) || isSoftSimModeSupported();
    }

    /**
     * Each CSC string is read once into a local, so several flags can test the same value. The
     * tests use contains, which matches a token anywhere in the string, including inside a longer
     * token.
     */
    private TuiFunctionFeature() {
        SemCscFeature cscFeature = SemCscFeature.getInstance();
        String supportAutoAnsweringMemo =
                cscFeature.getString("CscFeature_VoiceCall_SupportAutoAnsweringMemo");
        String configOperatorCallService =
                cscFeature.getString("CscFeature_Setting_ConfigOperatorCallService");
        String bixbyTextCallConfig =
                SemCscFeature.getInstance().getString("CscFeature_VoiceCall_ConfigOpStyleForBixbyTextCall");
        String configOpStyleForWelreRa =
                cscFeature.getString("CscFeature_VoiceCall_ConfigOpStyleForWelreRa");
        String configOpPhoneService =
                cscFeature.getString("CscFeature_VoiceCall_ConfigOpPhoneService");
        String configDefStatusTTY =
                cscFeature.getString("CscFeature_VoiceCall_ConfigDefStatusTTY");
        String configOpStyleForIncomingCall =
                cscFeature.getString("CscFeature_VoiceCall_ConfigOpStyleForIncomingCall");
        String configDefQuickSetting =
                cscFeature.getString("CscFeature_SystemUI_ConfigDefQuickSettingItem");
        String configDuoVideoCall =
                cscFeature.getString("CscFeature_Contact_ConfigDuoVideoCall");
        String configCallRecording
                = cscFeature.getString("CscFeature_VoiceCall_ConfigRecording");
        SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
        // The unknown-number provider value is split at '/', and then its first part at ','.
        // Example: "whitepages,a,b/tail" gives values ["whitepages,a,b", "tail"] and keys
        // ["whitepages", "a", "b"]. An empty value gives values and keys that each hold one empty
        // string, so every flag derived from them below is false.
        String stringValue = cscFeature.getString("CscFeature_Common_ConfigSvcProviderForUnknownNumber");
        String[] values = stringValue.split("/");
        // These keys[1] reads apply only when the part before '/' has at least two comma-separated
        // keys; with a single key, keys[1] counts as no match.
        String[] keys = values[0].split(",");

        this.disableNativeAi = floatingFeature.getBoolean("SEC_FLOATING_FEATURE_COMMON_DISABLE_NATIVE_AI");
        // The match is exact and case-sensitive, so "true" or "True" leaves the flag false.
        this.supportAutoAnsweringMemo = supportAutoAnsweringMemo.equals("TRUE");
        // Needs the call-service value to equal the checked literal, ignoring case, and
        // PackageUtil.hasPackage2 to succeed for the dialer package.
        this.isTphoneDialer = configOperatorCallService.equalsIgnoreCase("tphone") && PackageUtil.hasPackage2("com.skt.prod.dialer");
        this.hasDelayedRingOrReject = configOpStyleForWelreRa.contains("DELAYEDRING")
                || configOpStyleForWelreRa.contains("REJECT");
        this.smartManagerEnabled = configOpStyleForWelreRa.contains("SMARTMANAGER");
        this.kisaReportEnabled = configOpStyleForWelreRa.contains("KISAREPORT");
        this.syncCallKdi = configOpPhoneService.contains("SYNC_CALL_KDI");
        this.configEdge = floatingFeature.getBoolean("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        this.supportKnoxDesktop =
                floatingFeature.getBoolean(
                        "SEC_FLOATING_FEATURE_COMMON_SUPPORT_KNOX_DESKTOP");
        this.supportTty = cscFeature.getBoolean("CscFeature_VoiceCall_SupportTTY");
        this.wiredHeadsetUnplugged = configDefStatusTTY.contains("wiredheadsetpluggedout");
        this.supportDtmfTypeMenu = cscFeature.getBoolean("CscFeature_VoiceCall_SupportDtmfTypeSettingMenu");
        this.supportAssistDialing = cscFeature.getBoolean("CscFeature_VoiceCall_SupportAssistDialing");
        // Any value of zero or more enables the prefix, so only a negative setting turns it off.
        this.prefixForLongDistanceCall =
                cscFeature.getInt("CscFeature_VoiceCall_EnablePrefix4LongDistanceCallAs") >= 0;
        this.disableSsQuery = cscFeature.getBoolean("CscFeature_VoiceCall_DisableSsQuery");
        // Must be assigned before hasRallaTorSplit, which reads it; that flag also needs a
        // non-empty part after the '/'. Example: when the package check passes,
        // "whitepages,a,b/tail" sets both flags, while "whitepages,a,b" sets only
        // rallaTorSupported.
        this.rallaTorSupported = isRallaTorSupported(values[0]);
        this.hasRallaTorSplit =
                !TextUtils.isEmpty(stringValue) && values.length > 1 && rallaTorSupported
                        && !TextUtils.isEmpty(values[1]);
        // Needs whitepages as the first or second key, ignoring case, and unlike rallaTorSupported
        // it does not need three parts. whoWhoSupported and ktOptionalSupported below need their
        // key in both the first and second positions. Example: "x,whitepages" sets
        // whitePagesSupported, while "whowho,x" leaves whoWhoSupported false.
        this.whitePagesSupported =
                !TextUtils.isEmpty(values[0]) && ("whitepages".equalsIgnoreCase(keys[0])
                        || (keys.length > 1 && "whitepages".equalsIgnoreCase(keys[1])));
        this.whoWhoSupported = keys.length > 1
                && "whowho".equalsIgnoreCase(keys[0]) && "whowho".equalsIgnoreCase(keys[1]);
        this.ktOptionalSupported = keys.length > 1
                && "kt_optional".equalsIgnoreCase(keys[0]) && "kt_optional".equalsIgnoreCase(keys[1]);
        this.isVzwOrTmo = SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() ||
                SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator();
        // The CSC lookup defaults to true when the key is unset, but only eSIM devices can enable
        // discovery lookup at all.
        this.supportDiscoveryServerLookup = MultiSimFeature.INSTANCE.esimDevice
                && cscFeature.getBoolean("CscFeature_Call_SupportDiscoveryServerLookup", true);
        this.discoveryAllowed = MultiSimFeature.INSTANCE.esimDevice;
        // Calls an instance method while the instance is still being built. That method reads only
        // resources and other features, not fields of this instance. It does need
        // AppContext.getContext() to be set before this enum initializes.
        this.voiceCapable = isVoiceCapable(AppContext.getContext());
        this.supportSmartIvr = cscFeature.getBoolean("CscFeature_VoiceCall_SupportSmartIvr");
        this.supportRecordingDuringHold = cscFeature.getBoolean("CscFeature_VoiceCall_SupportVoiceRecordingDuringHoldCall");
        this.delayedRing = configOpStyleForWelreRa.contains("DELAYEDRING");
        // These are substring tests on one value, so a single setting can enable recording
        // together with either disclaimer.
        this.recordingAllowed = configCallRecording.contains("RecordingAllowed")
                || configCallRecording.contains("RecordingAllowedByMenu");
        this.disclaimerIndia = configCallRecording.contains("disclaimer_india");
        this.disclaimerLatin = configCallRecording.contains("disclaimer_latin");
        // Defaults to on; only the CALLERINFOCARD_DEFAULT_OFF token in the incoming-call style
        // turns it off.
        this.callerInfoCardOn = !configOpStyleForIncomingCall.contains("CALLERINFOCARD_DEFAULT_OFF");
        this.firewallInstalled = PackageUtil.hasPackage2("com.sec.android.app.firewall");
        this.supportOfficeLink = cscFeature.getBoolean("CscFeature_VoiceCall_SupportOfficeLink");
        this.supportFunctionKeyMenu =
                floatingFeature.getBoolean("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_FUNCTION_KEY_MENU");
        this.hasVoLte = configDefQuickSetting.contains("VoLte");
        this.turnOn5g = configDefQuickSetting.contains("TurnOn5g");

        // When the key is unset, the default is the opposite of
        // TuiUtilFeature.isMajorCarrierSim().
        this.supportDuoVideoCall = cscFeature.getBoolean("CscFeature_Contact_SupportDuoVideoCall",
                !TuiUtilFeature.INSTANCE.isMajorCarrierSim());
        this.duoSupported = configDuoVideoCall.contains("Duo");
        this.alwaysAskDuo = configDuoVideoCall.contains("AlwaysAsk");
        this.noPopupDuo = configDuoVideoCall.contains("nopopup");
        this.duoOnly = configDuoVideoCall.contains("duoonly");
        this.imsOperatorListed = isImsOperatorListed();
        this.disabledMenuK05 = floatingFeature.getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_DISABLED_MENU_K05");

        // Both flags parse the same style string read once above. An empty string yields
        // supported, plus the country-dependent default for defaultOnBixbyTextCall.
        this.bixbyTextCallSupported = isBixbyTextCallSupported(bixbyTextCallConfig);
        this.defaultOnBixbyTextCall = isDefaultOnBixbyTextCall(bixbyTextCallConfig);

        this.supportBixby =
                floatingFeature.getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BIXBY");
        this.disableBixby =
                cscFeature.getBoolean("CscFeature_Common_DisableBixby");
        // Requires multi-SIM in addition to Korea or Japan.
        this.supportsSoftSimOperator = (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() ||
                SalesCodeFeature.CountryCode.JAPAN.isCurrentCountry())
                && MultiSimFeature.INSTANCE.multiSimEnabled;
        this.isKorea = SalesCodeFeature.CountryCode.KOREA.isCurrentCountry();
        this.supportVcid = cscFeature.getBoolean("CscFeature_VoiceCall_SupportVCID");
        this.kdi = SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator();
        this.supportMcfFramework =
                floatingFeature.getBoolean("SEC_FLOATING_FEATURE_MCF_SUPPORT_FRAMEWORK");
        this.supportSimBootstrap = cscFeature.getBoolean("CscFeature_RIL_SupporteSimBootstrap");
        this.disablePhoneNumberFormatting =
                cscFeature.getBoolean("CscFeature_Common_DisablePhoneNumberFormatting");
        if (disablePhoneNumberFormatting) {
            LogUtils.logInfo("FT.TuiFunctionFeature", "DISABLE_PHONE_NUMBER_FORMATTING = true");
        }
        // Runs last, so every flag, including those set by initializers declared after this
        // constructor, is already assigned when the true fields are logged.
        LogUtils.logTrueFields("FT.TuiFunctionFeature", this);
    }

    // Menu flags the call-settings menu features read; field initializers run before the
    // constructor, so they read the stores directly rather than the fields above.
    public final boolean simpleAnswerMode =
            SemCscFeature.getInstance().getBoolean("CscFeature_VoiceCall_SupportSimpleAnswerMode");
    // The language menu without AI follows the same floating feature as disableNativeAi.
    public final boolean screenCallLanguageNotAi =
            SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_COMMON_DISABLE_NATIVE_AI");
    public final boolean supportPhoneNumberLocator =
            SemCscFeature.getInstance().getBoolean("CscFeature_VoiceCall_SupportPhoneNumberLocator");
    // A spam-call behaviour, so it is a token of the same style as DELAYEDRING and REJECT.
    public final boolean supportMuteFirstRing =
            SemCscFeature.getInstance().getString("CscFeature_VoiceCall_ConfigOpStyleForWelreRa").contains("MUTEFIRSTRING");
    public final boolean supportSelectCallingMode =
            SemCscFeature.getInstance().getBoolean("CscFeature_VoiceCall_SupportSelectCallingMode");
    public final boolean supportServiceProviderCodeLatin =
            SemCscFeature.getInstance().getBoolean("CscFeature_VoiceCall_SupportServiceProviderCodeLatin");

    /**
     * VIP mode replaces the block list with the firewall app's VIP lists: the block-call style
     * names it (the same key as TuiGuiFeature.blockCallUi) and the firewall app is preloaded.
     */
    public static boolean isVipMode() {
        // This is a substring test, so a style such as "BLOCKUI,VIPMODE" still counts when the
        // firewall app is preloaded. The style test runs first and skips the package check when it
        // fails.
        return SemCscFeature.getInstance().getString("CscFeature_VoiceCall_ConfigOpStyleForBlockCall").contains("VIPMODE")
                && isFirewallInstalled();
    }

    /**
     * Read from the store on every call instead of being cached at construction, as is
     * isPopupCallSupported below.
     */
    public boolean isRejectMessageHidden() {
        return SemCscFeature.getInstance().getBoolean("CscFeature_VoiceCall_HideRejectCallWithMessage");
    }

    public boolean isPopupCallSupported() {
        return SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_VOICECALL_SUPPORT_POPUP_CALL");
    }

    // Greetings belong to screen calls, so they need Bixby text call as well as their own flag.
    public static boolean supportScreenCallGreetings() {
        // Combines the cached INSTANCE flag with a disable key that is read on every call.
        return INSTANCE.bixbyTextCallSupported
                && !SemCscFeature.getInstance().getBoolean("CscFeature_VoiceCall_DisableScreenCallGreetings");
    }

    // The carrier asks that ODA init wait while the phone is busy (TuiUtilFeature.isBlockingState).
    public final boolean blockOdaInit =
            SemCscFeature.getInstance().getBoolean("CscFeature_RIL_BlockOdaInitInBlockingState");
}
