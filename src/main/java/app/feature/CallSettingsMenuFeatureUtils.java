/*
 * Decides which call settings menus and options to show by combining the build's sales code and
 * country, the inserted and active SIMs per slot, the CDMA phone type, IMS capabilities, installed
 * packages and values in Settings. Every method is a static predicate with no shared mutable
 * state. None caches its result, so each call reads the feature singletons and system services
 * again. Many checks build on others: the RTT menu checks sit on isSupportRealTimeText and
 * isSupportRtt, and the call barring and forwarding checks negate the showCall...OnlyVoicecall
 * results. The menu-name methods at the end delegate to the earlier predicates.
 */
package app.feature;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.ims.SemImsManager;

import app.context.AppContext;

import app.util2.BuildInfo;
import app.util2.PackageUtil;
import app.util2.StorageUtil;

import app.callsettings2.CallSettingsApi;
import app.callsettings4.VibrationSettingType;
import app.carrier.CarrierOperator;
import app.carrier2.CallSettingFeature;
import app.carrier2.ImsFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiGuiFeature;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.telephony.AccountUtils;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import ims.ImsManagerRegistry;
import oem.command.SimOperator;
import sem.SemAudio;
import zenrora.ZenroRaWrapper;

/**
 * Holds only static predicates; its one field is the log tag, so there is no instance state to set
 * up or keep in order.
 */
public final class CallSettingsMenuFeatureUtils {

  /**
   * Tag passed to every LogUtils call in this class.
   */
  private static final String CM = "CM.CallSettingsMenuFeatureUtils";

  /**
   * A build outside the USA country code returns false at once. Otherwise a UNITEDSTATES_VERIZON
   * or UNITEDSTATES_CELLULAR SIM in slot 0 or slot 1 enables it. Failing that, it needs both the
   * DTMF type menu flag and a CDMA phone type. Example: a USA build with neither SIM in either
   * slot, the flag on and a CDMA phone returns true.
   */
  public static boolean isSupportDtmfTones() {
    if (!SalesCodeFeature.CountryCode.USA.isCurrentCountry()) {
      return false;
    }
    boolean isSupportSim1 = CarrierOperator.UNITEDSTATES_VERIZON.isSimInserted(0) || CarrierOperator.UNITEDSTATES_CELLULAR.isSimInserted(0);
    boolean isSupportSim2 = CarrierOperator.UNITEDSTATES_VERIZON.isSimInserted(1) || CarrierOperator.UNITEDSTATES_CELLULAR.isSimInserted(1);
    LogUtils.logInfo(CM, "isSupportDtmfTones isSupportSim1 = %s , isSupportSim2 = %s ", isSupportSim1, isSupportSim2);
    return isSupportSim1 || isSupportSim2 || (TuiFunctionFeature.INSTANCE.supportDtmfTypeMenu && NetworkProxy.isCdmaPhoneType());
  }

  /**
   * The RTT menu and category checks below all pass through this gate, so a false here hides those
   * entries whatever the key or slot.
   */
  public static boolean isSupportRealTimeText() {
    // These operators and the CDMA-less VZW and USC setups hide RTT before the IMS RTT capability
    // is consulted.
    if (SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator()
      || SalesCodeFeature.CarrierOperator.XAR.isCurrentOperator()
      || SalesCodeFeature.CarrierOperator.DSA.isCurrentOperator()
      || SalesCodeFeature.CarrierOperator.TFA.isCurrentOperator()
      || isCdmaLessInVzw()
      || isCdmaLessInUsc()) {
      return false;
    }
    return isSupportRtt();
  }

  /**
   * Splits the RTT categories by dual SIM state. With dual SIM off, only the rounded-corner
   * category key or a null key shows, and only for the default data slot. With dual SIM on, every
   * key except the rounded-corner category shows, including null. Example: dual SIM on and key
   * equal to the rounded-corner name makes both parts false, so the category is hidden.
   */
  public static boolean isSupportRttCategory(String key, int slotId) {
    return isSupportRealTimeText() && (isRttCategoryForSlot(key, slotId) || isSupportRttCategoryForKey(key));
  }

  /**
   * Compares against the enum constant's name(), so the key must be that exact name string; a null
   * key passes the inequality.
   */
  public static boolean isSupportRttCategoryForKey(String key) {
    return !CallSettingsKey.REAL_TIME_TEXT_ROUNDED_CORNER_CATEGORY.name().equals(key) && MultiSimUtils.isDualSimTurnedOn();
  }

  /**
   * Takes no key or slot and needs dual SIM turned on, unlike the per-key and per-slot category
   * checks.
   */
  public static boolean isRttMenuEnabled() {
    return isSupportRealTimeText() && MultiSimUtils.isDualSimTurnedOn();
  }

  /**
   * A null key counts as the rounded-corner category. The slot must equal the default data phone
   * id, so with dual SIM off only that slot shows the category.
   */
  public static boolean isRttCategoryForSlot(String key, int slotId) {
    return (CallSettingsKey.REAL_TIME_TEXT_ROUNDED_CORNER_CATEGORY.name().equals(key) || key == null) && !MultiSimUtils.isDualSimTurnedOn() && TelephonyUtils.getDefaultDataPhoneId() == slotId;
  }

  /**
   * By Java precedence the first test reads as (soft SIM mode supported and a softphone available)
   * or Knox DO mode on a non-AI model, and either hides the menus.
   */
  public static boolean isSupportIntelligenceMenus() {
    if (TuiFunctionFeature.INSTANCE.isSoftSimModeSupported() && TuiUtilFeature.isAvailableSoftphone(AppContext.getContext()) || isKnoxDoModeInNonAIModel()) {
      return false;
    }
    // If the TelephonyManager lookup or call throws NullPointerException, the error is logged and
    // the check goes on as if the device were voice capable.
    try {
      TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
      boolean isVoiceCapable = telephonyManager.isVoiceCapable();
      LogUtils.logInfo(CM, "isVoiceCapable : %s", isVoiceCapable);
      if (!isVoiceCapable) {
        return false;
      }
    } catch (NullPointerException e) {
      LogUtils.logError(CM, "isSupportIntelligenceMenus : e = %s", e);
    }
    // Same as !disableNativeAi && isPlatformAbove15().
    return (TuiFunctionFeature.INSTANCE.disableNativeAi || !BuildInfo.isPlatformAbove15()) ? false : true;
  }

