package com.samsung.android.app.telephonyui.netsettings;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class NetSettingsResources {
    public static final class string {
        public static final int please_wait_a_moment_message = R.string.please_wait_a_moment_message;
        public static final int nu_reset_dialog_title = R.string.nu_reset_dialog_title;
        public static final int nu_reset_dialog_message_when_all_remove = R.string.nu_reset_dialog_message_when_all_remove;
        public static final int nu_additional_charge_when_adding_mobile_plan = R.string.nu_additional_charge_when_adding_mobile_plan;
        public static final int nu_reset_dialog_checkbox_message = R.string.nu_reset_dialog_checkbox_message;
        public static final int nu_reset_button = R.string.nu_reset_button;
        public static final int nu_reset_dialog_progressing_text = R.string.nu_reset_dialog_progressing_text;
    }

    public static final class layout {
        public static final int esim_resetnetwork_comfirm = R.layout.esim_resetnetwork_comfirm;
    }

    public static final class id {
        public static final int reset_profiles = R.id.reset_profiles;
        public static final int button = R.id.button;
    }
}
