/*
 * Contract for restoring an object's state from a Bundle.
 */
package app.callback;

import android.os.Bundle;

public interface StateRestorer {
    void restoreState(Bundle bundle);
}
