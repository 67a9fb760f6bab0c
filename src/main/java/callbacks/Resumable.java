package callbacks;

/** A preference that reloads what it shows when its screen resumes. */
public interface Resumable {
    void onResume();
}
