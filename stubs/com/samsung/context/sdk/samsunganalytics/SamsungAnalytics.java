// Stand-in for the analytics SDK's entry point (outside code, and no analytics server here): keeps
// the configuration the app sets and the logs it sends, in order, in memory.
package com.samsung.context.sdk.samsunganalytics;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SamsungAnalytics {
    private static SamsungAnalytics instance;

    private final Configuration configuration;
    private final List<Map<String, String>> sentLogs = new ArrayList<>();

    private SamsungAnalytics(Configuration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void setConfiguration(Application application, Configuration configuration) {
        instance = new SamsungAnalytics(configuration);
    }

    /** Null until setConfiguration has run. */
    public static synchronized SamsungAnalytics getInstance() {
        return instance;
    }

    public synchronized int sendLog(Map<String, String> log) {
        sentLogs.add(log);
        return sentLogs.size();
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public synchronized List<Map<String, String>> getSentLogs() {
        return Collections.unmodifiableList(new ArrayList<>(sentLogs));
    }
}
