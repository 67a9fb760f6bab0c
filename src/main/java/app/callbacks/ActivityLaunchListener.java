package app.callbacks;

/**
 * A preference that starts activities from its screen. The screen's fragment tells it when the
 * fragment is destroyed, so that it lets go of what it started or registered.
 */
public interface ActivityLaunchListener {
    default void onFragmentDestroy() {
    }
}
