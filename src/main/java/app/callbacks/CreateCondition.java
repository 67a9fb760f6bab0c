package app.callbacks;

/**
 * Inquires about creation condition (whether should proceed or abort).
 */
public interface CreateCondition {
    /**
     * Gets creation condition
     *
     * @return True if it is okay to operate further, false otherwise.
     */
    boolean onCreate();
}
