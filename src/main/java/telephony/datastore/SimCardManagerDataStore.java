/*
 * Answers the SIM card manager's settings keys by parsing each key string as a BelraLiaDataKey and
 * switching on it, reading or writing Settings.Global/System values, the eSIM profile DB, and the
 * default call, SMS and data subscriptions. A SIM or eSIM on/off request enters through
 * putLiveInt, which builds a SimActionInfo, cancels any running SimOnOffSequence and starts a new
 * one. When that sequence completes, a Completion rewrites names, icons and switch values before
 * it sets the LiveData, and any sequence error becomes GENERIC_FAILURE. Name and icon reads pick
 * pSIM-specific or shared select_* keys by MEP and eSIM device features. A single ContentObserver,
 * registered by addListener and removed by removeListener, reports changes to the watched settings
 * and the profile DB.
 */
package telephony.datastore;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.context.AppContext;
import app.async.BelraLiaLiveData;
import app.carrier2.DeviceFeatures;
import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;
import app.esim.SimSlotHelper;
import app.log.LogUtils;
import app.belralia.model.ProfileInfo;
import app.solrarex.BelraLiaDataStore;
import sim.onoff.SimOnOffSequence;
import app.sim.SimPreferenceUtils;
import zenrora.ZenroRaWrapper;
import app.settings.GlobalSettings;
import app.settings.SystemSettingsHelper;
import app.sim2.DeviceInfo;
import app.sim2.PortSlotType;
import app.sim2.PreferredDataManager;
import app.sim2.SimActionType;
import app.simcard.StringRes;
import app.sim4.SimNameIconUpdater;
import app.telephony.AccountUtils;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import sem.SemSystem;
import app.sim.transfer2.ProfileDbManager;
import app.sim.transfer2.ProfileDbOpenHelper;

/**
 * Settings data store for the SIM card manager. It maps BelraLiaDataKey names to
 * Settings.Global/System values, the eSIM profile DB and telephony defaults. SIM on/off runs
 * through the SimOnOffSequence and is reported through BelraLiaLiveData.
 */
public class SimCardManagerDataStore extends BelraLiaDataStore {

    /**
     * Main-looper handler that putLiveInt uses to post early failures, so they reach the LiveData
     * only after it has been returned to the caller.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept from construction and used by getInt to read the user-selected outgoing account; putInt
     * fetches its own TelecomManager from the context instead.
     */
    public final TelecomManager telecomManager;
    public final ContentResolver contentResolver;
    /**
     * One SimOnOffSequence shared by all switch requests; executeWithCallback cancels whatever it
     * is running before it starts the next request.
     */
    public final SimOnOffSequence executor;

    /**
     * Follow-up step that executeWithCallback runs only after a sequence completes; each
     * implementation in this class ends by setting the LiveData value.
     */
    public interface Completion {
        void onComplete();
    }

    /**
     * Set by addListener and unregistered by removeListener; it holds only the most recently
     * created observer.
     */
    public ContentObserver observer;

    public SimCardManagerDataStore(TelecomManager telecomManager, ContentResolver contentResolver, SimOnOffSequence executor) {
        this.telecomManager = telecomManager;
        this.contentResolver = contentResolver;
        this.executor = executor;
    }

    /**
     * Calls TelephonyUtils.refreshSubscription only when TelephonyUtils.isSubIdInvalid(slot) is
     * false and the slot's sub id differs from the current default data sub id. For example,
     * asking for slot 1 when its sub id is already the default data sub only logs.
     */
    public final void setDefaultDataSlot(int slot) {
        int currentDataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
        int selectedDataSubId = TelephonyUtils.getSubId(slot);
        LogUtils.logInfo("NM.SimCardManagerDataStore", "SELECT_MOBILE_DATA / setDefaultDataSlot : slotId = %s, dataSubId = %s, selectedDataSubId = %s", slot, currentDataSubId, selectedDataSubId);
        if (!TelephonyUtils.isSubIdInvalid(slot)
                && (currentDataSubId != selectedDataSubId)) {
            TelephonyUtils.refreshSubscription(selectedDataSubId);
        }
    }

    /**
     * Seeds three pSIM 2 values only when they are missing, so the repeated calls from getBoolean
     * leave values that already exist untouched.
     */
    public final void initializeSimSettings(Context context) {
        if (SystemSettingsHelper.isSystemSettingEmpty(context, "psim_phone_on_2")) {
            // Copies the phone2_on state, defaulting to 1, and reports the switch status only on
            // this first write.
            int value = GlobalSettings.getPhoneOn(contentResolver, "phone2_on", 1);
            Settings.System.putInt(contentResolver, "psim_phone_on_2", value);
            EsimUtilFeature.reportSimSwitchStatus();
            LogUtils.logInfo("NM.SimCardManagerDataStore", "initialize psim_phone_on_2 value : %s", value);
        }
        // -1 marks a missing icon, which is then set to 1.
        if (Settings.Global.getInt(contentResolver, "psim_select_icon_2", -1) == -1) {
            Settings.Global.putInt(contentResolver, "psim_select_icon_2", 1);
            LogUtils.logInfo("NM.SimCardManagerDataStore", "initialize psim_select_icon_2 value : %s", -1);
        }
        String currentEsim2Name = Settings.Global.getString(contentResolver, "psim_select_name_2");
        // Only a null name is replaced; an empty string that is already stored stays as it is.
        if (currentEsim2Name == null) {
            Settings.Global.putString(contentResolver, "psim_select_name_2", context.getString(StringRes.defaultSim2Name));
            LogUtils.logInfo("NM.SimCardManagerDataStore", "initialize psim_select_name_2 value : %s", currentEsim2Name);
        }
    }

