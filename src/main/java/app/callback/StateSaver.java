/*
 * Contract for writing an object's state into a Bundle.
 */
package app.callback;

import android.os.Bundle;

public interface StateSaver {
    void saveState(Bundle bundle);
}
