package app.cynelor;

import java.io.File;

import app.context.AppContext;
import app.log.LogUtils;

/**
 * The files the call background writes: a cropped picture (type 0, JPEG) or a picture turned into
 * a video (type 1, MP4), kept in the app's own folder under a name made from the source file's
 * and the time.
 */
public class CyneLorFileUtils {
    private static final String TAG = "CU.CyneLorFileUtils";

    /** The folder, under the app's files, that holds the call backgrounds made from pictures. */
    public static final String CALL_BACKGROUND_DIR = "call_background";

    public static String getOutputFilePath(String sourcePath, String dirName, int type) {
        File dir = new File(AppContext.getContext().getFilesDir(), dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtils.logError(TAG, "getOutputFilePath() / cannot make %s", dir);
        }
        String name = sourcePath == null ? "" : new File(sourcePath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        if (name.isEmpty()) {
            name = "call_background";
        }
        return new File(dir, name + "_" + System.currentTimeMillis() + (type == 1 ? ".mp4" : ".jpg")).getPath();
    }
}
