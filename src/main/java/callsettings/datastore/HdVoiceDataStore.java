/*
 * Maps the HD voice, LTE-preference and 5G voice toggles onto system settings and telephony calls.
 * getBoolean reads each toggle from Settings.System, or for the 5G keys from the slot's
 * TelephonyManager. putBoolean writes the matching setting, and for the HD voice keys it first
 * sends a raw OEM request through the SDK, whose asynchronous result is only logged. The HD voice
 * and LTE settings are coupled, so writing one can rewrite the stored value of the other. Unknown
 * keys give def on read and are ignored on write.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.callsettings2.CallSettingsDataStore;
import app.carrier.CarrierOperator;
import app.log.LogUtils;
import app.telephony.NetworkProxy;
import sem.SemTelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class HdVoiceDataStore extends CallSettingsDataStore {
    public ContentResolver resolver;
    public Context context;
    public SemTelephoneSDK sdk;

    public HdVoiceDataStore(Context context, SemTelephoneSDK sdk) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.sdk = sdk;
    }

    @Override
    public void addChangeListener(Listener listener) {
        // Unsupported
    }

    @Override
    public void removeChangeListener(Listener listener) {
        // Unsupported
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        LogUtils.logInfo("CM.HDVoiceDataStore", "getBoolean() key: %s ",
                key);
        switch (dataKey) {
            case USE_HD_VOICE:
            case USE_HD_VOICE_SIM2: {
                int value = Settings.System.getInt(resolver, dataKey.rawKey, 0);
                // The stored value is inverted: 1 means off, while 0 and 2 both read as on, which
                // matches what putBoolean writes for each state.
                return value != 1;
            }
            case USE_LTE_NETWORK_WHEN_AVAILABLE: {
                // An unset value falls back to the key's on value, so the toggle reads as on when
                // that default is positive.
                int value = Settings.System.getInt(resolver, dataKey.rawKey, dataKey.on);
                return value > 0;
            }
            case USE_5G_NETWORK_WHEN_AVAILABLE:
            case USE_5G_NETWORK_WHEN_AVAILABLE_SIM2: {
                TelephonyManager telephonyManager =
                        NetworkProxy.getTelephonyManagerOptionalForSlot(dataKey.phoneId).orElse(null);
                // A slot without a TelephonyManager reads as false rather than def.
                if (telephonyManager == null) {
                    LogUtils.logError("CM.HDVoiceDataStore", "getBoolean() slotId: %s telephonyManager is null",
                            dataKey.phoneId);
                    return false;
                }
                boolean isVonrEnabled = SemTelephonyManager.semIsVoNrEnabled(telephonyManager);
                LogUtils.logInfo("CM.HDVoiceDataStore", "getBoolean key : %s, Value : %s",
                        key, isVonrEnabled);
                return isVonrEnabled;
            }
            default:
                return def;
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        LogUtils.logInfo("CM.HDVoiceDataStore", "putBoolean: key=%s, value=%s", key, value);
        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        int slotId = dataKey.phoneId;
        switch (dataKey) {
            case USE_HD_VOICE:
            case USE_HD_VOICE_SIM2: {
                // The OEM request goes out before the setting is written and whatever its outcome;
                // that outcome arrives later and is only logged.
                setHdVoiceNetworkPref(dataKey.phoneId, value);
                // With LTE on (1, also the default here), enabling stores 0, otherwise 2;
                // disabling always stores 1. Example: LTE stored as 0 and value true stores 2.
                int lteSetting = Settings.System.getInt(resolver,
                        CallSettingsDataKey.USE_LTE_NETWORK_WHEN_AVAILABLE.rawKey, 1);
                if (value) {
                    if (lteSetting == 1) {
                        Settings.System.putInt(resolver, dataKey.rawKey, 0);
                    } else {
                        Settings.System.putInt(resolver, dataKey.rawKey, 2);
                    }
                } else {
                    Settings.System.putInt(resolver, dataKey.rawKey, 1);
                }
                break;
            }
            case USE_LTE_NETWORK_WHEN_AVAILABLE: {
                Settings.System.putInt(resolver, dataKey.rawKey, value ? 1 : 0);
                // A SIM1 HD voice value that is not 1 (off) follows the new LTE state: 0 with LTE
                // on, 2 with it off. SIM2 gets the same treatment only when the operator check on
                // slot 1 passes.
                if (Settings.System.getInt(resolver, CallSettingsDataKey.USE_HD_VOICE.rawKey, 0) != 1) {
                    Settings.System.putInt(resolver,
                            CallSettingsDataKey.USE_HD_VOICE.rawKey, value ? 0 : 2);
                }
                if (CarrierOperator.KOREA_KT.isSimInserted(1) && Settings.System.getInt(
                        resolver,
                        CallSettingsDataKey.USE_HD_VOICE_SIM2.rawKey,
                        0) != 1) {
                    Settings.System.putInt(resolver,
                            CallSettingsDataKey.USE_HD_VOICE_SIM2.rawKey, value ? 0 : 2);
                }
                break;
            }
            case USE_5G_NETWORK_WHEN_AVAILABLE:
            case USE_5G_NETWORK_WHEN_AVAILABLE_SIM2: {
                TelephonyManager telephonyManager =
                        NetworkProxy.getTelephonyManagerOptionalForSlot(slotId).orElse(null);
                if (telephonyManager == null) {
                    // Without a TelephonyManager nothing is written and the read-back log below is
                    // skipped.
                    return;
                }
                int result = SemTelephonyManager.semSetVoNrEnabled(telephonyManager, value);
                LogUtils.logInfo("CM.HDVoiceDataStore", "semSEtVonrEnabled  to set %s(%s), result : %s",
                        key, value, result);
                // The setting mirrors the new state only when the call returns 0; any other result
                // leaves the stored value unchanged.
                if (result == 0) {
                    Settings.System.putInt(resolver, dataKey.rawKey,
                            value ? dataKey.on : dataKey.off);
                }
                break;
            }
            default:
                // nop
        }

        // Diagnostic read-back after a write; nothing here affects the result.
        int hdOn = Settings.System.getInt(resolver, CallSettingsDataKey.USE_HD_VOICE.rawKey, 0);
        int lteOn = Settings.System.getInt(resolver, CallSettingsDataKey.USE_LTE_NETWORK_WHEN_AVAILABLE.rawKey,
                CallSettingsDataKey.USE_LTE_NETWORK_WHEN_AVAILABLE.on);
        String hdKey = (0 == dataKey.phoneId ? "USE_HD_VOICE" : "USE_HD_VOICE_SIM2");
        String lteKey = "USE_LTE_NETWORK_WHEN_AVAILABLE";
        LogUtils.logInfo("CM.HDVoiceDataStore", "key=%s, result=%s, key=%s, result=%s", hdKey,
                hdOn, lteKey, lteOn);
    }

    /**
     * Sends an eight-byte payload whose only varying byte is the enabled flag, asynchronously, for
     * the given phone. Any exception while building or sending it is logged and swallowed, so the
     * caller gets no failure signal.
     */
    public final void setHdVoiceNetworkPref(int phoneId, boolean enabled) {
        try {
            LogUtils.logInfo("CM.HDVoiceDataStore", "setHDVoiceNetworkPref: phoneId=%s, enabled=%s", phoneId, enabled);
            try (ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                 DataOutputStream stream = new DataOutputStream(buffer)) {
                // Raw OEM RIL request payload carrying the enabled flag
                stream.writeByte(22);
                stream.writeByte(97);
                stream.writeShort(8);
                stream.writeByte(enabled ? 1 : 0);
                stream.writeByte(0);
                stream.writeByte(0);
                stream.writeByte(0);

                final byte[] byteArray = buffer.toByteArray();
                LogUtils.logInfo("CM.HDVoiceDataStore", ">> setHDVoiceNetworkPref: phoneId=%s, byteArray=%s", phoneId, byteArray);
                sdk.invokeOemRilRequestRaw(phoneId, byteArray,
                        (success, result, errorName) ->
                                onHdVoiceNetworkPrefSet(success, result, errorName)
                );
            }
        } catch (Exception e) {
            LogUtils.logError("CM.HDVoiceDataStore", "setHDVoiceNetworkPref: " + e);
        }
    }

    /**
     * Completion callback: success or failure is only logged and changes no stored setting.
     */
    public static void onHdVoiceNetworkPrefSet(boolean success, byte[] result, String errorName) {
        LogUtils.logInfo("CM.HDVoiceDataStore", "<< setHDVoiceNetworkPref: success=%s, result=%s, err=%s",
                success, result, errorName);
    }
}
