// Stand-in for the vendor's SESL content-view insets callback, built on the stock
// WindowInsetsAnimation.Callback: the view is padded by the persistent insets (system bars) at
// once and by the deferred ones (the keyboard) when their animation has ended.
package androidx.appcompat.view;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.List;

public class SeslContentViewInsetsCallback extends WindowInsetsAnimation.Callback
        implements View.OnApplyWindowInsetsListener {
    private final int persistentTypes;
    private final int deferredTypes;
    private View view;
    private WindowInsets lastInsets;
    private boolean deferring;

    public SeslContentViewInsetsCallback(int persistentTypes, int deferredTypes) {
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        this.persistentTypes = persistentTypes;
        this.deferredTypes = deferredTypes;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        view = v;
        lastInsets = insets;
        Insets padding = insets.getInsets(deferring ? persistentTypes : persistentTypes | deferredTypes);
        v.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        return WindowInsets.CONSUMED;
    }

    @Override
    public void onPrepare(WindowInsetsAnimation animation) {
        if ((animation.getTypeMask() & deferredTypes) != 0) {
            deferring = true;
        }
    }

    @Override
    public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
        return insets;
    }

    @Override
    public void onEnd(WindowInsetsAnimation animation) {
        if (deferring && (animation.getTypeMask() & deferredTypes) != 0) {
            deferring = false;
            if (view != null && lastInsets != null) {
                view.dispatchApplyWindowInsets(lastInsets);
            }
        }
    }
}
