/*
 * Gathers static helpers that the network screens use to read and write phone-network state.
 * Values live in five stores: the System, Secure and Global settings tables, system properties,
 * and shared preferences. Every preference goes through getDeviceProtectedContext, so those values
 * sit in device-protected storage and can be read before the user unlocks. Radio requests go
 * through SemTelephoneSDK, and its callbacks land in the on...Result methods. Those methods log
 * failures, save the stored network mode, clear the quick-panel flag and, when asked, broadcast a
 * network-mode update to this app. Per-slot keys use the second-SIM name only for slot 1 and fall
 * back to the first-SIM name for every other slot.
 */
package nordenia;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.context.AppContext;

import oem.command.SimOperator;

import app.carrier2.DataRoamingFeatures;
import app.carrier2.FactoryUtilFeature;
import app.carrier2.NetworkFeatures;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;

import app.log.LogUtils;

import app.dialogres.StringResIds;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import app.sim.SimPreferenceUtils;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import sem.SemTelephonyManager;

/**
 * Holds no instance state; the one mutable static is the volatile reject-dialog flag near the end,
 * which any thread may set and read.
 */
public class NetworkUiUtils {
   private static final String TAG = "CU.NetworkUiUtils";

   /**
    * Reads the flag, then writes the read value straight back, so the first call persists its
    * default. For example, with key "k" and default true on an empty store, true is saved, and a
    * later call with default false still returns true.
    */
   public static boolean getSharedPreferenceBoolean(Context context, String key, boolean defaultValue) {
      boolean enabled = getSharedPreferenceBooleanValue(context, key, defaultValue);
      putSharedPreferenceBoolean(context, key, enabled);
      LogUtils.logVerbose(TAG, "get getSharedPreferenceBoolean key : %s, enabled : %s", key, enabled);
      return enabled;
   }

   /**
    * Seeds data_national_roaming_mode only when it has never been written, since
    * isSecureSettingUnset treats a missing value as -1. A value already chosen is left alone, and
    * nothing happens unless one of the two national roaming menu features is on.
    */
   public static void updateNationalRoamingMode(Context context) {
      if (DataRoamingFeatures.RoamingMenu.NATIONAL_ROAMING_MENU_FOR_PLAY.isEnabled() || DataRoamingFeatures.dataRoamingMenuEnabled) {
         if (isSecureSettingUnset(context, "data_national_roaming_mode")) {
            int option = DataRoamingFeatures.getDataRoamingOption();
            Settings.Secure.putInt(context.getContentResolver(), "data_national_roaming_mode", option);
         }

      }
   }

   /**
    * Default 0; like every getter built on getSharedPreferenceIntWithDefault, it stores the value
    * it returns.
    */
   public static int getSharedPreferenceInt(Context context, String key) {
      return getSharedPreferenceIntWithDefault(context, key, 0);
   }

   public static void setDeviceProvisioningMobileData(Context context, boolean enabled) {
      int value;
      if (enabled) {
         value = 1;
      } else {
         value = 0;
      }

      Settings.Global.putInt(context.getContentResolver(), "device_provisioning_mobile_data", value);
   }

   /**
    * Same read-then-write-back pattern as getSharedPreferenceBoolean, for ints. An unset key read
    * with default 3 is stored as 3, and later calls return 3 whatever default they pass.
    */
   public static int getSharedPreferenceIntWithDefault(Context context, String key, int defaultValue) {
      int value = getSharedPreferenceIntValue(context, key, defaultValue);
      putSharedPreferenceInt(context, key, value);
      LogUtils.logVerbose(TAG, "get getSharedPreferenceBoolean key : %s, enabled : %s", key, value);
      return value;
   }

   /**
    * Targets the phone of the default subscription, not the default data phone, and passes no
    * callback, so the outcome is not reported here.
    */
   public static void setInternalMobileDataEnabled(boolean enabled) {
      int phoneId = TelephonyUtils.getDefaultSubscriptionPhoneId();
      LogUtils.logInfo(TAG, "setInternalMobileDataEnabled() : %s : %s", enabled, phoneId);
      (new SemTelephoneSDK(AppContext.getContext())).setInternalPdnEnabled(phoneId, enabled, null);
   }

   /**
    * Only a stored 1 counts as enabled; an unset value reads as 0 and gives false.
    */
   public static boolean isTurnOn5gWarningPopupEnabled(Context context) {
      boolean enabled = false;
      int value = Settings.Global.getInt(context.getContentResolver(), "turnOn_5g_warning_popup_set", 0);
      if (value == 1) {
         enabled = true;
      }

      LogUtils.logInfo(TAG, "getTurnOn5gWarningPopupValue enabled: %s", enabled);
      return enabled;
   }

   /**
    * Uses the System table, not Global; isLteRoamingModeOn reads the same key.
    */
   public static void setLteRoamingModeOn(Context context, boolean enabled) {
      int value;
      if (enabled) {
         value = 1;
      } else {
         value = 0;
      }

      Settings.System.putInt(context.getContentResolver(), "lte_roaming_mode_on", value);
   }

   /**
    * Tracks whether the menu was turned on by the SIM matched by SimOperator.POLAND_PLAY in this
    * slot. When such a SIM is present, the flag is set. When another SIM appears and the flag was
    * set, data roaming is turned off, the national roaming mode goes back to 1 and the flag is
    * cleared. Because the flag is cleared, this reset runs once per change and not on every later
    * SIM event.
    */
   public static void updateNationalRoamingMenuByPlaySim(Context context, int slotId) {
      if (DataRoamingFeatures.RoamingMenu.NATIONAL_ROAMING_MENU_FOR_PLAY.isEnabled()) {
         if (SimOperator.POLAND_PLAY.isSimInserted(slotId)) {
            SimPreferenceUtils.putBooleanPreference(context, "national_roaming_menu_by_playsim", true);
         } else if (SimPreferenceUtils.getFlag(context, "national_roaming_menu_by_playsim")) {
            LogUtils.logInfo(TAG, "ACTION_SIM_STATE_CHANGED : Because non play sim is inserted, DataRoam is false - simSlotID : %s", slotId);
            setDataRoamEnabled(false);
            Settings.Secure.putInt(context.getContentResolver(), "data_national_roaming_mode", 1);
            SimPreferenceUtils.putBooleanPreference(context, "national_roaming_menu_by_playsim", false);
         }

      }
   }

