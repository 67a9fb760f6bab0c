/*
 * Lets code in this package name the app's R.color ids through one class. Several fields carry a
 * name that differs from their resource's name, and some resources appear under two field names,
 * so a field name is not a reliable guide to the resource it reads. Check the right-hand side
 * before renaming or removing either one.
 */
package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ColorResources {
    /**
     * This field and the next read two separate color resources, so changing one leaves the other
     * as it was.
     */
    public static final int background_color = R.color.background_color;
    public static final int background_color_dark = R.color.background_color_dark;
    public static final int highlightText = R.color.highlightText;
    public static final int roundedCornerColor = R.color.roundedCornerColor;
    public static final int summaryColor = R.color.summaryColor;
    public static final int summary_color = R.color.summary_color;
    public static final int systemBarBackground = R.color.systemBarBackground;
    public static final int link_text = R.color.link_text;
    public static final int notificationColor = R.color.notificationColor;
    public static final int rounded_corner_color = R.color.rounded_corner_color;
    public static final int summary_text_color = R.color.summary_text_color;
    public static final int a = R.color.a;
    /**
     * From here to terms_link_color, each field reads a resource whose name starts with esim_,
     * under a different field name.
     */
    public static final int ESIM_QR_BACKGROUND = R.color.esim_qr_background;
    public static final int ESIM_QR_TEXT = R.color.esim_qr_text;
    /**
     * Reads esim_title_color, not the TITLE_TEXT resource that the field of that name reads
     * further down.
     */
    public static final int titleColor = R.color.esim_title_color;
    /**
     * Holds the same id as terms_link_color; both read esim_link_color.
     */
    public static final int LINK_COLOR = R.color.esim_link_color;
    public static final int backgroundColor = R.color.esim_background_color;
    public static final int list_background = R.color.esim_list_background;
    /**
     * Holds the same id as remove_button_text below, so the two always match.
     */
    public static final int removeButtonText = R.color.esim_remove_button_text;
    public static final int remove_button_text = R.color.esim_remove_button_text;
    public static final int terms_link_color = R.color.esim_link_color;
    public static final int TITLE_TEXT = R.color.TITLE_TEXT;
    public static final int buttonDisabled = R.color.buttonDisabled;
    public static final int buttonEnabled = R.color.buttonEnabled;
    public static final int listBackground = R.color.listBackground;
    public static final int preference_title_text = R.color.preference_title_text;
    /**
     * The qr_code_ resources from here down are separate from the esim_qr_ ones that
     * ESIM_QR_BACKGROUND and ESIM_QR_TEXT read.
     */
    public static final int qr_code_background = R.color.qr_code_background;
    public static final int qr_code_border = R.color.qr_code_border;
    public static final int qr_code_dot = R.color.qr_code_dot;
    public static final int qr_code_finder_pattern = R.color.qr_code_finder_pattern;
}
