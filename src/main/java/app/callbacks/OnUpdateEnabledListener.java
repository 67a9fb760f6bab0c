package app.callbacks;

/**
 * A preference that updates its enabled state when the screen asks.
 */
public interface OnUpdateEnabledListener {
    /**
     * Called when the screen asks the implementer to update its enabled state.
     */
    void onUpdateEnabled();
}
