package com.samsung.android.app.telephonyui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start's device during its stay (test scope, with StartApp): what a device does between a
 * user's steps, which Robolectric leaves to the test.
 */
final class DeviceEvents {
    private DeviceEvents() {
    }

    /**
     * The app's background work that is due has run and posted back, and the main looper is idle:
     * each worker looper (the app's executors' threads) runs what its queue holds by now, a few
     * rounds, as a user's pace gives a device the time to.
     */
    static void settleBackground() {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
                if (looper == Looper.getMainLooper() || !looper.getThread().isAlive()) {
                    continue;
                }
                CountDownLatch done = new CountDownLatch(1);
                try {
                    if (new Handler(looper).post(done::countDown)) {
                        done.await(3, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The notifications shown, by key, as last printed; and each one's notification as posted. */
    static final java.util.Map<String, String> shown = new java.util.LinkedHashMap<>();
    static final java.util.Map<String, android.app.Notification> postedAs = new java.util.HashMap<>();

    /**
     * The notifications posted, changed or removed since the last call, a line each, as the
     * status bar shows them: title and text, or the texts of its custom views (RemoteViews).
     */
    static java.util.List<String> notificationChanges(android.content.Context context) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        java.util.Map<String, String> now = new java.util.LinkedHashMap<>();
        for (android.service.notification.StatusBarNotification posted
                : context.getSystemService(android.app.NotificationManager.class).getActiveNotifications()) {
            String key = posted.getTag() + ":" + posted.getId();
            now.put(key, describe(context, posted.getNotification()));
            // posted again (the same text anew, as a locale change re-posts it)
            if (postedAs.put(key, posted.getNotification()) != posted.getNotification()) {
                shown.remove(key);
            }
        }
        postedAs.keySet().retainAll(now.keySet());
        now.forEach((key, text) -> {
            if (!text.equals(shown.get(key))) {
                lines.add("== notification: " + text);
            }
        });
        shown.forEach((key, text) -> {
            if (!now.containsKey(key)) {
                lines.add("== notification removed: " + text);
            }
        });
        shown.clear();
        shown.putAll(now);
        return lines;
    }

    /** A notification as shown: its title and text, else the texts its custom views show. */
    static String describe(android.content.Context context, android.app.Notification n) {
        CharSequence title = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
        CharSequence text = n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
        if (title != null || text != null || n.contentView == null && n.bigContentView == null) {
            return title + " / " + text;
        }
        java.util.List<String> texts = new java.util.ArrayList<>();
        try {
            collectTexts(n.contentView != null ? n.contentView.apply(context, null) : n.bigContentView.apply(context, null), texts);
        } catch (RuntimeException e) {
            texts.add("(custom view not shown: " + e + ")");
        }
        return String.join(" / ", texts);
    }

    private static void collectTexts(android.view.View view, java.util.List<String> texts) {
        if (view.getVisibility() == android.view.View.GONE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }
}
