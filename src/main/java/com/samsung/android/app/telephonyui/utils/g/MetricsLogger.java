package com.samsung.android.app.telephonyui.utils.g;

import app.analytics.SamsungAnalyticsLog;

/** The screens' usage events, sent through the app's analytics log. */
public final class MetricsLogger {
    private MetricsLogger() {
    }

    /** One event of a screen: the screen's id and the event's id. */
    public static void log(String screenId, String eventId) {
        SamsungAnalyticsLog.logEvent(screenId, eventId);
    }
}