   /**
    * sendDataConnectionIntent writes 1 here, and isMobileDataRestrictable requires 0;
    * getMobileDataPressed reads an unset value as 2.
    */
   public static void setMobileDataPressed(Context context, int value) {
      Settings.Global.putInt(context.getContentResolver(), "mobile_data_pressed", value);
   }

   /**
    * The message is carried into the callback only so a failure log can name it; a successful
    * response is dropped.
    */
   public static void invokeOemRilRequestRaw(byte[] request, Message message, int slotId) {
      LogUtils.logInfo(TAG, "invokeOemRilRequestRaw() : %s slot : %s", message, slotId);
      SemTelephoneSDK sdk = new SemTelephoneSDK(AppContext.getContext());
      sdk.invokeOemRilRequestRaw(slotId, request, (success, response, error) -> onInvokeOemRilRequestRawResult(message, success, response, error));
   }

   /**
    * Sends with a null message, so the outcome reaches only the log through
    * onInvokeOemRilRequestRawResult.
    */
   public static void setMobileNetworkStatus(byte status) {
      int phoneId = TelephonyUtils.getDefaultSubscriptionPhoneId();
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(byteStream);
      LogUtils.logInfo(TAG, "setMobileNetworkStatus: %s", status);

      try {
         // request header (command, sub-command, total length) followed by the status byte
         dataStream.writeByte(22);
         dataStream.writeByte(11);
         // writeShort emits two big-endian bytes, so the length 5 counts every byte written: 1 + 1
         // + 2 + 1.
         dataStream.writeShort(5);
         dataStream.writeByte(status);
         invokeOemRilRequestRaw(byteStream.toByteArray(), null, phoneId);
      } catch (IOException e) {
         LogUtils.logErrorWithThrowable(TAG, e, "exception occurred during setMobileNetworkStatus");
      }

      // Closing runs after the request has been sent, because toByteArray already returned the
      // bytes; a close failure is only logged.
      try {
         dataStream.close();
         byteStream.close();
      } catch (IOException e) {
         LogUtils.logVerbose(TAG, "close fail!!!");
      }

   }

   /**
    * Compares the class name of the top activity in the most recent task with the data-connection
    * dialog activity. A null or empty task list, or a null first entry, reads as not showing.
    */
   public static boolean isAllowDataConnectionDialogShowing() {
      Context context = AppContext.getContext();
      AppContext.getContext();
      List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
      return runningTasks != null && runningTasks.size() > 0 && runningTasks.get(0) != null
              && "com.samsung.android.app.telephonyui.carrierui.networkui.app.AllowDataConnectionDialogActivity"
              .equals(runningTasks.get(0).topActivity.getClassName());
   }

   /**
    * Both final preferred-network-type callbacks write 0 here once the radio answers, whether the
    * request succeeded or failed.
    */
   public static void setNetworkModeByQuickPanel(Context context, boolean enabled) {
      LogUtils.logInfo(TAG, "setNetworkModeByQuickPanel: enabled : %s", enabled);
      int value;
      if (enabled) {
         value = 1;
      } else {
         value = 0;
      }

      Settings.Global.putInt(context.getContentResolver(), "set_network_mode_by_quick_panel", value);
   }

   /**
    * True when the sales-code country is Korea or China, or when isHongKongOrTaiwan holds.
    */
   public static boolean isKoreaOrChinaCarrier() {
      boolean result;
      if (!SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && !SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() && !SalesCodeFeature.INSTANCE.isHongKongOrTaiwan()) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * applyFixedOperator writes the parsed fixed-operator number here.
    */
   public static void setDefaultNetworkOperator(Context context, int value) {
      Settings.Global.putInt(context.getContentResolver(), "default_setup_network_operator", value);
   }

   /**
    * A missing TelephonyManager gives a null state, which reads as false.
    */
   public static boolean isCurrentServiceStateInService(Context context, int slotId) {
      ServiceState serviceState = getServiceState(context, slotId);
      if (serviceState == null) {
         LogUtils.logInfo(TAG, "isCurrentServiceStateInSvc : false because serviceState is null");
         return false;
      } else {
         // Only STATE_IN_SERVICE counts; out of service, emergency only and power off all give
         // false.
         return serviceState.getState() == ServiceState.STATE_IN_SERVICE;
      }
   }

   /**
    * Takes no slot and targets the default data phone, not the default subscription phone. The
    * stored mode is written only if the radio reports success, and no update broadcast is sent.
    */
   public static void resetPreferredNetworkType(int networkType) {
      int slotId = TelephonyUtils.getDefaultDataPhoneId();
      setPreferredNetworkTypeInternal(networkType, slotId);
   }

   /**
    * Queries the restriction policy provider for this slot's column: slot 1 reads the SIM2 column,
    * any other slot the SIM1 column. If there is no cursor or no row, the answer stays true. A
    * returned value is parsed with Boolean.parseBoolean, so anything but "true" in any letter case
    * gives false.
    */
   public static boolean isDataAllowedFromSimSlot(Context context, int slotId) {
      String[] selectionArgs = new String[]{"0"};
      Uri uri = Uri.parse("content://com.sec.knox.provider2/PhoneRestrictionPolicy");
      String column;
      if (slotId == 1) {
         column = "isDataAllowedFromSimSlot2";
      } else {
         column = "isDataAllowedFromSimSlot1";
      }

      boolean allowed = true;
      try (Cursor cursor = context.getContentResolver().query(uri, null, column, selectionArgs, null)) {
         if (cursor != null && cursor.moveToFirst()) {
            allowed = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(column)));
         }
      }

