/*
 * Static helpers for the ODA eSIM flow: starting the ODA service, decoding the stored
 * number-transfer policy, checking installed packages and network state, reading provider flags
 * and timers, and launching the follow-up setup screens. The policy integer from OdaPrefUtil packs
 * two fields. The last two digits pick the transfer mode, and a hundreds digit of 1 enables the
 * unpark menu. Each is*Supported method combines isOdaServiceAvailable with one predicate applied
 * to the reduced policy. refreshAndCheckD2dSend refreshes the stored config before running the
 * same send check.
 */
package app.oda.event2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.awaiter.NavigationKeys;
import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;

import app.context.AppContext;

import app.log.LogUtils;

import app.util2.PackageUtil;

import solrarex.BelraLiaMenuFeatureUtils;

import app.carrier2.TuiFunctionFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.TuiUtilFeature;

import app.dialogs.EsimUtils;

import app.sim2.EsimAddProgressState;
import app.sim2.SuwEsimActivationType;

public class OdaUtils {
    private static final String TAG = "ODA.OdaUtils";

    /**
     * Posts message 6076 carrying the binder to the OdaServiceManager handler; startOdaWithCode
     * passes this as its bind callback.
     */
    public static void notifyServiceBinder(IBinder iBinder) {
        OdaServiceManager.getInstance().getHandler().obtainMessage(6076, iBinder).sendToTarget();
    }

    /**
     * The order matters: init, then store the code on the handler, then bind, so the code is
     * already set when the bind callback posts the binder.
     */
    public static void startOdaWithCode(Context context, String activationCode) {
        OdaServiceManager.getInstance().init(context);
        OdaServiceManager.getInstance().getHandler().setActivationCode(activationCode);
        OdaServiceManager.getInstance().bindService(OdaUtils::notifyServiceBinder);
    }

    /**
     * Expects only the two-digit mode, so a stored 112 must first be reduced with % 100 or it
     * falls to unknown. A tens digit of 1 means legacy transfer, and the units digit means no D2D
     * (0), send only (1) or send and receive (2); for example, 11 is legacy plus send only.
     */
    public static String getPolicyDescription(int policy) {
        String wDesc;
        switch (policy) {
            case 0:
                wDesc = "No number transfer menu support.";
                break;
            case 1:
                wDesc = "D2d send only support.";
                break;
            case 2:
                wDesc = "D2d send/recv support.";
                break;
            case 10:
                wDesc = "Legacy transfer only support.";
                break;
            case 11:
                wDesc = "Legacy transfer with D2d send only support.";
                break;
            case 12:
                wDesc = "Legacy transfer with D2d send/recv support.";
                break;
            default:
                wDesc = "unknown policy.";
                break;
        }
        return wDesc;
    }

    /**
     * Every is*Supported check works on this reduced value, never on the raw stored policy.
     */
    public static int getNumberTransferPolicy() {
        int policy = OdaPrefUtil.getInstance(AppContext.getContext()).getNumberTransferPolicy();
        // Keeps the two low digits. For example, a stored 112 becomes 12. The hundreds digit is
        // read separately by isOdaUnParkPolicy.
        int wPolicy = policy % 100;
        LogUtils.logInfo(TAG, "checkNumberTransferPolicy() %s(%s)", wPolicy, getPolicyDescription(wPolicy));
        return wPolicy;
    }

    /**
     * True for any units digit of 1 or 2, so send-and-receive modes also count as allowing send.
     */
    public static boolean isD2dTransferPolicy(int policy) {
        return policy == 1 ||
                policy == 2 ||
                policy == 11 ||
                policy == 12;
    }

    /**
     * Leaves out 2 and 12, because those modes also allow receiving.
     */
    public static boolean isD2dSendOnlyPolicy(int policy) {
        return policy == 1 ||
                policy == 11;
    }

    /**
     * Units digit 2 only; send-only modes 1 and 11 are excluded.
     */
    public static boolean isD2dRecvPolicy(int policy) {
        return policy == 2 ||
                policy == 12;
    }

    /**
     * The tens digit is 1, with or without D2D.
     */
    public static boolean isLegacyPolicy(int policy) {
        return policy == 10 ||
                policy == 11 ||
                policy == 12;
    }

    /**
     * Both the eSIM client and the ODA service package must be present; the client flag is checked
     * first and returns early.
     */
    public static boolean isOdaServiceAvailable() {
        if (!BelraLiaMenuFeatureUtils.isEsimClientInstalled) {
            LogUtils.logInfo(TAG, "isSupportOdaMenu esimclient pkg no exist");
            return false;
        }

        if (!PackageUtil.hasPackage2("com.samsung.oda.service")) {
            LogUtils.logInfo(TAG, "isSupportOdaMenu odaService no exist");
            return false;
        }

        return true;
    }

