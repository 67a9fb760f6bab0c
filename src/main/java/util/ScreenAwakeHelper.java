package util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a device-to-device transfer screen is in front: a screen wake lock
 * taken under the caller's tag and let go again. The transfer screen calls acquire/release, the
 * PIN screen register/unregister; both name the same lock.
 */
public class ScreenAwakeHelper {
    private PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public synchronized void acquire(Context context, String tag) {
        if (isHeld()) {
            return;
        }
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        if (powerManager == null) {
            return;
        }
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, tag);
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    public synchronized void release() {
        if (isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    public synchronized boolean isHeld() {
        return wakeLock != null && wakeLock.isHeld();
    }

    public void register(Context context, String tag) {
        acquire(context, tag);
    }

    public void unregister() {
        release();
    }
}
