// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime), which is not
// served: the lookup from a layout to the binding class made for it.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