  public static boolean isKtSupported() {
    // True if slot 0 or slot 1 passes isSupportKtForSim.
    return isSupportKtForSim(0) || isSupportKtForSim(1);
  }

  /**
   * On a KTT build with no active SIM in either slot, every slot qualifies, so the menu still
   * shows without a SIM. Otherwise a slot qualifies on a KTT build when its own SIM is active, or
   * on a KOR_OPEN build when a KOREA_KT SIM is inserted in it. Example: a KTT build with only slot
   * 1 active gives false for slot 0 and true for slot 1.
   */
  public static boolean isSupportKtForSim(int slotId) {
    if (SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator() && !SimUtils.isSimActive(1) && !SimUtils.isSimActive(0)) {
      return true;
    }
    return (SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator() && SimUtils.isSimActive(slotId)) || (SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator() && CarrierOperator.KOREA_KT.isSimInserted(slotId));
  }

  public static boolean isSupportMakeVideoCallUsing() {
    // An allowed calling account from AccountUtils hides the option before any operator or feature
    // check runs.
    if (AccountUtils.hasAllowedAccount(AppContext.getContext())) {
      LogUtils.logInfo(CM, "available open communication platform. Do not support Make video calls using");
      return false;
    } else if (SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() || TuiFunctionFeature.INSTANCE.imsOperatorListed) {
      return false;
    } else {
      TuiFunctionFeature ref = TuiFunctionFeature.INSTANCE;
      // Supported only when duoOnly is off, supportDuoVideoCall is on or the test file exists, PS
      // video calling is available and the package is installed. Example: supportDuoVideoCall off
      // but the test file present, PSVT available and the package installed gives true.
      boolean isSupported = (ref.duoOnly || (!ref.supportDuoVideoCall && !StorageUtil.isDuoTestFileExisting()) || !ImsFeature.INSTANCE.isPsvtAvailable() || !PackageUtil.isDuoInstalled()) ? false : true;
      LogUtils.logInfo(CM, "isSupportMakeVideoCallUsing isSupported : %s IS_NOT_SUPPORTED_VIDEO_CALL(false), DUO_ONLY(%s), SUPPORT_DUO_VIDEO_CALL(%s), hasDuoFolder(%s)", Boolean.valueOf(isSupported), Boolean.valueOf(TuiFunctionFeature.INSTANCE.duoOnly), Boolean.valueOf(TuiFunctionFeature.INSTANCE.supportDuoVideoCall), Boolean.valueOf(StorageUtil.isDuoTestFileExisting()));
      return isSupported;
    }
  }

  /**
   * Only an RKT build returns false.
   */
  public static boolean isSupportNonRktCarrier() {
    return !SalesCodeFeature.CarrierOperator.RKT.isCurrentOperator();
  }

  /**
   * Starts from the IMS RTT flag, and a false flag returns false for every sales code. With the
   * flag on, some sales codes swap it for a live IMS check: XAS follows video call enablement;
   * LRA, ACG and XAA follow VoLTE support on the default slot; USC follows VoLTE registration; any
   * other code returns true.
   */
  public static boolean isSupportRtt() {
    Object[] args = new Object[1];
    ImsFeature imsFeature = ImsFeature.INSTANCE;
    args[0] = Boolean.valueOf(imsFeature.rttSupported);
    LogUtils.logInfo(CM, "isSupportRtt() TuiImsFeature.INSTANCE.SUPPORT_IMS_RTT : %s", args);
    if (!imsFeature.rttSupported) {
      return imsFeature.rttSupported;
    }
    String salesCode = SalesCodeFeature.INSTANCE.salesCode;
    // These sales code tests are exact and case-sensitive, unlike the equalsIgnoreCase tests in
    // isCdmaLessInUsc and isCdmaLessInVzw.
    if ("XAS".equals(salesCode)) {
      LogUtils.logInfo(CM, "isSupportRtt() salesCode : XAS , result : %s", Boolean.valueOf(imsFeature.isVideoCallEnabled()));
      return imsFeature.isVideoCallEnabled();
    } else if ("LRA".equals(salesCode) || SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator() || SalesCodeFeature.CarrierOperator.XAA.isCurrentOperator()) {
      LogUtils.logInfo(CM, "isSupportRtt() salesCode : %s , result : %s", salesCode, Boolean.valueOf(imsFeature.isVoLteSupportedOnDefaultSlot()));
      return imsFeature.isVoLteSupportedOnDefaultSlot();
    } else if (!"USC".equals(salesCode)) {
      return imsFeature.rttSupported;
    } else {
      LogUtils.logInfo(CM, "isSupportRtt() salesCode : USC , result : %s", Boolean.valueOf(imsFeature.isVoLteRegistered()));
      return imsFeature.isVoLteRegistered();
    }
  }

  public static boolean isSupportSktAnySim() {
    // True if slot 0 or slot 1 passes isSupportSktForSim.
    return isSupportSktForSim(0) || isSupportSktForSim(1);
  }

  /**
   * Mirrors isSupportKtForSim with the SKT operator and the KOREA_SKT SIM: an SKT build with no
   * active SIM in either slot enables every slot.
   */
  public static boolean isSupportSktForSim(int slotId) {
    if (SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator() && !SimUtils.isSimActive(1) && !SimUtils.isSimActive(0)) {
      return true;
    }
    return (SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator() && SimUtils.isSimActive(slotId)) || (SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator() && CarrierOperator.KOREA_SKT.isSimInserted(slotId));
  }

  public static boolean isSupportScreenCalls() {
    // Uses the same soft SIM and Knox DO exclusion as isSupportIntelligenceMenus.
    if (TuiFunctionFeature.INSTANCE.isSoftSimModeSupported() && TuiUtilFeature.isAvailableSoftphone(AppContext.getContext()) || isKnoxDoModeInNonAIModel()) {
      return false;
    }
    // The audio check runs before the feature flag is read, so it is queried and logged even when
    // bixbyTextCallSupported is off.
    boolean semIsScreenCallAvailable = SemAudio.semIsScreenCallAvailable((AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE));
    LogUtils.logInfo(CM, "isSupportScreenCalls semIsScreenCallAvailable = %s", Boolean.valueOf(semIsScreenCallAvailable));
    // Also needs isSupportBixbyClient or isJapanAIModel; both of those are evaluated only when the
    // first two terms hold.
    return TuiFunctionFeature.INSTANCE.bixbyTextCallSupported && semIsScreenCallAvailable && (isSupportBixbyClient() || isJapanAIModel());
  }

