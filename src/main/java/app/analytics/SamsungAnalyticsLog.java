/*
 * Sends analytics events, screen views and setting values through the analytics SDK. initialize
 * first gives the SDK a configuration whose version string comes from the platform version. Every
 * send method logs its arguments, then builds one log with the SDK's builders and sends it through
 * the shared instance. The event and screen-view methods drop the call when a required string is
 * empty; the setting methods have no such check. analyticsVersion is computed once, when the class
 * is first used, and initialize reads it.
 */
package app.analytics;

import android.app.Application;

import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import app.log.LogUtils;

import app.util2.BuildInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public final class SamsungAnalyticsLog {
    /**
     * Set by a static initializer, so for example "ONEUI6.1" is fixed for the whole process.
     */
    public static final String analyticsVersion = "ONEUI" + getOneUiVersion();

    /**
     * Splits the packed integer from BuildInfo into decimal groups: major is everything above the
     * last four digits, minor is the two digits after that, and point is the last two. Example:
     * 60100 gives major 6, minor 1 and point 0, so "6.1"; 50103 gives "5.1.3". Zero or negative
     * values fall back to "4.0".
     */
    public static String getOneUiVersion() {
        int SEM_PLATFORM_INT = BuildInfo.getOneUiVersion();
        LogUtils.v("UT.SamsungAnalyticsLog", "getOneUiVersion %s", SEM_PLATFORM_INT);
        String version;
        if (SEM_PLATFORM_INT > 0) {
            int major = SEM_PLATFORM_INT / 10000;
            int minor = (SEM_PLATFORM_INT % 10000) / 100;
            int point = (SEM_PLATFORM_INT % 100);
            version = major + "." + minor;
            if (point > 0) version += "." + point;
        } else {
            version = "4.0";
        }

        LogUtils.v("UT.SamsungAnalyticsLog", "getOneUiVersion : %s", version);
        return version;
    }

    /**
     * Gives the SDK the version, a tracking id and automatic device ids; call it with the
     * application before the send methods, which all use the SDK's shared instance.
     */
    public static void initialize(Application application) {
        LogUtils.v(
                "UT.SamsungAnalyticsLog",
                "initialize SAMSUNG_ANALYTICS_VERSION : %s",
                analyticsVersion);
        final String TRACKING_ID = "YOUR_TRACKING_ID";
        Configuration configuration = new Configuration();
        configuration.setVersion(analyticsVersion);
        configuration.setTrackingId(TRACKING_ID);
        configuration.enableAutoDeviceId();
        SamsungAnalytics.setConfiguration(application, configuration);
    }

    public static void logEvent(String screenId, String eventName) {
        LogUtils.i(
                "UT.SamsungAnalyticsLog",
                "logEvent: screenId -> %s, eventName -> %s",
                screenId,
                eventName);
        // Skips sending when either string is empty; the argument log above is still written.
        if (screenId.isEmpty() || eventName.isEmpty()) return;
        SamsungAnalytics.getInstance()
                .sendLog(
                        new LogBuilders.EventBuilder()
                                .setScreenView(screenId)
                                .setEventName(eventName)
                                .build());
    }

    public static void logEventWithValue(String screenId, String eventName, long value) {
        LogUtils.i(
                "UT.SamsungAnalyticsLog",
                "logEvent: screenId -> %s, eventName -> %s, value -> %s",
                screenId,
                eventName,
                value);
        if (screenId.isEmpty() || eventName.isEmpty()) return;
        SamsungAnalytics.getInstance()
                .sendLog(
                        new LogBuilders.EventBuilder()
                                .setScreenView(screenId)
                                .setEventName(eventName)
                                .setEventValue(value)
                                .build());
    }

    public static void logEventWithDetail(String screenId, String eventName, String detail) {
        LogUtils.i(
                "UT.SamsungAnalyticsLog",
                "logEvent: screenId -> %s, eventName -> %s, detail -> %s",
                screenId,
                eventName,
                detail);
        // Unlike the other event methods, an empty detail also cancels the send; the detail goes
        // under the single dimension key "det".
        if (screenId.isEmpty() || eventName.isEmpty() || detail.isEmpty()) return;

        Map<String, String> eventDim = new HashMap<>();
        eventDim.put("det", detail);
        SamsungAnalytics.getInstance()
                .sendLog(
                        new LogBuilders.EventBuilder()
                                .setScreenView(screenId)
                                .setEventName(eventName)
                                .setDimension(eventDim)
                                .build());
    }

    /**
     * Pairs detail and value by index into one dimension map, so detail[i] becomes the key for
     * value[i]. value must have at least as many entries as detail, since indexes run over
     * detail.size(), and extra values are ignored. A repeated key keeps its last value: detail [a,
     * a] with value [1, 2] gives {a=2}. Nothing is sent when any argument is empty.
     */
    public static void logEventWithDimensions(
            String screenId, String eventName, List<String> detail, List<String> value) {
        if (screenId.isEmpty()
                || eventName.isEmpty()
                || detail.isEmpty()
                || value.isEmpty()) return;

        Map<String, String> eventDim = new HashMap<>();
        IntStream.range(0, detail.size())
                .forEach(i -> addEventDimension(screenId, eventName, detail, value, eventDim, i));
        SamsungAnalytics.getInstance()
                .sendLog(
                        new LogBuilders.EventBuilder()
                                .setScreenView(screenId)
                                .setEventName(eventName)
                                .setDimension(eventDim)
                                .build());
    }

    /**
     * Logs one key/value pair taken from the same index of both lists and puts it into the given
     * map.
     */
    public static void addEventDimension(
            String screenId,
            String eventName,
            List<String> detail,
            List<String> value,
            Map<String, String> eventDim,
            int index) {
        LogUtils.i(
                "UT.SamsungAnalyticsLog",
                "logEvent: screenId -> %s, eventName -> %s, detail -> %s, value -> %s",
                screenId,
                eventName,
                detail.get(index),
                value.get(index));
        eventDim.put(detail.get(index), value.get(index));
    }

    /**
     * Sends a single setting with no empty check, so the key and value reach the builder as given.
     */
    public static void logSetting(String key, String value) {
        LogUtils.i("UT.SamsungAnalyticsLog", "logSetting: key -> %s, value -> %s", key, value);
        SamsungAnalytics.getInstance()
                .sendLog(new LogBuilders.QuickSettingBuilder().set(key, value).build());
    }

    /**
     * Collects every map entry into one builder and sends a single setting log; an empty map still
     * sends a log with no settings.
     */
    public static void logSettings(Map<String, String> settingMap) {
        LogBuilders.QuickSettingBuilder settingBuilder = new LogBuilders.QuickSettingBuilder();
        settingMap.forEach((key, value) -> addSetting(settingBuilder, key, value));
        SamsungAnalytics.getInstance().sendLog(settingBuilder.build());
    }

    public static void addSetting(
            LogBuilders.QuickSettingBuilder settingBuilder, String key, String value) {
        LogUtils.i("UT.SamsungAnalyticsLog", "logSetting: key -> %s, value -> %s", key, value);
        settingBuilder.set(key, value);
    }

    /**
     * Records a screen view; an empty screenId sends nothing.
     */
    public static void logViewFlow(String screenId) {
        LogUtils.i("UT.SamsungAnalyticsLog", "logViewFlow: %s", screenId);
        if (screenId.isEmpty()) return;

        SamsungAnalytics.getInstance()
                .sendLog(new LogBuilders.ScreenViewBuilder().setScreenView(screenId).build());
    }

    /** Other names callers use for logEvent. */
    public static void LogEvent(String screenId, String eventName) {
        logEvent(screenId, eventName);
    }

    /**
     * Same as logEvent under another name.
     */
    public static void sendEventLog(String screenId, String eventName) {
        logEvent(screenId, eventName);
    }
}
