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
    public static final int ESIM_SERVICE_PROVIDER_CATEGORY = R.layout.esim_service_provider_category;
    public static final int RELATIVE_LINK = R.layout.relative_link;
    public static final int RELATIVE_LINK_ITEM = R.layout.relative_link_item;
    public static final int chooseServiceProviderHeader = R.layout.choose_service_provider_header;
    public static final int dialog_progress = R.layout.dialog_progress;
    public static final int odaListFragment = R.layout.oda_list_fragment;
    public static final int odaPlanTypeItem = R.layout.oda_plan_type_item;
    public static final int odaTransferSmsOtp = R.layout.oda_transfer_sms_otp;
    public static final int oda_connect_help_animation = R.layout.oda_connect_help_animation;
    public static final int oda_connect_help_image = R.layout.oda_connect_help_image;
    public static final int oda_connect_help_page = R.layout.oda_connect_help_page;
    public static final int oda_d2d_transfer_preference = R.layout.oda_d2d_transfer_preference;
    public static final int oda_list_item = R.layout.oda_list_item;
    public static final int oda_operator_list_footer = R.layout.oda_operator_list_footer;
    public static final int sim_list_footer_item = R.layout.sim_list_footer_item;
    public static final int sim_list_header_item = R.layout.sim_list_header_item;
    public static final int sim_list_item = R.layout.sim_list_item;
}
