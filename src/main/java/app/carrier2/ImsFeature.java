/*
 * Answers IMS questions for the SIM slots: whether VoLTE, VoWiFi, video calling (PSVT) and
 * cross-SIM calling are supported, provisioned, enabled or registered. Static flags are computed
 * in the constructor from CSC features, the carrier operator and per-slot VoLTE support; with
 * three constants, that work and its log run three times at class initialization. Runtime queries
 * fetch a per-slot SemImsManager from ImsManagerRegistry, mostly for the default data phone id,
 * and log each result. Some queries turn exceptions into false, while the provisioning queries let
 * them reach the caller.
 */
package app.carrier2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SemSystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.ims.SemImsManager;
import com.samsung.android.ims.SemImsRegistration;

import app.log.LogUtils;

import app.carrier2.SalesCodeFeature.CarrierOperator;

import app.telephony.TelephonyUtils;

import ims.ImsManagerRegistry;

import app.context.AppContext;

import java.util.Iterator;
import java.util.Set;
import sem.SemTelephonyManager;

public enum ImsFeature {
    INSTANCE(0),
    SLOT1(0),
    SLOT2(1);

    private static final String LOG_TAG = "FT.TuiImsFeature";

    public final boolean dualLteDisabled;
    public final boolean imsEnabled;
    public final boolean rttSupported;
    public final boolean uiccMobilitySupported;
    public final boolean volteRoamingSupported;

    ImsFeature(int slotId) {
        SemCscFeature scf = SemCscFeature.getInstance();
        String uicc_mobility_spec = scf.getString("CscFeature_IMS_ConfigVerUICCMobilitySpec");
        // Two-slot devices count IMS as enabled if either slot supports VoLTE; otherwise only the
        // default data slot is asked. isVoLteSupported reads no fields, so calling it
        // mid-construction works.
        if (TuiUtilFeature.INSTANCE.getPhoneCount() == 2) {
            imsEnabled = isVoLteSupported(0) || isVoLteSupported(1);
        } else {
            imsEnabled = isVoLteSupported(TelephonyUtils.getDefaultDataPhoneId());
        }

        rttSupported = scf.getBoolean("CscFeature_VoiceCall_SupportRTT");
        // Substring match, so a spec such as "2.0" or "v2.0" enables it.
        uiccMobilitySupported = uicc_mobility_spec.contains("2.0");
        // The default of true applies when the key is absent, so dual LTE is disabled only when
        // the feature is explicitly false.
        dualLteDisabled = !scf.getBoolean("CscFeature_Common_SupportDualIMS", true);
        // False only for the KOR_OPEN operator; every other operator reports roaming VoLTE
        // support.
        volteRoamingSupported = !CarrierOperator.KOR_OPEN.isCurrentOperator();
        LogUtils.logInfo(LOG_TAG,
                "" +
                        "IS_IMS_ENABLED = %s\n" +
                        "SUPPORT_IMS_RTT = %s\n" +
                        "SUPPORT_UICC_MOBILITY = %s\n" +
                        "DISABLE_DUAL_LTE = %s\n" +
                        "SUPPORT_VOLTE_DURING_ROAMING = %s\n",
                imsEnabled,
                rttSupported,
                uiccMobilitySupported,
                dualLteDisabled,
                volteRoamingSupported);
    }

    public static ImsFeature[] getAll() {
        return ImsFeature.values();
    }

    public final Context getContext() {
        return AppContext.getContext();
    }

    public boolean isVoWifiAvailableOnDefaultSlot() {
        return isVoWifiAvailable(VoWifiFeature.getVoWifiEnableSetting());
    }

    /**
     * True only when a manager exists, it has a registration, and that registration's RAT equals
     * 18; a missing manager or registration yields false.
     */
    public boolean isVoWifiAvailable(int phoneId) {
        SemImsManager mImsManager = ImsManagerRegistry.getOrCreateImsManager(getContext(), phoneId);
        boolean isVoWifiAvailable = false;
        if (mImsManager != null) {
            SemImsRegistration volteInfo = mImsManager.getImsRegistration();
            if (volteInfo == null) {
                LogUtils.logInfo(LOG_TAG, "volteInfo is null");
            } else if (volteInfo.getRegisteredRat() == 18) {
                isVoWifiAvailable = true;
            }
        }
        LogUtils.logInfo(LOG_TAG, "isAvailableVoWifi(%s) : %s", phoneId, isVoWifiAvailable);
        return isVoWifiAvailable;
    }