    /**
     * SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH becomes SIMCARD_GENERAL_SETTING_2_NAME, and
     * SIMCARD_GENERAL_SETTING_2 becomes the same. Null or empty gives "", which
     * BelraLiaDataKey.valueOf rejects if passed on.
     */
    public final String getNameKey(String key) {
        if (key == null || key.isEmpty()) {
            LogUtils.logInfo("NM.SimCardManagerDataStore", "getNameKey : wrong key");
            return "";
        }
        return key.contains("MASTER_SWITCH") ? key.replace("MASTER_SWITCH", "NAME") : key + "_NAME";
    }

    /**
     * Maps keys the same way as getNameKey but with ICON: SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH
     * and SIMCARD_GENERAL_SETTING_2 both give SIMCARD_GENERAL_SETTING_2_ICON, and null or empty
     * gives "".
     */
    public final String getIconKey(String key) {
        if (key == null || key.isEmpty()) {
            LogUtils.logInfo("NM.SimCardManagerDataStore", "getIconKey : wrong key");
            return "";
        }
        return key.contains("MASTER_SWITCH") ? key.replace("MASTER_SWITCH", "ICON") : key + "_ICON";
    }

    /**
     * Resolves the profile DB position for the dynamic eSIM name key through SimSlotHelper and
     * returns that profile's name, or defaultValue when no profile is at that position.
     */
    public final String getEsimName(String defaultValue) {
        int position = SimSlotHelper.getSlotFor(BelraLiaDataKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_NAME.name());
        ProfileInfo profileItem = ProfileDbManager.getInstance().getProfileByPosition(position);
        return profileItem != null ? profileItem.getSimName() : defaultValue;
    }

    /**
     * Reads psim_select_name_1 on MEP devices and select_name_1 on others. A non-empty stored name
     * wins, then a non-empty defaultValue, then the default SIM 1 string resource. So a getString
     * call with "" as the default, as in applySim1Settings, yields the resource text when nothing
     * is stored.
     */
    public final String getSim1Name(String defaultValue) {
        String sim1Name = DeviceFeatures.INSTANCE.euiccMep
                ? Settings.Global.getString(contentResolver, "psim_select_name_1")
                : Settings.Global.getString(contentResolver, "select_name_1");
        if (!TextUtils.isEmpty(sim1Name)) {
            return sim1Name;
        }
        return TextUtils.isEmpty(defaultValue) ? getContext().getString(StringRes.defaultSim1Name) : defaultValue;
    }

    /**
     * Follows the same fallback order as getSim1Name, but the key depends on eSIM support:
     * psim_select_name_2 on eSIM-supported devices and select_name_2 otherwise.
     */
    public final String getSim2Name(String defaultValue) {
        String sim2Name = EsimUtilFeature.isEsimSupportedDevice()
                ? Settings.Global.getString(contentResolver, "psim_select_name_2")
                : Settings.Global.getString(contentResolver, "select_name_2");
        if (!TextUtils.isEmpty(sim2Name)) {
            return sim2Name;
        }
        return TextUtils.isEmpty(defaultValue) ? getContext().getString(StringRes.defaultSim2Name) : defaultValue;
    }

    /**
     * With a PS1 port, returns the logical slot of physical slot 0 whatever the action. Without
     * one, ENABLE_AFTER_TURNING_OFF_SLOT2 gives 1 and every other action value gives 0.
     */
    public final int getSlotForAction(int value) {
        if (DeviceInfo.hasPortSlot(PortSlotType.PS1)) {
            return SlotUtils.getLogicalSlotIdByPhysicalSlot(getContext(), 0);
        }
        return value == SimActionType.ENABLE_AFTER_TURNING_OFF_SLOT2.getValue() ? 1 : 0;
    }

    /**
     * Returns 1 on non-MEP devices, for the pSIM slot type, or for ENABLE_AFTER_TURNING_OFF_SLOT2.
     * Otherwise ENABLE_AFTER_TURNING_OFF_SLOT1 gives 0, and any other action takes the PS1 slot
     * when a PS1 port exists with an active eUICC port, or DeviceInfo.getDefaultSlot() when not.
     */
    public final int getTargetSlot(SimActionType simActionType) {
        if (!DeviceFeatures.INSTANCE.euiccMep || EsimUtilFeature.isPsimSlotType() || simActionType == SimActionType.ENABLE_AFTER_TURNING_OFF_SLOT2) {
            return 1;
        }
        return simActionType == SimActionType.ENABLE_AFTER_TURNING_OFF_SLOT1
                ? 0
                : DeviceInfo.hasPortSlot(PortSlotType.PS1) && SlotUtils.hasActiveEuiccPort(getContext())
                ? DeviceInfo.getSlotFor(PortSlotType.PS1)
                : DeviceInfo.getDefaultSlot();
    }

    /**
     * Only slot ids 0 and 1 are valid. Values such as -1 or 2 count as invalid and make
     * updateSimName and updateSimIcon return without writing anything.
     */
    public final boolean isInvalidSlot(int slotId) {
        switch (slotId) {
            case 0:
            case 1:
                return false;
            default:
                return true;
        }
    }

