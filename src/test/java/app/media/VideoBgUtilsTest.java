package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A video picked as a call background (D1): its spec check and the size it is converted to.
 */
@RunWith(AppTestRunner.class)
public class VideoBgUtilsTest {
    // VideoBgUtils' notice types (private there)
    private static final int NOT_SUPPORT = 1;
    private static final int DURATION = 3;

    @Test
    public void convertedVideoFitsTheCodecAndKeepsEvenSides() {
        // within one UHD stream: kept as it is
        Point fullHd = new Point(1920, 1080);
        assertEquals(fullHd, VideoBgUtils.getOutputResolution(fullHd));

        // larger: shrunk in steps until it fits, sides rounded down to even
        Point result = VideoBgUtils.getOutputResolution(new Point(4001, 3001));
        assertTrue(result.x * result.y <= 3840 * 2160);
        assertEquals(0, result.x % 2);
        assertEquals(0, result.y % 2);
        assertTrue(result.x * result.y > 3840 * 2160 * 0.9);
    }

    @Test
    public void aMissingVideoIsNotSupportedAndTheNoticeNamesTheLimits() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NOT_SUPPORT, VideoBgUtils.checkVideoSpec(""));
        assertEquals(NOT_SUPPORT, VideoBgUtils.checkVideoSpec("/no/such/video.mp4"));

        CharSequence[] labels = VideoBgUtils.buildLabels(context, DURATION);
        assertEquals("Note: Videos longer than 15 seconds are trimmed.", labels[1].toString());
    }
}
