/*
 * Names string resources for dialogs, the call popup options, call waiting and the account labels,
 * each taken from R.string.
 */
package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class Strings {
    public static final int cbCdmaPasswordTitle = R.string.cb_cdma_password_title;
    public static final int ok = R.string.ok;
    /**
     * Same resource as Texts.cancel, while StringRes.cancel is another string.
     */
    public static final int cancel = R.string.cancel;
    public static final int call_popup_white_stacked_cards = R.string.call_popup_white_stacked_cards;
    public static final int call_popup_caller_info_display_tablet = R.string.call_popup_caller_info_display_tablet;
    public static final int call_popup_caller_info_display = R.string.call_popup_caller_info_display;
    public static final int call_popup_full_screen = R.string.call_popup_full_screen;
    public static final int call_waiting_dialog_title = R.string.call_waiting_dialog_title;
    public static final int call_waiting_dialog_description = R.string.call_waiting_dialog_description;
    public static final int call_waiting_unavailable = R.string.call_waiting_unavailable;
    public static final int make_calls_with_default = R.string.make_calls_with_default;
    public static final int accountChangedToast = R.string.account_changed_toast;
    /**
     * noDefaultAccount shows the ask_every_time string.
     */
    public static final int noDefaultAccount = R.string.ask_every_time;
    /**
     * makeCallsWithTitle is make_calls_with, a different string from make_calls_with_default
     * above.
     */
    public static final int makeCallsWithTitle = R.string.make_calls_with;
}
