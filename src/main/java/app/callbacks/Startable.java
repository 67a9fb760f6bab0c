package app.callbacks;

/**
 * Starts either a thread, service or a job of some kind
 */
public interface Startable {
    /**
     * Starts the work; what runs, and on which thread, is up to the implementer.
     */
    void start();
}
