package callbacks;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;

/**
 * A preference that follows its screen's life under the screen's own names. The call-settings
 * screen calls {@link Queryable#query()} on resume and {@link Dismissable#dismiss()} on pause;
 * they reach the preference as {@link #onResume()} and {@link #onPause()}.
 */
public interface LifecycleListener extends Queryable, Dismissable {
    void onResume();

    void onPause();

    void onDestroy();

    @Override
    default void query() {
        onResume();
    }

    @Override
    default void dismiss() {
        onPause();
    }
}
