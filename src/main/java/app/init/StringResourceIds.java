package app.init;

import com.samsung.android.app.telephonyui.R;

public final class StringResourceIds
{

    /**
     * Both ids come from the BelraLia R class and must exist there.
     */
    public static final int titleResId = R.string.multi_sim_settings_voice_call_title;
    public static final int summaryResId = R.string.wifi_calling_always_use_summary;

}
