/*
 * Answers eSIM questions for the rest of the app by combining static feature flags, radio system
 * properties, telephony subscription lists and content-provider calls, and records eSIM-related
 * state. Most checks are stateless reads. Slot-type checks read two system properties,
 * device-capability checks read MultiSimFeature, and eUICC port state is delegated to SlotUtils.
 * The report methods turn the same flags into a BootStrapState or SimSwitchState and save it,
 * while the set methods write per-SIM flags into Settings.System. The only mutable state kept here
 * is the static EID-search flag, which stays false until setIsEidSearchSupported is called.
 */
package app.carrier2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import app.log.LogUtils;

import app.sim2.BootStrapState;
import app.sim2.SimSwitchState;

import app.telephony.TelephonyUtils;

import app.util2.BuildInfo;
import app.util2.PackageUtil;

import java.util.List;
import sem.SemSystem;

public final class EsimUtilFeature {

    /**
     * Rows from this provider are read by getFreeNvmSize, which takes column 1 of the last row.
     */
    public static final Uri freeNvmUri = Uri.parse("content://com.samsung.euicc.lpa.provider.configuration/FREE_NVM/1");
    /**
     * Evaluated once when the class loads. It is 1 only when the platform check fails and the
     * sales code equals VZW ignoring case, and 20 in every other case.
     */
    public static final int nvmLimit = (BuildInfo.isPlatformAtLeast135AndSdk31() || !"VZW".equalsIgnoreCase(SalesCodeFeature.INSTANCE.salesCode)) ? 20 : 1;
    /**
     * Process-wide flag written only through setIsEidSearchSupported; false until then.
     */
    public static boolean eidSearchSupported;

    public static Bundle getDsLookUpBundle(Context context) {
        // Without this package the provider call has no target, so its absence returns null and
        // lets isSupportDsLookUp fall back to its feature flag.
        if (!PackageUtil.hasPackage2("com.samsung.oda.service")) {
            LogUtils.logInfo("FT.EsimUtilFeature", "getDsLookUp null, no ODA Service app");
            return null;
        }

        try {
            Uri uri = Uri.parse("content://com.samsung.oda.service.info.provider");
            LogUtils.logInfo("FT.EsimUtilFeature", "getDsLookUp");
            // ContentResolver.call throws IllegalArgumentException when no provider answers the
            // authority, and the catch below turns that into null as well.
            Bundle bundle = context.getContentResolver().call(uri, "dslookup", "SUPPORT_DS_LOOKUP", new Bundle());
            LogUtils.logInfo("FT.EsimUtilFeature", "<-getDsLookUp");
            return bundle;
        } catch (IllegalArgumentException ex) {
            LogUtils.logInfo("FT.EsimUtilFeature", "getDsLookUp IllegalArgumentException : " + ex);
            return null;
        }
    }

    public static int getFreeNvmSize(Context context) {
        int freeSize;
        // Try-with-resources skips closing a null cursor, so a provider that returns no cursor
        // yields 0 instead of failing.
        try (Cursor cursor = context.getContentResolver().query(freeNvmUri, null, null, null)) {
            // Only the last row counts; an empty cursor gives 0 because moveToLast returns false.
            freeSize = (cursor != null && cursor.moveToLast()) ? cursor.getInt(1) : 0;
        }
        LogUtils.logInfo("FT.EsimUtilFeature", "getExCardFreeNvmResourceSize : freeSize = %s bytes", freeSize);
        return freeSize;
    }

    public static List<SubscriptionInfo> getEsimSubscriptions() {
        // Devices that pass isEsimSupportedDevice get only active subscriptions; all others get
        // every available one.
        return isEsimSupportedDevice() ? TelephonyUtils.getActiveSubscriptionList() : TelephonyUtils.getAvailableSubscriptionList();
    }

    public static boolean hasRegularEsim() {
        List<SubscriptionInfo> subList = TelephonyUtils.getAvailableSubscriptionList();
        if (subList == null) {
            return false;
        }
        for (SubscriptionInfo subInfo : subList) {
            // A regular eSIM here is an embedded, non-opportunistic subscription whose profile
            // class is neither 0 nor 1. The first such entry ends the scan with true, and a null
            // list or no match gives false.
            int profileClass = SemSystem.semGetProfileClass(subInfo);
            if (subInfo.isEmbedded() && !subInfo.isOpportunistic() && profileClass != 1 && profileClass != 0) {
                LogUtils.logInfo("FT.EsimUtilFeature", "hasRegularEsim true");
                return true;
            }
        }
        return false;
    }

