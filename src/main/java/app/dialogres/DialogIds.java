/*
 * Gives the code its own names for view ids from the generated R class, so lookups go through
 * these fields rather than through R directly. Each field copies one R.id value. Several field
 * names differ from the resource names behind them, so find a view's field by its right-hand side.
 */
package app.dialogres;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DialogIds {
    public static final int message_text = R.id.message_text;
    public static final int DontShowAgain_checkbox = R.id.DontShowAgain_checkbox;
    public static final int CheckboxTextView = R.id.CheckboxTextView;
    /**
     * The field name drops the tile_ prefix of the resource id, which is tile_detail_text.
     */
    public static final int detailText = R.id.tile_detail_text;
    public static final int dialogMessage = R.id.dialog_message;
    public static final int panelRoot = R.id.panel_root;
    /**
     * codeInput and pinEntry below are separate ids, panel_code_input and panel_pin_entry.
     */
    public static final int codeInput = R.id.panel_code_input;
    /**
     * This is a different id from bottomNavigation below: this one is panel_bottom_nav and the
     * other is panel_bottom_navigation.
     */
    public static final int bottomNav = R.id.panel_bottom_nav;
    public static final int submitButton = R.id.panel_submit_button;
    public static final int dismissButton = R.id.panel_dismiss_button;
    public static final int panelContainer = R.id.panel_container;
    public static final int panelMessage = R.id.panel_message;
    public static final int pinEntry = R.id.panel_pin_entry;
    public static final int entryLayout = R.id.panel_entry_layout;
    public static final int alertLayout = R.id.panel_alert_layout;
    public static final int alertMessage = R.id.panel_alert_message;
    public static final int retryCountText = R.id.panel_retry_count;
    /**
     * This is distinct from bottomNav above, so pick the field by its resource id, not by its
     * field name.
     */
    public static final int bottomNavigation = R.id.panel_bottom_navigation;
    public static final int toolbar = R.id.panel_toolbar;
    public static final int unlockMenuItem = R.id.panel_unlock_item;
    public static final int dismissMenuItem = R.id.panel_dismiss_item;
    public static final int okMenuItem = R.id.panel_ok_item;
    public static final int entryMenuGroup = R.id.panel_entry_group;
    public static final int statusMenuGroup = R.id.panel_status_group;
    public static final int regionalNote = R.id.panel_regional_note;
    /**
     * From here to sktRoamingMessageText, the resource ids carry the ns_ prefix that the field
     * names leave out.
     */
    public static final int agreeCheckBox = R.id.ns_agree_check_box;
    public static final int lgtRoamingMessageText = R.id.ns_lgt_roaming_message_text;
    public static final int mobileDataChoice = R.id.ns_mobile_data_choice;
    public static final int mobileDataOnButton = R.id.ns_mobile_data_on_button;
    public static final int mobileDataRadioGroup = R.id.ns_mobile_data_radio_group;
    public static final int radioContainer = R.id.ns_radio_container;
    public static final int roamingCheckBox = R.id.ns_roaming_check_box;
    public static final int roamingMessageText = R.id.ns_roaming_message_text;
    public static final int roamingOnButton = R.id.ns_roaming_on_button;
    public static final int roamingRadioGroup = R.id.ns_roaming_radio_group;
    public static final int sktRoamingMessageText = R.id.ns_skt_roaming_message_text;
    /**
     * These three fields drop the kor_ prefix of their resource ids.
     */
    public static final int lteModeContainer = R.id.kor_lte_mode_container;
    public static final int lteModeRadioGroup = R.id.kor_lte_mode_radio_group;
    public static final int lteModeOnButton = R.id.kor_lte_mode_on_button;
}