    /**
     * Slot 0 is asked first; slot 1 is queried only when slot 0's manager is null or reports no
     * support, so either slot supporting it gives true.
     */
    public boolean isCrossSimCallingSupported() {
        boolean isSupport = false;
        SemImsManager mImsManager = ImsManagerRegistry.getOrCreateImsManager(getContext(), 0);
        if (mImsManager != null && mImsManager.hasCrossSimCallingSupport()) {
            isSupport = true;
        } else {
            SemImsManager mImsManager2 = ImsManagerRegistry.getOrCreateImsManager(getContext(), 1);
            if (mImsManager2 != null) {
                isSupport = mImsManager2.hasCrossSimCallingSupport();
            }
        }
        LogUtils.logInfo(LOG_TAG, "isCrossSimCallingSupport() isSupport : %s", isSupport);
        return isSupport;
    }

    public boolean isLteImsVoiceAvailable(int phoneId) {
        String rVal = SemTelephonyManager.semGetTelephonyProperty(phoneId, "ril.ims.ltevoicesupport", "0");
        // An empty value is mapped to "0"; only exactly 1 counts, e.g. "1" gives true and "2"
        // gives false, while a non-numeric value makes parseInt throw NumberFormatException.
        int retValue = Integer.parseInt(!TextUtils.isEmpty(rVal) ? rVal : "0");
        boolean retVal = retValue == 1;
        LogUtils.logInfo(LOG_TAG, "isLteImsVoiceAvail : phoneId = %s, retVal = %s", phoneId, retVal);
        return retVal;
    }

    public boolean isOmadmVolteEnabled() {
        boolean isEnable;
        String provisioningStatus =  "0";
        Uri uri = Uri.parse( "content://com.samsung.rcs.dmconfigurationprovider/" + "omadm/./3GPP_IMS/VOLTE_ENABLED" );

        // try-with-resources closes the cursor and tolerates a null one. Only column 1 of the
        // first row is read; with no row the status stays "0".
        try (Cursor cursor = getContext().getContentResolver().query(uri, null, null,null, null)) {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                provisioningStatus = cursor.getString(1);
            }
        }

