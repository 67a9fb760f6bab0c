// Stand-in for the vendor's SESL translate-view insets callback, built on the stock
// WindowInsetsAnimation.Callback: while the keyboard (the deferred insets) animates, the view
// moves up with it, less what the persistent insets (system bars) already take.
package androidx.appcompat.view;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.List;

public class SeslTranslateViewInsetsCallback extends WindowInsetsAnimation.Callback {
    private final View view;
    private final int persistentTypes;
    private final int deferredTypes;

    public SeslTranslateViewInsetsCallback(View view, int persistentTypes, int deferredTypes) {
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        this.view = view;
        this.persistentTypes = persistentTypes;
        this.deferredTypes = deferredTypes;
    }

    @Override
    public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
        Insets moved = Insets.max(Insets.subtract(insets.getInsets(deferredTypes),
                insets.getInsets(persistentTypes)), Insets.NONE);
        view.setTranslationY(moved.top - moved.bottom);
        return insets;
    }

    @Override
    public void onEnd(WindowInsetsAnimation animation) {
        view.setTranslationY(0f);
    }
}
