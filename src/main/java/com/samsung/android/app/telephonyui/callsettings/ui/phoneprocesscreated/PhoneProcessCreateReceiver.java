/*
 * Runs start-up settings and file maintenance when the phone process reports that it has been
 * created. onReceive first applies carrier defaults, resets settings the device cannot use, posts
 * TTY, block-suppression and answer-memo notifications, and enables or disables the spam
 * notification receiver component, all on the calling thread. It then hands runDeferredInit to a
 * background worker for provider calls and answer-memo migration. Inside that deferred work the
 * file moves run before updateAnswerMemoDb, because the database update keeps only entries whose
 * file already exists under answerMemoPath.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.phoneprocesscreated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Environment;
import android.provider.BlockedNumberContract;
import android.provider.Settings;

import app.blocking.BlockNumbersNotificationMgr;
import app.blocking.BlockedNumberUtils;

import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordedMessageItem;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.spamprotection.RallaTorNotificationReceiver;

import app.cynelor.CyneLorProviderUtils;

import calls.settings.BlockNumberReceiverUtils;

import app.task.BackgroundExecutor;

import app.log.LogUtils;

import app.util2.EncryptionUtil;
import app.util2.PackageUtil;
import app.util2.StorageUtil;

import app.callsettings2.CrudRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.DeviceFeatures;
import app.carrier2.ImsFeature;
import app.feature.CallSettingsMenuFeature;

import app.analytics.StatusLogAlarm;

import app.registry.ServiceRegistry;

import telephony.answering.AnswerMemoNotificationManager;

import notification.tty.TtyNotificationManager;

public class PhoneProcessCreateReceiver extends BroadcastReceiver {

    /**
     * Hidden directory under the external storage root whose contents moveLegacyAnswerMemoFiles
     * moves into answerMemoPath.
     */
    public static final String legacyAnswerMemoPath = Environment.getExternalStorageDirectory() + "/.AnswerMemo";
    /**
     * Common destination for answer-memo recordings: both migrations move files here, and
     * updateAnswerMemoDb rewrites stored paths to begin with this prefix.
     */
    public static final String answerMemoPath = Environment.getExternalStorageDirectory() + "/Music/Call/AnswerMemo";

    /**
     * Steps run in a fixed order: the two migrations must fill answerMemoPath before
     * updateAnswerMemoDb checks whether each rewritten path exists, or entries would be logged as
     * failed and left unchanged.
     */
    private Object runDeferredInit(Context context) {
        CyneLorProviderUtils.initProvider(context);
        callRejectNumProvider(context);
        moveLegacyAnswerMemoFiles();
        migrateSdcardAnswerMemo();
        updateAnswerMemoDb();
        return null;
    }

    /**
     * The bundle returned by the provider call is discarded; only the call to the reject_num
     * authority is made.
     */
    public final void callRejectNumProvider(Context context) {
        Uri uri = Uri.parse("content://com.android.phone.callsettings/reject_num");
        context.getContentResolver().call(uri, "dummy_method_call", null, null);
    }


    /**
     * Writes carrier-specific defaults at most once while the AfterOperatorFixedPref flag stays
     * false, and only on true single-SKU builds. For example, under LGT int_call_svc_value becomes
     * "002", while other operators get an empty string. The flag is set afterwards, so if the
     * preferences are cleared the defaults are written again on the next process start.
     */
    public final void initAfterOperatorFixed(Context context) {
        LogUtils.logInfo("PhoneProcessCreateReceiver", "initAfterOperatorFixed");
        if (TuiUtilFeature.isSupportTrueSingleSku()) {
            SharedPreferences pref = context.getSharedPreferences("AfterOperatorFixedPref", Context.MODE_PRIVATE);
            boolean isOperatorFixed = pref.getBoolean("isOperatorFixed", false);
            LogUtils.logInfo("PhoneProcessCreateReceiver", "initAfterOperatorFixed: isOperatorFixed %s",
                    isOperatorFixed);

            if (!isOperatorFixed) {
                if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
                    LogUtils.logInfo("PhoneProcessCreateReceiver", "initAfterOperatorFixed: changed int_call_svc value to LGT default 0");
                    Settings.System.putString(context.getContentResolver(), "int_call_svc_value", "002");
                } else {
                        Settings.System.putString(context.getContentResolver(), "int_call_svc_value", "");
                }
                // Both conditions are needed for the 0 value; otherwise the key is cleared by
                // writing null.
                if (ImsFeature.INSTANCE.isVoLteSupportedOnDefaultSlot() && SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator()) {
                    LogUtils.logInfo("PhoneProcessCreateReceiver", "initAfterOperatorFixed: changed volte_noti_settings value to SKT default 0");
                    Settings.System.putInt(context.getContentResolver(), "volte_noti_settings", 0);
                } else {
                        Settings.System.putString(context.getContentResolver(), "volte_noti_settings", null);
                }
                // call_reminder is stored as a string, "false" for VZW and "true" for every other
                // operator.
                if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator()) {
                    Settings.Global.putString(context.getContentResolver(), "call_reminder", "false");
                } else {
                        Settings.Global.putString(context.getContentResolver(), "call_reminder", "true");
                }
                // apply() saves the flag asynchronously, so the settings above are written before
                // the flag that blocks any later write.
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("isOperatorFixed", true);
                editor.apply();
            }
        }
    }

    /**
     * Refreshes the answer-memo notification only when auto answering memo is supported, then
     * always runs both reset helpers.
     */
    public final void initAnswerMemoAndSettings(Context context) {
        if (TuiFunctionFeature.INSTANCE.supportAutoAnsweringMemo) {
            AnswerMemoNotificationManager.getInstance().updateNotification(context);
        }
        resetAnykeyMode(context);
        resetAutoAreaCode(context);
    }

    /**
     * Forces assisted_dialing to 1 while the device is not yet provisioned, so every start before
     * setup completes overwrites it. It does the same when the key is absent, which the -1 default
     * detects. After provisioning, a value of 0 stored by the user is kept.
     */
    public final void initAssistedDialing(Context context) {
        if (TuiFunctionFeature.INSTANCE.supportAssistDialing && (Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) == 0 || Settings.System.getInt(context.getContentResolver(),
                "assisted_dialing", -1) == -1)) {
            LogUtils.logVerbose("PhoneProcessCreateReceiver", "assisted dialing default value is true");
            Settings.System.putInt(context.getContentResolver(), "assisted_dialing", 1);
        }
    }

    /**
     * Builds with delayed ring or reject return at once. Otherwise a notification is posted only
     * when storage is not FBE-locked, blocking is suppressed and calls should be blocked.
     */
    public final void initBlockSuppression(Context context) {
        if (TuiFunctionFeature.INSTANCE.hasDelayedRingOrReject) {
            LogUtils.logInfo("PhoneProcessCreateReceiver", "blocked call/msg(VIP Mode) app in china model will " +
                    "support block suppression feature");
            return;
        }

        if (!EncryptionUtil.isFbeLocked(context) && BlockedNumberUtils.isSuppressed(context) &&
                BlockNumberReceiverUtils.shouldBlockCall(context)) {
            if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
                BaseBundle res = context.getContentResolver().call(BlockedNumberContract.AUTHORITY_URI,
                        "get_block_suppression_status", null, null);
                // If the provider returns no bundle, the -1 default makes delayMillis a large
                // negative number.
                long suppressUntilTime = -1;
                if (res != null) {
                    suppressUntilTime = res.getLong("blocking_suppressed_until_timestamp", -1);
                }
                // Example: suppression ending at now + 60000 ms gives delayMillis 60000, which is
                // passed to the notification manager.
                long delayMillis = suppressUntilTime - System.currentTimeMillis();
                BlockNumbersNotificationMgr.getInstance().notifyBlockNumbersNotification(context, delayMillis);
            } else {
                BlockNumbersNotificationMgr.getInstance().notify(context);
            }
        }
    }

    /**
     * The RallaTor path enables the receiver only when the smart manager is off and the provider
     * package is enabled. WhoWho or KT optional support enables it regardless. The component state
     * is written on every start, so it follows the current flags.
     */
    public final void initRallaTorNotificationReceiver(Context context) {
        boolean isWelreRa = TuiFunctionFeature.INSTANCE.smartManagerEnabled;
        boolean isRallaTor = TuiFunctionFeature.INSTANCE.rallaTorSupported;
        boolean isSupportWhoWho = TuiFunctionFeature.INSTANCE.whoWhoSupported;
        boolean isSupportKtOptional = TuiFunctionFeature.INSTANCE.ktOptionalSupported;
        boolean isEnabledRallaTorProvider = PackageUtil.isPackageEnabled("com.samsung.android.smartcallprovider");
        // Example: isWelreRa true, isRallaTor true and the other two false gives enableReceiver
        // false.
        boolean enableReceiver = (!isWelreRa && isRallaTor && isEnabledRallaTorProvider) || isSupportWhoWho || isSupportKtOptional;

        LogUtils.logInfo("PhoneProcessCreateReceiver", "initRallaTorNotificationReceiver isWelreRa: %s, " +
                        "isRallaTor : %s,  isEnabledRallaTorProvider : %s, isSupportWhoWho : %s  isSupportKtOptional : %s",
                isWelreRa, isRallaTor, isEnabledRallaTorProvider, isSupportWhoWho, isSupportKtOptional);

        PackageUtil.setComponentEnabled(context, enableReceiver, RallaTorNotificationReceiver.class.getName());
    }

    /**
     * Clears spam_call_enable only when none of the four caller-ID sources is supported and the
     * key currently reads as an integer. A missing key returns the -1 default and is left alone.
     */
    public final void initWelreRaEnabled(Context context) {
        boolean isRallaTorSupported = TuiFunctionFeature.INSTANCE.whoWhoSupported || TuiFunctionFeature.INSTANCE.ktOptionalSupported || TuiFunctionFeature.INSTANCE.rallaTorSupported || CallSettingsMenuFeature.CALLER_ID_AND_SPAM_PROTECTION.isEnabled(null);

        LogUtils.logInfo("PhoneProcessCreateReceiver","initWelreRaEnabled: isRallaTorSupported : %s", isRallaTorSupported);

        if (!isRallaTorSupported) {
            if (Settings.Global.getInt(context.getContentResolver(), "spam_call_enable", -1) != -1) {
                Settings.Global.putString(context.getContentResolver(), "spam_call_enable", null);
                LogUtils.logInfo("PhoneProcessCreateReceiver", "initWelreRaEnabled: spam_call_enable sets to null");
            }
        }
    }

    /**
     * On unsupported devices the mute-first-ring key is cleared on every start, whatever it held
     * before.
     */
    public final void initMuteFirstRingMode(Context context) {
        boolean isSupportMode = TuiFunctionFeature.INSTANCE.supportMuteFirstRing;
        LogUtils.logInfo("PhoneProcessCreateReceiver", "isSupportMuteFirstRingMode : %s ", isSupportMode);
        if (!isSupportMode) {
            Settings.Global.putString(context.getContentResolver(), "spam_call_mute_first_ring", null);
        }
    }

    /**
     * Shows the TTY notification only for Verizon or VoLTE UI without IMS RTT, and only when
     * preferred_tty_mode is nonzero. A missing key reads as 0, so nothing is shown.
     */
    public final void initTtyMode(Context context) {
        TtyNotificationManager mTtyNotificationManager = TtyNotificationManager.getInstance();
        boolean isVzwOrVolte = VolteFeature.isVerizonOrVolte();
        boolean isImsRttSupported = ImsFeature.INSTANCE.rttSupported;
        LogUtils.logInfo("PhoneProcessCreateReceiver", "VOLTE_UI_FOR_VZW %s, SUPPORT_IMS_RTT %s",
                isVzwOrVolte, isImsRttSupported);
        if (VolteFeature.isVerizonOrVolte() && !ImsFeature.INSTANCE.rttSupported) {
            int settingsTtyMode = Settings.Secure.getInt(context.getContentResolver(), "preferred_tty_mode",
                    0);
            LogUtils.logInfo("PhoneProcessCreateReceiver", "settingsTtyMode %s", settingsTtyMode);
            if (settingsTtyMode != 0) {
                mTtyNotificationManager.showTtyModeNotification(context);
            }
        }
    }

    /**
     * Points the answer memo db entries at the files under answerMemoPath.
     */
    public final void updateAnswerMemoDb() {
        // Rewrites every stored answer-memo path to answerMemoPath plus the old file name, and
        // saves the change only when a file exists at the new path.
        CrudRepository<RecordedMessageItem> msgProviderHelper = ServiceRegistry.getInstance()
                .getService(RecordedMessageItem.class);

        /* get all message info from answer memo db */
        List<RecordedMessageItem> msgEntityList = new ArrayList<>();
        msgEntityList.addAll(msgProviderHelper.getAll2());

        /* set new url to old answer memo db */
        StringBuilder sb = new StringBuilder();
        for (RecordedMessageItem msgInfo : msgEntityList) {

            String filePath = msgInfo.path;
            /* get file name from old path */
            String fileName = filePath.substring(filePath.lastIndexOf("/"));

            /* cache old object for update */
            RecordedMessageItem originItem = new RecordedMessageItem(msgInfo);

            /* change file path */
            msgInfo.path = answerMemoPath + fileName;

            /* check path from new db url and update if file really exist */
            File f = new File(msgInfo.path);
            if (f.exists()) {
                sb.append("success : " + msgInfo.path + " , ");
                msgProviderHelper.update(originItem, msgInfo);
            } else {
                sb.append("fail (no exist file): " + msgInfo.path + " , ");
            }
        }
        LogUtils.logInfo("PhoneProcessCreateReceiver", "updateAnswerMemoDb result : %s", sb);
    }

    /**
     * Handles three cases: a missing directory is only logged, an empty one is deleted, and any
     * other directory, including one whose listing returns null, is passed to moveAnswerMemoFiles.
     */
    public final void moveLegacyAnswerMemoFiles() {
        File oldFile = new File(legacyAnswerMemoPath);
        File newFile = new File(answerMemoPath);

        if (!oldFile.isDirectory()) {
            LogUtils.logInfo("PhoneProcessCreateReceiver", ".AnswerMemo directory does not exist.");
        } else if (oldFile.listFiles() != null && oldFile.listFiles().length == 0) {
            LogUtils.logInfo("PhoneProcessCreateReceiver", "There is no file in the .AnswerMemo directory.");
            boolean state = oldFile.delete();
            if (state) {
                LogUtils.logInfo("PhoneProcessCreateReceiver", "succeeded delete");
            } else {
                LogUtils.logInfo("PhoneProcessCreateReceiver", "failed delete");
            }
        } else {
            moveAnswerMemoFiles(oldFile, newFile);
        }
    }

    /**
     * If .AnswerMemo exist in Sdcard, move to /Music/Call/AnswerMemo/.
     */
    public final void migrateSdcardAnswerMemo() {
        // Source is the directory reported by StorageUtil. Unlike the legacy migration, each file
        // is copied byte by byte through moveFile instead of being renamed.
        File oldFile = new File(StorageUtil.getAnswerMemoDirectory());
        File newFile = new File(answerMemoPath);

        if (oldFile.isDirectory() && oldFile.listFiles() != null) {
            if (oldFile.listFiles() != null && oldFile.listFiles().length == 0) {
                LogUtils.logInfo("PhoneProcessCreateReceiver", "FromSdcard - There is no file in the .AnswerMemo directory.");
                boolean state = oldFile.delete();
                if (state) {
                    LogUtils.logInfo("PhoneProcessCreateReceiver", "succeeded delete");
                } else {
                    LogUtils.logInfo("PhoneProcessCreateReceiver", "failed delete");
                }
            } else {
                try {
                    // A failed mkdirs is only logged; the copies below are still tried and fail
                    // one by one inside moveFile.
                    if (!(newFile.isDirectory() || newFile.mkdirs())) {
                        LogUtils.logInfo("PhoneProcessCreateReceiver", "migrateAnswerMemoFromSdcard : newFile mkdirs failed");
                    }

                    if (oldFile.listFiles() != null) {
                        // moveFile catches its own errors, so one failed file does not stop the
                        // loop. A child that cannot be opened, such as a subdirectory, stays in
                        // place.
                        for (File oldChildFile : oldFile.listFiles()) {
                            moveFile(oldChildFile.getParent() + "/", oldChildFile.getName(), answerMemoPath + "/");
                        }
                        // The source directory is deleted only if every child was removed;
                        // otherwise it is left for the next start.
                        if (oldFile.listFiles().length == 0) {
                            boolean state = oldFile.delete();
                            if (state) {
                                LogUtils.logInfo("PhoneProcessCreateReceiver", "succeeded delete");
                            } else {
                                LogUtils.logInfo("PhoneProcessCreateReceiver", "failed delete");
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError("PhoneProcessCreateReceiver", "migrateAnswerMemoFromSdcard err : %s", e.toString());
                }
            }
        } else {
            LogUtils.logInfo("PhoneProcessCreateReceiver", "FromSdcard - .AnswerMemo directory does not exist.");
        }
    }

    /**
     * First tries a single rename of the whole directory. If that fails, it renames each child
     * into answerMemoPath, not newFile, so callers must pass answerMemoPath as newFile for the two
     * to match.
     */
    public final void moveAnswerMemoFiles(File oldFile, File newFile) {
        try {
            if (!(newFile.isDirectory() || newFile.mkdirs())) {
                LogUtils.logInfo("PhoneProcessCreateReceiver", "moveAnswerMemoFiles : newFile mkdirs failed");
            }

            // try to rename directory
            if (!oldFile.renameTo(newFile)) {
                LogUtils.logInfo("PhoneProcessCreateReceiver", "Dir rename is fail");
                if (oldFile.listFiles() != null) {
                    for (File oldChildFile : oldFile.listFiles()) {
                        // try to rename sub files
                        if (!oldChildFile.renameTo(new File(answerMemoPath, oldChildFile.getName()))) {
                            LogUtils.logInfo("PhoneProcessCreateReceiver", "File rename is fail (%s)", oldChildFile.getName());
                        }
                    }
                    // The old directory is deleted only when every child rename succeeded and it
                    // is empty.
                    if (oldFile.listFiles().length == 0) {
                        boolean state = oldFile.delete();
                        if (state) {
                            LogUtils.logInfo("PhoneProcessCreateReceiver", "succeeded delete");
                        } else {
                            LogUtils.logInfo("PhoneProcessCreateReceiver", "failed delete");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError("PhoneProcessCreateReceiver", "moveAnswerMemoFiles err : %s", e.toString());
        }
    }

    /**
     * Paths are joined by plain concatenation, so inputPath and outputPath must end with "/". An
     * existing destination file with the same name is truncated and overwritten.
     */
    public final void moveFile(String inputPath, String inputFile, String outputPath) {
        try {
            try (InputStream in = new FileInputStream(inputPath + inputFile);
                 OutputStream out = new FileOutputStream(outputPath + inputFile)) {
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();

                // The source is deleted only after the copy loop finishes without an exception. If
                // reading or writing throws, the source stays and a partial destination file may
                // remain.
                File oldDir = new File(inputPath + inputFile);
                if (oldDir.exists()) {
                    boolean state = oldDir.delete();
                    if (state) {
                        LogUtils.logInfo("PhoneProcessCreateReceiver", "succeeded delete");
                    } else {
                        LogUtils.logInfo("PhoneProcessCreateReceiver", "failed delete");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError("PhoneProcessCreateReceiver", "moveFile err : %s", e.toString());
        }
    }

    /**
     * On devices without a home key, any nonzero press-home-to-answer value is reset to 0.
     */
    public final void resetAnykeyMode(Context mContext) {
        int anykeyMode = Settings.System.getInt(mContext.getContentResolver(),
                CallSettingsDataKey.PRESS_HOME_KEY_TO_ANSWER_CALLS.rawKey, 0);
        if (!DeviceFeatures.INSTANCE.homeKey && anykeyMode != 0) {
            LogUtils.logInfo("PhoneProcessCreateReceiver", "resetAnykeyMode : %s", anykeyMode);
            Settings.System.putInt(mContext.getContentResolver(), CallSettingsDataKey.PRESS_HOME_KEY_TO_ANSWER_CALLS.rawKey, 0);
        }
    }

    /**
     * Outside DCM, any non-empty auto area code value is cleared to null. Null or empty values are
     * left unchanged.
     */
    public final void resetAutoAreaCode(Context mContext) {
        String isAutoNum = Settings.System.getString(mContext.getContentResolver(),
                CallSettingsDataKey.AUTO_AREA_CODE.rawKey);
        if (!SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator() && isAutoNum != null && !isAutoNum.isEmpty()) {
            LogUtils.logInfo("PhoneProcessCreateReceiver", "resetAutoAreaCode : %s", isAutoNum);
            Settings.System.putString(mContext.getContentResolver(), CallSettingsDataKey.AUTO_AREA_CODE.rawKey,
                    null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored before logging.
        if (action == null) {
            return;
        }
        LogUtils.logInfo("PhoneProcessCreateReceiver", "onReceive = %s", action);

        // Only this action triggers work; any other action is logged and nothing else happens.
        if (action.equals("com.samsung.android.app.telephonyui.action.PHONE_PROCESS_CREATED")) {
            initAfterOperatorFixed(context);
            initAnswerMemoAndSettings(context);
            initTtyMode(context);
            initBlockSuppression(context);
            initWelreRaEnabled(context);
            initRallaTorNotificationReceiver(context);
            initMuteFirstRingMode(context);
            StatusLogAlarm.scheduleWeeklyAlarm(context);
            initAssistedDialing(context);

            // The lambda captures context, and the file and provider work runs after onReceive has
            // returned, off the receiving thread.
            BackgroundExecutor.generalWorker.schedule(() -> runDeferredInit(context));
        }
    }
}
