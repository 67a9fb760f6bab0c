/*
 * Broadcasts a changed preferred TTY mode to all users, putting the mode in the same extra
 * whichever action is used, and logs any RuntimeException instead of rethrowing it.
 */
package app.calls;

import android.content.Context;
import android.content.Intent;
import sem.SemSystem;

import app.log.LogUtils;

public class TtyModeNotifier {
    public static void notifyTtyPreferredModeChanged(Context context, int ttyMode) {
        try {
            Intent sendIntent = new Intent("android.telecom.action.TTY_PREFERRED_MODE_CHANGED");
            sendIntent.putExtra("android.telecom.extra.TTY_PREFERRED_MODE", ttyMode);
            context.sendBroadcastAsUser(sendIntent, SemSystem.SEM_ALL);
        } catch (RuntimeException e) {
            LogUtils.logError("CU.CallSettingsDataStoreUtils", "notifyTtyPreferredModeChanged", e);
        }
    }

    public static void notifyTtyPreferredModeChangedForSlot(Context context, int ttyMode, int slotId) {
        try {
            String action = "android.telecom.action.TTY_PREFERRED_MODE_CHANGED";
            // Slot 0 keeps the standard action; any other slot id, not just 1, switches to the
            // second-SIM action.
            if (slotId != 0) {
                action = "com.samsung.android.telecom.action.TTY_PREFERRED_MODE_CHANGED_2";
            }
            Intent sendIntent = new Intent(action);
            sendIntent.putExtra("android.telecom.extra.TTY_PREFERRED_MODE", ttyMode);
            context.sendBroadcastAsUser(sendIntent, SemSystem.SEM_ALL);
        } catch (RuntimeException e) {
            LogUtils.logError("CU.CallSettingsDataStoreUtils", "notifyTtyPreferredModeChanged", e);
        }
    }
}
