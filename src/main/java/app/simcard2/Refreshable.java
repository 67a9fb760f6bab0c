package app.simcard2;

/**
 * Interface for objects that can be refreshed.
 */
public interface Refreshable {
    /**
     * Implementers reload whatever state they display.
     */
    void refresh();
}
