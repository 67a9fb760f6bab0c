package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutRes {
    public static final int basic_description_preference = R.layout.basic_description_preference;
    public static final int selectionActionBar = R.layout.call_background_selection_action_bar;
    public static final int basic_voice_speech_rate_preference = R.layout.basic_voice_speech_rate_preference;
}
