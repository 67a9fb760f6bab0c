/*
 * Layout resource ids: a first group written as integer literals and a second group read from the
 * generated R.layout class. The literal fields are compile-time constants, so each class that uses
 * them holds a copy of the number and must be recompiled when a value here changes. choiceListItem
 * is the layout that ChoiceActivity.ChoiceListAdapter inflates for each row.
 */
package app.res;

public final class ResourceIds3 {
	public static final int layout7f0c003d = 2131492925;

	public static final int layout7f0c0075 = 2131492981;

	public static final int layout7f0c003e = 2131492926;

	public static final int layout7f0c0076 = 2131492982;

	public static final int layout7f0c003f = 2131492927;

	public static final int layout7f0c0077 = 2131492983;

	public static final int layout7f0c0040 = 2131492928;

	public static final int layout7f0c0078 = 2131492984;

	public static final int layout7f0c0041 = 2131492929;

	public static final int layout7f0c0079 = 2131492985;

	public static final int layout7f0c0042 = 2131492930;

	public static final int layout7f0c007a = 2131492986;

	public static final int layout7f0c0043 = 2131492931;

	public static final int layout7f0c007b = 2131492987;

	public static final int layout7f0c0044 = 2131492932;

	public static final int layout7f0c007c = 2131492988;

	public static final int layout7f0c0045 = 2131492933;

	public static final int layout7f0c007d = 2131492989;

	public static final int layout7f0c0046 = 2131492934;

	public static final int layout7f0c007e = 2131492990;

	public static final int layout7f0c0047 = 2131492935;

	public static final int layout7f0c007f = 2131492991;

	public static final int layout7f0c0049 = 2131492937;

	public static final int layout7f0c0080 = 2131492992;

	public static final int layout7f0c004a = 2131492938;

	public static final int layout7f0c0081 = 2131492993;

	public static final int layout7f0c004b = 2131492939;

	public static final int layout7f0c0082 = 2131492994;

	public static final int layout7f0c004c = 2131492940;

	public static final int layout7f0c0083 = 2131492995;

	public static final int layout7f0c004d = 2131492941;

	public static final int layout7f0c0084 = 2131492996;

	public static final int layout7f0c004e = 2131492942;

	public static final int layout7f0c0085 = 2131492997;

	public static final int layout7f0c004f = 2131492943;

	public static final int layout7f0c0086 = 2131492998;

	public static final int layout7f0c0050 = 2131492944;

	public static final int layout7f0c0087 = 2131492999;

	public static final int layout7f0c0051 = 2131492945;

	public static final int layout7f0c0088 = 2131493000;

	public static final int layout7f0c0052 = 2131492946;

	public static final int layout7f0c0089 = 2131493001;

	public static final int layout7f0c0053 = 2131492947;

	public static final int layout7f0c008a = 2131493002;

	public static final int layout7f0c0054 = 2131492948;

	public static final int layout7f0c008b = 2131493003;

	public static final int layout7f0c0055 = 2131492949;

	public static final int layout7f0c008c = 2131493004;

	public static final int layout7f0c0057 = 2131492951;

	public static final int layout7f0c008d = 2131493005;

	public static final int layout7f0c0058 = 2131492952;

	/**
	 * This layout must contain a TextView with id android.R.id.text1, because
	 * ChoiceListAdapter.getView looks that view up and sets its text without checking for null.
	 */
	public static final int choiceListItem = 2131493006;

	public static final int layout7f0c0010 = 2131492880;

	public static final int layout7f0c0059 = 2131492953;

	public static final int layout7f0c008f = 2131493007;

	public static final int layout7f0c0017 = 2131492887;

	public static final int layout7f0c005a = 2131492954;

	public static final int layout7f0c0090 = 2131493008;

	public static final int layout7f0c0018 = 2131492888;

	public static final int layout7f0c005b = 2131492955;

	public static final int layout7f0c0091 = 2131493009;

	public static final int layout7f0c0019 = 2131492889;

	public static final int layout7f0c005c = 2131492956;

	public static final int layout7f0c0092 = 2131493010;

	public static final int layout7f0c001a = 2131492890;

	public static final int layout7f0c005d = 2131492957;

	public static final int layout7f0c0094 = 2131493012;

	public static final int layout7f0c001b = 2131492891;

