package com.samsung.android.app.telephonyui.callsettings;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.BitmapDataBindingImpl;
import app.res.ResourceIds3;

/**
 * The call-settings module's layout mapper, which the app's mapper lists among its dependencies:
 * the gallery picker's tile layout and its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layout) {
        if (layout == ResourceIds3.bitmapDataLayout) {
            return new BitmapDataBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layout) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
