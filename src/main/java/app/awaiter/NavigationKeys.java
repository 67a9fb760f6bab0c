/*
 * Holds the string keys and flag names passed between navigation steps, such as back-stack
 * commands and screen extras. ROOT_KEY's "root_key" is the same extra name the block-numbers
 * notification puts on its intent.
 */
package app.awaiter;

public final class NavigationKeys {
    /**
     * These fields are public static but not final, so any code can reassign them, and readers see
     * whatever value is current.
     */
    public static String ADD_BACK_STACK = "ADD_BACK_STACK";
    public static String CLEAR_BACK_STACK = "CLEAR_BACK_STACK";
    public static String CLEAR_BACK_STACK_TO_SIM_MANAGER = "CLEAR_BACK_STACK_TO_SIM_MANAGER";
    public static String ROOT_KEY = "root_key";
    public static String SALES_KEY = "sales_key";
    public static String EXTRA_SHOW_UP_BUTTON = "show_up_button";
    public static String EXTRA_FROM_ESIM_ADD = "from_esim_add";
    public static String EXTRA_SHOW_PROGRESS = "extra_show_progress";
    public static String EXTRA_DELAYED_STATE = "extra_delayed_state";
    public static String EXTRA_RESTART_FLOW = "extra_restart_flow";
    public static String KEY_PRIMARY_FLAG = "key_primary_flag";
    public static String KEY_SECONDARY_FLAG = "key_secondary_flag";
    public static String NEED_ROLLBACK = "need_rollback";
    public static String OPEN_FRAG_ESIMLIST_FROM_INITIAL = "open_frag_esimlist_from_initial";
}
