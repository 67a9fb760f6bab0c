package app.simcard2;

/**
 * Interface to intercept back press.
 */
public interface BackPressHandler {
    /**
     * Handle the back press event.
     */
    default boolean onBackPressed() {
        // By default the press is reported as not handled.
        return false;
    }
}
