package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class Texts {
    public static final int cancel = R.string.cancel;
    public static final int disable_2g_dialog_message = R.string.disable_2g_dialog_message;
    public static final int disable_2g_dialog_positive = R.string.disable_2g_dialog_positive;
    public static final int disable_2g_dialog_title = R.string.disable_2g_dialog_title;
    public static final int enable_4g_dialog_positive = R.string.enable_4g_dialog_positive;
    public static final int network_error_toast = R.string.network_error_toast;
    public static final int network_settings_4g = R.string.network_settings_4g;
    public static final int network_settings_dialog_turn_4g_message = R.string.network_settings_dialog_turn_4g_message;
}
