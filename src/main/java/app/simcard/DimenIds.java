/*
 * Lets code in this package name the app's R.dimen ids through one class. Each value is a resource
 * id, not a size. The size comes from Resources for the current configuration, so it can change
 * with screen density or other qualifiers. Most fields share their resource's name. The block that
 * reads esim_ resources gives them different field names, so search by resource name as well as by
 * field name.
 */
package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DimenIds {
    /**
     * This field and the next read two separate resources, so a progress indicator's height and
     * width can be set apart.
     */
    public static final int dialogProgressHeight = R.dimen.dialogProgressHeight;
    public static final int dialogProgressWidth = R.dimen.dialogProgressWidth;
    public static final int bottom_message_padding_horizontal = R.dimen.bottom_message_padding_horizontal;
    /**
     * The four dialogHeight fields read four separate resources, and each caller picks the one it
     * needs.
     */
    public static final int dialogHeightDefault = R.dimen.dialogHeightDefault;
    public static final int dialogHeightInfo = R.dimen.dialogHeightInfo;
    public static final int dialogHeightLong = R.dimen.dialogHeightLong;
    public static final int dialogHeightText = R.dimen.dialogHeightText;
    public static final int dividerInset = R.dimen.dividerInset;
    /**
     * The end padding is listed before the start padding, but each reads its own resource.
     */
    public static final int list_horizontal_padding_end = R.dimen.list_horizontal_padding_end;
    public static final int list_horizontal_padding_start = R.dimen.list_horizontal_padding_start;
    public static final int messagePaddingTop = R.dimen.messagePaddingTop;
    public static final int onboarding_image_padding_bottom = R.dimen.onboarding_image_padding_bottom;
    public static final int onboarding_image_padding_top = R.dimen.onboarding_image_padding_top;
    public static final int setup_layout_padding_top = R.dimen.setup_layout_padding_top;
    public static final int sim_info_item_margin = R.dimen.sim_info_item_margin;
    public static final int sim_info_layout_padding_horizontal = R.dimen.sim_info_layout_padding_horizontal;
    /**
     * The text and title-layout paddings from here down are separate start, end and top resources,
     * so each side can differ.
     */
    public static final int textPaddingEnd = R.dimen.textPaddingEnd;
    public static final int textPaddingStart = R.dimen.textPaddingStart;
    public static final int titleLayoutPaddingEnd = R.dimen.titleLayoutPaddingEnd;
    public static final int titleLayoutPaddingStart = R.dimen.titleLayoutPaddingStart;
    public static final int titleLayoutPaddingTop = R.dimen.titleLayoutPaddingTop;
    /**
     * These button progress sizes are resources apart from dialogProgressHeight and
     * dialogProgressWidth above.
     */
    public static final int button_progress_height = R.dimen.button_progress_height;
    public static final int button_progress_width = R.dimen.button_progress_width;
    public static final int edit_dialog_padding_top = R.dimen.edit_dialog_padding_top;
    public static final int edit_dialog_padding_bottom = R.dimen.edit_dialog_padding_bottom;
    public static final int dropdownHorizontalPadding = R.dimen.dropdownHorizontalPadding;
    /**
     * From here to subtitle_top_margin, each field reads a resource whose name carries an esim_
     * prefix that the field name lacks, so ESIM_QR_MARGIN reads esim_qr_margin.
     */
    public static final int ESIM_QR_MARGIN = R.dimen.esim_qr_margin;
    public static final int MIN_SPACER_HEIGHT = R.dimen.esim_min_spacer_height;
    public static final int bottom_panel_margin = R.dimen.esim_bottom_panel_margin;
    public static final int rotated_text_margin = R.dimen.esim_rotated_text_margin;
    public static final int status_container_min_height = R.dimen.esim_status_container_min_height;
    public static final int status_layout_bottom_margin = R.dimen.esim_status_layout_bottom_margin;
    public static final int status_layout_top_margin = R.dimen.esim_status_layout_top_margin;
    public static final int subtitle_top_margin = R.dimen.esim_subtitle_top_margin;
    /**
     * The three d2d progress heights are separate resources, one for each name, so they can differ
     * from one another.
     */
    public static final int d2d_advertising_progress_height = R.dimen.d2d_advertising_progress_height;
    public static final int d2d_default_progress_height = R.dimen.d2d_default_progress_height;
    public static final int d2d_qr_code_progress_height = R.dimen.d2d_qr_code_progress_height;
    public static final int headerMinHeight = R.dimen.headerMinHeight;
    /**
     * These four qr_code_ sizes are separate from ESIM_QR_MARGIN above, which reads
     * esim_qr_margin.
     */
    public static final int qr_code_border_stroke_width = R.dimen.qr_code_border_stroke_width;
    public static final int qr_code_corner_radius = R.dimen.qr_code_corner_radius;
    public static final int qr_code_margin = R.dimen.qr_code_margin;
    public static final int qr_code_size = R.dimen.qr_code_size;
    public static final int sim_list_item_bottom_margin = R.dimen.sim_list_item_bottom_margin;
    public static final int sim_list_item_horizontal_margin = R.dimen.sim_list_item_horizontal_margin;
    /**
     * The top and bottom content margins are separate resources under matching names.
     */
    public static final int suwContentMarginBottom = R.dimen.suwContentMarginBottom;
    public static final int suwContentMarginTop = R.dimen.suwContentMarginTop;
}
