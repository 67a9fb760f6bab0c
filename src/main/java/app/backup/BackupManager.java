package app.backup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.callsettings.BackupEntityGroup;
import app.context.AppContext;
import app.log.LogUtils;
import app.util.EncryptionUtil;
import app.util.FileUtil;
import app.util.SmartSwitchIntentHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs call-settings backup and restore, each on its own worker thread. Results reach callers only
 * as broadcasts, never as return values.
 */
public class BackupManager {
    /**
     * Guards the check-then-start of both worker threads, so two concurrent calls cannot both see
     * no live thread and start two.
     */
    public static final Object lock = new Object();
    public static Thread backupThread;
    public static Thread restoreThread;
    public backup.BackupManager dataStore;

    /**
     * Holder idiom: the instance is created on first call, and class initialization makes that
     * thread-safe.
     */
    public static BackupManager getInstance() {
        return BackupManager.InstanceHolder.INSTANCE;
    }

    /**
     * Interrupting only sets the thread's flag. The backup directory is then deleted whether or
     * not a backup was running.
     */
    public void cancel() {
        if (backupThread != null && backupThread.isAlive()) {
            backupThread.interrupt();
        }

        FileUtil.deleteDirectory(backup.BackupManager.getBackupPath());
    }

    /**
     * Called at the start of every backup and restore run, so each run works on a fresh store.
     */
    public final void createDataStore() {
        this.dataStore = new backup.BackupManager();
    }

    /**
     * A call made while a backup thread is alive is logged and dropped, not queued. Its arguments
     * are discarded and no broadcast is sent for it.
     */
    public void startBackup(String filePath, String password, int requestType, String source, String exportSessionTime, List<Uri> uriList) {
        synchronized(lock) {
            if (backupThread != null && backupThread.isAlive()) {
                LogUtils.logInfo("SmartSwitchBackupManager", "startBackup: backupThread is already running");
            } else {
                backupThread = new BackupManager.BackupThread(AppContext.getContext(), filePath, password, requestType, source, exportSessionTime, uriList);
                backupThread.start();
            }
        }
    }

    /**
     * Restore has its own slot, separate from backup, so one backup and one restore may run at the
     * same time.
     */
    public void startRestore(String filePath, String password, int requestType, String source, String exportSessionTime, List<Uri> uriList) {
        synchronized(lock) {
            if (restoreThread != null && restoreThread.isAlive()) {
                LogUtils.logInfo("SmartSwitchBackupManager", "restoreBackup: restoreThread is already running");
            } else {
                restoreThread = new BackupManager.RestoreThread(AppContext.getContext(), filePath, password, requestType, source, exportSessionTime, uriList);
                restoreThread.start();
            }
        }
    }

    public static void broadcastResult(String action, int error_code, String source, String exportSessionTime) {
        sendBroadcastResult(action, error_code, source, exportSessionTime);
    }

    /**
     * RESULT collapses the code: 0 stays 0 and any other code becomes 1, while ERR_CODE carries
     * the exact value. For example, code 3 gives RESULT=1 and ERR_CODE=3. REQ_SIZE is always 0.
     * Only receivers holding the named permission get the broadcast.
     */
    public static void sendBroadcastResult(String action, int error_code, String source, String exportSessionTime) {
        Intent intent = new Intent(action);
        intent.putExtra("RESULT", error_code == 0 ? 0 : 1);
        intent.putExtra("ERR_CODE", error_code);
        int requiredStorageSize = 0;
        intent.putExtra("REQ_SIZE", requiredStorageSize);
        intent.putExtra("SOURCE", source);
        intent.putExtra("EXPORT_SESSION_TIME", exportSessionTime);
        AppContext.getContext().sendBroadcast(intent, "com.wssnps.permission.COM_WSSNPS");
    }

    /**
     * Static accessors that the inner thread classes call with the outer instance.
     */
    public static backup.BackupManager getDataStore(BackupManager backupManager) {
        return backupManager.dataStore;
    }

    public static void recreateDataStore(BackupManager backupManager) {
        backupManager.createDataStore();
    }

    public static class InstanceHolder {
        public static final BackupManager INSTANCE = new BackupManager();
    }

    /**
     * Restores from filePath. When URIs are given, it restores from a local copy of their contents
     * instead.
     */
    public class RestoreThread extends Thread {
        public final Context context;
        public final int mRequestType;
        public final String source;
        public final String exportSessionTime;
        public String filePath;
        public final List<Uri> mUris = new ArrayList();
        private final String password;
        private boolean decryptFailed;