  public static boolean isSupportShowMyCallerId(int slotId) {
    // On an ACG build a slot holding an ACG_CELLCOM SIM hides it; other slots fall through to the
    // rules below.
    if (SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator() && CarrierOperator.ACG_CELLCOM.isSimInserted(slotId)) {
      return false;
    }
    boolean isCallerIdHidden = TuiGuiFeature.IS_CALLER_ID_HIDDEN;
    // After the ACG check slotId plays no part: the result is device-wide, shown unless the caller
    // ID hidden flag is set or the build is KDI, SBM or KTT.
    boolean isSupportExceptSpecificOperator = (SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() || SalesCodeFeature.CarrierOperator.SBM.isCurrentOperator() || SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator()) ? false : true;
    LogUtils.logInfo(CM, "isSupportShowMyCallerId isCdmaAdditionalSettingEnabled = %s , isCallerIdHidden = %s , isSupportExceptSpecificOperator = %s", Boolean.FALSE, Boolean.valueOf(isCallerIdHidden), Boolean.valueOf(isSupportExceptSpecificOperator));
    return !isCallerIdHidden && isSupportExceptSpecificOperator;
  }

  public static boolean isSupportSimCallSettings() {
    // The single | evaluates both isExcludedCarrierGroup and isTfvOrTfnSalesCode every time; the
    // result is the same as with ||.
    if (isExcludedCarrierGroup() | isTfvOrTfnSalesCode()) {
      return false;
    }
    if (SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator()) {
      // ACG builds show the settings only when ZenroRaWrapper reports UT enabled on slot 0 or slot
      // 1.
      if (!ZenroRaWrapper.isUtEnabled(AppContext.getContext(), 0) && !ZenroRaWrapper.isUtEnabled(AppContext.getContext(), 1)) {
        return false;
      }
      return true;
    } else if (MultiSimUtils.getInsertedSimCount() < 2 && NetworkProxy.isCdmaPhoneType()) {
      if (SalesCodeFeature.CarrierOperator.CTC.isCurrentOperator() || SalesCodeFeature.CarrierOperator.CHC.isCurrentOperator()) {
        return true;
      }
      return NetworkFeatures.isGlbChinaCapabilitySlot0 || NetworkFeatures.isGlbChinaCapabilitySlot1;
    } else if (!TuiUtilFeature.isSeatelSimActiveOnly() || !ImsFeature.INSTANCE.isPsvtEnabledOnDefaultSlot()) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isExcludedCarrierGroup() {
    // Sixteen operator checks joined by ||; a match on any of them hides SIM call settings.
    return SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator() || SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() || SalesCodeFeature.CarrierOperator.SJP.isCurrentOperator() || SalesCodeFeature.CarrierOperator.UQM.isCurrentOperator() || SalesCodeFeature.CarrierOperator.JCO.isCurrentOperator() || SalesCodeFeature.CarrierOperator.RKT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.K06.isCurrentOperator() || SalesCodeFeature.CarrierOperator.K01.isCurrentOperator() || SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator() || SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() || SalesCodeFeature.CarrierOperator.USC.isCurrentOperator() || SalesCodeFeature.CarrierOperator.SPR.isCurrentOperator() || SalesCodeFeature.CarrierOperator.LRA.isCurrentOperator();
  }

  public static boolean isTfvOrTfnSalesCode() {
    SalesCodeFeature salesCodeFeature = SalesCodeFeature.INSTANCE;
    // Matches ignoring case, so lower-case codes also count; a null salesCode gives false, since
    // equalsIgnoreCase(null) returns false.
    return "TFV".equalsIgnoreCase(salesCodeFeature.salesCode) || "TFN".equalsIgnoreCase(salesCodeFeature.salesCode);
  }

  public static boolean isSupportTty() {
    // Two rules chosen by sales code. Outside USC, TTY needs the supportTty flag, a code other
    // than ATC and no IMS RTT support, so RTT support hides TTY. On USC it needs the flag, the
    // REAL_TIME_TEXT menu disabled and a CDMA phone type.
    boolean isSupported;
    if (!"USC".equals(SalesCodeFeature.INSTANCE.salesCode)) {
      isSupported = !SalesCodeFeature.INSTANCE.salesCode.equals("ATC") && TuiFunctionFeature.INSTANCE.supportTty && !ImsFeature.INSTANCE.rttSupported;
    } else {
      isSupported = TuiFunctionFeature.INSTANCE.supportTty && !CallSettingsMenuFeature.REAL_TIME_TEXT.isEnabled(null) && NetworkProxy.isCdmaPhoneType();
    }
    LogUtils.logInfo(CM, "isSupportTty result : %s", Boolean.valueOf(isSupported));
    return isSupported;
  }

  public static boolean isSupportTtyModeAccessibility(Context context) {
    // Uses the caller's Context rather than AppContext and asks the platform TelephonyManager
    // directly; no operator rule applies.
    boolean isTtyModeSupported = context.getSystemService(TelephonyManager.class).isTtyModeSupported();
    LogUtils.logInfo(CM, "Accessibility Settings : isSupportTtyModeAccessibility(%s)", Boolean.valueOf(isTtyModeSupported));
    return isTtyModeSupported;
  }

  public static boolean isSupportRttCategoryWithFeature(String key, int slotId) {
    // Same result as isSupportRttCategory but with supportTty required first; when the flag is
    // off, isSupportRealTimeText is never evaluated.
    return TuiFunctionFeature.INSTANCE.supportTty && isSupportRealTimeText() && (isRttCategoryForSlot(key, slotId) || isSupportRttCategoryForKey(key));
  }

  public static boolean isSupportSktNotDefault() {
    // Shown only on an SKT build whose HIDE_SKT_MENU flag is off.
    return !TuiGuiFeature.HIDE_SKT_MENU && SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator();
  }

  /**
   * Asks a content provider through ContentResolver.call with the method
   * is_support_visual_voicemail and the slot in a sim_slot extra. A null reply, or a reply without
   * a true is_support_vvm, counts as unsupported.
   */
  public static boolean isSupportVisualVoiceMail(int slotId) {
    boolean isSupported;
    Bundle bundle = new Bundle();
    bundle.putInt("sim_slot", slotId);
    BaseBundle result = AppContext.getContext().getContentResolver().call(new Uri.Builder().scheme("content").authority("com.samsung.android.incallui.vvm").appendPath("vvm_config_table").build(), "is_support_visual_voicemail", null, bundle);
    if (result == null || !result.getBoolean("is_support_vvm", false)) {
      isSupported = false;
    } else {
      isSupported = true;
    }
    LogUtils.logInfo(CM, "isSupportVisualVoiceMail %s", Boolean.valueOf(isSupported));
    return isSupported;
  }

  public static boolean isSupportVoiceMail() {
    LogUtils.logInfo(CM, "isSupportVoiceMail()");
    // Removed voicemail hides the menu before any operator rule.
    if (isVoiceMailRemoved()) {
      return false;
    }
    // CTC builds need multi-SIM enabled and the voicemail flag; every other build shows it only
    // while dual SIM is off.
    if (SalesCodeFeature.CarrierOperator.CTC.isCurrentOperator()) {
      return MultiSimFeature.INSTANCE.multiSimEnabled && TuiUtilFeature.INSTANCE.isVoiceMailEnabled();
    }
    return !MultiSimUtils.isDualSimTurnedOn();
  }

  /**
   * Needs smart manager off, white pages or the KT optional flag on, and the smartcallprovider
   * package enabled. Example: smartManagerEnabled false, whitePagesSupported false,
   * ktOptionalSupported true and the provider enabled gives true.
   */
  public static boolean isSupportWhitepageRallaTor() {
    boolean isSmartManagerEnabled = TuiFunctionFeature.INSTANCE.smartManagerEnabled;
    TuiFunctionFeature ref = TuiFunctionFeature.INSTANCE;
    boolean isWhitePagesSupported = ref.whitePagesSupported || ref.ktOptionalSupported;
    boolean isProviderEnabled = PackageUtil.isPackageEnabled2("com.samsung.android.smartcallprovider");
    boolean isSupported = (isSmartManagerEnabled || !isWhitePagesSupported || !isProviderEnabled) ? false : true;
    LogUtils.logInfo(CM, "isSupportWhitepageRallaTor = %s (%s, %s, %s)", Boolean.valueOf(isSupported), Boolean.valueOf(isSmartManagerEnabled), Boolean.valueOf(isWhitePagesSupported), Boolean.valueOf(isProviderEnabled));
    return isSupported;
  }

  /**
   * True when the slot's phone type is CDMA or removeAllCallBarring is set; either one makes
   * showCallBarringOnlyVoicecall return false once its earlier operator checks fall through.
   */
  public static boolean isCallBarringRemovable(int slotId) {
    boolean isCdmaPhoneTypeForSlot = NetworkProxy.isCdmaPhoneTypeForSlot(slotId);
    boolean constraintToRemoveCallBarring = CallSettingFeature.INSTANCE.removeAllCallBarring;
    LogUtils.logInfo(CM, "callBarringRemoveCase1 CONSTRAINT_TO_REMOVE_CALL_BARRING : %s , IS_CDMA_ADDITONAL_SETTING_ENABLED : %s", Boolean.valueOf(constraintToRemoveCallBarring), Boolean.FALSE);
    return isCdmaPhoneTypeForSlot || constraintToRemoveCallBarring;
  }

  public static boolean isChunkingAdditionalSettingsPresent() {
    // Reads the keys registered under CHUNKING_ADDITIONAL_SETTINGS from the CallSettingsApi
    // singleton; any key at all counts as present.
    return !CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CHUNKING_ADDITIONAL_SETTINGS).isEmpty();
  }

