/*
 * Sends track events to a content provider by calling its track_event method. Each sender fills
 * the same Bundle shape: event type, screen and trigger strings, a hash_map_type naming the value
 * type, and a one-entry HashMap under hash_map. The string sender stores its value under Result,
 * and the boolean senders store theirs under Enabled.
 */
package calls.settings;

import android.net.Uri;
import android.os.Bundle;

import app.log.LogUtils;

import app.context.AppContext;

import java.util.HashMap;

public class TrackInfoUtils {
    /**
     * Every sender calls this provider URI, which is parsed once when the class loads.
     */
    public static final Uri directoryUri = Uri.parse("content://com.samsung.android.smartcallprovider.directory.provider/");

    public static void sendStringTrackEvent(String trackEventType, String screen, String trigger, String subsFeature) {
        LogUtils.logInfo("CU.TrackInfoUtils", "sendTrackEvent event : (%s), screen : (%s), trigger : (%s), state : (%s)", trackEventType, screen, trigger, subsFeature);
        Bundle bundle = new Bundle();
        bundle.putString("track_event_type", trackEventType);
        bundle.putString("screen", screen);
        bundle.putString("trigger", trigger);
        bundle.putString("hash_map_type", "String");
        HashMap<String, String> map = new HashMap<>();
        map.put("Result", subsFeature);
        // The map's value type matches the hash_map_type string set above, which is String here.
        bundle.putSerializable("hash_map", map);
        try {
            AppContext.getContext().getContentResolver().call(directoryUri, "track_event", null, bundle);
        } catch (IllegalArgumentException e) {
            LogUtils.logInfo("CU.TrackInfoUtils", "IllegalArgumentException : " + e);
        }
    }

    public static void sendBooleanTrackEvent(String trackEventType, String screen, String trigger, boolean status) {
        LogUtils.logInfo("CU.TrackInfoUtils", "sendTrackEvent event : (%s), screen : (%s), trigger : (%s), state : (%s)", trackEventType, screen, trigger, Boolean.valueOf(status));
        Bundle bundle = new Bundle();
        bundle.putString("track_event_type", trackEventType);
        bundle.putString("screen", screen);
        bundle.putString("trigger", trigger);
        bundle.putString("hash_map_type", "Boolean");
        HashMap<String, Boolean> map = new HashMap<>();
        // The key is Enabled here and Result in the string sender, following the value type.
        map.put("Enabled", Boolean.valueOf(status));
        bundle.putSerializable("hash_map", map);
        try {
            AppContext.getContext().getContentResolver().call(directoryUri, "track_event", null, bundle);
        } catch (IllegalArgumentException e) {
            LogUtils.logInfo("CU.TrackInfoUtils", "IllegalArgumentException : " + e);
        }
    }

    /**
     * Builds the same Bundle as sendBooleanTrackEvent("Action", "Settings", "SC_SettingsToggle",
     * status), with a shorter log line.
     */
    public static void sendSettingToggleEvent(boolean status) {
        LogUtils.logInfo("CU.TrackInfoUtils", "sendTrackEvent : " + status);
        Bundle bundle = new Bundle();
        bundle.putString("track_event_type", "Action");
        bundle.putString("screen", "Settings");
        bundle.putString("trigger", "SC_SettingsToggle");
        bundle.putString("hash_map_type", "Boolean");
        HashMap<String, Boolean> map = new HashMap<>();
        map.put("Enabled", Boolean.valueOf(status));
        bundle.putSerializable("hash_map", map);
        try {
            AppContext.getContext().getContentResolver().call(directoryUri, "track_event", null, bundle);
        } catch (IllegalArgumentException e) {
            LogUtils.logInfo("CU.TrackInfoUtils", "IllegalArgumentException : " + e);
        }
    }
}
