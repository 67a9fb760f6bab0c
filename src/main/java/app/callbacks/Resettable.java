package app.callbacks;

/**
 * Implements reset action
 */
public interface Resettable {
    /**
     * Called to reset a certain state or execute a certain action.
     */
    void reset();
}
