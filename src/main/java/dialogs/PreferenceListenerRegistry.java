package dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import app.callback.Refreshable;
import app.sim.transfer.TransferHandler;

/**
 * Where preferences register to hear the screen that hosts them: its resume, pause and destroy,
 * and refresh requests. Every instance reads and writes the same process-wide sets; listeners are
 * held weakly, so a preference that is gone drops out by itself.
 */
public class PreferenceListenerRegistry {
    private static final Set<TransferHandler.Listener> FRAGMENT_LISTENERS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    private static final Set<Refreshable> REFRESH_LISTENERS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public void registerFragmentListener(TransferHandler.Listener listener) {
        FRAGMENT_LISTENERS.add(listener);
    }

    public void registerRefreshListener(Refreshable listener) {
        REFRESH_LISTENERS.add(listener);
    }

    public void dispatchResume() {
        for (TransferHandler.Listener listener : snapshot(FRAGMENT_LISTENERS)) {
            listener.onFragmentResume();
        }
    }

    public void dispatchPause() {
        for (TransferHandler.Listener listener : snapshot(FRAGMENT_LISTENERS)) {
            listener.onFragmentPause();
        }
    }

    /** Tells every fragment listener, then forgets them all. */
    public void dispatchDestroy() {
        List<TransferHandler.Listener> listeners = snapshot(FRAGMENT_LISTENERS);
        FRAGMENT_LISTENERS.clear();
        REFRESH_LISTENERS.clear();
        for (TransferHandler.Listener listener : listeners) {
            listener.onFragmentDestroy();
        }
    }

    public void dispatchRefresh() {
        for (Refreshable listener : snapshot(REFRESH_LISTENERS)) {
            listener.refresh();
        }
    }

    private static <T> List<T> snapshot(Set<T> set) {
        synchronized (set) {
            return new ArrayList<>(set);
        }
    }
}
