/*
 * Static helpers that query the system accessibility manager and push spoken announcements through
 * it. isAccessibilityEnabled gates sendAccessibilityEvent, so an event is built and sent only
 * while accessibility and touch exploration are both on. announceText sends through that path with
 * the window-state-changed event type. isVoiceAssistantEnabled asks SemSystem for the
 * screen-reader state separately and logs the answer.
 */
package app.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import app.log.LogUtils;
import sem.SemSystem;

public class AccessibilityUtils {
    public static boolean isVoiceAssistantEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        LogUtils.logInfo("UT.AccessibilityUtils", "isVoiceAssistantEnabled : %s", Boolean.valueOf(SemSystem.semIsScreenReaderEnabled(am)));
        return SemSystem.semIsScreenReaderEnabled(am);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // All three conditions must hold. A null manager short-circuits before any call on it, and
        // accessibility on without touch exploration still yields false.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public static void announceText(Context context, String text) {
        sendAccessibilityEvent(context, text, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    public static void sendAccessibilityEvent(Context context, String text, int eventType) {
        if (!isAccessibilityEnabled(context)) {
            return;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        // The event is attributed to the application object's class and package rather than the
        // caller's context, so every announcement carries the same source.
        event.setClassName(context.getApplicationContext().getClass().getName());
        event.setPackageName(context.getApplicationContext().getPackageName());
        event.setEnabled(true);
        event.setBeforeText("");
        event.getText().add(text);
        am.sendAccessibilityEvent(event);
    }
}
