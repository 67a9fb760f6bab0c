package callback;

import android.os.Bundle;

/**
 * A row that wants to know when its screen has added it, with the screen's saved state (null on a
 * first start).
 */
public interface AttachListener {
    void onAttachedToParent(Bundle savedInstanceState);
}
