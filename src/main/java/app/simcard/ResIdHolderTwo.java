/*
 * Holds an integer resource identifier and repeats a plurals identifier from the generated R
 * class.
 */
package app.simcard;

public final class ResIdHolderTwo {
    public static final int resourceId = 2131820561;
    public static final int set_voice_plan_select_dialog_content_vzw = com.samsung.android.app.telephonyui.R.plurals.set_voice_plan_select_dialog_content_vzw;
}