    /**
     * Builds the on/off sequence request from a switch key; valueOf throws for a name that is not
     * a BelraLiaDataKey. Keys outside the three switch pairs, such as SELECT_MOBILE_DATA, yield
     * null, and so does an eSIM key with no profile at its position.
     */
    public final SimActionInfo buildSimActionInfo(final String key, final int value) {
        SimActionType simActionType = SimActionType.Companion.fromValue(value);
        BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
        // Only the DISABLE value turns a SIM off; every other action value counts as enabling.
        final boolean enabled = (value != SimActionType.DISABLE.getValue());
        // The ICCID read from physical slot 0 goes into every request built here.
        String activeSim1Iccid = SlotUtils.getIccIdByPhysicalSlot(getContext(), 0);
        SimActionInfo simActionInfo = null;
        switch (dataKey) {
            case SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH:
            case SIMCARD_GENERAL_SETTING_1:
                int slotType = getSlotForAction(value);
                // The second argument is false here and for SIM 2 and true only in the eSIM case;
                // the fourth is 0 only for SIM 1.
                simActionInfo = new SimActionInfo(simActionType, false, slotType, 0, "", activeSim1Iccid);
                break;
            case SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH:
            case SIMCARD_GENERAL_SETTING_2:
                // SIM 2 requests always target slot 1.
                simActionInfo = new SimActionInfo(simActionType, false, 1, 1, "", activeSim1Iccid);
                break;
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_MASTER_SWITCH:
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC:
                int slotFor = SimSlotHelper.getSlotFor(key);
                ProfileInfo profileItem = ProfileDbManager.getInstance().getProfileByPosition(slotFor);
                if (profileItem == null) {
                    LogUtils.logInfo("NM.SimCardManagerDataStore", "error! profileItem returns null");
                    return null;
                }
                // Enabling takes a target slot chosen from the action type; disabling uses the
                // logical eUICC slot that currently holds the profile's ICCID.
                int slotId = enabled ? getTargetSlot(simActionType) : SlotUtils.getEuiccLogicalSlotByIccId(getContext(), profileItem.getIccid());
                simActionInfo = new SimActionInfo(simActionType, true, slotId, 1, profileItem.getIccid(), activeSim1Iccid);
                break;
            default:
                break;
        }
        return simActionInfo;
    }

    /**
     * Uses the logical slot of physical slot 0, not a subscription id, as the id for the broadcast
     * and for the slot name key. psim_select_name_1 is written only on MEP devices.
     */
    public final void putSim1Name(String value) {
        int subId = SlotUtils.getLogicalSlotIdByPhysicalSlot(getContext(), 0);
        if (DeviceFeatures.INSTANCE.euiccMep) {
            GlobalSettings.putSelectName(contentResolver, "psim_select_name_1", value);
        }
        broadcastSimName(subId, value);
        putSimNameProperty(subId, value);
    }

    /**
     * On eSIM-supported devices psim_select_name_2 is written first, so the name is kept even when
     * the slot is off.
     */
    public final void putSim2Name(String value) {
        if (EsimUtilFeature.isEsimSupportedDevice()) {
            Settings.Global.putString(contentResolver, "psim_select_name_2", value);
        }
        // On eSIM devices with the SIM 2 switch off, nothing is broadcast or written to the slot
        // key; this getBoolean call may also run initializeSimSettings.
        if (!getBoolean(BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2.name(), false)
                && MultiSimFeature.INSTANCE.esimDevice) {
            return;
        }
        int subscriptionIdForSlot2 = SlotUtils.getLogicalSlotIdByPhysicalSlot(getContext(), 1);
        broadcastSimName(subscriptionIdForSlot2, value);
        putSimNameProperty(subscriptionIdForSlot2, value);
    }

    /**
     * SimNameIconUpdater supplies the per-slot setting key, and an empty key means nothing is
     * written.
     */
    public final void putSimNameProperty(int subId, String name) {
        String slotNameKey = SimNameIconUpdater.slotNameKey(subId);
        if (!TextUtils.isEmpty(slotNameKey)) {
            GlobalSettings.putSelectName(contentResolver, slotNameKey, name);
        }
    }

    /**
     * Announces a name change with the id and the name as extras; the id is whatever slot or
     * logical id the caller resolved.
     */
    public final void broadcastSimName(int subId, String name) {
        Intent intent = new Intent();
        intent.setAction("com.samsung.settings.SIMCARD_MGT");
        intent.putExtra("simcard_sim_id", subId);
        intent.putExtra("simcard_sim_name", name);
        // The flag lets the broadcast reach receivers in background apps as well.
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        getContext().sendBroadcast(intent);
    }

    /**
     * The new name always goes into the profile DB at the position for the dynamic name key. The
     * broadcast and the slot setting follow only when the dynamic eSIM switch reads on and a
     * profile is found at that position.
     */
    public final void putEsimName(String value) {
        String key = BelraLiaDataKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_NAME.name();
        int subId = SimSlotHelper.getSlotFor(key);
        ProfileDbManager.getInstance().updateEsimName(subId, value);
        if (!getBoolean(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC.name(), false)) {
            return;
        }
        ProfileInfo profileItem = ProfileDbManager.getInstance().getProfileByPosition(subId);
        if (profileItem == null) {
            LogUtils.logInfo("NM.SimCardManagerDataStore", "putEsimName, item cannot be found(position : %s, key : %s, value : %s)", subId, key, value);
            return;
        }
        // The id used from here on is the logical eUICC slot that currently holds the profile's
        // ICCID.
        int subscriptionId = SlotUtils.getEuiccLogicalSlotByIccId(getContext(), profileItem.getIccid());
        broadcastSimName(subscriptionId, value);
        putSimNameProperty(subscriptionId, value);
    }

    /**
     * Writes the SIM 2 switch as 1 or 0 in Settings.System and always sets the dynamic eSIM master
     * switch there to 0.
     */
    public final void ensureSim2DbEnabled(boolean enabled) {
        LogUtils.logInfo("NM.SimCardManagerDataStore", "ensurePsim2DbEnabled, %s", enabled);
        Settings.System.putInt(contentResolver, BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2.rawKey, enabled ? 1 : 0);
        Settings.System.putInt(contentResolver, BelraLiaDataKey.SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_MASTER_SWITCH.rawKey, 0);
        if (EsimUtilFeature.isEsimSupportedDevice()) {
            // On eSIM devices the profile DB update flag is the inverse of enabled: enabling SIM 2
            // turns it off and disabling turns it on.
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(getContext(), !enabled);
        }
    }