    public static void reportBootstrapStatus() {
        // Exactly one state is saved per call: unsupported when the bootstrap feature is off,
        // otherwise enabled or disabled depending on whether the current network is the bootstrap
        // one.
        if (!TuiFunctionFeature.INSTANCE.supportSimBootstrap) {
            BootStrapState.UNSUPPORTED.saveState();
        } else if (TuiUtilFeature.isBootstrapNetwork()) {
            BootStrapState.BOOT_STRAP_ENABLED.saveState();
        } else {
            BootStrapState.BOOT_STRAP_DISABLED.saveState();
        }
    }

    public static void reportSimSwitchStatus() {
        // Saves UNSUPPORTED without eSIM switching. With it, ESIM_SWITCHED is saved when
        // hasEsimSlotType reports an eSIM slot, and PSIM_SWITCHED otherwise.
        if (!MultiSimFeature.INSTANCE.esimSwitching) {
            SimSwitchState.UNSUPPORTED.save();
        } else if (isEsimSlot()) {
            SimSwitchState.ESIM_SWITCHED.save();
        } else {
            SimSwitchState.PSIM_SWITCHED.save();
        }
    }

    public static boolean isEidSearchSupported() {
        return eidSearchSupported;
    }

    public static boolean isEseModuleInitialized() {
        // Both conditions must hold. A missing property reads as 0, so the result stays false
        // until the property is exactly 1.
        boolean finished = MultiSimFeature.INSTANCE.esimSwitching
                && SemSystemProperties.getInt("security.cdafinish", 0) == 1;
        LogUtils.logInfo("FT.EsimUtilFeature", "isEseModuleInitialized() / isFinished = %s", finished);
        return finished;
    }

    public static boolean isEsimEnabled(Context context) {
        return app.carrier2.SlotUtils.hasActiveEuiccPort(context);
    }

    public static boolean isEmbeddedSlot(Context context, int slot) {
        boolean embedded = false;
        // Stays false when there is no manager or no active subscription in the slot, so an empty
        // slot reads as not embedded.
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        if (subscriptionManager != null) {
            SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (subscriptionInfo != null) {
                embedded = subscriptionInfo.isEmbedded();
            }
        }
        return embedded;
    }

    public static boolean isEsimSlot() {
        // Without eSIM switching the slot-type properties are ignored and the answer is false.
        return MultiSimFeature.INSTANCE.esimSwitching ? hasEsimSlotType() : false;
    }

    public static boolean hasEsimSlotType() {
        // Each property must equal the string 1 exactly, and unset properties default to empty and
        // never match. The first property only counts when euiccMep is set; the second counts on
        // any device.
        return (DeviceFeatures.INSTANCE.euiccMep && "1".equals(SemSystemProperties.get("ril.simslottype1", "")))
                || "1".equals(SemSystemProperties.get("ril.simslottype2", ""));
    }

