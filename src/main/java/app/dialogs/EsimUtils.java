/*
 * Static eSIM helpers used around profile setup. They match stored profile ICCIDs against
 * subscriptions, read PPR flags, check which activity is on top of the task stack, start related
 * activities and services, and reset eSIM state after a profile is added. Matching runs
 * findSelectableSubscription → isSubscriptionIccIdEqual → isIccIdEqual → removeLastCharIfF, so
 * padded profile ICCIDs compare against unpadded subscription ICCIDs. Several checks depend on
 * shared feature singletons and the sales code, and many steps log with ICCIDs masked.
 */
package app.dialogs;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.samsung.euicc.lib.message.data.ProfileMetaData;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;

import app.oda.event2.OdaNotificationManager;
import app.oda.event2.OdaProviderHelper;

import app.log.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import app.telephony.TelephonyUtils;

import app.sim.SimPreferenceUtils;

import app.sim.transfer2.ProfileDbManager;

import app.sim2.DeviceInfo;
import app.sim2.EsimAddProgressState;
import app.sim2.Psim1State;
import app.sim2.Psim2State;
import app.sim2.SimSwitchState;
import app.sim2.SuwEsimActivationType;

import app.carrier2.DeviceFeatures;
import app.carrier2.EsimProfileState;
import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiGuiFeature;
import app.carrier2.TuiUtilFeature;

import app.esim.option.EsimAddIntentBuilder;

import app.belralia.model.ProfileInfo;

import app.context.AppContext;

import app.sim4.SimCardManagerUtils;
import sem.SemSystem;

public class EsimUtils {
    /**
     * Both flags must hold; hasEmbeddedOpportunisticSubscription applies this test to each
     * subscription.
     */
    public static boolean isEmbeddedOpportunistic(SubscriptionInfo subscriptionInfo) {
        return subscriptionInfo.isEmbedded() && subscriptionInfo.isOpportunistic();
    }

    /**
     * Logs every stored profile in one line, with its subscription id looked up by ICCID and the
     * ICCID masked. Nothing is logged when the database is empty.
     */
    public static void printEsimNamesWithSubId() {
        ArrayList<ProfileInfo> profileInfoList = ProfileDbManager.getInstance().getAllProfiles();
        if (profileInfoList.isEmpty()) {
            return;
        }
        StringBuilder profileBuilder = new StringBuilder();
        for (ProfileInfo item : profileInfoList) {
            profileBuilder.append("[name : ");
            profileBuilder.append(item.getSimName());
            profileBuilder.append(", subId : ");
            profileBuilder.append(SlotUtils.getSubscriptionIdByIccId(item.getIccid()));
            profileBuilder.append(", iccId : ");
            profileBuilder.append(LogUtils.maskSensitive(item.getIccid()));
            profileBuilder.append("]");
        }
        LogUtils.logInfo("NU." + "EsimUtils", "printEsimNameWithSubId, %s", profileBuilder);
    }

    /**
     * Logs one snapshot of radio, slot and eSIM progress state for diagnosis and changes nothing.
     */
    public static void printStates(Context context) {
        LogUtils.logInfo("NU." + "EsimUtils", "printStates : %s", "isRadioPowerUnavailable : " + SimUtils.isRadioPowerUnavailable(context) + ", isEsimSwitched : " + EsimUtilFeature.isEsimSlot() + ", SimSwitchState : " + SimSwitchState.getState() + ", Psim1State : " + Psim1State.getState() + ", Psim2State : " + Psim2State.getState() + ", EsimAddProgressState : " + EsimAddProgressState.getCurrent() + ", EsimProfile : " + EsimProfileState.getCurrent() + ", isPhysicalSecondSlotSupported : " + MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported());
    }

