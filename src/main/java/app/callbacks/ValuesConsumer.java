package app.callbacks;

/**
 * Consumes an array of values
 */
public interface ValuesConsumer {
    /**
     * Receives all values in one array; its length is set by the caller.
     */
    void applyValues(Object[] values);
}
