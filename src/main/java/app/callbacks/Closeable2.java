package app.callbacks;

/**
 * Expose this interface for un-register of callback.
 */
public interface Closeable2 {
    /**
     * Called to close or stop an interface implementer.
     */
    void close();
}
