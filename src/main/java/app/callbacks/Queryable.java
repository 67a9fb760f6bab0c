package app.callbacks;

/**
 * Provides a {@code query} interface.
 */
public interface Queryable {
    /**
     * Queries data related to the objects implements this interface.
     */
    void query();
}
