// Stand-in for the analytics SDK's log builders (outside code): each builds one log as a map of
// fields (screen, event, value, dimensions, settings).
package com.samsung.context.sdk.samsunganalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogBuilders {

    public static class EventBuilder {
        private final Map<String, String> log = new LinkedHashMap<>();

        public EventBuilder setScreenView(String screenId) {
            log.put("pn", screenId);
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            log.put("en", eventName);
            return this;
        }

        public EventBuilder setEventValue(long value) {
            log.put("ev", String.valueOf(value));
            return this;
        }

        public EventBuilder setDimension(Map<String, String> dimension) {
            log.put("cd", String.valueOf(dimension));
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> built = new LinkedHashMap<>(log);
            built.put("t", "ev");
            return built;
        }
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> log = new LinkedHashMap<>();

        public ScreenViewBuilder setScreenView(String screenId) {
            log.put("pn", screenId);
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> built = new LinkedHashMap<>(log);
            built.put("t", "pv");
            return built;
        }
    }

    public static class QuickSettingBuilder {
        private final Map<String, String> settings = new LinkedHashMap<>();

        public QuickSettingBuilder set(String key, String value) {
            settings.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> built = new LinkedHashMap<>();
            built.put("t", "st");
            built.put("sti", String.valueOf(settings));
            return built;
        }
    }
}