    /**
     * Returns null or empty input unchanged. At most two trailing F characters of either case are
     * removed: "89011F" gives "89011", "8901FF" gives "8901", and "FFF" gives "F".
     */
    public static String removeLastCharIfF(String iccId) {
        if (TextUtils.isEmpty(iccId)) {
            return iccId;
        }
        String iccId2 = iccId;
        // Strip up to two trailing 'F'/'f' padding characters
        for (int i = 0; i < 2; i++) {
            // Each lastIndexOf test is true only when the last character is that letter, so
            // together they act as an ends-with check.
            if (iccId2 == null || iccId2.length() <= 0 || !(iccId2.lastIndexOf("F") == iccId2.length() - 1 || iccId2.lastIndexOf("f") == iccId2.length() - 1)) {
                break;
            }
            iccId2 = iccId2.substring(0, iccId2.length() - 1);
        }
        LogUtils.logInfo("NU." + "EsimUtils", "removeLastCharIfF = %s (iccId = %s)", LogUtils.maskSensitive(iccId2), LogUtils.maskSensitive(iccId));
        return iccId2;
    }

    /**
     * Cancels the ODA notification when the provider's operator id equals the carrier id of the
     * subscription in the eUICC logical slot that holds iccId. If that slot has no subscription,
     * the method only logs.
     */
    public static void resetProviderByCarrierId(Context context, String iccId) {
        int euiccLogicalSlot = SlotUtils.getEuiccLogicalSlotByIccId(context, iccId);
        SubscriptionInfo subscriptionInfo = TelephonyUtils.getSubscriptionInfoForSlot(euiccLogicalSlot);
        if (subscriptionInfo == null) {
            LogUtils.logError("NU." + "EsimUtils", "resetProviderByCarrierId, cannot find subscriptionInfo in slot %s", euiccLogicalSlot);
            return;
        }
        OdaOperatorInfo operatorInfo = OdaProviderHelper.getInstance(context).getProviderOperatorInfo();
        LogUtils.logError("NU." + "EsimUtils", "resetProviderByCarrierId, subscriptionInfo : %s, odaOperatorInfo : %s", subscriptionInfo.getCarrierId(), operatorInfo.getId());
        if (operatorInfo.getId() == subscriptionInfo.getCarrierId()) {
            OdaNotificationManager.getInstance().cancelOdaNotification();
        }
    }

    public static boolean isInstallCarrierAppTop() {
        return isActivityTop("com.android.simappdialog.InstallCarrierAppActivity");
    }