  /**
   * True when PS video calling is enabled for the slot, the region does not drop video call
   * barring, and CALL_FORWARD_ALLCALLS_STRING is off.
   */
  public static boolean isCallBarringRemoveCase3(int slotId) {
    boolean isPsVtRegistered = ImsFeature.INSTANCE.isPsVtRegistered();
    // The China SIM test uses the default data slot, not slotId.
    boolean isChinaMobileOrUnicomSim = TuiUtilFeature.INSTANCE.isChinaMobileOrUnicomSim(TelephonyUtils.getDefaultDataPhoneId());
    // Video call barring is dropped on Hong Kong or Taiwan builds unless PS VT is registered, in
    // China, when isChinaMobileOrUnicomSim holds, and on VAP or VAU builds.
    boolean removeVtCallBarring = (SalesCodeFeature.INSTANCE.isHongKongOrTaiwan() && !isPsVtRegistered) || SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() || isChinaMobileOrUnicomSim || SalesCodeFeature.CarrierOperator.VAP.isCurrentOperator() || SalesCodeFeature.CarrierOperator.VAU.isCurrentOperator();
    boolean isRemoveCase = ImsFeature.INSTANCE.isPsvtEnabled(slotId) && !removeVtCallBarring && !TuiGuiFeature.CALL_FORWARD_ALLCALLS_STRING;
    LogUtils.logInfo(CM, "callBarringRemoveCase3 isPsVtRegistered : %s : isChinaSim : %s , RemoveVTCB : %s, ALLCALLS_STRING : %s", Boolean.valueOf(isPsVtRegistered), Boolean.valueOf(isChinaMobileOrUnicomSim), Boolean.valueOf(removeVtCallBarring), Boolean.valueOf(TuiGuiFeature.CALL_FORWARD_ALLCALLS_STRING));
    return isRemoveCase;
  }