    /**
     * Same two conditions as isOdaServiceAvailable, but both are evaluated every time and the
     * combined result is logged.
     */
    public static boolean isOdaD2dTransferSupported() {
        boolean isSupport;

        boolean isOdaServerInstalled = PackageUtil.hasPackage2("com.samsung.oda.service");
        boolean isEsimCientInstalled = BelraLiaMenuFeatureUtils.isEsimClientInstalled;

        if (isOdaServerInstalled && isEsimCientInstalled) {
            isSupport = true;
        } else {
            isSupport = false;
        }
        LogUtils.logInfo(TAG, "isSupportOdaD2dTransfer : %s", isSupport);
        return isSupport;
    }

    public static boolean isNetworkConnected(Context context) {
        if (TuiUtilFeature.isNetworkConnected(context)) {
            LogUtils.logInfo(TAG, "connected network");
            return true;
        }
        // A bootstrap network counts as connected only when the device supports SIM bootstrap.
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap &&
                TuiUtilFeature.isBootstrapNetwork()) {
            LogUtils.logInfo(TAG, "SUPPORT_BOOTSTRAP - connected boot strap network");
            return true;
        }
        LogUtils.logInfo(TAG, "not connected network");
        return false;
    }

    /**
     * Adds the eSIM-device requirement to the two package conditions.
     */
    public static boolean isOdaSupported() {
        boolean isOdaSupported = PackageUtil.hasPackage2("com.samsung.oda.service") &&
                BelraLiaMenuFeatureUtils.isEsimClientInstalled &&
                MultiSimFeature.INSTANCE.esimDevice;
        LogUtils.logInfo(TAG, "supportOda : %s", isOdaSupported);
        return isOdaSupported;
    }

    public static boolean isD2dSendOnlySupported() {
        int policy = getNumberTransferPolicy();
        // Logs the description of the already reduced policy.
        LogUtils.logInfo(TAG, "isD2dTransferSendOnlySupport checkNumberTransferPolicy : %s", getPolicyDescription(policy));
        return isOdaServiceAvailable() && isD2dSendOnlyPolicy(policy);
    }

    public static boolean isD2dRecvSupported() {
        int policy = getNumberTransferPolicy();
        return isOdaServiceAvailable() && isD2dRecvPolicy(policy);
    }

    public static boolean isD2dSendSupported() {
        int policy = getNumberTransferPolicy();
        return isOdaServiceAvailable() && isD2dTransferPolicy(policy);
    }

    public static boolean isLegacyTransferSupported() {
        int policy = getNumberTransferPolicy();
        return isOdaServiceAvailable() && isLegacyPolicy(policy);
    }

    /**
     * Has a side effect: when the max timer has expired, the ODA notification is cancelled before
     * the flag is read. Otherwise it returns the provider flag (false when absent), forced to
     * false when non-null extras carry an activation code. For example, flag true with extras
     * holding a code gives false, while flag true with null extras gives true.
     */
    public static boolean isNeedDownloadInfoRequest(Bundle extra) {
        if (isMaxTimerExpired()) {
            OdaNotificationManager.getInstance().cancelOdaNotification();
        }

        boolean dlInfoReq = Boolean.TRUE.equals(OdaProviderHelper.getInstance(AppContext.getContext())
                .getProviderBooleanMap().getOrDefault("NEED_DOWNLOAD_INFO_REQUEST", Boolean.FALSE));

        boolean result = dlInfoReq;
        if (extra != null) {
            boolean intentWithActivationCode = extra.getString("INTENT_EXTRA_ACTIVATION_CODE") != null;
            LogUtils.logInfo(TAG, "PROVIDER_ODA_NEED_DOWNLOAD_INFO_REQUEST : %s, intentHasActivationCode : %s activation code : %s",dlInfoReq, intentWithActivationCode, LogUtils.logSafe(extra.getString("INTENT_EXTRA_ACTIVATION_CODE")));

            result = !intentWithActivationCode && dlInfoReq;
            LogUtils.logInfo(TAG, "isNeedDownloadInfoRequest() : %s", result);
        }

        return result;
    }

    /**
     * Accepts exactly 10 to 14, the same range that getSubscriptionCode returns.
     */
    public static boolean isOdaMethod(int curMethod) {
        // -1 means no transfer method has been set
        if (curMethod == -1) {
            LogUtils.logInfo(TAG, "isTransferMethod curMethod is NOT_SET");
            return false;
        }

        boolean result = true;
        switch(curMethod) {
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                break;
            default:
                result = false;
                break;
        }

        LogUtils.logInfo(TAG, "isOdaMethod : %s", result);
        return result;
    }

    /**
     * False when no max timer is configured. Otherwise the timer has expired once start plus max
     * is earlier than now in milliseconds; for example, start 1000, max 500 and now 1600 gives
     * true. Missing keys default to 0, so with neither stored any current time counts as expired,
     * and null appears only when the map holds an explicit null.
     */
    public static boolean isMaxTimerExpired() {
        if (!hasMaxTimer()) { return false; }

        Context context = AppContext.getContext();
        Long downloadStartedTime = OdaProviderHelper.getInstance(context).getProviderLongMap().getOrDefault("PROFILE_DOWNLOAD_STARTED_TIME", 0L);
        Long maxTime = OdaProviderHelper.getInstance(context).getProviderLongMap().getOrDefault("MAX_TIMER", 0L);
        LogUtils.logInfo(TAG, "isMaxTimerIsOver, downloadStartedTime : %s, maxTime : %s, curTime : %s",downloadStartedTime, maxTime, System.currentTimeMillis());
        if (downloadStartedTime == null || maxTime == null) return true;

        return downloadStartedTime + maxTime < System.currentTimeMillis();
    }

    public static boolean hasMaxTimer() {
        Context context = AppContext.getContext();
        return Boolean.TRUE.equals(OdaProviderHelper.getInstance(context).getProviderBooleanMap().getOrDefault("HAVE_MAX_TIMER", Boolean.FALSE));
    }

    /**
     * Reads the raw stored policy, not the reduced one: 112 / 100 % 10 = 1 shows the unpark menu,
     * while 212 gives 2 and returns false.
     */
    public static boolean isOdaUnParkPolicy() {
        int wPolicy = OdaPrefUtil.getInstance(AppContext.getContext()).getNumberTransferPolicy();
        int dPolicy = wPolicy / 100 % 10;

        if (OdaUtils.isOdaServiceAvailable() && dPolicy == 1) {
            LogUtils.logInfo(TAG, "isOdaUnParkPolicy() display UnPark menu");
            return true;
        }
        return false;
    }

    public static String getActivationCode() {
        // Returns an empty string when no code is stored.
        return OdaProviderHelper.getInstance(AppContext.getContext()).getProviderStringMap().getOrDefault("ACTIVATION_CODE", "");
    }

    /**
     * The SM-DP+ address wins over the activation code, and the result is null when neither is
     * set; downloadInfo itself must be non-null.
     */
    public static String getProfileDownloadSource(DownloadInfo downloadInfo) {
        String profileSource;
        if (downloadInfo.getProfileSmdpAddress() != null) {
            LogUtils.logInfo(TAG, "OdaSubscriptionResponse start smdpaddress : " + LogUtils.logSafe(downloadInfo.getProfileSmdpAddress()));
            profileSource = downloadInfo.getProfileSmdpAddress();
        } else if (downloadInfo.getActivationCode() != null) {
            LogUtils.logInfo(TAG, "OdaSubscriptionResponse start activationCode : " + LogUtils.logSafe(downloadInfo.getActivationCode()));
            profileSource = downloadInfo.getActivationCode();
        } else {
            profileSource = null;
        }
        return profileSource;
    }

    public static boolean refreshAndCheckD2dSend() {
        OdaPrefUtil odaPrefUtil = OdaPrefUtil.getInstance(AppContext.getContext());
        // Returns null when the provider has no data; the stored config is then kept, but the
        // policy is still recomputed below.
        String odaJsonData = odaPrefUtil.getDataFromContentProvider();

        // if we get updated data, store it to local storage
        if (odaJsonData != null) {
            // The version is captured before storing so that it can be compared with the version
            // written by putVersionConfigData.
            String configVersion = odaPrefUtil.getConfigVersion();
            odaPrefUtil.putEsimOmcInfo(odaJsonData);
            odaPrefUtil.putVersionConfigData();
            String updatedVersion = odaPrefUtil.getConfigVersion();
            LogUtils.logInfo(TAG, "isSupportD2dSend : configVersion : %s updatedVersion: %s", configVersion, updatedVersion);
            // The operator list is cleared when there was no previous version or the version
            // changed, so that it is parsed again from the new data.
            if (configVersion == null || !configVersion.equals(OdaPrefUtil.getInstance(AppContext.getContext()).getConfigVersion())) {
                LogUtils.logInfo(TAG, "isSupportD2dSend : reset OdaOperatorInfoList to parse as the updated config version data");
                odaPrefUtil.clearOperatorInfoList();
            }
        }

        // The policy is rebuilt from whatever is stored now, so isD2dSendSupported sees the
        // refreshed value.
        odaPrefUtil.updateNumberTransferPolicy();
        if (isD2dSendSupported()) {
            LogUtils.logInfo(TAG, "isSupportD2dSend() true");
            return true;
        }
        return false;
    }

    /**
     * Maps subscription types to the method codes that isOdaMethod accepts. Null gives 12, the
     * same as an OpenID transfer, and any unlisted type gives 14.
     */
    public static int getSubscriptionCode(SubscriptionType type) {
        if (type == null) {
            return 12;
        }

        switch (type) {
            case NEW_SUBSCRIPTION:
            case RECOVERY_PLAN:
            case UNPARK_SUBSCRIPTION:
                return 11;

            case TRANSFER_OPENID:
                return 12;

            case TRANSFER_SMS_OTP:
                return 13;

            case DIGITALIZED_SIM:
                return 10;

            default:
                return 14;
        }
    }

    public static String resolveProfileSource(String activationCode, String smdpAddress) {
        LogUtils.logInfo(TAG, "activationCode is empty : %s, smdpAddress is empty : %s", TextUtils.isEmpty(activationCode), TextUtils.isEmpty(smdpAddress));

        if (TextUtils.isEmpty(activationCode)) {
            // Add the https prefix when the SM-DP+ address has no scheme
            if (!TextUtils.isEmpty(smdpAddress) && !URLUtil.isHttpsUrl(smdpAddress) && !URLUtil.isHttpUrl(smdpAddress)) {
                smdpAddress = "https://" + smdpAddress;
            }
            LogUtils.logInfo(TAG, "profile download type is smdpAddress : %s", LogUtils.logSafe(smdpAddress));
            return smdpAddress;
        } else {
            LogUtils.logInfo(TAG, "profile download type is activationCode : %s", LogUtils.logSafe(activationCode));
            return activationCode;
        }
    }
    /**
     * Saves the delayed-transfer progress state before launching the add-mobile-plan flow rooted
     * at the delayed-transfer screen. The sales extra is filled only when that activation type is
     * current, and is empty otherwise. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
     * existing instance of the target.
     */
    public static void moveToOdaDelayedScreen(Activity activity) {
        LogUtils.logInfo(TAG, "moveToOdaDelayedScreen");
        EsimAddProgressState.SUW_ODA_DELAY_TRANSFERRING_ESIM.saveState();
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.telephonyui.action.SUW_ADD_MOBILE_PLAN");
        intent.putExtra(NavigationKeys.ROOT_KEY, BelraLiaKey.SUW_ODA_DELAY_TRANSFERRING_ESIM.name());
        intent.putExtra(NavigationKeys.SALES_KEY, SuwEsimActivationType.VZW.isCurrent() ? "VZW" : "");
        intent.putExtra(NavigationKeys.EXTRA_SHOW_PROGRESS, false);
        intent.putExtra(NavigationKeys.EXTRA_DELAYED_STATE, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Does nothing for a null activity. It restarts the SIM card manager only when no SUW
     * activation type is active and the eSIM feature is disabled; otherwise it opens the delayed
     * screen.
     */
    public static void finishAddMobilePlan(Activity activity, Context context) {
        if (activity == null) {
            LogUtils.logInfo(TAG, "finishAddMobilePlanForDelayedState activity is null");
            return;
        }
        if (!SuwEsimActivationType.isAnyActive() && !EsimUtils.isEsimFeatureEnabled()) {
            restartSimcardManager(activity, context);
        } else {
            moveToOdaDelayedScreen(activity);
        }
    }

    /**
     * Reopens the SIM card activity with the restart-flow flag, passing on whether the app was
     * launched by auto start.
     */
    public static void restartSimcardManager(Activity activity, Context context) {
        LogUtils.logInfo(TAG, "restartSimcardManager by oda delayed");
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY");
        intent.putExtra("launched_by_auto_start", BelraLiaUiUtils.isLaunchedByAutoStart(context));
        intent.putExtra(NavigationKeys.EXTRA_SHOW_PROGRESS, false);
        intent.putExtra(NavigationKeys.EXTRA_RESTART_FLOW, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

}