    /**
     * Starts an asynchronous SIM switch or default-data change and reports through the returned
     * LiveData: setValue(value) on success, GENERIC_FAILURE on any error. The key must be a
     * BelraLiaDataKey name, otherwise valueOf throws IllegalArgumentException. Any value other
     * than DISABLE counts as enabling.
     */
    @Override
    public BelraLiaLiveData<Integer> putLiveInt(String key, int value) {
        // Returned at once; the result arrives later through setValue or notifyError.
        BelraLiaLiveData<Integer> liveData = new BelraLiaLiveData<>();
        BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
        SimActionType simActionType = SimActionType.Companion.fromValue(value);
        boolean enabled = (value != SimActionType.DISABLE.getValue());

        // Built for every key. A null result is an error except for SELECT_MOBILE_DATA, which
        // never needs one.
        SimActionInfo simActionInfo = buildSimActionInfo(key, value);
        if (!key.equals(BelraLiaDataKey.SELECT_MOBILE_DATA.name()) && simActionInfo == null) {
            LogUtils.logInfo("NM.SimCardManagerDataStore", "error! simActionInfo returns null");
            // Posted rather than raised inline, so the error lands only after this method has
            // returned the LiveData.
            handler.post(() -> failWithGenericError(liveData));
            return liveData;
        }

        LogUtils.logInfo("NM.SimCardManagerDataStore", "putLiveInt(key = %s, value = %s, enabled = %s, simActionType = %s)", key, value, enabled, simActionType.toString());

        switch (dataKey) {
            case SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH:
            case SIMCARD_GENERAL_SETTING_1:
                if (enabled) {
                    // Marks SIM 1 as enabling before the sequence starts; the completion then
                    // restores SIM 1's name and icon.
                    SimUtils.setSimEnabling(getContext(), true);
                    executeWithCallback(simActionInfo, () -> applySim1Settings(simActionInfo, liveData, value), liveData);
                } else {
                    // On every disable path the preferred slot type is reset to 0 before the
                    // sequence runs, not in its completion.
                    SimUtils.setPreferredSlotType(0);
                    executeWithCallback(simActionInfo, () -> replySuccess(liveData, value), liveData);
                }
                break;
            case SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH:
            case SIMCARD_GENERAL_SETTING_2:
                if (enabled) {
                    // Enabling SIM 2 restores names and icons for slot 1, and for slot 0 on MEP
                    // devices, then marks the SIM 2 switch on in Settings.System.
                    executeWithCallback(simActionInfo, () -> applySim1AndSim2Settings(liveData, value), liveData);
                } else {
                    SimUtils.setPreferredSlotType(0);
                    executeWithCallback(simActionInfo, () -> applySim2Disabled(liveData, value), liveData);
                }
                break;
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_MASTER_SWITCH:
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC:
                // Looked up again here so the completion can apply the profile's own name and
                // icon.
                ProfileInfo profileItem = ProfileDbManager.getInstance().getProfileByPosition(SimSlotHelper.getSlotFor(key));
                if (profileItem == null) {
                    LogUtils.logInfo("NM.SimCardManagerDataStore", "error! profileItem returns null");
                    handler.post(() -> replyGenericError(liveData));
                    return liveData;
                }
                if (enabled) {
                    executeWithCallback(simActionInfo, () -> applySim2ProfileEnabled(simActionInfo, profileItem, liveData, value), liveData);
                } else {
                    SimUtils.setPreferredSlotType(0);
                    executeWithCallback(simActionInfo, () -> applySim2ProfileDisabled(liveData, value), liveData);
                }
                break;
            case SELECT_MOBILE_DATA:
                // Default-data changes skip the on/off sequence; PreferredDataManager reports back
                // directly and treats value as the slot.
                PreferredDataManager.getInstance().setDefaultDataSlot(value,
                        new PreferredDataManager.CompleteListener() {
                            @Override
                            public void onSuccess() {
                                LogUtils.logInfo("NM.SimCardManagerDataStore", "setDefaultDataSlot : slot = %s , onSuccess", value);
                                liveData.setValue(value);
                            }

                            @Override
                            public void onFailure(String error) {
                                LogUtils.logError("NM.SimCardManagerDataStore", "onFailure, %s", error);
                                liveData.notifyError(BelraLiaCommandException.from("GENERIC_FAILURE"));
                            }
                        });
                break;
            default:
                break;
        }
        return liveData;
    }

    /**
     * Logs the category, then runs the caller's follow-up step.
     */
    public static void notifyCompleted(SimOnOffSequence.SimActionCategory category, Completion completion) {
        LogUtils.logInfo("NM.SimCardManagerDataStore", "onCompleted, sequenceCategory : %s", category);
        completion.onComplete();
    }

    /**
     * The sequence's exception is only logged; the LiveData always receives GENERIC_FAILURE.
     */
    public static void notifyError(SimOnOffSequence.SimActionCategory category, BelraLiaLiveData<Integer> liveData, BelraLiaCommandException exception) {
        LogUtils.logInfo("NM.SimCardManagerDataStore", "onError, exception : %s, sequenceCategory : %s", exception.getMessage(), category);
        liveData.notifyError(BelraLiaCommandException.from("GENERIC_FAILURE"));
    }

    /**
     * Used for the early failure when no SimActionInfo could be built.
     */
    public static void failWithGenericError(BelraLiaLiveData<Integer> liveData) {
        liveData.notifyError(BelraLiaCommandException.from("GENERIC_FAILURE"));
    }

