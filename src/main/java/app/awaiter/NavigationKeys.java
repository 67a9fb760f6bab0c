package app.awaiter;

/**
 * ROOT_KEY matches the "root_key" extra that the block-numbers notification sets.
 */
public final class NavigationKeys {
    public static String ADD_BACK_STACK = "ADD_BACK_STACK";
    public static String CLEAR_BACK_STACK = "CLEAR_BACK_STACK";
    public static String CLEAR_BACK_STACK_TO_SIM_MANAGER = "CLEAR_BACK_STACK_TO_SIM_MANAGER";
    public static String ROOT_KEY = "root_key";
    public static String SALES_KEY = "sales_key";
    public static String EXTRA_SHOW_UP_BUTTON = "show_up_button";
    public static String EXTRA_FROM_ESIM_ADD = "from_esim_add";
}
