/*
 * Holds plurals resource ids from the generated R under names the code uses. Each is read with
 * Resources.getQuantityString, where the quantity picks the grammatical form and the format
 * arguments fill in the text. In English, a quantity of 1 picks the one form and 5 picks the other
 * form.
 */
package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class PluralsRes {
    public static final int SMS_MAX_LENGTH_ERROR = R.plurals.sms_max_length_error;
    public static final int video_spec_duration_notice = com.samsung.android.app.telephonyui.R.plurals.video_spec_duration_notice;
    /**
     * maxLengthError and max_length_error_message hold the same id, so either one yields the same
     * text.
     */
    public static final int maxLengthError = com.samsung.android.app.telephonyui.R.plurals.max_length_error;
    /**
     * This field and the next two drop the call_background prefix of their resource names.
     */
    public static final int deleteConfirm = R.plurals.call_background_delete_confirm;
    public static final int maxItemCount = R.plurals.call_background_max_count;
    public static final int selectedCount = R.plurals.call_background_selected_count;
    public static final int voicemail_button_display_name_length = R.plurals.voicemail_button_display_name_length;
    public static final int prefixLimitReached = R.plurals.prefix_limit_reached;
    public static final int max_digits = R.plurals.max_digits;
    public static final int maxCharacters = R.plurals.voice_mail_max_characters;
    public static final int cs_delete_items = R.plurals.cs_delete_items;
    public static final int automaticAnsweringSummary = R.plurals.automatic_answering_summary;
    public static final int delaySeconds = R.plurals.delay_seconds;
    public static final int max_characters = R.plurals.max_characters;
    public static final int max_personal_voices = R.plurals.max_personal_voices;
    public static final int max_length_error_message = com.samsung.android.app.telephonyui.R.plurals.max_length_error;
    /**
     * The quantity only chooses the form. To show the number in the text, pass it again as a
     * format argument.
     */
    public static final int PLURAL_MAX_ITEMS = R.plurals.auto_response_max_items;
    public static final int PLURAL_SELECTED_ITEMS = R.plurals.selected_items;
    public static final int characterLimitReached = R.plurals.character_limit_reached;
    public static final int cu_list_selected = R.plurals.cu_list_selected;
}
