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
}
