/*
 * Stores and reads SIM slot, PDN and device identity values in device-protected storage. It uses
 * three stores there: the default preferences of the device-protected context, and the named files
 * "networkui" and "CarrierSignalPcoValue". Most Context-taking helpers build the device-protected
 * context on each call, pick the store, and pass the SharedPreferences to the low-level getters
 * and setters that take it as an argument. Writes go through apply(), so they show in memory at
 * once and reach disk asynchronously. Per-slot methods map a slot number to one of two keys, and
 * missing values fall back to caller-supplied or fixed defaults.
 */
package app.sim;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import app.log.LogUtils;

import java.util.ArrayList;
import java.util.Optional;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public class SimPreferenceUtils {
    // Every store in this class is derived from this context, so values written here live apart
    // from the credential-protected preferences of an ordinary context.
    public static Context getDeviceProtectedContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }

    // Uses the context as given, like getSharedPreferences below; callers here pass the
    // device-protected context so the default file resolves in that storage.
    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // The Optional chain yields null only if the default-preferences lookup itself returns null.
    public static SharedPreferences getDeviceProtectedPreferences(Context context) {
        return Optional.of(getDeviceProtectedContext(context))
                .map(PreferenceManager::getDefaultSharedPreferences).orElse(null);
    }

    //region getter
    public static Boolean getBooleanFromPrefs(String key, boolean defaultValue,
                                              SharedPreferences preference) {
        return preference.getBoolean(key, defaultValue);
    }

    // Written together with the sim number by putPdnValuesToPrefs; 0 when nothing was saved.
    public static Integer getDbInternalPdnValue(
            SharedPreferences preference) {
        return preference.getInt("db_internal_pdn_value", 0);
    }

    // -1 when nothing was saved; getPdnValues pairs this with getDbInternalPdnValue.
    public static Integer getDbInternalPdnSimNum(
            SharedPreferences preference) {
        return preference.getInt("db_internal_pdn_sim_num", -1);
    }

    public static Integer getIntFromPrefs(String key, int defaultValue, SharedPreferences preference) {
        return preference.getInt(key, defaultValue);
    }

    public static Long getLongFromPrefs(String key, long defaultValue, SharedPreferences preference) {
        return preference.getLong(key, defaultValue);
    }

    public static String getStringFromPrefs(String key, String defaultValue,
                                            SharedPreferences preferences) {
        return preferences.getString(key, defaultValue);
    }
    //endregion

    //region setter

    public static void putBooleanToPrefs(String key, boolean value,
                                         SharedPreferences preferences) {
        // apply() updates the in-memory copy at once and writes to disk asynchronously, so a read
        // right after this call already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putIntToPrefs(String key, int value,
                                     SharedPreferences preferences) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void putLongToPrefs(String key, long value, SharedPreferences preferences) {
        preferences.edit().putLong(key, value).apply();
    }

    public static void putStringToPrefs(String key, String value,
                                        SharedPreferences preferences) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean containsKey(String key,
                                      SharedPreferences preferences) {
        return preferences.contains(key);
    }

    public static void removeKey(String key, SharedPreferences preferences) {
        preferences.edit().remove(key).apply();
    }
    //endregion

    //region SharedPreference wrapper
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Both keys go into one editor and one apply, so the value and the sim number from one call
    // become visible together.
    public static void putPdnValuesToPrefs(int pdnValue, int pdnSimNum,
                                           SharedPreferences preferences) {
        preferences.edit().putInt("db_internal_pdn_value", pdnValue)
                .putInt("db_internal_pdn_sim_num", pdnSimNum).apply();
    }

    // The Optional chain skips the write only when the preference lookup yields null; each
    // put*Preference helper opens the device-protected context afresh.
    public static void putBooleanPreference(Context context, String key, boolean value) {
        Optional.of(getDeviceProtectedContext(context)).map(
                protectedContext -> SimPreferenceUtils.getDefaultPreferences(protectedContext)).ifPresent(
                preferences -> SimPreferenceUtils.putBooleanToPrefs(key, value, preferences));
    }

    public static void putDsaInterChange(Context context, boolean value) {
        LogUtils.logInfo("UT.SharedPreferencesUtils", "putDsaInterChange, value : %s", value);

        putBooleanPreference(context, "dsa_inter_change", value);
    }

    // Slot 0 writes "dsa_sim1_value"; any other slot, e.g. 1 or 5, writes "dsa_sim2_value".
    // getDsaSimImsi reads with the same rule.
    public static void putDsaSimImsi(Context context, int slot, long value) {
        LogUtils.logInfo("UT.SharedPreferencesUtils", "putDsaSimImsi, slot : %s, value : %s", slot,
                LogUtils.logSafe(Long.toString(value)));

        putLongPreference(context,
                slot == 0 ? "dsa_sim1_value"
                        : "dsa_sim2_value", value);
    }

    // Read back by getExtuk, where a stored value takes priority over the ANDROID_ID fallback.
    public static void putDeviceIdExtuk(Context context, String extuk) {
        putStringPreference(context, "device_id_extuk", extuk);
    }

    public static void putIntPreference(Context context, String key, int value) {
        Optional.of(getDeviceProtectedContext(context)).map(
                PreferenceManager::getDefaultSharedPreferences).ifPresent(
                preference -> SimPreferenceUtils.putIntToPrefs(key, value, preference));
    }

    public static void putLongPreference(Context context, String key, long value) {
        Optional.of(getDeviceProtectedContext(context)).map(
                PreferenceManager::getDefaultSharedPreferences).ifPresent(
                preference -> SimPreferenceUtils.putLongToPrefs(key, value, preference));
    }

    // Read back by getRegisteringIccId from the same device-protected default file.
    public static void putRegisteringIccId(Context context, String iccId) {
        LogUtils.logInfo("UT.SharedPreferencesUtils", "putRegisteringIccId, value : %s",
                LogUtils.maskSensitive(iccId));

        putStringPreference(context, "registering_iccid", iccId);
    }

    public static void putSamsungAccountCc(Context context, String value) {
        putStringPreference(context, "samsung_account_cc", value);
    }

    // phySlot 0 selects "key_sim1_iccid" and any other value selects "key_sim2_iccid", the same
    // rule getSimIccId uses.
    public static void putSimIccId(Context context, int phySlot, String iccId) {
        LogUtils.logInfo("UT.SharedPreferencesUtils", "putSimIccId, slot : %s, value : %s", phySlot,
                LogUtils.maskSensitive(iccId));

        putStringPreference(context,
                phySlot == 0 ? "key_sim1_iccid"
                        : "key_sim2_iccid", iccId);
    }

    public static void putStringPreference(Context context, String key, String value) {
        Optional.of(getDeviceProtectedContext(context)).map(
                PreferenceManager::getDefaultSharedPreferences).ifPresent(
                preference -> SimPreferenceUtils.putStringToPrefs(key, value, preference));
    }

    // The containsKey filter means an editor is opened only when the key exists; removing an
    // absent key does nothing.
    public static void removePreference(Context context, String key) {
        Optional.of(getDeviceProtectedContext(context)).map(
                protectedContext -> SimPreferenceUtils.getSharedPreferences(protectedContext)).filter(
                preference -> SimPreferenceUtils.containsKey(key, preference)).ifPresent(
                preference -> SimPreferenceUtils.removeKey(key, preference));
    }
    //endregion SharedPreference wrapper

    public static void resetPreferences(Context context) {
        // Only the "CarrierSignalPcoValue" file is cleared; in this class that file holds just the
        // deactivated-phone-number flags. The default device-protected preferences and the
        // "networkui" file keep their values.
        LogUtils.logInfo("UT.SharedPreferencesUtils", "resetPreference()");

        //Clear deviceProtectedSharedPreferences
        getDeviceProtectedContext(context).getSharedPreferences(
                "CarrierSignalPcoValue", Context.MODE_PRIVATE).edit().clear()
                .apply();
    }

    public static void putPdnInfo(Context context, int pdnValue, int pdnSimNum) {
        // Delegates to putPdnValuesToPrefs so both numbers are written in one apply; getPdnValues
        // reads them back.
        Optional.of(getDeviceProtectedContext(context)).map(
                PreferenceManager::getDefaultSharedPreferences).ifPresent(
                preference -> SimPreferenceUtils.putPdnValuesToPrefs(pdnValue, pdnSimNum,
                        preference));
    }

    public static void setOdaRedownloadableAsDsl(Context context, boolean isRedownloadable) {
        LogUtils.logInfo("UT.SharedPreferencesUtils",
                "setOdaRedownloadableAsDsl, isRedownloadable : %s", isRedownloadable);

        // Read back by isOdaRedownloadableAsDsl, which defaults to false when the key is absent.
        putBooleanPreference(context, "oda_redownloadable_as_dsl",
                isRedownloadable);
    }

    public static void setPsim2IccId(Context context, String psim2IccId) {
        LogUtils.logInfo("UT.SharedPreferencesUtils", "setPsim2IccId : iccId = %s",
                LogUtils.maskSensitive(psim2IccId));

        // Written to the "networkui" file rather than the default preferences, so only
        // getPsim2IccId, which opens the same file, reads it.
        SharedPreferences.Editor editor = context.createDeviceProtectedStorageContext().getSharedPreferences(
                "networkui", Context.MODE_PRIVATE).edit();
        editor.putString("psim2_iccid", psim2IccId);
        editor.apply();
    }

    public static void clearPsimInfo(Context context, int spSlotId) {
        LogUtils.logInfo("UT.SharedPreferencesUtils", "clearPsimInfo : slotId = %s", spSlotId);

        // Passing null to putString removes the key. getPsimPlmn and getPsimPhoneNumber then find
        // no stored value and return the detected values their callers pass in.
        setPsimPlmn(context, spSlotId, null);
        setPsimPhoneNumber(context, spSlotId, null);
    }

    public static void setPsimPhoneNumber(Context context, int spSlotId, String phoneNumber) {
        LogUtils.logInfo("UT.SharedPreferencesUtils",
                "setPsimPhoneNumber : physicalSlot = %s, phoneNumber = %s", spSlotId,
                LogUtils.maskSensitive(phoneNumber));

        // Only spSlotId 1 selects the psim2 keys; 0 and any other value, e.g. 2, select psim1. The
        // ICCID and DSA methods instead test for 0, so slot 2 maps to sim2 keys there but psim1
        // keys here.
        boolean isSlot2 = spSlotId == 1;

        SharedPreferences.Editor editor = context.createDeviceProtectedStorageContext().getSharedPreferences(
                "networkui", Context.MODE_PRIVATE).edit();
        editor.putString(
                isSlot2 ? "psim2_phoneNumber"
                        : "psim1_phoneNumber", phoneNumber);
        editor.apply();
    }

    public static boolean getFlag(Context context, String key) {
        // An absent key reads as false.
        return getBooleanPreference(context, key, false);
    }

    public static void setPsimPlmn(Context context, int spSlotId, String detectedPsimPlmn) {
        LogUtils.logInfo("UT.SharedPreferencesUtils",
                "setPsimPlmn : physicalSlot = %s, plmn = %s", spSlotId, detectedPsimPlmn);

        // Same slot rule as setPsimPhoneNumber: only 1 selects "psim2_plmn".
        boolean isSlot2 = spSlotId == 1;

        SharedPreferences.Editor editor = context.createDeviceProtectedStorageContext().getSharedPreferences(
                "networkui", Context.MODE_PRIVATE).edit();
        editor.putString(isSlot2 ? "psim2_plmn" : "psim1_plmn",
                detectedPsimPlmn);
        editor.apply();
    }

    // A missing key returns defaultValue through getBoolean. The Boolean.FALSE branch applies only
    // if the preference lookup yields null, because the boxed result of getBooleanFromPrefs is
    // never null.
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return Optional.of(getDeviceProtectedContext(context)).map(
                PreferenceManager::getDefaultSharedPreferences).map(
                preference -> SimPreferenceUtils.getBooleanFromPrefs(key, defaultValue,
                        preference)).orElse(Boolean.FALSE);
    }

    public static void setUpdateProfileDbInSimCardManager(Context context, boolean value) {
        LogUtils.logInfo("UT.SharedPreferencesUtils", "setUpdateProfileDbInSimCardManager : enabled = %s", value);

        putBooleanPreference(context, "esim_db_sync_with_server",
                value);
    }

    // Writes to the "CarrierSignalPcoValue" file, not the default preferences, so resetPreferences
    // clears it. The key comes from getPhoneNumberDeactivatedStateKey, e.g. subId 3 gives
    // "PhoneNumberDeactivatedStatesub_3".
    public static void setDeactivatedPhoneNumberState(Context context, int subId, boolean isOn) {
        getDeviceProtectedContext(context).getSharedPreferences(
                "CarrierSignalPcoValue", Context.MODE_PRIVATE).edit().putBoolean(
                SimPreferenceUtils.getPhoneNumberDeactivatedStateKey(subId), isOn).apply();
    }

    public static ArrayList<Integer> getPdnValues(Context context) {
        // Returns two entries: index 0 is the PDN value (default 0) and index 1 is the sim number
        // (default -1). After putPdnInfo(context, 5, 1) this gives [5, 1]; on empty storage it
        // gives [0, -1].
        ArrayList<Integer> pdnValues = new ArrayList<>();
        int pdnValue = Optional.of(getDeviceProtectedContext(context)).map(
                PreferenceManager::getDefaultSharedPreferences).map(
                SimPreferenceUtils::getDbInternalPdnValue).orElse(0);
        pdnValues.add(pdnValue);

        // Resolved through a second, independent Optional chain, so the device-protected context
        // is built twice per call.
        int pdnSimNum = Optional.of(getDeviceProtectedContext(context)).map(
                PreferenceManager::getDefaultSharedPreferences).map(
                SimPreferenceUtils::getDbInternalPdnSimNum).orElse(-1);
        pdnValues.add(pdnSimNum);
        return pdnValues;
    }

    public static boolean getDeactivatedPhoneNumberState(Context context, int subId) {
        // Reads the same file and key as setDeactivatedPhoneNumberState; false when that subId was
        // never set or after resetPreferences.
        boolean isOn = getDeviceProtectedContext(context).getSharedPreferences(
                "CarrierSignalPcoValue", Context.MODE_PRIVATE).getBoolean(
                SimPreferenceUtils.getPhoneNumberDeactivatedStateKey(subId), false);
        LogUtils.logInfo("UT.SharedPreferencesUtils",
                "getDeactivatedPhoneNumberState() is %s (subId: %s)", isOn, subId);
        return isOn;
    }

    public static boolean getDsaInterChange(Context context) {
        boolean value = getBooleanPreference(context, "dsa_inter_change",
                false);

        LogUtils.logInfo("UT.SharedPreferencesUtils", "getDsaInterChange, value : %s", value);

        return value;
    }

    public static long getDsaSimImsi(Context context, int slot, long defaultValue) {
        // Same slot rule as putDsaSimImsi. defaultValue is returned when the selected key is
        // absent.
        long value = getLongPreference(context,
                slot == 0 ? "dsa_sim1_value"
                        : "dsa_sim2_value", defaultValue);

        LogUtils.logInfo("UT.SharedPreferencesUtils", "getDsaSimImsi, slot : %s, value : %s", slot,
                LogUtils.logSafe(Long.toString(value)));

        return value;
    }

    public static String getExtuk(Context context) {
        // The ANDROID_ID default is read from Settings.Secure on every call, even when an extuk is
        // stored, because Java evaluates the argument before the lookup; a stored value still
        // wins.
        String extuk = getStringPreference(context, "device_id_extuk",
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        LogUtils.logInfo("UT.SharedPreferencesUtils", "getExtuk : %s", LogUtils.maskSensitive(extuk));

        return extuk;
    }

    public static boolean isOdaRedownloadableAsDsl(Context context) {
        boolean isRedownloadable = getBooleanPreference(context,
                "oda_redownloadable_as_dsl", false);
        return isRedownloadable;
    }

    public static int getIntPreference(Context context, String key, int value) {
        // The third parameter is the default both for a missing key and for a null preference
        // lookup.
        return Optional.of(getDeviceProtectedContext(context)).map(
                PreferenceManager::getDefaultSharedPreferences).map(
                preference -> SimPreferenceUtils.getIntFromPrefs(key, value, preference)).orElse(
                value);
    }

    public static long getLongPreference(Context context, String key, long defaultValue) {
        return Optional.of(getDeviceProtectedContext(context)).map(
                PreferenceManager::getDefaultSharedPreferences).map(
                preference -> SimPreferenceUtils.getLongFromPrefs(key, defaultValue, preference)).orElse(
                defaultValue);
    }

    public static String getPsim2IccId(Context context) {
        // Read from the "networkui" file written by setPsim2IccId, with "" as the default for a
        // missing key.
        String psim2IccId = context.createDeviceProtectedStorageContext().getSharedPreferences(
                "networkui", Context.MODE_PRIVATE).getString(
                "psim2_iccid", "");
        LogUtils.logInfo("UT.SharedPreferencesUtils",
                "getPsim2IccId: psim2IccId = %s", LogUtils.maskSensitive(psim2IccId));

        // The result is never null: an absent or empty stored value gives "".
        return TextUtils.isEmpty(psim2IccId) ? "" : psim2IccId;
    }

    public static String getPsimPhoneNumber(Context context, int spSlotId, String detectedPsimNumber) {
        boolean isSlot2 = spSlotId == 1;

        String psimPhoneNumber = context.createDeviceProtectedStorageContext().getSharedPreferences(
                "networkui", Context.MODE_PRIVATE).getString(
                isSlot2 ? "psim2_phoneNumber" :
                        "psim1_phoneNumber", "");
        LogUtils.logInfo("UT.SharedPreferencesUtils",
                "getPsimPhoneNumber: slotId = %s, phoneNumber = %s", spSlotId, LogUtils.maskSensitive(psimPhoneNumber));

        // A stored number wins; an absent or empty one returns the caller's detectedPsimNumber
        // unchanged. clearPsimInfo relies on this fallback.
        return TextUtils.isEmpty(psimPhoneNumber) ? detectedPsimNumber : psimPhoneNumber;
    }

    public static String getPsimPlmn(Context context, int spSlotId, String detectedPsimPlmn) {
        // Same slot rule as setPsimPlmn: only 1 reads "psim2_plmn", and any other value reads
        // "psim1_plmn".
        boolean isSlot2 = spSlotId == 1;

        String psimPlmn = context.createDeviceProtectedStorageContext().getSharedPreferences(
                "networkui", Context.MODE_PRIVATE).getString(
                isSlot2 ? "psim2_plmn" : "psim1_plmn", "");
        LogUtils.logInfo("UT.SharedPreferencesUtils",
                "getPsimPlmn : physicalSlot = %s, plmn = %s", spSlotId, psimPlmn);

        // An absent or empty stored PLMN returns detectedPsimPlmn as passed in.
        return TextUtils.isEmpty(psimPlmn) ? detectedPsimPlmn : psimPlmn;
    }

    public static String getRegisteringIccId(Context context, String defaultIccId) {
        // defaultIccId is returned when putRegisteringIccId has never stored a value.
        String iccId = getStringPreference(context, "registering_iccid", defaultIccId);

        LogUtils.logInfo("UT.SharedPreferencesUtils", "getRegisteringIccId, value : %s",
                LogUtils.maskSensitive(iccId));

        return iccId;
    }

    public static String getSamsungAccountCc(Context context) {
        String value = getStringPreference(context, "samsung_account_cc", "");
        LogUtils.logInfo("UT.SharedPreferencesUtils", "getSamsungAccountCc : %s", value);
        return value;
    }

    public static String getSimIccId(Context context, int slot, String defaultIccId) {
        // Slot 0 reads "key_sim1_iccid" and any other slot reads "key_sim2_iccid", mirroring
        // putSimIccId.
        String iccId = getStringPreference(context,
                slot == 0 ? "key_sim1_iccid"
                        : "key_sim2_iccid", defaultIccId);

        LogUtils.logInfo("UT.SharedPreferencesUtils", "getSimIccId, slot : %s, value : %s", slot,
                LogUtils.maskSensitive(iccId));

        return iccId;
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        // defaultValue is returned both for a missing key and if the preference lookup yields
        // null.
        return Optional.of(getDeviceProtectedContext(context)).map(
                PreferenceManager::getDefaultSharedPreferences).map(
                preference -> SimPreferenceUtils.getStringFromPrefs(key, defaultValue, preference)).orElse(
                defaultValue);
    }

    public static Boolean getUpdateProfileDbInSimCardManager(Context context) {
        // Unlike the other flags here, this one defaults to true, so it reports enabled until
        // setUpdateProfileDbInSimCardManager stores false.
        boolean result = SimPreferenceUtils.getBooleanPreference(context,
                "esim_db_sync_with_server", true);
        LogUtils.logInfo("UT.SharedPreferencesUtils", "getUpdateProfileDbInSimCardManager : isEnabled = %s", result);
        return result;
    }

    public static String getPhoneNumberDeactivatedStateKey(int subId) {
        // The subId is appended in decimal, e.g. 0 gives "PhoneNumberDeactivatedStatesub_0" and -1
        // gives "PhoneNumberDeactivatedStatesub_-1". The getter and setter both build keys here,
        // so they address the same entry.
        return "PhoneNumberDeactivatedStatesub_" + subId;
    }
}
