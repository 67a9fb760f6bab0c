/*
 * Backs up and restores call settings through the Samsung Cloud quick backup interface. Backup
 * gathers the files listed by a new BackupManager, zips them into its backup directory and streams
 * the archive to the given descriptor. Restore copies the descriptor into the restore directory,
 * unzips it there and passes the extracted files to the BackupManager. Each outcome goes to
 * listener.complete, and the temporary directory is deleted after the copy whether it succeeded or
 * not.
 */
package com.samsung.android.app.telephonyui.bnr;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.samsung.android.app.telephonyui.R;
import com.samsung.android.scloud.oem.lib.qbnr.ISCloudQBNRClient;
import com.samsung.android.scloud.oem.lib.utils.FileTool;

import backup.BackupManager;

import app.util.FileUtil;

import app.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CallSettingsSCloudBackupClient implements ISCloudQBNRClient {

    private static final String TAG = "CallSettingsSCloudBackupClient";

    private static final String BACKUP_ARCHIVE_FILE_NAME = "backup.zip";

    private static final String RESTORE_ARCHIVE_FILE_NAME = "/restore.zip";

    private BackupManager mBackupManager;

    /**
     * Replaces mBackupManager with a fresh instance; backup and restore each call it first, so no
     * manager carries over between operations.
     */
    private void getBackupManager() {
        mBackupManager = new BackupManager();
    }

    @Override
    public void backup(Context context, ParcelFileDescriptor pfd,
                       final QuickBackupListener listener) {
        LogUtils.logInfo(TAG, "backup to Samsung Cloud");

        getBackupManager();
        List<File> fileList = mBackupManager.getBackupFiles();

        String tempPath = BackupManager.getBackupPath();
        // With nothing to back up, or no directory to work in, success is reported and no data is
        // written to the descriptor.
        if (fileList == null || fileList.isEmpty() || tempPath == null) {
            listener.complete(true);
            return;
        }

        String[] pathList = fileList.stream().map(File::getAbsolutePath).toArray(String[]::new);
        try (FileOutputStream pfos = new FileOutputStream(pfd.getFileDescriptor())) {
            String path = tempPath + "/" + BACKUP_ARCHIVE_FILE_NAME;
            FileUtil.zipFiles(pathList, path);

            File sourceFile = new File(path);
            // Copies the archive's full length to the descriptor, forwarding progress to the
            // listener.
            FileTool.writeToFile(sourceFile.getPath(), sourceFile.length(),
                    pfos, listener::onProgress);
            listener.complete(true);
        } catch (IOException e) {
            LogUtils.logError(TAG, "backup IOException : " + e);
            listener.complete(false);
        }

        // Runs after both success and IOException, but not after the early return above.
        FileUtil.deleteDirectory(tempPath);
    }

    @Override
    public String getDescription(Context context) {
        return null;
    }

    @Override
    public String getLabel(Context context) {
        String label = context.getString(R.string.cu_activity_label);
        LogUtils.logInfo(TAG, "getLabel: %s", label);
        return label;
    }

    @Override
    public boolean isEnableBackup(Context context) {
        LogUtils.logInfo(TAG, "isEnableBackup: %s", true);
        return true;
    }

    @Override
    public boolean isSupportBackup(Context context) {
        LogUtils.logInfo(TAG, "isSupportBackup: %s", true);
        return true;
    }

    @Override
    public void restore(Context context, ParcelFileDescriptor pfd,
                        QuickBackupListener listener) {
        LogUtils.logInfo(TAG, "restore from Samsung Cloud");
        getBackupManager();

        String tempFolderPath = BackupManager.getRestorePath();
        if (tempFolderPath == null) {
            LogUtils.logError(TAG, "fail to get restore path");
            listener.complete(false);
            return;
        }

        try (FileInputStream pfis = new FileInputStream(pfd.getFileDescriptor())) {
            long size = pfd.getStatSize();
            // A size of zero or less is treated as nothing to restore and reports success; this
            // return also skips the directory deletion at the end.
            if (size <= 0) {
                LogUtils.logInfo(TAG, "restore size is " + size);
                listener.complete(true);
                return;
            }

            // The directory is cleared and then recreated; a mkdir failure is only logged, and the
            // copy below proceeds anyway.
            File mkdirResult = FileUtil.deleteDirectory(tempFolderPath);
            if (!mkdirResult.mkdir()) {
                LogUtils.logInfo(TAG, "restore : directory mkdir failed");
            }

            String source = tempFolderPath + "/" + RESTORE_ARCHIVE_FILE_NAME;
            FileTool.writeToFile(pfis, size, source, listener::onProgress);

            List<File> list = FileUtil.unzipFile(source, tempFolderPath);
            // The listener gets whatever restoreCallSettings returns for the unzipped files.
            boolean result = mBackupManager.restoreCallSettings(list);
            listener.complete(result);
        } catch (IOException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "restore IOException occurred.");
            listener.complete(false);
        }

        FileUtil.deleteDirectory(tempFolderPath);
    }
}