    public static boolean isNetworkDisconnectedToAddEsim(Context context) {
        // An active bootstrap network overrides the connectivity check, so it never reports the
        // network as disconnected.
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
            LogUtils.logInfo("FT.EsimUtilFeature", "isNetworkDisconnectedToAddEsim : network disconnected skip because of enabled bootstrap");
            return false;
        }
        // Otherwise the result is true when there is no connection at all, or when
        // ConnectionFeature reports that only the second pSIM's network is connected.
        return !TuiUtilFeature.isNetworkConnected(context) || ConnectionFeature.isOnlyPsim2NetworkConnected(context);
    }

    public static boolean isPsimOnlyMode() {
        MultiSimFeature multiSimFeature = MultiSimFeature.INSTANCE;
        // When esimDevice is set this is the opposite of isEsimSupportedDevice, so exactly one of
        // the two is true; when esimDevice is not set both are false.
        return multiSimFeature.esimDevice && !multiSimFeature.isPhysicalSecondSlotSupported();
    }

    public static boolean isPsimSlotType() {
        // False without eSIM switching, like isEsimSlot; with switching it is the negation of
        // hasEsimSlotType.
        return MultiSimFeature.INSTANCE.esimSwitching ? !hasEsimSlotType() : false;
    }

    public static boolean isSupportDsLookUp(Context context) {
        // When the provider returns a bundle, its SUPPORT_DS_LOOKUP value wins; a missing key
        // reads as false through Bundle.getBoolean.
        Bundle bundle = getDsLookUpBundle(context);
        if (bundle != null) {
            boolean result = bundle.getBoolean("SUPPORT_DS_LOOKUP");
            LogUtils.logInfo("FT.EsimUtilFeature", "isSupportDsLookUp : %s (Grasse server)", result);
            return result;
        }
        LogUtils.logInfo("FT.EsimUtilFeature", "isSupportDsLookUp : %s", TuiFunctionFeature.INSTANCE.supportDiscoveryServerLookup);
        return TuiFunctionFeature.INSTANCE.supportDiscoveryServerLookup;
    }

    public static boolean isEsimSupportedDevice() {
        MultiSimFeature multiSimFeature = MultiSimFeature.INSTANCE;
        return multiSimFeature.esimDevice && multiSimFeature.isPhysicalSecondSlotSupported();
    }

    public static void resetEsimPhoneOn(Context context) {
        // Derives the flag from whether any eUICC port is active with an ICCID, then writes it
        // through setEsimPhoneOn.
        setEsimPhoneOn(context, app.carrier2.SlotUtils.hasActiveEuiccPort(context));
    }

    public static void setEsimPhoneOn(Context context, boolean enabled) {
        LogUtils.logInfo("FT.EsimUtilFeature", "setEsimPhoneOn enabled : %s", enabled);
        // Turning eSIM on also clears psim_phone_on_2. Turning it off only clears esim_phone_on_1
        // and leaves the pSIM flag as it was.
        if (enabled) {
            Settings.System.putInt(context.getContentResolver(), "esim_phone_on_1", 1);
            Settings.System.putInt(context.getContentResolver(), "psim_phone_on_2", 0);
        } else {
            Settings.System.putInt(context.getContentResolver(), "esim_phone_on_1", 0);
        }
    }

    public static void setIsEidSearchSupported(boolean supported) {
        eidSearchSupported = supported;
        LogUtils.logInfo("FT.EsimUtilFeature", "setIsEidSearchSupported = %s", supported);
    }

    public static void setPsimPhoneOn2(Context context, boolean enabled) {
        LogUtils.logInfo("FT.EsimUtilFeature", "setPsimPhoneOn2 enabled : %s", enabled);
        Settings.System.putInt(context.getContentResolver(), "psim_phone_on_2", enabled ? 1 : 0);
    }

    public static boolean shouldSwitchToPsim(Context context) {
        boolean enabled = false;
        // Devices outside isEsimSupportedDevice always get false, with only the final log line.
        if (isEsimSupportedDevice()) {
            boolean esimEnabled = app.carrier2.SlotUtils.hasActiveEuiccPort(context);
            // All four must hold: an eSIM slot is selected, no eUICC port is active with an ICCID,
            // and neither a pSIM switch nor a profile update is currently in progress. Either
            // in-progress state blocks the switch.
            if (isEsimSlot() && !esimEnabled && !SimSwitchState.PSIM_SWITCHING.isCurrent()
                    && !EsimProfileState.UPDATE_PROGRESS.isCurrent()) {
                enabled = true;
            }
            LogUtils.logInfo("FT.EsimUtilFeature",
                    "shouldSwitchToPsim : isEsimEnabled = %s, SimSwitchState = %s, EsimProfile = %s",
                    esimEnabled, SimSwitchState.getState(), EsimProfileState.getCurrent());
        }
        LogUtils.logInfo("FT.EsimUtilFeature", "shouldSwitchToPsim : enabled = %s",
                enabled);

        return enabled;
    }

    /** A model with two physical SIM slots beside its eSIM (the transfer screen words its offer for it). */
    public static boolean isTwoPsimAndEsimModel() {
        return isEsimSupportedDevice() && MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported();
    }
}