        /**
         * uriList must be non-null. It is copied, so later changes by the caller do not reach the
         * thread. The password is kept here and handed to EncryptionUtil for each file, so a backup
         * running at the same time keeps its own.
         */
        public RestoreThread(Context context, String filePath, String password, int requestType, String source, String exportSessionTime, List<Uri> uriList) {
            this.context = context;
            this.filePath = filePath;
            this.mRequestType = requestType;
            this.source = source;
            this.exportSessionTime = exportSessionTime;
            this.mUris.clear();
            this.mUris.addAll(uriList);
            this.password = password;
        }

        /**
         * Returns null instead of throwing on IOException, so one bad file does not stop the
         * others.
         */
        public final File decryptBackupFile(String encrypted_file_path, String decrypted_file_path, int requestType) {
            try {
                synchronized (EncryptionUtil.class) {
                    EncryptionUtil.setPassword(this.password);
                    return EncryptionUtil.decryptFile(encrypted_file_path, decrypted_file_path, requestType);
                }
            } catch (IOException e) {
                LogUtils.logErrorWithThrowable("RestoreThread", e, "decryptBackupFile: IOException Occurred");
                return null;
            }
        }

        /**
         * Returns null when the source is missing or no restore path is available, and the caller
         * skips nulls. Output goes into the restore directory under the mapped name.
         */
        public final File decryptFile(String filePathToDecrypt) {
            File fileToDecrypt = new File(filePathToDecrypt);
            if (!fileToDecrypt.exists()) {
                LogUtils.logInfo("RestoreThread", "run: file not existed. fileName=%s", fileToDecrypt.getName());
                return null;
            } else {
                String restoreDir = backup.BackupManager.getRestorePath();
                if (restoreDir == null) {
                    LogUtils.logInfo("RestoreThread", "fail to get file path");
                    return null;
                } else {
                    File targetDir = new File(restoreDir);
                    // Anything at the restore path that is not a directory is deleted first, so
                    // mkdirs can create it. Failures here are only logged, and the decryption step
                    // reports the outcome.
                    if (!targetDir.isDirectory() && !targetDir.delete()) {
                        LogUtils.logInfo("RestoreThread", "decryptFile : restoreDir delete failed");
                    }

                    if (!targetDir.exists() && !targetDir.mkdirs()) {
                        LogUtils.logInfo("RestoreThread", "decryptFile : restoreDir mkdirs failed");
                    }

                    String decryptTargetFilePath = restoreDir + "/" + this.mapBackupFileName(fileToDecrypt);
                    File decrypted_file = this.decryptBackupFile(fileToDecrypt.getAbsolutePath(), decryptTargetFilePath, this.mRequestType);
                    // A null or absent result broadcasts code 3 for this file. The result is still
                    // returned, and the caller skips it if it is null.
                    if (decrypted_file == null || !decrypted_file.exists()) {
                        LogUtils.logError("RestoreThread", "run: file decrypting error.");
                        BackupManager.broadcastResult("com.samsung.android.intent.action.RESPONSE_RESTORE_CALL_SETTING", 3, this.source, this.exportSessionTime);
                        this.decryptFailed = true;
                    }

                    if (decrypted_file != null) {
                        LogUtils.logInfo("RestoreThread", "run: decrypting is complete. encryptedFileSize=%s, decryptedFileName=%s, decryptedFileSize=%s", decrypted_file.length(), decrypted_file.getName(), decrypted_file.length());
                    }

                    return decrypted_file;
                }
            }
        }

        // Maps an encrypted backup file name back to the original file name.
        public final String mapBackupFileName(File file) {
            String originFileName = file.getName();
            switch (originFileName) {
                case "encrypt_preference.xml":
                    originFileName = "com.android.phone_preferences.xml";
                    break;
                case "encrypt_reject_message_simple.csv":
                    originFileName = "com.android.phone_rejectmessage_simple.csv";
                    break;
                case "encrypt_autoreject_number.csv":
                    originFileName = "com.android.phone_autorejectnum.csv";
                    break;
                case "encrypt_record_number.csv":
                    originFileName = "com.android.phone_recordnum.csv";
                    break;
                // Names not listed, such as DataStore.csv and the entity CSVs, are kept unchanged.
                default:
                    break;
            }

            return originFileName;
        }

