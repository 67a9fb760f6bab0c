package app.BelraLia;

/**
 * Resource ids that the network-settings code takes under this name; each is the app's generated id.
 */
public final class R {
    public static final class string {
        public static final int multi_sim_settings_voice_call_title =
                com.samsung.android.app.telephonyui.R.string.multi_sim_settings_voice_call_title;
        public static final int wifi_calling_always_use_summary =
                com.samsung.android.app.telephonyui.R.string.wifi_calling_always_use_summary;
    }
}