    /**
     * Avoids opening a second add-plan screen: it does nothing if the add-plan or QR capture
     * activity is already on top, or if context is null.
     */
    public static void startEsimAddPlanActivityAsSingleTop(Context context) {
        if (isAddPlanActivityTop() || isCaptureActivityTop() || context == null) {
            LogUtils.logInfo("NU." + "EsimUtils", "skip startEsimAddPlanActivityAsSingleTop()");
        } else {
            LogUtils.logInfo("NU." + "EsimUtils", "startEsimAddPlanActivityAsSingleTop()");
            new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY, EsimAddIntentBuilder.StartPoint.HANDLER).start(context);
        }
    }

    /**
     * Sends an explicit intent to the push service with event 2. Only SecurityException is caught;
     * other failures reach the caller.
     */
    public static void startPushSmdsService(Context context) {
        LogUtils.logInfo("NU." + "EsimUtils", "startPushSmdsService");
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.samsung.euicc", "com.samsung.euicc.push.SMDSService"));
            intent.putExtra("event", 2);
            context.startService(intent);
        } catch (SecurityException e) {
            LogUtils.logErrorWithThrowable("NU." + "EsimUtils", e, "sendMessage: Exception occurred.");
        }
    }

    /**
     * Overwrites the action on the caller's intent before launching, keeping the extras and flags
     * the caller set. A missing target activity is only logged.
     */
    public static void startSimCardManagerActivity(Context context, String className, Intent intent) {
        LogUtils.logInfo("NU." + "EsimUtils", "startSimCardManagerActivity() called by %s", className);
        intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("NU." + "EsimUtils", e.toString());
        }
    }

    /**
     * Clears the registering ICCID, marks the eSIM phone on and sets preferred slot type 0. It
     * then either leaves the profile DB update to the SIM card manager (when euiccMep and cover
     * state support are both set) or disables the enabled profile, and only after that marks iccId
     * enabled, so the enable for iccId is the last write. Finally it reports bootstrap status and,
     * when supportsSoftSimOperator is set and slot 0 is active, saves the ICCID of slot 0.
     */
    public static void resetEsimStates(Context context, String iccId) {
        SimPreferenceUtils.putRegisteringIccId(context, "");
        EsimUtilFeature.setEsimPhoneOn(AppContext.getContext(), true);
        SimUtils.setPreferredSlotType(0);
        if (DeviceFeatures.INSTANCE.euiccMep && DeviceInfo.coverState.isSupported()) {
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.getContext(), true);
        } else {
            ProfileDbManager.getInstance().disableEnabledProfile();
        }
        ProfileDbManager.getInstance().updateEsimEnabledByIccid(iccId, true);
        EsimUtilFeature.reportBootstrapStatus();
        if (TuiFunctionFeature.INSTANCE.supportsSoftSimOperator && SimUtils.isSimActive(0)) {
            SimCardManagerUtils.saveIccId(AppContext.getContext(), 0);
        }
    }

    /**
     * A null list gives an empty result. Because the stream is lazy, peek logs only the entries
     * examined up to the first embedded match, not the whole list.
     */
    public static Optional<SubscriptionInfo> findSelectableSubscription(List<SubscriptionInfo> selectableSubscriptionInfoList, final String iccId) {
        if (selectableSubscriptionInfoList == null) {
            LogUtils.logInfo("NU." + "EsimUtils", "selectableSubscriptionInfoList is null");
            return Optional.empty();
        }
        return selectableSubscriptionInfoList.stream()
                .peek(subscriptionInfo -> logSubscriptionInfo(subscriptionInfo))
                .filter(SubscriptionInfo::isEmbedded)
                .filter(subscriptionInfo -> isSubscriptionIccIdEqual(iccId, subscriptionInfo))
                .findFirst();
    }

    /**
     * Falls back to four zero bytes when the serial suffix is empty. Otherwise it returns the
     * UTF-8 bytes of the serial's last four characters, one byte each for ASCII characters.
     */
    public static byte[] getLastFourDigitByteArray() {
        String lastFourDigitString = getLastFourDigitString();
        byte[] lastFourDigitArray = {0, 0, 0, 0};
        if (!TextUtils.isEmpty(lastFourDigitString)) {
            lastFourDigitArray = getLastFourDigitString().getBytes(StandardCharsets.UTF_8);
            LogUtils.logInfo("NU." + "EsimUtils", "getLastFourDigitByteArray: %s", Arrays.toString(lastFourDigitArray));
        }
        return lastFourDigitArray;
    }

    /**
     * Takes the final four characters of Build.getSerial().
     */
    public static String getLastFourDigitString() {
        String serialNumber = Build.getSerial();
        String lastFourDigits = serialNumber.substring(serialNumber.length() - 4);
        LogUtils.logInfo("NU." + "EsimUtils", "getLastFourDigitString: %s", lastFourDigits);
        return lastFourDigits;
    }

    /**
     * A null collection counts as having no such subscription; anyMatch stops at the first
     * embedded opportunistic one.
     */
    public static boolean hasEmbeddedOpportunisticSubscription() {
        Collection<SubscriptionInfo> subscriptionInfoList = TelephonyUtils.getAllSubscriptionList();
        if (subscriptionInfoList == null) {
            return false;
        }
        return subscriptionInfoList.stream().anyMatch(subscriptionInfo -> isEmbeddedOpportunistic(subscriptionInfo));
    }

    public static boolean isCaptureActivityTop() {
        return isActivityTop("com.samsung.android.app.telephonyui.belralia.ui.esim.qrcode.CaptureActivity");
    }

    /**
     * True only for the two listed sales codes, and only when an embedded opportunistic
     * subscription exists. The sales code is read again for each comparison.
     */
    public static boolean isEsimSupportedCarrier() {
        return ("CCT".equalsIgnoreCase(SalesCodeFeature.INSTANCE.readSalesCode()) || "CHA".equalsIgnoreCase(SalesCodeFeature.INSTANCE.readSalesCode())) && hasEmbeddedOpportunisticSubscription();
    }

    public static boolean isEmergencyDialerTop() {
        return isActivityTop("com.samsung.android.app.telephonyui.emergencydialer.view.EmergencyDialerActivity");
    }

    /**
     * Only the profile-side ICCID has trailing F padding stripped, so the subscription-side value
     * must already be unpadded. Either argument null gives false.
     */
    public static boolean isIccIdEqual(String selectableSubscriptionIccId, String itemIccId) {
        if (selectableSubscriptionIccId == null || itemIccId == null) {
            return false;
        }
        LogUtils.logInfo("NU." + "EsimUtils", "isIccIdEqual, profile item : %s, subscriptionInfo : %s", LogUtils.maskSensitive(itemIccId), LogUtils.maskSensitive(selectableSubscriptionIccId));
        return selectableSubscriptionIccId.equals(removeLastCharIfF(itemIccId));
    }

    public static boolean isEsimFeatureEnabled() {
        return SuwEsimActivationType.isAnyActive() && TuiUtilFeature.isSupportSimBasedTss();
    }

    /**
     * Only slots 0 and 1 are checked.
     */
    public static boolean hasEsimSlot() {
        return isEsimSlotEnabled(0) || isEsimSlotEnabled(1);
    }

    /**
     * Returns false whenever the isUsaOrCanada check fails, whatever the slot; when it passes, an
     * opportunistic slot counts as an eSIM slot.
     */
    public static boolean isEsimSlotEnabled(int slotId) {
        if (!NetworkModeFeatures.isUsaOrCanada()) {
            return false;
        }
        return TelephonyUtils.isOpportunistic(slotId);
    }

    /**
     * Reads the PPR string by its length: with exactly two characters PPR1 is the first, with
     * three or more it is the second. Example: "10" and "010" are set, "01" is not. Null or a
     * single character gives false.
     */
    public static boolean isPpr1Set(String ppr) {
        LogUtils.logInfo("NU." + "EsimUtils", "Check PPR1 : %s", ppr);
        boolean result = false;
        if (ppr != null && ppr.length() == 2 && "1".equals(ppr.substring(0, 1))) {
            result = true;
        }
        if (ppr != null && ppr.length() > 2 && "1".equals(ppr.substring(1, 2))) {
            return true;
        }
        return result;
    }

    /**
     * Same layout as isPpr1Set, one place to the right: two characters use the second, three or
     * more use the third. Example: "01" and "001" are set, "10" is not.
     */
    public static boolean isPpr2Set(String ppr) {
        LogUtils.logInfo("NU." + "EsimUtils", "Check PPR2 : %s", ppr);
        boolean result = false;
        if (ppr != null && ppr.length() == 2 && "1".equals(ppr.substring(1, 2))) {
            result = true;
        }
        if (ppr != null && ppr.length() > 2 && "1".equals(ppr.substring(2, 3))) {
            return true;
        }
        return result;
    }

    /**
     * A profile counts as PPR if either flag is set.
     */
    public static boolean isPprEsim(ProfileMetaData item) {
        String ppr = item.getPprFlag();
        boolean result = false;
        if (isPpr1Set(ppr) || isPpr2Set(ppr)) {
            result = true;
        }
        LogUtils.logInfo("NU." + "EsimUtils", "isPprEsim : %s", Boolean.valueOf(result));
        return result;
    }

    /**
     * The stored flag defaults to false, and even when it is set it is ignored while
     * SuwEsimActivationType.isAnyActive() is true.
     */
    public static boolean isProgressForAddEsimMenuShown(Context context) {
        boolean isShown = SimPreferenceUtils.getBooleanPreference(context, "simple_progress_for_add_esim", false);
        LogUtils.logInfo("NU." + "EsimUtils", "isProgressForAddEsimMenuShown : isShown = %s", Boolean.valueOf(isShown));
        return !SuwEsimActivationType.isAnyActive() && isShown;
    }

    /**
     * The matched embedded subscription must also be non-opportunistic; no match yields false.
     */
    public static boolean isSelectableSubscription(SubscriptionManager subscriptionManager, String iccId) {
        LogUtils.logInfo("NU." + "EsimUtils", "isSelectableSubscription %s", LogUtils.maskSensitive(iccId));
        return (findSelectableSubscription(SemSystem.semGetAvailableSubscriptionInfoListWithSelectable(subscriptionManager, true), iccId).map(subscriptionInfo -> isNotOpportunistic(subscriptionInfo)).orElse(Boolean.FALSE)).booleanValue();
    }

    /**
     * Which activity counts as the add-plan screen depends on SuwEsimActivationType.isAnyActive().
     */
    public static boolean isAddPlanActivityTop() {
        return isActivityTop(SuwEsimActivationType.isAnyActive() ? "com.samsung.android.app.telephonyui.belralia.ui.esim.SuwAddMobilePlanActivity" : "com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity");
    }

    /**
     * Looks only at the most recent task and compares its top activity's full class name exactly;
     * a null or empty task list gives false.
     */
    public static boolean isActivityTop(String activityName) {
        List<ActivityManager.RunningTaskInfo> taskInfo = ((ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return taskInfo != null && taskInfo.size() > 0 && taskInfo.get(0) != null && activityName.equals(taskInfo.get(0).topActivity.getClassName());
    }

    public static Boolean isNotOpportunistic(SubscriptionInfo subscriptionInfo) {
        return Boolean.valueOf(!subscriptionInfo.isOpportunistic());
    }

    public static void logSubscriptionInfo(SubscriptionInfo subscriptionInfo) {
        LogUtils.logInfo("NU." + "EsimUtils", "selectableSubscriptionInfoList, isEmbedded : %s, subId : %s, GroupUuid : %s, isOpportunistic : %s", Boolean.valueOf(subscriptionInfo.isEmbedded()), Integer.valueOf(subscriptionInfo.getSubscriptionId()), subscriptionInfo.getGroupUuid(), Boolean.valueOf(subscriptionInfo.isOpportunistic()));
    }

    /**
     * Defaults to true; only the CHA sales code takes the answer from the esimAsPrimary flag.
     */
    public static boolean isSupportEsimMenuInNetworkLock() {
        boolean supportEsimMenuInNetworkLock = true;
        if ("CHA".equalsIgnoreCase(SalesCodeFeature.INSTANCE.readSalesCode())) {
            supportEsimMenuInNetworkLock = TuiGuiFeature.esimAsPrimary;
            LogUtils.logInfo("NU." + "EsimUtils", "isSupportEsimMenuInNetworkLock, SUPPORT_ESIM_AS_PRIMARY : %s", Boolean.valueOf(supportEsimMenuInNetworkLock));
        }
        return supportEsimMenuInNetworkLock;
    }

    /**
     * The argument order flips here, so the profile ICCID is the one that has F padding stripped
     * in isIccIdEqual.
     */
    public static boolean isSubscriptionIccIdEqual(String profileItemIccId, SubscriptionInfo subscriptionInfo) {
        return isIccIdEqual(subscriptionInfo.getIccId(), profileItemIccId);
    }

    /** True on a device without an eSIM slot, where an eSIM can't be set up. */
    public static boolean isNotSupported() {
        // Because hasEsimSlot is false whenever the isUsaOrCanada check fails, this returns true
        // there regardless of the device.
        return !hasEsimSlot();
    }
}
