// Stand-in for the vendor framework's status-bar service client (system service "sem_statusbar";
// outside code): keeps the parts of the status bar that the app asked to disable. The status bar
// itself belongs to the system UI, which is not part of this app.
package android.app;

import android.content.Context;

public class SemStatusBarManager {
    private final Context context;
    private volatile int disabledFlags;
    private volatile boolean panelsExpanded;

    public SemStatusBarManager(Context context) {
        this.context = context;
    }

    /** Disables the status-bar features in the given flags; 0 enables them all again. */
    public void disable(int what) {
        disabledFlags = what;
    }

    public void collapsePanels() {
        panelsExpanded = false;
    }
}