        @Override
        public void run() {
            super.run();
            LogUtils.logInfo("RestoreThread", "Restore Thread Start.");
            // A non-empty URI list means the inputs come through URIs. The first URI is passed on
            // its own and the rest as a sublist. All are copied into the restore directory, which
            // then replaces filePath.
            boolean canUseUri = !this.mUris.isEmpty();
            LogUtils.logInfo("RestoreThread", "canUseUri : %s", new Object[]{canUseUri});
            if (canUseUri) {
                String filePath = SmartSwitchIntentHelper.getRestoreDirPath(this.context);
                SmartSwitchIntentHelper.prepareDirectory(filePath);
                File restoreDir = new File(filePath);
                int cpCount = SmartSwitchIntentHelper.copyFromUris(this.context, this.mUris.get(0), this.mUris.subList(1, this.mUris.size()), restoreDir);
                this.filePath = restoreDir.getAbsolutePath();
                LogUtils.logInfo("RestoreThread", "restore cpCount : %s, filePath : %s", cpCount, this.filePath);
            }

            // The store is rebuilt before any file is read, so nothing carries over from an
            // earlier run.
            BackupManager.recreateDataStore(BackupManager.this);
            List<File> decryptedFiles = new ArrayList();
            List<String> filePathsToDecrypt = new ArrayList();
            // These names are fixed. A missing file is only logged and left out, so a partial
            // backup restores whatever is present.
            File dataStoreFile = new File(this.filePath + "/DataStore.csv");
            File preferenceFile = new File(this.filePath + "/encrypt_preference.xml");
            File rejectMessageSimpleFile = new File(this.filePath + "/encrypt_reject_message_simple.csv");
            File recordNumberFile = new File(this.filePath + "/encrypt_record_number.csv");
            File autoRejectNumberFile = new File(this.filePath + "/encrypt_autoreject_number.csv");
            if (dataStoreFile.exists()) {
                filePathsToDecrypt.add(dataStoreFile.getAbsolutePath());
            } else {
                LogUtils.logInfo("RestoreThread", "run: file not existed. fileName=%s", dataStoreFile.getName());
            }

            if (preferenceFile.exists()) {
                filePathsToDecrypt.add(preferenceFile.getAbsolutePath());
            } else {
                LogUtils.logInfo("RestoreThread", "run: file not existed. fileName=%s", preferenceFile.getName());
            }

            if (rejectMessageSimpleFile.exists()) {
                filePathsToDecrypt.add(rejectMessageSimpleFile.getAbsolutePath());
            } else {
                LogUtils.logInfo("RestoreThread", "run: file not existed. fileName=%s", rejectMessageSimpleFile.getName());
            }

            if (recordNumberFile.exists()) {
                filePathsToDecrypt.add(recordNumberFile.getAbsolutePath());
            } else {
                LogUtils.logInfo("RestoreThread", "run: file not existed. fileName=%s", recordNumberFile.getName());
            }

            if (autoRejectNumberFile.exists()) {
                filePathsToDecrypt.add(autoRejectNumberFile.getAbsolutePath());
            } else {
                LogUtils.logInfo("RestoreThread", "run: file not existed. fileName=%s", autoRejectNumberFile.getName());
            }

            // Entity CSV paths are added without an existence check. decryptFile logs and skips
            // the ones that are missing.
            for (Class<?> clazz : BackupEntityGroup.FULL_RESTORE.getEntityClasses()) {
                String className = clazz.getName();
                String decryptedFilePath = this.filePath + "/" + className + ".csv";
                filePathsToDecrypt.add(decryptedFilePath);
                LogUtils.logInfo("RestoreThread", "run : className=%s filePathToDecrypt=%s", className, decryptedFilePath);
            }

            // These five paths are always added on top of the group's classes. Missing ones are
            // skipped in decryptFile.
            filePathsToDecrypt.add(this.filePath + "/com.samsung.android.app.telephonyui.callsettings.api.entity.d.csv");
            filePathsToDecrypt.add(this.filePath + "/com.samsung.android.app.telephonyui.callsettings.api.entity.p.csv");
            filePathsToDecrypt.add(this.filePath + "/com.samsung.android.app.telephonyui.callsettings.api.entity.q.csv");
            filePathsToDecrypt.add(this.filePath + "/com.samsung.android.app.telephonyui.callsettings.api.entity.n.csv");
            filePathsToDecrypt.add(this.filePath + "/com.samsung.android.app.telephonyui.callsettings.api.entity.o.csv");

            for (String filePath : filePathsToDecrypt) {
                File targetFile = this.decryptFile(filePath);
                if (targetFile == null) {
                    continue;
                }
                decryptedFiles.add(targetFile);
            }

            // Only files that decrypted are passed on. Restore proceeds with whatever subset
            // succeeded, even an empty list.
            BackupManager.getDataStore(BackupManager.this).restoreCallSettings(decryptedFiles);
            // Only the temporary copy made from URIs is deleted. A filePath supplied by the caller
            // is left in place.
            if (canUseUri) {
                FileUtil.deleteDirectory(this.filePath);
            }

            if (!this.decryptFailed) {
                BackupManager.broadcastResult("com.samsung.android.intent.action.RESPONSE_RESTORE_CALL_SETTING", 0, this.source, this.exportSessionTime);
            }
        }
    }

