// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime), which is not
// served: the members the app's bindings call. A binding holds its layout's root and bound views,
// and runs its executeBindings on the main thread after requestRebind.
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private boolean mRebindScheduled;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    /**
     * The layout's bound views by binding index: the root (tagged "layout/NAME_0") is index 0, a
     * view tagged "binding_N" index N.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, boolean isRoot) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            String name = (String) tag;
            if (isRoot && name.startsWith("layout/")) {
                bindings[0] = view;
            } else if (name.startsWith("binding_")) {
                int index = Integer.parseInt(name.substring("binding_".length()));
                if (index < bindings.length) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, false);
            }
        }
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /** Runs the pending bindings on the main thread, once however often it is asked. */
    protected void requestRebind() {
        synchronized (this) {
            if (mRebindScheduled) {
                return;
            }
            mRebindScheduled = true;
        }
        MAIN.post(() -> {
            synchronized (this) {
                mRebindScheduled = false;
            }
            executePendingBindings();
        });
    }

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Tells the property's observers; none is registered by the app's bindings. */
    public void notifyPropertyChanged(int fieldId) {
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public abstract boolean setVariable(int variableId, Object value);

    /** The layouts a binding includes; the app's bindings include none. */
    protected static class IncludedLayouts {
    }
}
