package app.belralia.efs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import app.log.LogUtils;

/** Reads and moves the app's files and the device's EFS files. */
public final class FileUtils {
    private static final String TAG = "UT.FileUtils";

    private FileUtils() {
    }

    /** The first line of the file, trimmed, or "" when the file is missing or unreadable. */
    public static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            LogUtils.logError(TAG, "readFirstLine(%s) : %s", path, e.getMessage());
            return "";
        }
    }

    /**
     * Moves a file, replacing the target when replace is set; a failed move is logged and leaves
     * the source where it was.
     */
    public static boolean moveFile(java.nio.file.Path source, java.nio.file.Path target, boolean replace) {
        try {
            if (replace) {
                java.nio.file.Files.move(source, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } else {
                java.nio.file.Files.move(source, target);
            }
            return true;
        } catch (IOException e) {
            LogUtils.logError(TAG, "moveFile(%s) : %s", source, e.getMessage());
            return false;
        }
    }

    /** Lets other apps read the file (a call background the in-call screen shows). */
    public static boolean setFilePermissions(String path) {
        return new java.io.File(path).setReadable(true, false);
    }
}