  /**
   * Reads the default dialer's manifest meta-data, and a true HIDE_VOICEMAIL_SETTINGS_MENU hides
   * the menu. If the package is not found, the exception is logged and the menu counts as
   * supported.
   */
  public static boolean isSupportedByDefaultDialer() {
    Context context = AppContext.getContext();
    try {
      String defaultDialerPackage = context.getSystemService(TelecomManager.class).getDefaultDialerPackage();
      // Apps without any <meta-data> entries report a null bundle.
      Bundle metaData = context.getPackageManager().getApplicationInfo(defaultDialerPackage, PackageManager.GET_META_DATA).metaData;
      if (metaData != null && metaData.getBoolean("android.telephony.HIDE_VOICEMAIL_SETTINGS_MENU", false)) {
        LogUtils.logInfo(CM, "isSupportedByDefaultDialer(): not disabled by default dialer");
        return false;
      }
    } catch (PackageManager.NameNotFoundException e) {
      LogUtils.logError(CM, "Exception : " + e);
    }
    return true;
  }

  public static boolean isAvailableRestrictionKnox(VibrationSettingType vibrationSettingType) {
    // Reads the Secure setting named by the type's raw key with a default of 0; only a stored 2
    // makes it unavailable, so an unset key counts as available.
    boolean isAvailable = Settings.Secure.getInt(AppContext.getContext().getContentResolver(), vibrationSettingType.getRawKey(), 0) != 2;
    if (!isAvailable) {
      LogUtils.logInfo(CM, "isAvailableRestrictionKnox : %s is removed", vibrationSettingType.name());
    }
    return isAvailable;
  }

  public static boolean isSupportVideoCallExtras() {
    // CTC builds, and devices without PS video calling on the default slot, never show the extras.
    if (SalesCodeFeature.CarrierOperator.CTC.isCurrentOperator()) {
      return false;
    }
    ImsFeature imsFeature = ImsFeature.INSTANCE;
    if (!imsFeature.isPsvtEnabledOnDefaultSlot()) {
      return false;
    }
    // In China PS VT must also be registered, and at least one of the auto divert, quality info or
    // speaker menus must be enabled. Example: a build outside China with PSVT on and only
    // VIDEO_SPEAKER enabled gives true.
    return ((!SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() || imsFeature.isPsVtRegistered()) && (CallSettingsMenuFeature.AUTO_DIVERT_TO_VOICE_CALL.isEnabled(null) || CallSettingsMenuFeature.VIDEO_CALL_QUALITY_INFO.isEnabled(null) || CallSettingsMenuFeature.VIDEO_SPEAKER.isEnabled(null))) ? true : false;
  }

  public static boolean isAvailableWfcCallMenu(int slotId) {
    // The setting name takes a one-based suffix, so slot 0 reads wfc_call_menu1 and slot 1 reads
    // wfc_call_menu2; only a stored 1 counts, and a missing value reads as 0.
    boolean isAvailable = Settings.System.getInt(AppContext.getContext().getContentResolver(), "wfc_call_menu" + (slotId + 1), 0) == 1;
    LogUtils.logInfo(CM, "isAvailableWfcCallMenu result : %s", Boolean.valueOf(isAvailable));
    return isAvailable;
  }

  /**
   * Three regional rules. USA builds need a CDMA phone type and supportsVoicePrivacyMenu. CTC and
   * CHC builds need an active SIM in either slot. All others need the China capability on either
   * slot, a CDMA phone type and dual SIM off.
   */
  public static boolean isVoicePrivacySupported() {
    if (SalesCodeFeature.CountryCode.USA.isCurrentCountry()) {
      LogUtils.logInfo(CM, "isVoicePrivacySupported : previous VOICE_PRIVACY_US");
      if (!NetworkProxy.isCdmaPhoneType() || !NetworkFeatures.supportsVoicePrivacyMenu) {
        return false;
      }
      return true;
    } else if (SalesCodeFeature.CarrierOperator.CTC.isCurrentOperator() || SalesCodeFeature.CarrierOperator.CHC.isCurrentOperator()) {
      LogUtils.logInfo(CM, "isVoicePrivacySupported : previous VOICE_PRIVACY_CHN");
      if (!MultiSimUtils.isSimSlotActive(0) && !MultiSimUtils.isSimSlotActive(1)) {
        return false;
      }
      return true;
    } else {
      if (!NetworkFeatures.isGlbChinaCapabilitySlot0 && !NetworkFeatures.isGlbChinaCapabilitySlot1) {
        return false;
      }
      LogUtils.logInfo(CM, "isVoicePrivacySupported : previous CONFIG_NETWORK_TYPE_CAPABILITY");
      if (!NetworkProxy.isCdmaPhoneType() || MultiSimUtils.isDualSimTurnedOn()) {
        return false;
      }
      return true;
    }
  }

