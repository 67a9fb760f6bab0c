package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DrawableRes {
    public static final int DEFAULT_PHOTO = R.drawable.contact_default_photo;
    public static final int primary_fold_land = R.drawable.primary_fold_land;
    public static final int primary_fold_land_sub = R.drawable.primary_fold_land_sub;
    public static final int primary_fold_port = R.drawable.primary_fold_port;
    public static final int primary_fold_port_on = R.drawable.primary_fold_port_on;
    public static final int primary_fold_port_sub = R.drawable.primary_fold_port_sub;
    public static final int primary_fold_port_sub_on = R.drawable.primary_fold_port_sub_on;
    public static final int primary_new_layout_port = R.drawable.primary_new_layout_port;
    public static final int primary_new_layout_port_on = R.drawable.primary_new_layout_port_on;
    public static final int primary_phone_land = R.drawable.primary_phone_land;
    public static final int primary_phone_port = R.drawable.primary_phone_port;
    public static final int primary_phone_port_on = R.drawable.primary_phone_port_on;
    public static final int primary_tablet_land = R.drawable.primary_tablet_land;
    public static final int primary_tablet_port = R.drawable.primary_tablet_port;
    public static final int primary_tablet_port_on = R.drawable.primary_tablet_port_on;
    public static final int secondary_fold_land = R.drawable.secondary_fold_land;
    public static final int secondary_fold_land_sub = R.drawable.secondary_fold_land_sub;
    public static final int secondary_fold_port = R.drawable.secondary_fold_port;
    public static final int secondary_fold_port_on = R.drawable.secondary_fold_port_on;
    public static final int secondary_fold_port_sub = R.drawable.secondary_fold_port_sub;
    public static final int secondary_fold_port_sub_on = R.drawable.secondary_fold_port_sub_on;
    public static final int secondary_new_layout_port = R.drawable.secondary_new_layout_port;
    public static final int secondary_new_layout_port_on = R.drawable.secondary_new_layout_port_on;
    public static final int secondary_phone_land = R.drawable.secondary_phone_land;
    public static final int secondary_phone_port = R.drawable.secondary_phone_port;
    public static final int secondary_phone_port_on = R.drawable.secondary_phone_port_on;
    public static final int secondary_tablet_land = R.drawable.secondary_tablet_land;
    public static final int secondary_tablet_port = R.drawable.secondary_tablet_port;
    public static final int secondary_tablet_port_on = R.drawable.secondary_tablet_port_on;
    public static final int ic_block_numbers_notification = R.drawable.ic_block_numbers_notification;
    public static final int stat_notify_call_settings = R.drawable.stat_notify_call_settings;
    public static final int stat_notify_tty = R.drawable.stat_notify_tty;
    public static final int ic_answering_message_enabled = R.drawable.ic_answering_message_enabled;
    public static final int ic_new_recorded_message = R.drawable.ic_new_recorded_message;
    public static final int list_divider = R.drawable.list_divider;
    public static final int labelIcon = R.drawable.smart_call_label_icon;
    public static final int PRIMARY = com.samsung.android.app.telephonyui.R.drawable.call_background_overlay_primary;
    public static final int PRIMARY_NEW = com.samsung.android.app.telephonyui.R.drawable.call_background_overlay_primary_new;
    public static final int SECONDARY = com.samsung.android.app.telephonyui.R.drawable.call_background_overlay_secondary;
    public static final int SECONDARY_NEW = com.samsung.android.app.telephonyui.R.drawable.call_background_overlay_secondary_new;
    public static final int TERTIARY = com.samsung.android.app.telephonyui.R.drawable.call_background_overlay_tertiary;
    public static final int TERTIARY_NEW = com.samsung.android.app.telephonyui.R.drawable.call_background_overlay_tertiary_new;
    public static final int QUATERNARY = com.samsung.android.app.telephonyui.R.drawable.call_background_overlay_quaternary;
    public static final int QUATERNARY_NEW = com.samsung.android.app.telephonyui.R.drawable.call_background_overlay_quaternary_new;
    public static final int notice_icon = com.samsung.android.app.telephonyui.R.drawable.notice_icon;
    public static final int cover_preview_outline = R.drawable.cover_preview_outline;
}
