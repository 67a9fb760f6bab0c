/*
 * Gives the network-settings code a fixed set of resource ids, grouped the way the generated R
 * groups them: strings, layouts, view ids, one attribute and one color. Each field only copies the
 * matching app R id, so NetSettingsResources.layout.nu_list_view_layout holds the very value of
 * R.layout.nu_list_view_layout. Nothing is computed or cached beyond that copy.
 */
package com.samsung.android.app.telephonyui.netsettings;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class NetSettingsResources {
    /**
     * Each string field keeps the name of the R string it copies, so a resource rename has to be
     * made here as well.
     */
    public static final class string {
        public static final int please_wait_a_moment_message = R.string.please_wait_a_moment_message;
        public static final int nu_reset_dialog_title = R.string.nu_reset_dialog_title;
        public static final int nu_reset_dialog_message_when_all_remove = R.string.nu_reset_dialog_message_when_all_remove;
        public static final int nu_additional_charge_when_adding_mobile_plan = R.string.nu_additional_charge_when_adding_mobile_plan;
        public static final int nu_reset_dialog_checkbox_message = R.string.nu_reset_dialog_checkbox_message;
        public static final int nu_reset_button = R.string.nu_reset_button;
        public static final int nu_reset_dialog_progressing_text = R.string.nu_reset_dialog_progressing_text;
        public static final int nu_profile_name = R.string.nu_profile_name;
        public static final int nu_service_provider = R.string.nu_service_provider;
        public static final int nu_iccid = R.string.nu_iccid;
        public static final int nu_eid = R.string.nu_eid;
        public static final int nu_policy_terms = R.string.nu_policy_terms;
        public static final int nu_none_policy = R.string.nu_none_policy;
        public static final int nu_model_number = R.string.nu_model_number;
        public static final int nu_plan_details = R.string.nu_plan_details;
    }

    public static final class layout {
        public static final int esim_resetnetwork_comfirm = R.layout.esim_resetnetwork_comfirm;
        public static final int nu_list_view_layout = R.layout.nu_list_view_layout;
        /**
         * This field's name differs from its resource: it holds R.layout.preference_title_layout,
         * the same id that this package's R exposes under the same field name, so a change to
         * either side should be checked against the other.
         */
        public static final int nu_preference_title_layout = R.layout.preference_title_layout;
        public static final int list_item_sub_text_layout = R.layout.list_item_sub_text_layout;
    }

    /**
     * View ids looked up inside the inflated layouts; button and nu_list_view also appear in this
     * package's R, with the same values.
     */
    public static final class id {
        public static final int reset_profiles = R.id.reset_profiles;
        public static final int button = R.id.button;
        public static final int nu_list_view = R.id.nu_list_view;
        public static final int recycler_item_title_content_title = R.id.recycler_item_title_content_title;
        public static final int recycler_item_title_content_content = R.id.recycler_item_title_content_content;
    }

    /**
     * A theme attribute id, which is resolved against a theme rather than loaded as a resource
     * directly.
     */
    public static final class attr {
        public static final int roundedCornerColor = R.attr.roundedCornerColor;
    }

    public static final class color {
        public static final int title_bar_text_color = R.color.title_bar_text_color;
    }
}