    /**
     * Completion for enabling SIM 1. The name and icon come from this store's own getters: the
     * name falls back to the default SIM 1 string, while an icon read of -1 makes updateSimIcon
     * skip the write.
     */
    private void applySim1Settings(SimActionInfo simActionInfo, BelraLiaLiveData<Integer> liveData, int value) {
        SimUtils.setPreferredSlotType(0);
        updateSimName(simActionInfo.getLogicalSlotId(), getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name(), ""));
        updateSimIcon(simActionInfo.getLogicalSlotId(), getInt(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_ICON.name(), -1));
        liveData.setValue(value);
    }

    /**
     * Completion for disabling SIM 1; no setting is changed.
     */
    public static void replySuccess(BelraLiaLiveData<Integer> liveData, int value) {
        liveData.setValue(value);
    }

    /**
     * Refreshes slot 0 only on MEP devices where slot 0 has UICC applications enabled. Slot 1 is
     * always refreshed, then the SIM 2 switch is set on before the value is reported.
     */
    private void applySim1AndSim2Settings(BelraLiaLiveData<Integer> liveData, int value) {
        SimUtils.setPreferredSlotType(0);
        if (DeviceFeatures.INSTANCE.euiccMep && SlotUtils.areUiccApplicationsEnabled(getContext(), 0)) {
            updateSimName(0, getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name(), ""));
            updateSimIcon(0, getInt(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_ICON.name(), -1));
        }
        updateSimName(1, getString(BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), ""));
        updateSimIcon(1, getInt(BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2_ICON.name(), -1));
        ensureSim2DbEnabled(true);
        liveData.setValue(value);
    }

    /**
     * Completion for disabling SIM 2: the switch is written as 0, and on eSIM devices profile DB
     * updates resume.
     */
    private void applySim2Disabled(BelraLiaLiveData<Integer> liveData, int value) {
        ensureSim2DbEnabled(false);
        liveData.setValue(value);
    }

    /**
     * Used when an eSIM switch key has no profile at its position.
     */
    public static void replyGenericError(BelraLiaLiveData<Integer> liveData) {
        liveData.notifyError(BelraLiaCommandException.from("GENERIC_FAILURE"));
    }

    /**
     * Completion for enabling an eSIM profile. The profile's name and icon go to the logical slot
     * chosen in buildSimActionInfo, and the pSIM 2 switch is written as 0.
     */
    private void applySim2ProfileEnabled(SimActionInfo simActionInfo, ProfileInfo profileItem, BelraLiaLiveData<Integer> liveData, int value) {
        SimUtils.setPreferredSlotType(0);
        updateSimName(simActionInfo.getLogicalSlotId(), profileItem.getSimName());
        updateSimIcon(simActionInfo.getLogicalSlotId(), profileItem.getIconRes());
        Settings.System.putInt(contentResolver, BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2.rawKey, 0);
        liveData.setValue(value);
    }

    /**
     * Completion for disabling an eSIM profile; only the pSIM 2 switch is written as 0.
     */
    private void applySim2ProfileDisabled(BelraLiaLiveData<Integer> liveData, int value) {
        Settings.System.putInt(contentResolver, BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2.rawKey, 0);
        liveData.setValue(value);
    }

    /**
     * Classifies the request for logging, cancels any running sequence, then starts this one. On
     * completion it runs the caller's step; on error it sets GENERIC_FAILURE on liveData.
     */
    public final void executeWithCallback(SimActionInfo simActionInfo, Completion completion, BelraLiaLiveData<Integer> liveData) {
        SimOnOffSequence.SimActionCategory sequenceCategory = executor.classifyCategory(simActionInfo);
        executor.cancel();
        executor.execute(simActionInfo)
                .onComplete(() -> notifyCompleted(sequenceCategory, completion))
                .onError(exception -> notifyError(sequenceCategory, liveData, exception));
    }

    /**
     * Application context from AppContext, used for every broadcast, resource and slot lookup in
     * this class.
     */
    public final Context getContext() {
        return AppContext.getContext();
    }

    /**
     * Writes the shared select_name_1 or select_name_2 key and broadcasts with the slot as id.
     * Empty names and slots other than 0 or 1 are ignored; for example, slot 1 with "Work" writes
     * select_name_2.
     */
    public final void updateSimName(int slot, String value) {
        LogUtils.logInfo("NM.SimCardManagerDataStore", "updateSimName, slot : %s, name : %s", slot, value);
        if (TextUtils.isEmpty(value) || isInvalidSlot(slot)) {
            return;
        }
        String target = (slot == 1) ? "select_name_2" : "select_name_1";
        GlobalSettings.putSelectName(contentResolver, target, value);
        broadcastSimName(slot, value);
    }

    /**
     * -1 marks no icon; slot 1 writes select_icon_2 and slot 0 writes select_icon_1.
     */
    public final void updateSimIcon(int slot, int value) {
        LogUtils.logInfo("NM.SimCardManagerDataStore", "updateSimIcon, slot : %s, icon : %s", slot, value);
        if (value == -1 || isInvalidSlot(slot)) {
            return;
        }
        String target = (slot == 1) ? "select_icon_2" : "select_icon_1";
        GlobalSettings.putSelectIcon(contentResolver, target, value);
    }

    /**
     * For key SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH, the name key is
     * SIMCARD_GENERAL_SETTING_2_NAME, read through getSim2Name. select_name_2 is rewritten and the
     * broadcast sent only when that name differs from what is stored.
     */
    public final void updateMainSim2Name(int slot, String key) {
        String mainSim2Name = getString(getNameKey(key), "");
        String currentName = Settings.Global.getString(contentResolver, "select_name_2");
        if (mainSim2Name != null && !mainSim2Name.equals(currentName)) {
            LogUtils.logInfo("NM.SimCardManagerDataStore", "updateMainSim2Name, mainSim2Name : %s, curSim2Name : %s", currentName, mainSim2Name);
            GlobalSettings.putSelectName(contentResolver, "select_name_2", mainSim2Name);
            broadcastSimName(slot, mainSim2Name);
        }
    }

    /**
     * Gets the icon key from getIconKey and reads it through getInt with a default of 0.
     * select_icon_2 is written only when the two values differ, and 0 also stands in when
     * select_icon_2 is missing.
     */
    public final void updateMainSim2Icon(String key) {
        int mainSim2Icon = getInt(getIconKey(key), 0);
        int currentIcon = Settings.Global.getInt(contentResolver, "select_icon_2", 0);
        if (mainSim2Icon != currentIcon) {
            LogUtils.logInfo("NM.SimCardManagerDataStore", "updateMainSim2Icon, mainSim2Icon : %s, curSim2Icon : %s", currentIcon, mainSim2Icon);
            GlobalSettings.putSelectIcon(contentResolver, "select_icon_2", mainSim2Icon);
        }
    }

    /**
     * Creates one observer for the listener and registers it on nine URIs: mobile data, cross-slot
     * data, the profile DB, both shared names, both switch keys and two phone-on System keys. The
     * profile DB and the two switch keys are watched without descendants.
     */
    @Override
    public void addListener(final OnValueChangeListener listener) {
        observer = SettingsObserverFactory.createObserver(this, listener);
        contentResolver.registerContentObserver(Settings.Global.getUriFor("mobile_data"),
                true, observer);
        contentResolver.registerContentObserver(Settings.Global.getUriFor("multi_sim_datacross_slot"),
                true, observer);
        contentResolver.registerContentObserver(ProfileDbOpenHelper.CONTENT_URI, false, observer);
        contentResolver.registerContentObserver(Settings.Global.getUriFor("select_name_1"),
                true, observer);
        contentResolver.registerContentObserver(Settings.Global.getUriFor("select_name_2"),
                true, observer);
        contentResolver.registerContentObserver(Settings.Global.getUriFor(BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1.rawKey),
                false, observer);
        contentResolver.registerContentObserver(Settings.Global.getUriFor(BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2.rawKey),
                false, observer);
        contentResolver.registerContentObserver(Settings.System.getUriFor("psim_phone_on_2"),
                true, observer);
        contentResolver.registerContentObserver(Settings.System.getUriFor("esim_phone_on_1"),
                true, observer);
    }

    /**
     * Unregisters the observer created by the last addListener call; the listener argument is not
     * consulted.
     */
    @Override
    public void removeListener(final OnValueChangeListener listener) {
        if (observer != null) {
            contentResolver.unregisterContentObserver(observer);
        }
    }

    /**
     * Maps switch keys to live or stored on/off state. on holds the key's on value when
     * defaultValue is true and its off value otherwise, so a missing setting reads back as
     * defaultValue.
     */
    @Override
    public boolean getBoolean(final String key, final boolean defaultValue) {
        BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
        int on = defaultValue ? dataKey.on : dataKey.off;
        switch (dataKey) {
            case SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH:
            case SIMCARD_GENERAL_SETTING_1:
                // SIM 1 reads on only with a PS1 port and UICC applications enabled on slot 0;
                // defaultValue is not used.
                return DeviceInfo.hasPortSlot(PortSlotType.PS1)
                        && SlotUtils.areUiccApplicationsEnabled(getContext(), 0);
            case SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH:
            case SIMCARD_GENERAL_SETTING_2:
                int subIdForSlot2 = SlotUtils.getSubscriptionIdByPhysicalSlot(getContext(), 1);
                // The stored System setting is used on eSIM devices when slot 2 is not a usable
                // pSIM: the slot is not the pSIM type, there is no PS2 port, or physical slot 1
                // has no subscription. Otherwise the live UICC state of slot 1 is returned.
                if (MultiSimFeature.INSTANCE.esimDevice && (!EsimUtilFeature.isPsimSlotType()
                        || !DeviceInfo.hasPortSlot(PortSlotType.PS2) || subIdForSlot2 == SubscriptionManager.INVALID_SUBSCRIPTION_ID)) {
                    initializeSimSettings(getContext());
                    return Settings.System.getInt(contentResolver, dataKey.rawKey, on) == dataKey.on;
                }
                return SlotUtils.areUiccApplicationsEnabled(getContext(), 1);
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_MASTER_SWITCH:
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC:
                int slotFor = SimSlotHelper.getSlotFor(key);
                ProfileInfo profileItem = ProfileDbManager.getInstance().getProfileByPosition(slotFor);
                // eSIM switches reflect the profile's enabled flag; with no profile at the
                // position, defaultValue is returned.
                return profileItem != null ? profileItem.isEnabled() : defaultValue;
            case DB_SIM_ON_OFF_SIM_1:
            case DB_SIM_ON_OFF_SIM_2:
                // A missing phone-on value falls back to on, so it reads back as defaultValue.
                int value = GlobalSettings.getPhoneOn(contentResolver, dataKey.rawKey, on);
                LogUtils.logVerbose("NM.SimCardManagerDataStore", "getBoolean(%s, %s)", key, value);
                return value == dataKey.on;
            default:
                return defaultValue;
        }
    }

    /**
     * Only the three name keys are written and other valid keys are ignored, but an unknown name
     * still throws from valueOf.
     */
    @Override
    public void putString(final String key, String value) {
        LogUtils.logVerbose("NM.SimCardManagerDataStore", "putString(%s, %s)", key, value);
        BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
        switch (dataKey) {
            case SIMCARD_GENERAL_SETTING_1_NAME:
                putSim1Name(value);
                break;
            case SIMCARD_GENERAL_SETTING_2_NAME:
                putSim2Name(value);
                break;
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_NAME:
                putEsimName(value);
                break;
            default:
                break;
        }
    }

    /**
     * Name keys resolve through the pSIM or profile DB readers; any other valid key returns
     * defaultValue unchanged.
     */
    @Override
    public String getString(final String key, final String defaultValue) {
        BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
        switch (dataKey) {
            case SIMCARD_GENERAL_SETTING_1_NAME:
                return getSim1Name(defaultValue);
            case SIMCARD_GENERAL_SETTING_2_NAME:
                return getSim2Name(defaultValue);
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_NAME:
                return getEsimName(defaultValue);
            default:
                return defaultValue;
        }
    }

    /**
     * Reports the current choice for call, data, SMS and icon keys; keys not listed return
     * defaultValue.
     */
    @Override
    public int getInt(String key, int defaultValue) {
        BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
        switch (dataKey) {
            case SELECT_CALL:
            case SELECT_CALL_KOR:
            case SELECT_CALL_KOR_LIST:
            case DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_CALLS:
                PhoneAccountHandle phoneAccountHandle = this.telecomManager.getUserSelectedOutgoingPhoneAccount();
                int subId = SimUtils.getSubIdForPhoneAccountHandle(getContext(), phoneAccountHandle);
                int defaultVoicePhoneId = TelephonyUtils.getDefaultVoicePhoneId();
                boolean isCallPreferredOthers = AccountUtils.isSupportCallPreferredOthers(getContext());
                // 0: always ask, 1: first SIM, 2: second SIM, 3: other calling account
                if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    // A sub on phone 1 gives 2, and a sub on any other phone index gives 1.
                    return TelephonyUtils.getPhoneId(subId) != 1 ? 1 : 2;
                }
                // A selected account with no SIM subscription is reported as 3 only when other
                // calling accounts are supported.
                if (phoneAccountHandle != null && isCallPreferredOthers) {
                    return 3;
                }
                // With both SIMs on and no SIM account selected, the result is always ask.
                if (MultiSimUtils.getTurnedOnSimCount() == 2) {
                    return 0;
                }
                // This compares a phone index: 1 gives 2, anything else gives 1.
                return (defaultVoicePhoneId == 1) ? 2 : 1;
            case SELECT_MOBILE_DATA:
            case DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MOBILE_DATA:
            case SELECT_MOBILE_DATA_KOR:
            case SELECT_MOBILE_DATA_KOR_LIST:
            case PRIMARY_SIM:
            case DUAL_SIM_ONBOARDING_PRIMARY_SIM:
                // Returns the default data phone index, such as 0 or 1; with no valid default data
                // subscription the caller's default comes back.
                boolean isDataSubValid = TelephonyUtils.isDefaultDataSubscriptionValid();
                if (!isDataSubValid) {
                    LogUtils.logInfo("NM.SimCardManagerDataStore", "DDS is invalid, return defValue : %s", defaultValue);
                    return defaultValue;
                }
                return TelephonyUtils.getDefaultDataPhoneId();
            case SELECT_TEXT_MESSAGE:
            case SELECT_TEXT_MESSAGE_KOR:
            case SELECT_TEXT_MESSAGE_KOR_LIST:
            case DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MESSAGES:
                int defaultSmsSubId = SubscriptionManager.getDefaultSmsSubscriptionId();
                boolean isSmsSubValid = TelephonyUtils.isDefaultSmsSubscriptionValid();
                if (!isSmsSubValid) {
                    LogUtils.logInfo("NM.SimCardManagerDataStore", "default sms subId is invalid, return defValue : %s", defaultValue);
                    return defaultValue;
                }
                // Converts the default SMS sub id to its phone index.
                return TelephonyUtils.getPhoneId(defaultSmsSubId);
            case SIMCARD_GENERAL_SETTING_1_ICON:
                // MEP devices keep SIM 1's icon in Global psim_select_icon_1 and others in System
                // select_icon_1; a missing value returns defaultValue.
                return DeviceFeatures.INSTANCE.euiccMep
                        ? Settings.Global.getInt(contentResolver, "psim_select_icon_1", defaultValue)
                        : Settings.System.getInt(contentResolver, "select_icon_1", defaultValue);
            case SIMCARD_GENERAL_SETTING_2_ICON:
                // The SIM 2 icon follows eSIM support instead of MEP.
                return EsimUtilFeature.isEsimSupportedDevice()
                        ? Settings.Global.getInt(contentResolver, "psim_select_icon_2", defaultValue)
                        : Settings.System.getInt(contentResolver, "select_icon_2", defaultValue);
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ICON:
                int slotFor = SimSlotHelper.getSlotFor(key);
                ProfileInfo profileItem = ProfileDbManager.getInstance().getProfileByPosition(slotFor);
                // A missing profile yields 0, not defaultValue.
                int iconRes = profileItem == null ? 0 : profileItem.getIconRes();
                LogUtils.logVerbose("NM.SimCardManagerDataStore", "getInt(%s, %s) : %s", key, defaultValue, iconRes);
                return iconRes;
            default:
                return defaultValue;
        }
    }

    /**
     * Applies a user choice; the data and primary-SIM keys fan out into further putInt calls.
     */
    @Override
    public void putInt(final String key, int value) {
        BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
        LogUtils.logInfo("NM.SimCardManagerDataStore", "putInt(%s, %s)", key, value);
        // Fetched from the context here; the field with the same name is not used in this method.
        TelecomManager telecomManager = getContext().getSystemService(TelecomManager.class);
        switch (dataKey) {
            case SELECT_CALL:
            case SELECT_CALL_KOR:
            case SELECT_CALL_KOR_LIST:
            case DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_CALLS:
                // Uses getInt's encoding: 3 only logs and 0 clears the outgoing account. Any other
                // value selects slot 1 if it is 2 and slot 0 otherwise, so 1 and, for example, 5
                // both pick slot 0.
                if (value == 3) {
                    LogUtils.logInfo("NM.SimCardManagerDataStore", "SELECT_CALL / others");
                } else if (value == 0) {
                    SemSystem.semSetUserSelectedOutgoingPhoneAccount(telecomManager, null);
                    LogUtils.logInfo("NM.SimCardManagerDataStore", "SELECT_CALL / always ask");
                } else {
                    int selectedVoiceSlotId = (value == 2) ? 1 : 0;
                    int selectedVoiceSubId = TelephonyUtils.getSubId(selectedVoiceSlotId);
                    PhoneAccountHandle phoneAccountHandle = SimUtils.getPhoneAccountHandleForSlot(getContext(), selectedVoiceSubId);
                    SemSystem.semSetUserSelectedOutgoingPhoneAccount(telecomManager, phoneAccountHandle);
                    ZenroRaWrapper.setDefaultVoiceSubId(getContext(), selectedVoiceSubId);
                    LogUtils.logInfo("NM.SimCardManagerDataStore", "SELECT_CALL / selectedVoiceSlotId = %s, selectedVoiceSubId = %s, phoneAccount = %s", selectedVoiceSlotId, selectedVoiceSubId, phoneAccountHandle);
                }
                // The raw value is stored in Settings.System on every branch, including 3.
                Settings.System.putInt(contentResolver, dataKey.rawKey, value);
                break;
            case SELECT_MOBILE_DATA:
            case DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MOBILE_DATA:
                // 2 means mobile data off. Any other value is a slot, which first becomes the
                // default data slot through a recursive SET_DEFAULT_DATA_SLOT call before data is
                // enabled.
                if (value == 2) {
                    NetworkProxy.setDataEnabled(false);
                    break;
                } else {
                    putInt(BelraLiaDataKey.SET_DEFAULT_DATA_SLOT.name(), value);
                    NetworkProxy.setDataEnabled(true);
                    break;
                }
            case SELECT_TEXT_MESSAGE:
            case SELECT_TEXT_MESSAGE_KOR:
            case SELECT_TEXT_MESSAGE_KOR_LIST:
            case DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MESSAGES:
                int defaultSmsSubId = SubscriptionManager.getDefaultSmsSubscriptionId();
                // value is a slot index. The default SMS sub changes only when that slot's sub
                // differs; otherwise the method returns.
                int selectedSmsSubId = TelephonyUtils.getSubId(value);
                LogUtils.logInfo("NM.SimCardManagerDataStore", "SELECT_TEXT_MESSAGE / smsSubId = %s, selectedSmsSubId = %s", defaultSmsSubId, selectedSmsSubId);
                if (defaultSmsSubId != selectedSmsSubId) {
                    ZenroRaWrapper.setDefaultSmsSubId(getContext(), selectedSmsSubId);
                    break;
                } else {
                    return;
                }
            case SET_DEFAULT_DATA_SLOT:
            case SELECT_MOBILE_DATA_KOR:
            case SELECT_MOBILE_DATA_KOR_LIST:
                setDefaultDataSlot(value);
                break;
            case DUAL_SIM_ONBOARDING_PRIMARY_SIM:
            case PRIMARY_SIM:
                // A primary slot sets all three defaults. The call encoding is one higher, so slot
                // 0 gives SELECT_CALL 1 and slot 1 gives 2, while SMS and data take the slot as it
                // is.
                putInt(BelraLiaKey.SELECT_CALL.name(), value + 1);
                putInt(BelraLiaKey.SELECT_TEXT_MESSAGE.name(), value);
                putInt(BelraLiaDataKey.SET_DEFAULT_DATA_SLOT.name(), value);
                break;
            case SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ICON:
                int position = SimSlotHelper.getSlotFor(key);
                // Stores the icon in the profile DB at the key's position; the slot icon setting
                // follows only when that profile exists and is enabled.
                ProfileDbManager.getInstance().updateEsimIcon(position, value);
                ProfileInfo profileItem = ProfileDbManager.getInstance().getProfileByPosition(position);
                if (profileItem != null && profileItem.isEnabled()) {
                    int logicalSlotId = SlotUtils.getEuiccLogicalSlotByIccId(getContext(), profileItem.getIccid());
                    GlobalSettings.putSelectIcon(contentResolver, SimNameIconUpdater.slotIconKey(logicalSlotId), value);
                }
                LogUtils.logVerbose("NM.SimCardManagerDataStore", "putSelectIcon(%s, %s)", key, value);
                break;
            case SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH:
                // Writes the raw switch value to Settings.System. Only a value of 1 also pushes
                // the stored SIM 2 name and icon into select_name_2 and select_icon_2, with the
                // key's phoneId as the broadcast id.
                Settings.System.putInt(contentResolver, BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2.rawKey, value);
                if (value == 1) {
                    updateMainSim2Name(dataKey.phoneId, key);
                    updateMainSim2Icon(key);
                    break;
                }
                break;
            case SIMCARD_GENERAL_SETTING_2_ICON:
                // eSIM-supported devices also keep a psim copy; the shared select_icon_2 is always
                // written.
                if (EsimUtilFeature.isEsimSupportedDevice()) {
                    Settings.Global.putInt(contentResolver, "psim_select_icon_2", value);
                }
                GlobalSettings.putSelectIcon(contentResolver, "select_icon_2", value);
                LogUtils.logVerbose("NM.SimCardManagerDataStore", "putSelectIcon(%s, %s)", key, value);
                break;
            case SIMCARD_GENERAL_SETTING_1_ICON:
                // MEP devices also keep a psim copy of SIM 1's icon; the shared select_icon_1 is
                // always written.
                if (DeviceFeatures.INSTANCE.euiccMep) {
                    GlobalSettings.putSelectIcon(contentResolver, "psim_select_icon_1", value);
                }
                GlobalSettings.putSelectIcon(contentResolver, "select_icon_1", value);
                LogUtils.logVerbose("NM.SimCardManagerDataStore", "putSelectIcon(%s, %s)", key, value);
                break;
            default:
                break;
        }
    }
}
