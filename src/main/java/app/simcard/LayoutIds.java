package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutIds {
    public static final int SUB_APP_BAR = R.layout.sub_app_bar;
    public static final int F = R.layout.f;
    public static final int NA_DATA_SWITCHING_TIP_CARD = R.layout.na_data_switching_tip_card;
    public static final int activity_dsa_main = R.layout.activity_dsa_main;
    public static final int changingSlotTipCard = R.layout.changingslottipcard;
    public static final int description_preference = R.layout.description_preference;
    public static final int dsaPhoneNumberActivity = R.layout.dsaphonenumberactivity;
    public static final int dsaSelectSimCard = R.layout.dsaselectsimcard;
    public static final int e = R.layout.e;
    public static final int esim_activity_main_sim = R.layout.esim_activity_main_sim;
    public static final int f = R.layout.f;
    public static final int kor_data_switching_tip_card = R.layout.kor_data_switching_tip_card;
    public static final int nfcRelativeLinkPreference = R.layout.nfcrelativelinkpreference;
    public static final int relativeLinkItem = R.layout.relativelinkitem;
    public static final int set_up_your_sims_preference = R.layout.set_up_your_sims_preference;
    public static final int simOnOffMainPreference = R.layout.simonoffmainpreference;
    public static final int simStatusItem = R.layout.simstatusitem;
    public static final int sim_on_off_detail = R.layout.sim_on_off_detail;
    public static final int actionPanel = R.layout.action_panel;
    public static final int esimQr = R.layout.esim_qr;
    public static final int iconGrid = R.layout.icon_grid;
    public static final int image_frame = R.layout.image_frame;
    public static final int lottie_progress = R.layout.lottie_progress;
    public static final int scroll_detail = R.layout.scroll_detail;
    public static final int text_list = R.layout.text_list;
    public static final int applyButtonLayout = R.layout.apply_button_layout;
    public static final int footerTextView = R.layout.footer_text_view;
    public static final int headerTextView = R.layout.header_text_view;
    public static final int button_progress = R.layout.button_progress;
    public static final int dialog_gdpr = R.layout.dialog_gdpr;
    public static final int odaNotification = R.layout.oda_notification;
    public static final int single_choice_item = R.layout.single_choice_item;
    public static final int single_choice_list_dialog = R.layout.single_choice_list_dialog;
    public static final int network_mode_warning_dialog = R.layout.network_mode_warning_dialog;
    public static final int progress_dialog = R.layout.progress_dialog;
    public static final int progressDialogLayout = R.layout.progress_dialog_layout;
    public static final int editSimInformation = R.layout.edit_sim_information;
    public static final int remove_dialog = R.layout.remove_dialog;
    public static final int remove_all = R.layout.remove_all;
    public static final int ESIM_ADD_CATEGORY_LAYOUT = R.layout.esim_add_category;
    public static final int ESIM_QR_BUTTON_LAYOUT = R.layout.esim_qr_button;
    public static final int layout_esim_add_progress = R.layout.esim_add_progress;
    public static final int activityManualInput = R.layout.activity_manual_input;
    public static final int fragmentManualInput = R.layout.fragment_manual_input;
    public static final int SUW_ADD_MOBILE_PLAN_ACTIVITY = R.layout.suw_add_mobile_plan_activity;
    public static final int esim_profile_list_item = R.layout.esim_profile_list_item;
    public static final int RESULT_ITEM_LAYOUT = R.layout.suw_esim_result_item;
    public static final int esim_search_profile_preference = R.layout.esim_search_profile_preference;
    public static final int PREFERENCE_LAYOUT = R.layout.network_list_binding;
}
