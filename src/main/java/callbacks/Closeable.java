package callbacks;

/** A preference that updates its enabled state when the screen asks (on resume, on a call state change). */
public interface Closeable {
    void onUpdateEnabled();
}