  public static boolean isTfcAllowed() {
    // False only on a TFC build; isForwardWhenBusyAvailable and isForwardWhenUnansweredAvailable
    // reuse it.
    return !SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.TFC);
  }

  public static boolean isVoiceMailRemoved() {
    // Removed on DCM, KDI, UQM or JCO builds, under the Korea country code, when soft SIM mode is
    // supported, or when the listed package is installed; short-circuit evaluation means the
    // package lookup runs only when all earlier terms are false.
    boolean isRemoved = SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator() || SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() || SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() || SalesCodeFeature.CarrierOperator.UQM.isCurrentOperator() || SalesCodeFeature.CarrierOperator.JCO.isCurrentOperator() || TuiFunctionFeature.INSTANCE.isSoftSimModeSupported() || PackageUtil.hasPackage2("com.coremobility.app.vnotes");
    LogUtils.logInfo(CM, "removeVoiceMail() %s", Boolean.valueOf(isRemoved));
    return isRemoved;
  }

  public static boolean isSupportVoiceCallingAccount() {
    // TFC builds hide it; CTC builds with multi-SIM enabled show it only while roaming; all others
    // show it.
    if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.TFC)) {
      return false;
    }
    if (MultiSimFeature.INSTANCE.multiSimEnabled && SalesCodeFeature.CarrierOperator.CTC.isCurrentOperator()) {
      return NetworkProxy.isNetworkRoaming();
    }
    return true;
  }

  /**
   * Decides whether call barring is offered for voice calls only. A BULGARIA_A1 SIM in the slot,
   * or a Canada build, forces voice-only. A registered TAIWAN_APT network on a Hong Kong or Taiwan
   * build returns false. ACG builds are voice-only except for an ACG_CELLCOM SIM. Otherwise it is
   * voice-only unless either removal case holds. Example: PSVT enabled on the slot, outside the
   * dropped regions and with the flag off, makes case 3 true, so the result is false.
   */
  public static boolean showCallBarringOnlyVoicecall(int slotId) {
    if (CarrierOperator.BULGARIA_A1.isSimInserted(slotId) || SalesCodeFeature.CountryCode.CANADA.isCurrentCountry()) {
      return true;
    }
    if (SalesCodeFeature.INSTANCE.isHongKongOrTaiwan() && SimOperator.TAIWAN_APT.isRegistered(slotId)) {
      return false;
    }
    if (SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator()) {
      return !CarrierOperator.ACG_CELLCOM.isSimInserted(slotId);
    }
    // Both helpers always run here, so both values can be logged.
    boolean isCallBarringRemovable = isCallBarringRemovable(slotId);
    boolean isCallBarringRemoveCase3 = isCallBarringRemoveCase3(slotId);
    LogUtils.logInfo(CM, "showCallBarringOnlyVoicecall %s %s %s", Boolean.valueOf(isCallBarringRemovable), Boolean.valueOf(isCallBarringRemoveCase3));
    return (isCallBarringRemovable || isCallBarringRemoveCase3) ? false : true;
  }

  public static boolean isSupportCallBarringForSim(int slotId) {
    // Hidden on ACG, on TFC, and on Hong Kong or Taiwan builds with a TAIWAN_APT SIM inserted in
    // the slot; this tests the inserted SIM, while showCallBarringOnlyVoicecall tests the
    // registered network.
    return (SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator() || SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.TFC) || (SalesCodeFeature.INSTANCE.isHongKongOrTaiwan() && CarrierOperator.TAIWAN_APT.isSimInserted(slotId))) ? false : true;
  }

  public static boolean showCallForwardingOnlyVoicecall(int slotId) {
    // Forced voice-only for a BULGARIA_VIVACOM or BULGARIA_A1 SIM in the slot, for SFR, ACG or MOT
    // builds, and for Canada.
    if (CarrierOperator.BULGARIA_VIVACOM.isSimInserted(slotId) || CarrierOperator.BULGARIA_A1.isSimInserted(slotId) || SalesCodeFeature.CarrierOperator.SFR.isCurrentOperator() || SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator() || SalesCodeFeature.CarrierOperator.MOT.isCurrentOperator() || SalesCodeFeature.CountryCode.CANADA.isCurrentCountry()) {
      return true;
    }
    boolean isExcludedRegion = SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() || SalesCodeFeature.INSTANCE.isHongKongOrTaiwan() || SalesCodeFeature.CarrierOperator.VAP.isCurrentOperator() || SalesCodeFeature.CarrierOperator.VAU.isCurrentOperator();
    // Video forwarding needs PSVT enabled on the slot, a region outside China, Hong Kong or
    // Taiwan, VAP and VAU, CALL_FORWARD_ALLCALLS_STRING off, and a build other than TMO, ATT or
    // DSH; voice-only is its negation.
    boolean supportsVideoCallForwarding = ImsFeature.INSTANCE.isPsvtEnabled(slotId) && !isExcludedRegion && !TuiGuiFeature.CALL_FORWARD_ALLCALLS_STRING && !SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.DSH.isCurrentOperator();
    LogUtils.logInfo(CM, "showCallForwardingOnlyVoicecall %s", Boolean.valueOf(supportsVideoCallForwarding));
    return !supportsVideoCallForwarding;
  }

  public static boolean isCdmaLessInUsc() {
    // Needs both the USC CDMA-less carrier flag and a USC sales code matched ignoring case.
    boolean isCdmalessCarrier = NetworkFeatures.CdmalessCarrier.USC.isCdmalessCarrier();
    boolean equalsIgnoreCase = SalesCodeFeature.INSTANCE.salesCode.equalsIgnoreCase("USC");
    LogUtils.logInfo(CM, "isCdmaLessInUsc isCdmaLess = %s , isUscSalesCode = %s ", Boolean.valueOf(isCdmalessCarrier), Boolean.valueOf(equalsIgnoreCase));
    return isCdmalessCarrier && equalsIgnoreCase;
  }

  public static boolean isCdmaLessInVzw() {
    boolean isCdmalessCarrier = NetworkFeatures.CdmalessCarrier.VZW.isCdmalessCarrier();
    SalesCodeFeature salesCodeFeature = SalesCodeFeature.INSTANCE;
    // Accepts six sales codes ignoring case, among them TFV and TFN, which isTfvOrTfnSalesCode
    // also checks.
    boolean isVzwSalesCode = salesCodeFeature.salesCode.equalsIgnoreCase("VZW") || salesCodeFeature.salesCode.equalsIgnoreCase("VPP") || salesCodeFeature.salesCode.equalsIgnoreCase("CCT") || salesCodeFeature.salesCode.equalsIgnoreCase("CHA") || salesCodeFeature.salesCode.equalsIgnoreCase("TFV") || salesCodeFeature.salesCode.equalsIgnoreCase("TFN");
    LogUtils.logInfo(CM, "isCdmaLessInVzw isCdmaLess = %s , isVzwSalesCode = %s ", Boolean.valueOf(isCdmalessCarrier), Boolean.valueOf(isVzwSalesCode));
    return isCdmalessCarrier && isVzwSalesCode;
  }

  /**
   * Not on ACG, and slot 0 must be CDMA. It is hidden only when slot 1 alone has an active SIM, so
   * with no active SIM at all it returns true.
   */
  public static boolean isSupportSlot0Voice() {
    if (SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator()) {
      return false;
    }
    if (!NetworkProxy.isCdmaPhoneTypeForSlot(0)) {
      return false;
    }
    if (SimUtils.isSimActive(1) && !SimUtils.isSimActive(0)) {
      return false;
    }
    return true;
  }

  /**
   * Stricter than slot 0: needs multi-SIM enabled and an active SIM in slot 1 itself.
   */
  public static boolean isSupportSlot1Voice() {
    if (SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator()) {
      return false;
    }
    if (!NetworkProxy.isCdmaPhoneTypeForSlot(1)) {
      return false;
    }
    if (!MultiSimFeature.INSTANCE.multiSimEnabled || !SimUtils.isSimActive(1)) {
      return false;
    }
    return true;
  }

  public static boolean isDocomoNetworkServiceInstalled() {
    // Checks for one specific settings activity through PackageUtil.hasComponent, not just for the
    // package.
    boolean isInstalled = PackageUtil.hasComponent(new ComponentName("com.nttdocomo.android.networkservice", "com.nttdocomo.android.networkservice.NetworkServiceMainSettingActivity"));
    LogUtils.logInfo(CM, "isDocomoNetworkServiceInstalled : %s", Boolean.valueOf(isInstalled));
    return isInstalled;
  }

  public static boolean isJapanAIModel() {
    // Needs the Japan country code with native AI left on; isSupportScreenCalls takes it as an
    // alternative to the client check.
    boolean result = SalesCodeFeature.CountryCode.JAPAN.isCurrentCountry() && !TuiFunctionFeature.INSTANCE.disableNativeAi;
    LogUtils.logInfo(CM, "isJapanAIModel = %s", Boolean.valueOf(result));
    return result;
  }

  public static boolean isKnoxDoModeInNonAIModel() {
    // Needs both DO mode and disabled native AI; the intelligence and screen call menus are hidden
    // when it holds.
    boolean result = TuiUtilFeature.INSTANCE.isKnoxDoMode() && TuiFunctionFeature.INSTANCE.disableNativeAi;
    LogUtils.logInfo(CM, "isKnoxDoModeInNonAIModel = %s", Boolean.valueOf(result));
    return result;
  }

  /**
   * Returns false without reading anything when reserve is unsupported. Otherwise it reads
   * reserve_battery_on and enable_reserve_max_mode from Secure or System settings, as
   * useSecureSettings picks, each defaulting to 0, and is true only when both are nonzero.
   * Example: reserve on = 1 and max mode = 0 give false.
   */
  public static boolean isReserveBatteryModeOn(boolean isReserveSupported, boolean useSecureSettings) {
    boolean isReserveBatteryOn = false;
    if (isReserveSupported) {
      boolean isMaxModeEnabled = true;
      if (useSecureSettings) {
        isReserveBatteryOn = Settings.Secure.getInt(AppContext.getContext().getContentResolver(), "reserve_battery_on", 0) != 0;
        if (Settings.Secure.getInt(AppContext.getContext().getContentResolver(), "enable_reserve_max_mode", 0) == 0) {
          isMaxModeEnabled = false;
        }
      } else {
        isReserveBatteryOn = Settings.System.getInt(AppContext.getContext().getContentResolver(), "reserve_battery_on", 0) != 0;
        if (Settings.System.getInt(AppContext.getContext().getContentResolver(), "enable_reserve_max_mode", 0) == 0) {
          isMaxModeEnabled = false;
        }
      }
      if (!isReserveBatteryOn || !isMaxModeEnabled) {
        return false;
      }
      return true;
    }
    return false;
  }

  public static boolean isImsServiceAvailable(int phoneId, String service) {
    try {
      // A null manager from the registry means the service is unavailable.
      SemImsManager imsManager = ImsManagerRegistry.getOrCreateImsManager(AppContext.getContext(), phoneId);
      if (imsManager == null) {
        return false;
      }
      LogUtils.logInfo(CM, "isServiceAvailable - phoneId(%s) / service(%s) / isServiceAvailable(%s)", Integer.valueOf(phoneId), service, Boolean.valueOf(imsManager.isServiceAvailable(service)));
      return imsManager.isServiceAvailable(service);
    } catch (NoSuchMethodError e) {
      LogUtils.logError(CM, "isServiceAvailable() : %s", e.toString());
      return false;
    }
  }

  /**
   * With soft SIM and a softphone, slot 0 qualifies only as the default data slot. ACG builds
   * follow UT enablement on slot 0. Otherwise a CDMA slot 0 is excluded, and slot 0 qualifies
   * unless slot 1 alone is active, so no active SIM gives true.
   */
  public static boolean isCallRestrictionSlot0() {
    if (TuiFunctionFeature.INSTANCE.isSoftSimModeSupported() && TuiUtilFeature.isAvailableSoftphone(AppContext.getContext())) {
      return TelephonyUtils.getDefaultDataPhoneId() == 0;
    } else if (SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator()) {
      return ZenroRaWrapper.isUtEnabled(AppContext.getContext(), 0);
    } else {
      if (NetworkProxy.isCdmaPhoneTypeForSlot(0)) {
        return false;
      }
      if (!SimUtils.isSimActive(1) || SimUtils.isSimActive(0)) {
        return true;
      }
      return false;
    }
  }

  /**
   * Same order as isCallRestrictionSlot0, but the fallback needs multi-SIM enabled and an active
   * SIM in slot 1.
   */
  public static boolean isCallRestrictionSlot1() {
    if (TuiFunctionFeature.INSTANCE.isSoftSimModeSupported() && TuiUtilFeature.isAvailableSoftphone(AppContext.getContext())) {
      return TelephonyUtils.getDefaultDataPhoneId() == 1;
    } else if (SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator()) {
      return ZenroRaWrapper.isUtEnabled(AppContext.getContext(), 1);
    } else {
      if (NetworkProxy.isCdmaPhoneTypeForSlot(1)) {
        return false;
      }
      if (!MultiSimFeature.INSTANCE.multiSimEnabled || !SimUtils.isSimActive(1)) {
        return false;
      }
      return true;
    }
  }

  public static boolean isSmsAvailable() {
    String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(AppContext.getContext());
    LogUtils.logInfo(CM, "isSmsAvailable : default sms package is %s", defaultSmsPackage);
    // A null default SMS package means no SMS app is set; any non-null name counts as available.
    return defaultSmsPackage != null;
  }

  public static boolean isSupportBixbyClient() {
    // Needs supportBixby on and disableBixby off.
    boolean result = !TuiFunctionFeature.INSTANCE.disableBixby && TuiFunctionFeature.INSTANCE.supportBixby;
    LogUtils.logInfo(CM, "isSupportBixbyClient = %s", Boolean.valueOf(result));
    return result;
  }

  /**
   * ACG builds hide it for an ACG_CELLCOM SIM, and removeAllCallBarring hides it for every slot. A
   * CDMA slot is hidden unless the build is ATT or isUsaNonTmoAtt holds. A registered TAIWAN_APT
   * network on a Hong Kong or Taiwan build hides it.
   */
  public static boolean isSupportCallBarringForSimSlot(int slotId) {
    if (SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator() && CarrierOperator.ACG_CELLCOM.isSimInserted(slotId)) {
      return false;
    }
    boolean constraintToRemoveCallBarring = CallSettingFeature.INSTANCE.removeAllCallBarring;
    if (!constraintToRemoveCallBarring) {
      if (NetworkProxy.isCdmaPhoneTypeForSlot(slotId)) {
        SalesCodeFeature salesCodeFeature = SalesCodeFeature.INSTANCE;
        if (!salesCodeFeature.isOperator(SalesCodeFeature.CarrierOperator.ATT) && !salesCodeFeature.isUsaNonTmoAtt()) {
          LogUtils.logInfo(CM, "CALL_BARRING CdmaPhoneType");
          return false;
        }
      }
      if (SalesCodeFeature.INSTANCE.isHongKongOrTaiwan() && SimOperator.TAIWAN_APT.isRegistered(slotId)) {
        return false;
      }
      // true ^ x equals !x, so full barring shows exactly when barring is not voice-only.
      return true ^ showCallBarringOnlyVoicecall(slotId);
    }
    LogUtils.logInfo(CM, "CALL_BARRING CONSTRAINT_TO_REMOVE_CALL_BARRING:%s, IS_CDMA_ADDITONAL_SETTING_ENABLED:%s", Boolean.valueOf(constraintToRemoveCallBarring), Boolean.FALSE);
    return false;
  }

  public static boolean isSupportCallBarringCdma(int slotId) {
    if (SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator()) {
      return false;
    }
    // Only a slot with the China network capability can lose CDMA barring; slot ids other than 0
    // and 1 always return true.
    if ((slotId != 0 || !NetworkFeatures.isGlbChinaCapabilitySlot0) && (slotId != 1 || !NetworkFeatures.isGlbChinaCapabilitySlot1)) {
      return true;
    }
    LogUtils.logInfo(CM, "isSupportCallBarringCdma() CONFIG_NETWORK_TYPE_CAPABILITY");
    CallSettingFeature callSettingFeature = CallSettingFeature.INSTANCE;
    // For a capable slot, either removal flag hides it. Example: slotId 1 with the slot 1
    // capability and removeCdmaCallBarring on gives false.
    if (!callSettingFeature.removeAllCallBarring && !callSettingFeature.removeCdmaCallBarring) {
      return true;
    }
    LogUtils.logInfo(CM, "isSupportCallBarringCdma() remove cdma call barring");
    return false;
  }

  /**
   * Hidden where forwarding is hidden for the slot. Otherwise it shows exactly when forwarding is
   * not voice-only, so for the same state at most one of this and
   * isSupportCallForwardingOnlyVoiceCall is true.
   */
  public static boolean isSupportCallForwarding(int slotId) {
    LogUtils.logInfo(CM, "isSupportCallForwarding()");
    if (TuiUtilFeature.isCallForwardingHidden(slotId)) {
      return false;
    }
    return true ^ showCallForwardingOnlyVoicecall(slotId);
  }

  public static boolean isSupportCallForwardingOnlyVoiceCall(int slotId) {
    LogUtils.logInfo(CM, "isSupportCallForwardingOnlyVoiceCall()");
    if (TuiUtilFeature.isCallForwardingHidden(slotId)) {
      return false;
    }
    return showCallForwardingOnlyVoicecall(slotId);
  }

  public static boolean isSupportCallingAccount() {
    // Counts the calling accounts returned for the flags false, true, false; a single account is
    // enough to show the menu.
    int size = AccountUtils.getCallingAccounts(AppContext.getContext(), false, true, false).size();
    LogUtils.logInfo(CM, "isSupportCallingAccount CallingAccountSize = %s", Integer.valueOf(size));
    return size != 0;
  }

  public static boolean isSupportContactUs() {
    // Reserve support needs both the powerplanning and reserve substrings in the Yuva config
    // string, and downloadable_spowerplanning switches the reads to Secure settings;
    // contains("powerplanning") also matches inside downloadable_spowerplanning.
    String yuvaConfig = SemCscFeature.getInstance().getString("CscFeature_Common_ConfigYuva");
    boolean isReserveSupported = yuvaConfig.contains("powerplanning") && yuvaConfig.contains("reserve");
    boolean isDownloadablePowerPlanning = yuvaConfig.contains("downloadable_spowerplanning");
    if (isReserveBatteryModeOn(isReserveSupported, isDownloadablePowerPlanning)) {
      LogUtils.logInfo(CM, "isSupportContactUs isReserveBatteryMode");
      return false;
    }
    long versionCode = PackageUtil.getVersionCode("com.samsung.android.voc");
    LogUtils.logInfo(CM, "isSupportContactUs versionCode : " + versionCode);
    // With reserve max mode off, the voc package version code must be at least 170001000. Example:
    // 170000999 gives false.
    if (versionCode < 170001000) {
      return false;
    }
    return true;
  }

  // The menu checks call these names.
  public static boolean hasQuickDeclineMessages() {
    // Quick decline messages go out as texts, so they need a default SMS app.
    return isSmsAvailable();
  }

  public static boolean isForwardWhenBusyAvailable() {
    // TracFone offers only unconditional forwarding.
    return isTfcAllowed();
  }

  public static boolean isForwardWhenUnansweredAvailable() {
    // Same TFC rule as busy forwarding.
    return isTfcAllowed();
  }

  public static boolean isForwardWhenUnreachableAvailable(int slotId) {
    // Also hidden on ACG and for a Taiwan APT SIM in the slot, as the video unreachable option is.
    return isSupportCallBarringForSim(slotId);
  }

  public static boolean isNotificationsAvailable() {
    // Voicemail notifications show where voicemail is not removed and the dialer keeps its menu.
    return !isVoiceMailRemoved() && isSupportedByDefaultDialer();
  }

  public static boolean isVideoCallQualityInfoAvailable() {
    // Follows the SKT menu rule alone; no video call capability is checked.
    return isSupportSktNotDefault();
  }
}
