package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutIds {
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
}