      LogUtils.logInfo(TAG, "isDataAllowedFromSimSlot(%s) : %s", slotId, allowed);
      return allowed;
   }

   /**
    * Passing updatable false means no update broadcast follows the radio's answer.
    */
   public static void setPreferredNetworkTypeInternal(int networkType, int slotId) {
      setPreferredNetworkTypeWithCallback(networkType, slotId, false);
   }

   public static boolean isDataSelectionToastShown(Context context) {
      boolean shown = false;
      // An unset value reads as 0, so the toast counts as not shown until
      // setDataSelectionToastShown writes 1.
      int value = Settings.Global.getInt(context.getContentResolver(), "DataSelectionToastShown", 0);
      if (value == 1) {
         shown = true;
      }

      LogUtils.logError(TAG, "isDataSelectionToastShown %s", shown);
      return shown;
   }

   /**
    * Slot, type and updatable are captured so that onSetPreferredNetworkTypeResult stores the mode
    * for this slot only, and only on success.
    */
   public static void setPreferredNetworkTypeWithCallback(int networkType, int slotId, boolean updatable) {
      SemTelephoneSDK sdk = new SemTelephoneSDK(AppContext.getContext());
      sdk.setPreferredNetworkType(slotId, networkType, (success, error) -> onSetPreferredNetworkTypeResult(slotId, networkType, updatable, success, error));
   }

   public static boolean isDataUsageReachToLimit(Context context) {
      return Settings.System.getInt(context.getContentResolver(), "dataUsageReachToLimit", 0) == 1;
   }

   /**
    * Writes the stored mode for both slots before asking the radio, so the stored settings change
    * even if a radio request then fails. The requests are chained: slot 0 goes first, and its
    * callback issues the slot 1 request whatever slot 0 returned. The quick-panel reset and
    * optional broadcast come only after slot 1 answers, and the same sdk instance is carried
    * through the chain.
    */
   public static void setPreferredNetworkTypeInBothSlots(int networkType, boolean updatable) {
      SemTelephoneSDK sdk = new SemTelephoneSDK(AppContext.getContext());
      TelephonyUtils.putPreferredNetworkMode(AppContext.getContext().getContentResolver(), 0, networkType);
      TelephonyUtils.putPreferredNetworkMode(AppContext.getContext().getContentResolver(), 1, networkType);
      sdk.setPreferredNetworkType(0, networkType, (success, error) -> onFirstSlotNetworkTypeResult(networkType, updatable, sdk, success, error));
   }

   public static boolean isDeviceProvisioned(Context context) {
      return Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0) == 1;
   }

   /**
    * Slot 1 writes the sim2 key, any other slot the first key; apply commits the write
    * asynchronously.
    */
   public static void setPreviousRejectedPlmn(Context context, String plmn, int slotId) {
      SharedPreferences.Editor editor = getDeviceProtectedContext(context).getSharedPreferences("networkui", Context.MODE_PRIVATE).edit();
      if (slotId == 1) {
         editor.putString("previous_rejectedPlmn_sim2", plmn);
      } else {
         editor.putString("previous_rejectedPlmn", plmn);
      }

      editor.apply();
   }

   /**
    * Runs the same provider query as isDataAllowedFromSimSlot with a fixed column, and likewise
    * defaults to true when nothing comes back.
    */
   public static boolean isEnableUseOfPacketData(Context context) {
      String[] selectionArgs = new String[]{"0"};
      Uri uri = Uri.parse("content://com.sec.knox.provider2/PhoneRestrictionPolicy");
      String column = "checkEnableUseOfPacketData";
      boolean enabled = true;
      try (Cursor cursor = context.getContentResolver().query(uri, null, column, selectionArgs, null)) {
         if (cursor != null && cursor.moveToFirst()) {
            enabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(column)));
         }
      }

      LogUtils.logInfo(TAG, "isEnableUseOfPacketData : %s", enabled);
      return enabled;
   }

   public static void setResetFplmnFunctionValue(Context context, int value) {
      LogUtils.logInfo(TAG, "setResetFplmnFunctionValue: value : %s", value);
      Settings.Global.putInt(context.getContentResolver(), "reset_fplmn_function_mode_set", value);
   }

   /**
    * The key is a string resource resolved through the US-locale context, so the same key name is
    * read whatever the device language. A missing key gives false, meaning the popup is not
    * suppressed.
    */
   public static boolean isMobileNetworkPopupDoNotShow(Context context) {
      SharedPreferences preferences = getDeviceProtectedContext(context).getSharedPreferences("mobile_network_popup_shared_prefs", Context.MODE_PRIVATE);
      int keyResId = StringResIds.mobileNetworkPopupDoNotShowKey;
      return preferences.getBoolean(getUsLocaleContext(context).getString(keyResId), false);
   }

   /**
    * isRilRejectEnabled reads this property with "1" as its default.
    */
   public static void setRilRejectEnabled(boolean enabled) {
      SemSystemProperties.set("ril.reject_enabled", enabled ? "1" : "0");
      LogUtils.logInfo(TAG, "setRilRejectEnabled: %s", enabled);
   }

   public static boolean isDefaultGsmChannel() {
      // True when the property is 0 or unset.
      return SemSystemProperties.getInt("gsm.default.channel", 0) == 0;
   }

   public static void setRtsPopupShown(Context context, boolean shown, int slotId) {
      if (slotId == 1) {
         putSharedPreferenceBoolean(context, "RtsPopupShownSim2", shown);
      } else {
         putSharedPreferenceBoolean(context, "RtsPopupShown", shown);
      }

   }

   public static boolean isLteRoamingModeOn(Context context) {
      return Settings.System.getInt(context.getContentResolver(), "lte_roaming_mode_on", 0) == 1;
   }

   /**
    * Writes without reading first, unlike getSharedPreferenceBoolean.
    */
   public static void setSharedPreferenceBoolean(Context context, String key, boolean enabled) {
      LogUtils.logVerbose(TAG, "set setSharedPreferenceBoolean key : %s, enabled : %s", key, enabled);
      putSharedPreferenceBoolean(context, key, enabled);
   }

   /**
    * Both provider checks must pass: data allowed from the default data slot, and packet data use
    * overall. Each check defaults to true when the provider returns nothing.
    */
   public static boolean isMobileDataEnabledByEnterpriseDeviceManger(Context context) {
      boolean dataAllowed = isDataAllowedFromSimSlot(context, TelephonyUtils.getDefaultDataPhoneId());
      boolean packetDataEnabled = isEnableUseOfPacketData(context);
      LogUtils.logInfo(TAG, "isMobileDataEnabledByEnterpriseDeviceManger : %s", dataAllowed && packetDataEnabled);
      return dataAllowed && packetDataEnabled;
   }

   public static void setSharedPreferenceInt(Context context, String key, int value) {
      LogUtils.logVerbose(TAG, "set setSharedPreferenceBoolean key : %s, value : %s", key, value);
      putSharedPreferenceInt(context, key, value);
   }

   /**
    * The callback writes into a one-element array because a lambda cannot assign a local variable.
    * The method returns whatever the array holds when the SDK call returns, which is false unless
    * the callback has written it by then.
    */
   public static boolean isNetworkPolicyRestrictBackground() {
      SemTelephoneSDK sdk = new SemTelephoneSDK(AppContext.getContext());
      boolean[] restricted = new boolean[]{false};
      sdk.isNetworkPolicyRestrictBackground((success, result, error) -> onRestrictBackgroundResult(restricted, success, result, error));
      return restricted[0];
   }

   public static void setTurnOn5gWarningPopup(Context context, boolean enabled) {
      LogUtils.logInfo(TAG, "setTurnOn5gWarningPopupValue: enabled : %s", enabled);
      int value;
      if (enabled) {
         value = 1;
      } else {
         value = 0;
      }

      Settings.Global.putInt(context.getContentResolver(), "turnOn_5g_warning_popup_set", value);
   }

   /**
    * Resolves the slot as the default subscription phone.
    */
   public static boolean isOtaRegistering(Context context) {
      return isOtaRegistering(context, TelephonyUtils.getDefaultSubscriptionPhoneId());
   }

   /**
    * The dialog shows only when all five hold: the device is provisioned, the SIM is not absent,
    * factory mode is off, the default subscription phone's preferred mode differs from the global
    * network type, and the user has not chosen do-not-show. For example, a provisioned device with
    * a ready SIM whose mode already equals the global type gives false.
    */
   public static boolean shouldShowGlobalNetworkDialog(Context context) {
      int globalNetworkType = NtModeUtil.getGlobalNetworkType();
      boolean deviceProvisioned = isDeviceProvisioned(context);
      int networkMode = NtModeUtil.getPreferredNetworkModeValue(context, TelephonyUtils.getDefaultSubscriptionPhoneId());
      boolean globalMode;
      if (networkMode == globalNetworkType) {
         globalMode = true;
      } else {
         globalMode = false;
      }

      boolean doNotShow = isMobileNetworkPopupDoNotShow(context);
      boolean simInserted;
      // Every SIM state value except SIM_STATE_ABSENT counts as inserted.
      if (NetworkProxy.getSimStateValue() != TelephonyManager.SIM_STATE_ABSENT) {
         simInserted = true;
      } else {
         simInserted = false;
      }

      boolean factoryMode = FactoryUtilFeature.isFactoryMode(context);
      LogUtils.logInfo(TAG, "deviceProvisioned : %s / simInserted : %s", deviceProvisioned, simInserted);
      LogUtils.logInfo(TAG, "!isFactoryMode : %s / !isGlobalMode : %s / !doNotShow : %s", !factoryMode, !globalMode, !doNotShow);
      LogUtils.logInfo(TAG, "networkMode : %s", networkMode);
      boolean shouldDisplay;
      if (deviceProvisioned && simInserted && !factoryMode && !globalMode && !doNotShow) {
         shouldDisplay = true;
      } else {
         shouldDisplay = false;
      }

      LogUtils.logInfo(TAG, "shouldGlobalNetworkDialogDisplay - shouldDisplay : %s", shouldDisplay);
      return shouldDisplay;
   }

   /**
    * Outside Korea the result is false before any signal is checked. Otherwise, each matching
    * signal appends a reason: the UsimDownload preference, the OTA start property, three values of
    * ril.domesticOta, and a SIM type string for each of two current-operator checks. Any reason at
    * all gives true; for example, ril.domesticOta equal to RefreshReset alone returns true.
    */
   public static boolean isOtaRegistering(Context context, int slotId) {
      String simType = TelephonyUtils.getRilSimType(slotId);
      boolean otaDownload = getDeviceProtectedContext(context).getSharedPreferences("UsimDownload", Context.MODE_PRIVATE).getBoolean("Download", false);
      if (!SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
         return false;
      }

      StringBuilder reasons = new StringBuilder();
      if (otaDownload) {
         reasons.append(" - isOTADownload= true");
      }

      if ("true".equals(SemSystemProperties.get("ril.domesticOtaStart"))) {
         reasons.append(" - domesticOtaStart= true");
      }

      if ("KtfNumberReg".equals(SemSystemProperties.get("ril.domesticOta"))) {
         reasons.append(" - domesticOta= KtfNumberReg");
      }

      if ("RefreshReset".equals(SemSystemProperties.get("ril.domesticOta"))) {
         reasons.append(" - domesticOta= RefreshReset");
      }

      if ("LGTGlobalOTA".equals(SemSystemProperties.get("ril.domesticOta"))) {
         reasons.append(" - domesticOta= LGTGlobalOTA");
      }

      if (SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator() && "19".equals(simType)) {
         reasons.append(" - SKT simType= 19");
      }

      if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() && "18".equals(simType)) {
         reasons.append(" - LGT simType= 18");
      }

      if (reasons.length() != 0) {
         LogUtils.logInfo(TAG, "isOtaRegistering is false due to %s", reasons.toString());
         return true;
      }

      return false;
   }

   /**
    * True only on a provisioned device that is not in factory mode.
    */
   public static boolean isNonFactoryProvisionedOnly(Context context) {
      return !FactoryUtilFeature.isFactoryMode(context) && isDeviceProvisioned(context);
   }

   public static boolean isRtsPopupShown(Context context, int slotId) {
      if (slotId == 1) {
         return isPreferenceTrue(context, "RtsPopupShownSim2");
      }

      return isPreferenceTrue(context, "RtsPopupShown");
   }

   /**
    * All five conditions must hold: the 5G-ready menu feature, a provisioned non-factory device, a
    * current mode that is not 5G, a warning-popup flag not yet set, and a 5G mode that is not
    * unavailable.
    */
   public static boolean isSupport5gReadyRoaming(Context context) {
      return NetworkModeFeatures.NetworkSelMenu.MODE_5GREADY.isEnabled() && isNonFactoryProvisionedOnly(context)
              && !NtModeUtil.isCurrentMode5g(context) && !isTurnOn5gWarningPopupEnabled(context)
              && !NtModeUtil.is5gModeUnavailable(context);
   }

   /**
    * Same top-task check as isAllowDataConnectionDialogShowing, matched against the reject warning
    * activity.
    */
   public static boolean isRtsWarningDialogShowing() {
      Context context = AppContext.getContext();
      AppContext.getContext();
      List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
      return runningTasks != null && runningTasks.size() > 0 && runningTasks.get(0) != null
              && "com.samsung.android.app.telephonyui.carrierui.networkui.controller.rtscontrol.common.RtsWarningDailogActivity"
              .equals(runningTasks.get(0).topActivity.getClassName());
   }

   /**
    * Does nothing unless the national roaming menu applies, or when either prefix from
    * TuiUtilFeature is null. Mode 1 enables roaming only when the two prefixes are equal (for
    * example, both "123"). Mode 2 always enables roaming, and 0 (also the default when unset) or
    * any other value disables it.
    */
   public static void setDataRoamEnabledBySelectedMode(Context context, int slotId) {
      if (!isNationalRoamingMenuEnabled()) {
         return;
      }

      TuiUtilFeature feature = TuiUtilFeature.INSTANCE;
      String simMcc = feature.getOperatorCodePrefix(true, slotId);
      String plmnMcc = feature.getOperatorPrefix(true, slotId);
      int roamingMode = Settings.Secure.getInt(context.getContentResolver(), "data_national_roaming_mode", 0);
      LogUtils.logInfo(TAG, "setDataRoamEnabledBySelectedMode roamingMode = %s, simMCC = %s, plmnMCC = %s", roamingMode, simMcc, plmnMcc);
      if (simMcc != null && plmnMcc != null) {
         if (roamingMode == 1) {
            setDataRoamEnabled(simMcc.equals(plmnMcc));
         } else {
            setDataRoamEnabled(roamingMode == 2);
         }
      }
   }

   /**
    * The key is the name plus the slot number; for example, slot 1 reads
    * SelectedNetworkUnavailableNoti1.
    */
   public static boolean isSelectedNetworkUnavailableNotiShown(Context context, int slotId) {
      return isPreferenceTrue(context, "SelectedNetworkUnavailableNoti" + slotId);
   }

   /**
    * True when the play-menu feature is on and the default data slot holds the SIM matched by
    * SimOperator.POLAND_PLAY. Otherwise the general dataRoamingMenuEnabled flag decides.
    */
   public static boolean isNationalRoamingMenuEnabled() {
      boolean playMenu = DataRoamingFeatures.RoamingMenu.NATIONAL_ROAMING_MENU_FOR_PLAY.isEnabled();
      if (playMenu) {
         if (SimOperator.POLAND_PLAY.isSimInserted(TelephonyUtils.getDefaultDataPhoneId())) {
            return true;
         }
      }

      return DataRoamingFeatures.dataRoamingMenuEnabled;
   }

   /**
    * Starts from the roaming-notification feature and turns it off in two cases: for a slot that
    * is not the default data slot, and in the USA or Canada when the SIM state is idle and the
    * slot is not the primary service provider. With the feature off, the result is false and
    * neither check logs.
    */
   public static boolean isSupportRoamingNotification(int slotId) {
      boolean supported = NetworkFeatures.NetworkSettingMenu.ROAMING_NOTI.isEnabled();
      if (supported && TelephonyUtils.getDefaultDataPhoneId() != slotId) {
         LogUtils.logInfo(TAG, "isSupportRoamingNotiOption : If slotId is not default data slot, isSupportRoamingNotiOption is false.");
         return false;
      }

      if (supported && NetworkModeFeatures.isUsaOrCanada() && SimUtils.isSimStateIdle() && !SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(slotId)) {
         LogUtils.logInfo(TAG, "isSupportRoamingNotiOption : If slotId is not PrimaryServiceProvider, isSupportRoamingNotiOption is false.");
         return false;
      }

      LogUtils.logInfo(TAG, "isSupportRoamingNotiOption : (%s)", supported);
      return supported;
   }

   /**
    * -1 stands for unset because getInt returns the given default when the name is missing; a
    * stored -1 therefore also counts as unset.
    */
   public static boolean isSecureSettingUnset(Context context, String name) {
      return Settings.Secure.getInt(context.getContentResolver(), name, -1) == -1;
   }

   /**
    * Normally the default data slot picks the key (slot 1 gives voicecall_type2); with dual VoLTE
    * the asked slot picks it instead. When the setting is unset, defaultEnabled true makes the
    * default 0 and so returns true, while false makes the default 1 and returns false.
    */
   public static boolean isVolteCallTypeEnabled(Context context, int slotId, boolean defaultEnabled) {
      int dataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
      String key;
      if (dataPhoneId == 1) {
         key = "voicecall_type2";
      } else {
         key = "voicecall_type";
      }

      if (VolteFeature.isDualVolteEnabled()) {
         if (slotId == 1) {
            key = "voicecall_type2";
         } else {
            key = "voicecall_type";
         }
      }

      // 0 means VoLTE call type is enabled
      int value = Settings.System.getInt(context.getContentResolver(), key, !defaultEnabled ? 1 : 0);
      LogUtils.logInfo(TAG, "isVolteCallTypeEnabled key : %s value : %s", key, defaultEnabled);
      return value == 0;
   }

   public static Boolean readBooleanPreference(String key, boolean defaultValue, SharedPreferences preferences) {
      return preferences.getBoolean(key, defaultValue);
   }

   public static Integer readIntPreference(String key, int defaultValue, SharedPreferences preferences) {
      return preferences.getInt(key, defaultValue);
   }

   public static void onInvokeOemRilRequestRawResult(Message message, boolean success, byte[] response, String error) {
      if (!success) {
         LogUtils.logError(TAG, "invokeOemRilRequestRaw fails! Message : %s Error : %s", message, error);
      }
   }

   /**
    * Writes into the array owned by isNetworkPolicyRestrictBackground, and does so even after a
    * failure.
    */
   public static void onRestrictBackgroundResult(boolean[] restricted, boolean success, Boolean result, String error) {
      if (!success) {
         LogUtils.logError(TAG, "isNetworkPolicyRestrictBackground fails! %s", error);
      }

      restricted[0] = result;
   }

   public static void writeBooleanPreference(String key, boolean value, SharedPreferences preferences) {
      preferences.edit().putBoolean(key, value).apply();
   }

   public static void writeIntPreference(String key, int value, SharedPreferences preferences) {
      preferences.edit().putInt(key, value).apply();
   }

   /**
    * Success needs both the flag and a null error. Any other combination shows the failure toast,
    * which uses the error string to pick its message.
    */
   public static void onSelectNetworkAutomaticallyResult(Context context, boolean success, String error) {
      if (success && error == null) {
         LogUtils.logInfo(TAG, "selectNetworkAutomatically: succeeded!");
         showNetworkSelectionSucceededToast(context);
      } else {
         LogUtils.logInfo(TAG, "selectNetworkAutomatically: failed!");
         showNetworkSelectionFailedToast(context, error);
      }
   }

   /**
    * Stores the mode for this slot only on success, but clears the quick-panel flag either way.
    * With updatable set, it also sends a broadcast limited to this app's package.
    */
   public static void onSetPreferredNetworkTypeResult(int slotId, int networkType, boolean updatable, boolean success, String error) {
      if (success) {
         TelephonyUtils.putPreferredNetworkMode(AppContext.getContext().getContentResolver(), slotId, networkType);
         LogUtils.logInfo(TAG, "setPreferredNetworkType success : %s, networkType : %s, updatable : %s", success, networkType, updatable);
      } else {
         LogUtils.logError(TAG, "setPreferredNetworkType fails! Error : %s", error);
      }

      setNetworkModeByQuickPanel(AppContext.getContext(), false);
      if (updatable) {
         Intent intent = new Intent("com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI");
         intent.setPackage(AppContext.getContext().getPackageName());
         AppContext.getContext().sendBroadcast(intent);
      }
   }

   // context whose resources always resolve in the US locale
   public static Context getUsLocaleContext(Context context) {
      Configuration configuration = new Configuration();
      configuration.setLocale(Locale.US);
      return context.createConfigurationContext(configuration);
   }

   /**
    * Ends the two-slot chain. It runs after slot 1 answers and does the same reset and optional
    * broadcast as the single-slot callback.
    */
   public static void onSecondSlotNetworkTypeResult(boolean firstSlotSuccess, int networkType, boolean updatable, boolean success, String error) {
      LogUtils.logInfo(TAG, "setPreferredNetworkTypeInBothSlot - SIM_SLOT_2 : success : %s, networkType : %s, updatable : %s", firstSlotSuccess, networkType, updatable);
      setNetworkModeByQuickPanel(AppContext.getContext(), false);
      if (updatable) {
         Intent intent = new Intent("com.samsung.android.app.telephonyui.action.UPDATE_NETWORK_MODE_BY_CARRIERUI");
         intent.setPackage(AppContext.getContext().getPackageName());
         AppContext.getContext().sendBroadcast(intent);
      }
   }

   /**
    * The error string is compared with the enum constant's name, so only that exact text picks the
    * illegal-SIM message; null or any other error uses the general one. The toast is shown through
    * a context wrapped in the device-default light theme.
    */
   public static void showNetworkSelectionFailedToast(Context context, String error) {
      String message;
      if (CommandException.Error.ILLEGAL_SIM_OR_ME.name().equals(error)) {
         LogUtils.logInfo(TAG, "displayNetworkSelectionFailed : ILLEGAL_SIM_OR_ME");
         message = context.getResources().getString(StringResIds.networkSelectionFailedIllegalSim);
      } else {
         message = context.getResources().getString(StringResIds.networkSelectionFailed);
      }

      Toast.makeText(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light), message, Toast.LENGTH_SHORT).show();
   }

   /**
    * Issues the slot 1 request from inside slot 0's callback and passes slot 0's success along to
    * the final callback.
    */
   public static void onFirstSlotNetworkTypeResult(int networkType, boolean updatable, SemTelephoneSDK sdk, boolean success, String error) {
      LogUtils.logInfo(TAG, "setPreferredNetworkTypeInBothSlot - SIM_SLOT_1 : success : %s, networkType : %s, updatable : %s", success, networkType, updatable);
      sdk.setPreferredNetworkType(1, networkType, (secondSuccess, secondError) -> onSecondSlotNetworkTypeResult(success, networkType, updatable, secondSuccess, secondError));
   }

   /**
    * When CarrierOperator.LGT is the current operator, the message embeds the network operator
    * name from TelephonyManager.
    */
   public static void showNetworkSelectionSucceededToast(Context context) {
      LogUtils.logInfo(TAG, "displayNetworkSelectionSucceeded");
      String message;
      if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
         message = context.getString(StringResIds.networkSelectionSucceededWithOperator, getNetworkOperatorName());
      } else {
         message = context.getString(StringResIds.networkSelectionSucceeded);
      }

      Toast.makeText(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light), message, Toast.LENGTH_SHORT).show();
   }

   /**
    * Optional.map turns a null preferences object into an empty Optional, and then the write is
    * skipped.
    */
   public static void putSharedPreferenceBoolean(Context context, String key, boolean value) {
      Optional.of(getDeviceProtectedContext(context)).map(PreferenceManager::getDefaultSharedPreferences)
              .ifPresent(preferences -> writeBooleanPreference(key, value, preferences));
   }

   /**
    * Defaults to "0" when the property is unset, the same value clearActivePdpRejectCause writes
    * back.
    */
   public static String getActivePdpRejectCause() {
      String cause = SemSystemProperties.get("ril.ActivePDPRejectCause", "0");
      LogUtils.logInfo(TAG, "getActivePDPRejectCause: %s", cause);
      return cause;
   }

   public static void putSharedPreferenceInt(Context context, String key, int value) {
      Optional.of(getDeviceProtectedContext(context)).map(PreferenceManager::getDefaultSharedPreferences)
              .ifPresent(preferences -> writeIntPreference(key, value, preferences));
   }

   /**
    * Reads without writing back, unlike getSharedPreferenceBoolean, and uses a default of false.
    */
   public static boolean isPreferenceTrue(Context context, String key) {
      return getSharedPreferenceBooleanValue(context, key, false);
   }

   /**
    * All six conditions must hold: the Korea or China sales region, mobile_data_pressed exactly 0
    * (unset reads as 2 and fails), the allow-data dialog not on top, an idle call state, no MHS
    * dongle floating feature, and at least one active SIM slot.
    */
   public static boolean isMobileDataRestrictable() {
      return isKoreaOrChinaCarrier()
              && Settings.Global.getInt(AppContext.getContext().getContentResolver(), "mobile_data_pressed", 2) == 0
              && !isAllowDataConnectionDialogShowing()
              && NetworkProxy.isCallIdle()
              && !SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_MHS_DONGLE")
              && !SimUtils.isAllSimSlotsInactive();
   }

   /**
    * If getDefaultSharedPreferences yields null, the result is false even when the default is
    * true.
    */
   public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
      return Optional.of(getDeviceProtectedContext(context)).map(PreferenceManager::getDefaultSharedPreferences)
              .map(preferences -> readBooleanPreference(key, defaultValue, preferences)).orElse(Boolean.FALSE);
   }

   /**
    * The callback shows a success or failure toast on the caller's context, not on the app context
    * used to build the SDK.
    */
   public static void selectNetworkAutomatically(Context context) {
      LogUtils.logInfo(TAG, "selectNetworkAutomatically...");
      (new SemTelephoneSDK(AppContext.getContext())).setNetwork(-1, (success, error) -> onSelectNetworkAutomaticallyResult(context, success, error));
   }

   /**
    * Every preference store in this class is reached through this context.
    */
   public static Context getDeviceProtectedContext(Context context) {
      return context.createDeviceProtectedStorageContext();
   }

   public static void setSelectedNetworkUnavailableNoti(Context context, int slotId, boolean value) {
      LogUtils.logInfo(TAG, "selectedNetworkUnavailableSlot slotId : %s value : %s", slotId, value);
      putSharedPreferenceBoolean(context, "SelectedNetworkUnavailableNoti" + slotId, value);
   }

   /**
    * Slot 1 reads the sim2 key, any other slot the first key; an unset value gives 0.
    */
   public static int getCurrentRejectCause(Context context, int slotId) {
      SharedPreferences preferences = getDeviceProtectedContext(context).getSharedPreferences("networkui", Context.MODE_PRIVATE);
      int rejectCause;
      if (slotId == 1) {
         rejectCause = preferences.getInt("current_reject_cause_sim2", 0);
      } else {
         rejectCause = preferences.getInt("current_reject_cause", 0);
      }

      LogUtils.logInfo(TAG, "getCurrentRejectCause slotId : %s, rejectCause : %s", slotId, rejectCause);
      return rejectCause;
   }

   /**
    * The broadcast is limited to one receiver package and carries the flag in the ENABLED extra.
    */
   public static void sendRestrictBackgroundBroadcast(Context context, boolean enabled) {
      LogUtils.logInfo(TAG, "RestrictBackground : %s", enabled);
      Intent intent = new Intent("kr.co.uplus.RESTRICT_BACKGROUND");
      intent.setPackage("com.samsung.android.SettingsReceiver");
      intent.putExtra("ENABLED", enabled);
      context.sendBroadcast(intent);
   }

   /**
    * Unlike the boolean variant, a null preferences object yields the caller's default here.
    */
   public static int getSharedPreferenceIntValue(Context context, String key, int defaultValue) {
      return Optional.of(getDeviceProtectedContext(context)).map(PreferenceManager::getDefaultSharedPreferences)
              .map(preferences -> readIntPreference(key, defaultValue, preferences)).orElse(defaultValue);
   }

   /**
    * The steps run in this order: mark the toast as shown when enabling, record the provisioning
    * choice, cancel the alarm registered under 1 and clear its registration flag, set
    * mobile_data_pressed to 1, then broadcast the choice with the DataEnable and Roaming extras.
    */
   public static void sendDataConnectionIntent(Context context, boolean enable, boolean roaming) {
      Intent intent = new Intent("android.intent.action.ACTION_DATA_SELECTION_POPUP_PRESSED");
      intent.putExtra("DataEnable", enable);
      intent.putExtra("Roaming", roaming);
      LogUtils.logInfo(TAG, "sendDataConnectionIntent = enable : %s roaming : %s", enable, roaming);
      if (enable) {
         LogUtils.logInfo(TAG, "sendDataConnectionIntent : setDataSelectionToastShown true");
         setDataSelectionToastShown(context, true);
      }

      setDeviceProvisioningMobileData(context, enable);
      AlarmManagerUtils.unregisterIntentToAlarmManager(context, 1);
      AlarmManagerUtils.setRegisterAlarmManager(context, "register_allow_data_dialog_retry_to_alarm_manager", false);
      setMobileDataPressed(context, 1);
      context.sendBroadcast(intent);
   }

   /**
    * An unset value reads as 2, which isMobileDataRestrictable does not accept.
    */
   public static int getMobileDataPressed(Context context) {
      return Settings.Global.getInt(context.getContentResolver(), "mobile_data_pressed", 2);
   }

   public static void clearActivePdpRejectCause() {
      SemSystemProperties.set("ril.ActivePDPRejectCause", "0");
   }

   public static String getNetworkOperatorName() {
      return AppContext.getContext().getSystemService(TelephonyManager.class).getNetworkOperatorName();
   }

   public static void enableAutoTimeSettings(Context context) {
      Settings.Global.putInt(context.getContentResolver(), "auto_time", 1);
      Settings.Global.putInt(context.getContentResolver(), "auto_time_zone", 1);
   }

   /**
    * Returns an empty string when nothing is stored for the slot.
    */
   public static String getPreviousRejectedPlmn(Context context, int slotId) {
      SharedPreferences preferences = getDeviceProtectedContext(context).getSharedPreferences("networkui", Context.MODE_PRIVATE);
      if (slotId == 1) {
         return preferences.getString("previous_rejectedPlmn_sim2", "");
      }

      return preferences.getString("previous_rejectedPlmn", "");
   }

   public static void setCurrentRejectCause(Context context, int rejectCause, int slotId) {
      LogUtils.logInfo(TAG, "setCurrentRejectCause slotId : %s, rejectCause : %s", slotId, rejectCause);
      SharedPreferences.Editor editor = getDeviceProtectedContext(context).getSharedPreferences("networkui", Context.MODE_PRIVATE).edit();
      if (slotId == 1) {
         editor.putInt("current_reject_cause_sim2", rejectCause);
      } else {
         editor.putInt("current_reject_cause", rejectCause);
      }

      editor.apply();
   }

   public static int getResetFplmnFunctionValue(Context context) {
      int value = Settings.Global.getInt(context.getContentResolver(), "reset_fplmn_function_mode_set", 0);
      LogUtils.logInfo(TAG, "getResetFplmnFunctionValue value: %s", value);
      return value;
   }

   /**
    * Changes roaming without sending the data connection broadcast.
    */
   public static void setDataRoamEnabled(boolean enabled) {
      setDataRoamingEnabled(enabled, false);
   }

   public static boolean isRilRejectEnabled() {
      // An unset property counts as enabled because the default is "1".
      boolean enabled = "1".equals(SemSystemProperties.get("ril.reject_enabled", "1"));
      LogUtils.logInfo(TAG, "isRilRejectEnabled: %s", enabled);
      return enabled;
   }

   /**
    * Skipped when there is no default data subscription. Otherwise it applies to the default data
    * phone with no callback. sendIntent also triggers sendDataConnectionIntent with enable and
    * roaming both true, whatever enabled is.
    */
   public static void setDataRoamingEnabled(boolean enabled, boolean sendIntent) {
      SemTelephoneSDK sdk = new SemTelephoneSDK(AppContext.getContext());
      if (TelephonyUtils.isNoDefaultDataSubscription()) {
         LogUtils.logInfo(TAG, "setDataRoamingEnabled wil be skipped because data sub id is invalid");
         return;
      }

      sdk.setDataRoamingEnabled(TelephonyUtils.getDefaultDataPhoneId(), enabled, null);
      if (sendIntent) {
         sendDataConnectionIntent(AppContext.getContext(), true, true);
      }
   }

   /**
    * Returns null when TelephonyManager is not available, which isCurrentServiceStateInService
    * reads as not in service.
    */
   public static ServiceState getServiceState(Context context, int slotId) {
      TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
      if (telephonyManager != null) {
         return SemTelephonyManager.semGetServiceState(telephonyManager, slotId);
      }

      return null;
   }

   public static void setDataSelectionToastShown(Context context, boolean shown) {
      LogUtils.logError(TAG, "setDataSelectionToastShown %s", shown);
      int value = 0;
      if (shown) {
         value = 1;
      }

      Settings.Global.putInt(context.getContentResolver(), "DataSelectionToastShown", value);
   }

   /**
    * Like getSharedPreferenceBoolean, the first call persists false for the key.
    */
   public static boolean getSharedPreferenceBooleanDefault(Context context, String key) {
      return getSharedPreferenceBoolean(context, key, false);
   }

   /**
    * Returns whether the settings write succeeded.
    */
   public static boolean setDataUsageReachToLimit(Context context, boolean reached) {
      int value;
      if (reached) {
         value = 1;
      } else {
         value = 0;
      }

      return Settings.System.putInt(context.getContentResolver(), "dataUsageReachToLimit", value);
   }

   /** The data-off warning is for a set-up device that is not in factory mode. */
   public static boolean isMobileDataOffWarningAllowed(Context context) {
      return isNonFactoryProvisionedOnly(context);
   }

   /** Set while the registration-reject dialog screen is open and listening for SHOW broadcasts. */
   private static volatile boolean sRtsDialogShowing;

   /** A reject dialog screen that is already open takes the next warning by broadcast. */
   public static boolean isDialogShownByBroadcast() {
      return sRtsDialogShowing;
   }

   public static void setDialogShownByBroadcast(boolean showing) {
      sRtsDialogShowing = showing;
   }

   /** A phone id names one of the device's slots. */
   public static boolean isValidPhoneId(int phoneId) {
      return app.carrier2.MultiSimUtils.isValidSlotIndex(phoneId);
   }

   /** The ask-before-data popup is on unless the user chose not to see it again. */
   public static boolean isDataSelectionPopupEnabled() {
      return !isMobileNetworkPopupDoNotShow(AppContext.getContext());
   }

   /** Tells the radio whether to post network-selection notifications (off while selection is switched). */
   public static void setNetworkSelectionNotifyEnabled(boolean enabled) {
      SemSystemProperties.set("ril.network_selection_noti", enabled ? "1" : "0");
      LogUtils.logInfo(TAG, "setNetworkSelectionNotifyEnabled: %s", enabled);
   }

   /** Stores the operator (MCC and MNC) the default data SIM now registers on as the fixed operator. */
   public static void updateFixedOperator(Context context) {
      // Stored as read, so applyFixedOperator only uses it when it is five or six digits.
      String numeric = TuiUtilFeature.INSTANCE.getPlmnOperatorNumeric(TelephonyUtils.getDefaultDataPhoneId());
      getDeviceProtectedContext(context).getSharedPreferences("networkui", Context.MODE_PRIVATE).edit().putString("fixed_operator", numeric).apply();
   }

   /** Makes the stored fixed operator the slot's default network operator; nothing without one. */
   public static void applyFixedOperator(Context context, int slotId) {
      String numeric = getDeviceProtectedContext(context).getSharedPreferences("networkui", Context.MODE_PRIVATE).getString("fixed_operator", "");
      LogUtils.logInfo(TAG, "applyFixedOperator: %s, slotId: %s", numeric, slotId);
      // Only five or six digits pass; for example, "45005" becomes 45005. parseInt drops leading
      // zeros, so "00101" becomes 101.
      if (numeric != null && numeric.matches("[0-9]{5,6}")) {
         setDefaultNetworkOperator(context, Integer.parseInt(numeric));
      }
   }

   /** Tells this app's screens that the slot's fixed operator changed. */
   public static void notifyFixedOperator(Context context, int slotId) {
      Intent intent = new Intent("com.samsung.android.app.telephonyui.action.FIXED_OPERATOR_CHANGED");
      intent.setPackage(context.getPackageName());
      intent.putExtra("slotId", slotId);
      context.sendBroadcast(intent);
   }

   /** The carrier lets the app set the preferred network type when the SIM comes and goes. */
   public static boolean isPreferredNetworkChangeSupported() {
      // A null csc feature object counts as unsupported.
      return NetworkFeatures.cscFeature != null && NetworkFeatures.cscFeature.getBoolean("CscFeature_RIL_ChangePreferredNetworkTypeBySimState");
   }

   /** The user or the device manager fixed the network type, so a SIM change must not reset it. */
   public static boolean isPreferredNetworkTypeFixed(Context context) {
      // Reads through getSharedPreferenceBoolean, so the first read persists false.
      return getSharedPreferenceBoolean(context, "preferred_network_type_fixed", false);
   }

   /** Sets the preferred network type on the default data slot. */
   public static void setPreferredNetworkType(int networkType) {
      // Goes through resetPreferredNetworkType, so it targets the default data phone and sends no
      // update broadcast.
      resetPreferredNetworkType(networkType);
   }

   /** Writes the mobile data setting that the quick panel and settings read. */
   public static void setMobileDataEnabled(Context context, boolean enabled) {
      // Stores 1 for on and 0 for off in the Global table.
      Settings.Global.putInt(context.getContentResolver(), "mobile_data", enabled ? 1 : 0);
   }
}