    /**
     * Writes an encrypted copy of each file into backupPath. With URIs, it also copies each
     * encrypted file to the first URI.
     */
    public class BackupThread extends Thread {
        public final Context context;
        public final int requestCode;
        public final String backupSource;
        public final String exportSessionTime;
        public String backupPath;
        public final List<Uri> uris = new ArrayList();
        private final String password;

        public BackupThread(Context context, String path, String password, int requestType, String backupSource, String exportSessionTime, List<Uri> uriList) {
            this.context = context;
            this.backupPath = path;
            this.requestCode = requestType;
            this.backupSource = backupSource;
            this.exportSessionTime = exportSessionTime;
            this.uris.clear();
            this.uris.addAll(uriList);
            this.password = password;
        }

        /**
         * The output keeps the source file's name under backupPath. Only the first URI ever
         * receives copies. Returns false only on IOException.
         */
        public final boolean encryptFile(String backupPath, File file, int requestType, boolean cpDone) {
            try {
                File encryptedFile;
                synchronized (EncryptionUtil.class) {
                    EncryptionUtil.setPassword(this.password);
                    encryptedFile = EncryptionUtil.encryptFile(file, backupPath + "/" + file.getName(), requestType);
                }
                if (cpDone) {
                    int cpCount = SmartSwitchIntentHelper.copyToUri(AppContext.getContext(), encryptedFile, this.uris.get(0));
                    LogUtils.logInfo("BackupThread", "backup cpDone to Uri : %s,  cpCount : %s", this.uris.get(0), cpCount);
                }

                LogUtils.logInfo("BackupThread", "encryptBackupFile: success. sourceFileSize=%s, fileName=%s, fileSize=%s", file.length(), encryptedFile.getName(), encryptedFile.length());
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public void run() {
            super.run();
            LogUtils.logInfo("BackupThread", "Backup Thread Start.");
            // With URIs, backupPath is replaced by the helper's backup directory, so the path
            // argument is ignored.
            boolean cpDone = !this.uris.isEmpty();
            LogUtils.logInfo("BackupThread", "canUseUri : %s", new Object[]{cpDone});
            // The store is rebuilt before getBackupFiles, so the file list comes from a fresh
            // store.
            BackupManager.recreateDataStore(BackupManager.this);
            if (cpDone) {
                String filePath = SmartSwitchIntentHelper.getBackupDirPath(this.context);
                SmartSwitchIntentHelper.prepareDirectory(filePath);
                this.backupPath = (new File(filePath)).getAbsolutePath();
                LogUtils.logInfo("BackupThread", "backup : source : %s, mUris : %s", this.backupSource, this.uris);
            }

            List<File> encryptedFiles = BackupManager.getDataStore(BackupManager.this).getBackupFiles();
            boolean failed = false;
            // A null or empty list skips the loop, and the code-0 broadcast is still sent.
            if (encryptedFiles != null && !encryptedFiles.isEmpty()) {
                for (File encryptedFile : encryptedFiles) {
                    boolean succeed = this.encryptFile(this.backupPath, encryptedFile, this.requestCode, cpDone);
                    // A failed file broadcasts code 1, and the loop moves on to the next file.
                    if (!succeed) {
                        BackupManager.broadcastResult("com.samsung.android.intent.action.RESPONSE_BACKUP_CALL_SETTING", 1, this.backupSource, this.exportSessionTime);
                        failed = true;
                        LogUtils.logInfo("BackupThread", "run: encrypting is failed. fileName=%s", new Object[]{encryptedFile.getName()});
                    }

                    LogUtils.logInfo("BackupThread", "run: backup Success! fileName=%s", new Object[]{encryptedFile.getName()});
                }
            }

            if (!failed) {
                BackupManager.broadcastResult("com.samsung.android.intent.action.RESPONSE_BACKUP_CALL_SETTING", 0, this.backupSource, this.exportSessionTime);
            }
        }
    }
}
