package app.cynelor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.log.LogUtils;

/**
 * Tells an animated GIF (more than one frame) from other files, for the call background preview:
 * 1 an animated GIF, 0 anything else (no path, another format, a single frame), -1 a file that
 * can't be read.
 */
public final class GifChecker {
    private static final String TAG = "CU.GifChecker";

    private GifChecker() {
    }

    public static int isAnimatedGif(String path) {
        if (path == null || path.isEmpty()) {
            return 0;
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = in.readAllBytes();
            if (data.length < 6 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
                return 0;
            }
            // Each frame is announced by an image descriptor (0x2C) after a graphic control
            // extension (0x21 0xF9 0x04 ...); two such extensions mean at least two frames.
            int frames = 0;
            for (int i = 0; i + 2 < data.length; i++) {
                if (data[i] == 0x21 && (data[i + 1] & 0xFF) == 0xF9 && data[i + 2] == 0x04 && ++frames > 1) {
                    return 1;
                }
            }
            return 0;
        } catch (IOException e) {
            LogUtils.logError(TAG, "isAnimatedGif() / %s", e);
            return -1;
        }
    }
}