        // Anything other than the string "0", including a null column value, counts as enabled.
        isEnable = !"0".equals(provisioningStatus);
        LogUtils.logInfo(LOG_TAG, "isOmadmVolteEnable isEnable : %s", isEnable);
        return isEnable;
    }

    public boolean isVideoCallEnabled() {
        return isServiceRegistered("mmtel-video", false);
    }

    public boolean isPsvtAvailable() {
        ImsFeature imsFeature = INSTANCE;
        // Enablement is queried only once provisioning is true. isPsvtProvisioned does not catch
        // exceptions, so a failure there reaches the caller.
        if (imsFeature.isPsvtProvisioned(TelephonyUtils.getDefaultDataPhoneId())
                && imsFeature.isPsvtEnabled(TelephonyUtils.getDefaultDataPhoneId())) {
            LogUtils.logInfo(LOG_TAG, "isPsvtAvailable true");
            return true;
        }
        LogUtils.logInfo(LOG_TAG, "isPsvtAvailable false");
        return false;
    }

    public boolean isPsvtEnabledOnDefaultSlot() {
        return isPsvtEnabled(TelephonyUtils.getDefaultDataPhoneId());
    }

    public boolean isPsvtEnabled(int slotId) {
        boolean value;
        try {
            value = ImsManagerRegistry.getOrCreateImsManager(
                    getContext(), slotId).isImsFeatureEnabled("mmtel-video", 13);
        } catch (RuntimeException e) {
            LogUtils.logErrorWithThrowable(LOG_TAG, e, e.getMessage());
            value = false;
        }
        LogUtils.logInfo(LOG_TAG, "isPsvtEnabled(Slot%s) %s", slotId, value);
        return value;
    }

    public boolean isPsvtProvisioned(int slotId) {
        boolean value = ImsManagerRegistry.getOrCreateImsManager(
                getContext(), slotId).isImsFeatureProvisioned("mmtel-video");
        LogUtils.logInfo(LOG_TAG, "isPsvtProvisioned(Slot%s) %s", slotId, value);
        return value;
    }

    /**
     * Returns false when the default data slot has no manager, no registration, or a null or empty
     * feature set; the last case returns early without the final log. Otherwise the set is scanned
     * for an exact match, e.g. {"mmtel", "mmtel-video"} with "mmtel-video" gives true.
     */
    public boolean isServiceRegistered(String service, boolean isVideo) {
        boolean isReg = false;
        SemImsManager mImsManager = ImsManagerRegistry.getOrCreateImsManager(getContext(),
                TelephonyUtils.getDefaultDataPhoneId());
        if (mImsManager != null) {
            SemImsRegistration volteInfo = mImsManager.getImsRegistration();
            if (volteInfo != null) {
                Set<String> iFeatureList = volteInfo.getRegisteredFeatures();
                if (iFeatureList != null && !iFeatureList.isEmpty()) {
                    Iterator<String> iterator = iFeatureList.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        } else if (iterator.next().equals(service)) {
                            isReg = true;
                            break;
                        }
                    }
                } else {
                    LogUtils.logInfo(LOG_TAG, "featureList is empty");
                    return false;
                }
            }
        }

        LogUtils.logInfo(LOG_TAG, "isServiceRegistered : %s", isReg);
        return isReg;
    }

    public boolean isVoLteAvailable(int slotId) {
        boolean value = false;
        try {
            value = ImsManagerRegistry.getOrCreateImsManager(getContext(), slotId).isVoLteAvailable();
        } catch (Exception e) {
            LogUtils.logInfoWithThrowable(LOG_TAG, e, e.toString());
        }

        LogUtils.logInfo(LOG_TAG, "isVoLteAvailable(Slot%s) %s", slotId, value);
        return value;
    }

    public boolean isVoLteProvisioned(int phoneId) {
        // Unlike the VoLTE support checks, nothing is caught here, so a null manager or a failing
        // call reaches the caller.
        boolean value = ImsManagerRegistry.getOrCreateImsManager(getContext(), phoneId).isImsFeatureProvisioned("mmtel");
        LogUtils.logInfo(LOG_TAG, "isVoLteProvisioned (Slot%s) %s", phoneId, value);
        return value;
    }

    public boolean isVoLteRegistered() {
        // Short-circuits: registration is checked only when VoLTE is enabled on the default data
        // slot.
        return isVoLteSupportedOnDefaultSlot() && isServiceRegistered("mmtel", false);
    }

    public boolean isVoLteSupportedOnDefaultSlot() {
        return isVoLteSupported(TelephonyUtils.getDefaultDataPhoneId());
    }

    /**
     * Asks whether feature "mmtel" with argument 13 is enabled; any exception, including one from
     * a null manager, is logged and yields false.
     */
    public boolean isVoLteSupported(int phoneId) {
        boolean value = false;
        try {
            value = ImsManagerRegistry.getOrCreateImsManager(getContext(), phoneId).
                    isImsFeatureEnabled("mmtel", 13);
        } catch (Exception e) {
            LogUtils.logInfoWithThrowable(LOG_TAG, e, e.toString());
        }

        LogUtils.logInfo(LOG_TAG, "isVoLteSupported phoneId : %s (%s)", phoneId, value);
        return value;
    }

    /**
     * Both queries run before combining, so isVoLteAvailable is called even when the feature is
     * off; an exception from either makes the result false.
     */
    public boolean isVoLteSupportedWithVoLteSim(int phoneId) {
        boolean value;
        try {
            SemImsManager imsManager = ImsManagerRegistry.getOrCreateImsManager(getContext(), phoneId);
            boolean service = imsManager.isImsFeatureEnabled("mmtel", 13);
            boolean available = imsManager.isVoLteAvailable();
            value = service && available;
        } catch (Exception e) {
            LogUtils.logInfoWithThrowable(LOG_TAG, e, e.toString());
            value = false;
        }
        LogUtils.logInfo(LOG_TAG, "isVoLteSupportedWithVoLteSim(Slot%s) %s", phoneId, value);
        return value;
    }

    public boolean supportsDualLte() {
        // An enabled dual VoLTE setting returns true at once, skipping the property read and the
        // log. Otherwise the property must equal "DSDS_DI" exactly, and the empty default gives
        // false.
        if (VolteFeature.isDualVolteEnabled()) {
            return true;
        }

        boolean isSupport = "DSDS_DI".equals(SemSystemProperties.get("persist.ril.config.dualims", ""));
        LogUtils.logInfo(LOG_TAG, "supportDualLte %s ", isSupport);
        return isSupport;
    }

    /** True when the slot's IMS stack reports a registration. */
    public boolean isImsRegistered(int phoneId) {
        SemImsManager imsManager = ImsManagerRegistry.getOrCreateImsManager(getContext(), phoneId);
        return imsManager != null && imsManager.getImsRegistration() != null;
    }

    /** Video over IMS registered, checked only when PSVT is enabled on the default slot. */
    public boolean isPsVtRegistered() {
        return isPsvtEnabledOnDefaultSlot() && isServiceRegistered("mmtel-video", true);
    }
}
