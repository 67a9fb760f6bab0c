/*
 * Holds style resource ids as ints: three fixed numbers assigned in a static block and seven
 * fields bound to three R.style entries.
 */
package app.dialogres;

// Style resource ids
public final class StyleResIds {
    public static final int styleIdA;
    public static final int styleIdB;
    public static final int styleIdC;

    static {
        styleIdA = 2132017546;
        styleIdB = 2132017980;
        styleIdC = 2132017981;
    }
    /**
     * alertDialogTheme, noticeDialogTheme, roamingDialogTheme and appTheme all name
     * CarrierUiAlertDialog, while panelTheme and depersonalizationPanelTheme both name
     * CarrierUiPanel.
     */
    public static final int alertDialogTheme = com.samsung.android.app.telephonyui.R.style.CarrierUiAlertDialog;
    /**
     * This is the only field here bound to BlockModeDialogTheme.
     */
    public static final int dialogTheme = com.samsung.android.app.telephonyui.R.style.BlockModeDialogTheme;
    public static final int noticeDialogTheme = com.samsung.android.app.telephonyui.R.style.CarrierUiAlertDialog;
    public static final int panelTheme = com.samsung.android.app.telephonyui.R.style.CarrierUiPanel;
    public static final int depersonalizationPanelTheme = com.samsung.android.app.telephonyui.R.style.CarrierUiPanel;
    public static final int roamingDialogTheme = com.samsung.android.app.telephonyui.R.style.CarrierUiAlertDialog;
    public static final int appTheme = com.samsung.android.app.telephonyui.R.style.CarrierUiAlertDialog;
}
