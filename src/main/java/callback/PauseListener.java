package callback;

/**
 * A row that is told each time its screen pauses.
 */
public interface PauseListener {
    void onFragmentPause();
}
