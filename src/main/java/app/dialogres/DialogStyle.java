/*
 * Names layout resources from the generated R class for the code to inflate, with each field
 * copying one R.layout value.
 */
package app.dialogres;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DialogStyle {
    public static final int dont_show_again_dialog = R.layout.dont_show_again_dialog;
    /**
     * The resource is tile_detail.
     */
    public static final int detailLayout = R.layout.tile_detail;
    /**
     * These two field names leave out the galsarel_panel_ prefix of their layouts.
     */
    public static final int layoutForVzw = R.layout.galsarel_panel_vzw;
    public static final int layoutWithNoInput = R.layout.galsarel_panel_no_input;
    public static final int dataUsageChoiceLayout = R.layout.ns_data_usage_choice_dialog;
    /**
     * This is the same layout as dont_show_again_dialog above, so a change to that layout file
     * alters both.
     */
    public static final int globalNetworkDialogLayout = R.layout.dont_show_again_dialog;
    public static final int lgtRoamingDialog = R.layout.ns_lgt_roaming_dialog;
    public static final int roamingDialog = R.layout.ns_roaming_dialog;
    public static final int sktRoamingDialog = R.layout.ns_skt_roaming_dialog;
    public static final int lteModeDialogLayout = R.layout.kor_lte_mode_dialog;
}