	public static final int layout7f0c005e = 2131492958;

	public static final int layout7f0c0095 = 2131493013;

	public static final int layout7f0c001c = 2131492892;

	public static final int layout7f0c005f = 2131492959;

	public static final int layout7f0c0096 = 2131493014;

	public static final int layout7f0c001e = 2131492894;

	public static final int layout7f0c0060 = 2131492960;

	public static final int layout7f0c0097 = 2131493015;

	public static final int layout7f0c001f = 2131492895;

	public static final int layout7f0c0061 = 2131492961;

	public static final int layout7f0c0099 = 2131493017;

	public static final int layout7f0c0020 = 2131492896;

	public static final int layout7f0c0063 = 2131492963;

	public static final int layout7f0c009a = 2131493018;

	public static final int layout7f0c0021 = 2131492897;

	public static final int layout7f0c0064 = 2131492964;

	public static final int layout7f0c009b = 2131493019;

	public static final int layout7f0c0022 = 2131492898;

	public static final int layout7f0c0065 = 2131492965;

	public static final int layout7f0c009c = 2131493020;

	public static final int layout7f0c0023 = 2131492899;

	public static final int layout7f0c0066 = 2131492966;

	public static final int layout7f0c009d = 2131493021;

	public static final int layout7f0c0025 = 2131492901;

	public static final int layout7f0c0067 = 2131492967;

	public static final int layout7f0c00a1 = 2131493025;

	public static final int layout7f0c0026 = 2131492902;

	public static final int layout7f0c0068 = 2131492968;

	public static final int layout7f0c00d4 = 2131493076;

	public static final int layout7f0c0028 = 2131492904;

	public static final int layout7f0c0069 = 2131492969;

	public static final int layout7f0c010b = 2131493131;

	public static final int layout7f0c002b = 2131492907;

	public static final int layout7f0c006a = 2131492970;

	public static final int layout7f0c01f3 = 2131493363;

	public static final int layout7f0c002c = 2131492908;

	public static final int layout7f0c006b = 2131492971;

	public static final int layout7f0c002d = 2131492909;

	public static final int layout7f0c006c = 2131492972;

	public static final int layout7f0c002e = 2131492910;

	public static final int layout7f0c006d = 2131492973;

	public static final int layout7f0c002f = 2131492911;

	public static final int layout7f0c006e = 2131492974;

	public static final int layout7f0c0030 = 2131492912;

	public static final int layout7f0c006f = 2131492975;

	public static final int layout7f0c0034 = 2131492916;

	public static final int layout7f0c0071 = 2131492977;

	public static final int layout7f0c003a = 2131492922;

	public static final int layout7f0c0072 = 2131492978;

	public static final int layout7f0c003b = 2131492923;

	public static final int layout7f0c0073 = 2131492979;

	public static final int layout7f0c003c = 2131492924;

