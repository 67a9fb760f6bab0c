package app.callbacks;

/**
 * Implements refresh action
 */
public interface Refreshable {
    /**
     * Called to refresh data or to execute refresh action.
     */
    void refresh();
}
