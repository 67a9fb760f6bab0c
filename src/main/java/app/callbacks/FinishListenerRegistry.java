package app.callbacks;

/**
 * Keeps references of {@link FinishListener}
 */
public interface FinishListenerRegistry {
    /**
     * Register a {@link FinishListener}.
     *
     * @param listener
     */
    void addFinishListener(FinishListener listener);

    /**
     * Listens to finish of interface.
     */
    interface FinishListener {
        /**
         * Defaults to a no-op, so implementers override it only when needed.
         */
        default void onFinish() {}
    }
}