	public static final int layout7f0c0074 = 2131492980;
    /**
     * From here on, the ids come from the generated R.layout fields, so they follow the layout
     * files whenever resources are rebuilt.
     */
    public static final int maskedImageLayout = com.samsung.android.app.telephonyui.R.layout.masked_image_layout;
    public static final int scrollListLayout = com.samsung.android.app.telephonyui.R.layout.scroll_list_layout;
    public static final int seekBarLayout = com.samsung.android.app.telephonyui.R.layout.seek_bar_layout;
    public static final int quickDeclineMessagesEdit = com.samsung.android.app.telephonyui.R.layout.quick_decline_messages_edit;
    public static final int noticeDialogLayout = com.samsung.android.app.telephonyui.R.layout.smart_call_notice_dialog;
    public static final int cu_layout_preference_call_description = com.samsung.android.app.telephonyui.R.layout.cu_layout_preference_call_description;
    public static final int resIdLowerM = com.samsung.android.app.telephonyui.R.layout.removable_list_item;
    public static final int callSettingsActivity = com.samsung.android.app.telephonyui.R.layout.call_settings_activity;
    public static final int progressLayout = com.samsung.android.app.telephonyui.R.layout.call_settings_progress_layout;
    public static final int progressDialogLayout = com.samsung.android.app.telephonyui.R.layout.progress_dialog_layout;
    public static final int bitmapDataLayout = com.samsung.android.app.telephonyui.R.layout.bitmap_data_layout;
    public static final int featuredListLayout = com.samsung.android.app.telephonyui.R.layout.call_background_featured_list;
    public static final int changePasswordDialog = com.samsung.android.app.telephonyui.R.layout.cb_change_password_dialog;
    public static final int progressDialog = com.samsung.android.app.telephonyui.R.layout.cf_progress_dialog;
    public static final int callForwardingNumberDialog = com.samsung.android.app.telephonyui.R.layout.cf_cdma_number_dialog;
    public static final int fdn_contact_editor_fragment = com.samsung.android.app.telephonyui.R.layout.fdn_contact_editor_fragment;
    public static final int fdnList = com.samsung.android.app.telephonyui.R.layout.fdn_list_fragment;
    public static final int selectall_actionbar = com.samsung.android.app.telephonyui.R.layout.selectall_actionbar;
    public static final int list_fragment = com.samsung.android.app.telephonyui.R.layout.list_fragment;
    public static final int resIdIAlt = com.samsung.android.app.telephonyui.R.layout.checkable_user_item;
    public static final int resIdLowerAAlt = com.samsung.android.app.telephonyui.R.layout.call_number_item;
    public static final int internationalPrefixEditLayout = com.samsung.android.app.telephonyui.R.layout.international_prefix_edit;
    public static final int listFragmentLayout = com.samsung.android.app.telephonyui.R.layout.list_fragment_layout;
    public static final int prefixSettingsLayout = com.samsung.android.app.telephonyui.R.layout.prefix_settings;
    public static final int roaming_country_code_edit_fragment = com.samsung.android.app.telephonyui.R.layout.roaming_country_code_edit_fragment;
    public static final int roamingCountryCodeList = com.samsung.android.app.telephonyui.R.layout.roaming_country_code_list;
    public static final int prefixDialogLayout = com.samsung.android.app.telephonyui.R.layout.prefix_dialog;
    public static final int voiceMailNumberDialog = com.samsung.android.app.telephonyui.R.layout.voice_mail_number_dialog;
    public static final int prefixListItem = com.samsung.android.app.telephonyui.R.layout.prefix_list_item;
    public static final int recordedMessageItem = com.samsung.android.app.telephonyui.R.layout.recorded_message_item;
    public static final int recordedMessageCheckableItem = com.samsung.android.app.telephonyui.R.layout.recorded_message_checkable_item;
    public static final int automaticAnsweringListItem = com.samsung.android.app.telephonyui.R.layout.automatic_answering_list_item;
    public static final int automaticAnsweringListLayout = com.samsung.android.app.telephonyui.R.layout.automatic_answering_list_preference;
    public static final int languageDialog = com.samsung.android.app.telephonyui.R.layout.language_dialog;
    public static final int languageListItem = com.samsung.android.app.telephonyui.R.layout.language_list_item;
    public static final int languageListItemLayout = com.samsung.android.app.telephonyui.R.layout.screen_call_language_list_item;
    public static final int languageListLayout = com.samsung.android.app.telephonyui.R.layout.screen_call_language_list_preference;
    public static final int screenCallDescriptionLayout = com.samsung.android.app.telephonyui.R.layout.screen_call_description_preference;
    public static final int setDelayTimeDialog = com.samsung.android.app.telephonyui.R.layout.set_delay_time_dialog;
    public static final int voiceInstallItemLayout = com.samsung.android.app.telephonyui.R.layout.voice_install_item;
    public static final int voiceItemLayout = com.samsung.android.app.telephonyui.R.layout.voice_item;
    public static final int voiceListLayout = com.samsung.android.app.telephonyui.R.layout.voice_list_preference;
    public static final int dialog_message_layout = com.samsung.android.app.telephonyui.R.layout.dialog_message_layout;
    public static final int autoResponseAddEditLayout = com.samsung.android.app.telephonyui.R.layout.auto_response_add_edit;
    public static final int resIdMAlt = com.samsung.android.app.telephonyui.R.layout.auto_response_item;
    public static final int resIdHAlt = com.samsung.android.app.telephonyui.R.layout.radio_list_item;
    public static final int resIdLowerH = com.samsung.android.app.telephonyui.R.layout.setting_list_item;
    public static final int resIdLowerWAlt = com.samsung.android.app.telephonyui.R.layout.radio_option_item;
}
