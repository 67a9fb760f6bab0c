// Stand-in for the layout mapper that the data-binding compiler generates from the app's layouts
// (no data-binding compiler runs in this build): the app's one data-binding layout and its binding.
package androidx.databinding;

import android.view.View;

import app.binding.BitmapDataBindingImpl;
import app.res.ResourceIds3;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == ResourceIds3.bitmapDataLayout) {
            return new BitmapDataBindingImpl(bindingComponent, view);
        }
        return null;
    }
}
