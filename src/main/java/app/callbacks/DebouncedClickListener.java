package app.callbacks;

import android.os.SystemClock;
import android.view.View;

/**
 * A {@link View.OnClickListener} that ignores clicks coming within 600 ms of the previous one
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public long lastClickTime;

    @Override
    public final void onClick(View v) {
        long clickTime = SystemClock.uptimeMillis();
        long delay = clickTime - lastClickTime;
        // Recorded even for ignored clicks, so taps each 600 ms or less apart are all dropped.
        lastClickTime = clickTime;
        if (delay <= 600) {
            return;
        }
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
