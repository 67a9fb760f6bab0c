/*
 * Holder of array resource ids as static int constants, with no methods. Several fields are
 * aliases that read the same array under two names, so renaming or editing one resource changes
 * every alias.
 */
package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ArrayIds {
    /**
     * roamingCountryNames and roamingCountryNumbers below point to these same two arrays, so the
     * roaming and default lists cannot differ.
     */
    public static final int defaultCountryNames = R.array.default_country_names;
    public static final int defaultCountryNumbers = R.array.default_country_numbers;
    /**
     * tty_mode_entries further down holds the same id; tty_mode_values exists only under the
     * snake-case name.
     */
    public static final int ttyModeEntries = R.array.tty_mode_entries;
    public static final int select_profile_picture_mode = R.array.select_profile_picture_mode;
    public static final int select_profile_picture_mode_values = R.array.select_profile_picture_mode_values;
    public static final int roamingCountryNames = R.array.default_country_names;
    public static final int roamingCountryNumbers = R.array.default_country_numbers;
    public static final int dtmf_tone_entries = R.array.dtmf_tone_entries;
    public static final int dtmf_tone_values = R.array.dtmf_tone_values;
    /**
     * The call-barring fields map to resources named with a cb prefix, not to names matching the
     * fields.
     */
    public static final int incomingCallBarringEntries = R.array.cb_incoming_entries;
    public static final int incomingCallBarringValues = R.array.cb_incoming_values;
    public static final int outgoingCallBarringEntries = R.array.cb_outgoing_entries;
    public static final int outgoingCallBarringValues = R.array.cb_outgoing_values;
    /**
     * The values field comes before the entries field here, unlike most pairs; order in this class
     * has no effect.
     */
    public static final int callingModeValues = R.array.calling_mode_values;
    public static final int callingModeEntries = R.array.calling_mode_entries;
    public static final int tty_mode_entries = R.array.tty_mode_entries;
    public static final int tty_mode_values = R.array.tty_mode_values;
    public static final int auto_answer_entries = R.array.auto_answer_entries;
    public static final int auto_answer_entry_values = R.array.auto_answer_entry_values;
    /**
     * These point to the answering_language arrays, not to resources named language_entries.
     */
    public static final int language_entries = R.array.answering_language_entries;
    public static final int language_entry_values = R.array.answering_language_entry_values;
    public static final int ttyModeInRttEntries = R.array.tty_mode_in_rtt_entries;
    public static final int ttyModeInRttValues = R.array.tty_mode_in_rtt_values;
    public static final int video_calling_mode_entries = R.array.video_calling_mode_entries;
    public static final int video_calling_mode_values = R.array.video_calling_mode_values;
    public static final int video_calling_mode_nopopup_entries = R.array.video_calling_mode_nopopup_entries;
    public static final int video_calling_mode_nopopup_values = R.array.video_calling_mode_nopopup_values;
    public static final int add_voice_options = R.array.add_voice_options;
    public static final int storageLocationEntries = R.array.storage_location_entries;
    public static final int storageLocationValues = R.array.storage_location_values;
    /**
     * The fully qualified R is the same class as the imported R, so these behave like the short
     * form.
     */
    public static final int blocked_number_category_list = com.samsung.android.app.telephonyui.R.array.blocked_number_category_list;
    public static final int match_criteria_entries = com.samsung.android.app.telephonyui.R.array.match_criteria_entries;
    public static final int callerIdEntries = R.array.caller_id_entries;
    public static final int callerIdValues = R.array.caller_id_values;
    /**
     * The values resource is named outgoing_hd_voice_entry_values, with "entry" in it, and the
     * field keeps that name.
     */
    public static final int outgoing_hd_voice_entries = R.array.outgoing_hd_voice_entries;
    public static final int outgoing_hd_voice_entry_values = R.array.outgoing_hd_voice_entry_values;
}
