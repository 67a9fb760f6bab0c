/*
 * Builds storage paths for recordings and test files, and detects a removable SD card from
 * StorageManager's volume list. getSdCardPath scans the volumes on every call and returns the
 * marker "/NoSdCard/" when nothing matches. isSdCardMounted only tests for that marker, and the
 * directory helpers use it to choose between the SD card and default external storage.
 */
package app.util2;

import android.content.ContentResolver;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;

import java.io.File;
import java.util.List;

import app.context.AppContext;
import sem.SemSystem;

public final class StorageUtil {

    public interface StoragePaths {
        // duo test file on default storage path
        String duoTestFilePath = Environment.getExternalStorageDirectory() + "/go_to_andromeda_with_duo.test";
        String callRecordingPath = Environment.getExternalStorageDirectory() + "/Recordings/Call";
    }

    public static String getAnswerMemoDirectory() {
        // Returns "" when no SD card is mounted.
        if (isSdCardMounted()) {
            return getSdCardPath() + "/.AnswerMemo";
        }
        return "";
    }

    public static String getCallRecordingDirectory() {
        ContentResolver cr = AppContext.getContext().getContentResolver();
        String callRecordingPath = StoragePaths.callRecordingPath;
        // The SD card path is used only when a card is mounted and the system setting is non-zero;
        // an unset setting reads 0 and keeps the default path. Choosing the SD card scans the
        // volumes twice, once in isSdCardMounted and once in getSdCardPath.
        if (isSdCardMounted() && Settings.System.getInt(cr, "record_call_storage_setting_value", 0) != 0) {
            callRecordingPath = getSdCardPath() + "/Recordings/Call";
        }
        return callRecordingPath;
    }

    public static String getSdCardPath() {
        String path = "/NoSdCard/";

        StorageManager sm = AppContext.getContext().getSystemService(StorageManager.class);
        if (sm != null) {
            List<StorageVolume> volumes = sm.getStorageVolumes();
            if (volumes != null && !volumes.isEmpty()) {
                for (StorageVolume volume : volumes) {
                    boolean isSdCard = "sd".equals(SemSystem.semGetSubSystem(volume));
                    boolean isRemovable = volume.isRemovable();
                    boolean isMounted = "mounted".equals(volume.getState());
                    // The first volume that is an SD subsystem, removable and in the mounted state
                    // wins; later volumes are not checked.
                    if (isSdCard && isRemovable && isMounted) {
                        path = SemSystem.semGetPath(volume);
                        break;
                    }
                }
            }
        }
        return path;
    }

    public static boolean isDuoTestFileExisting() {
        return new File(StoragePaths.duoTestFilePath).exists();
    }

    public static boolean isRecordingDirectoryExisting() {
        File file = new File(getCallRecordingDirectory());
        // False when the chosen path is missing or is a plain file.
        return file.exists() && file.isDirectory();
    }

    public static boolean isSdCardMounted() {
        return !"/NoSdCard/".equals(getSdCardPath());
    }
}
