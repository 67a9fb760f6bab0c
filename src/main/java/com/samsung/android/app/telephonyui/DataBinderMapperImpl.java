/*
 * Maps data binding ids for this module. Variable ids resolve to names through a fixed table,
 * layout tags resolve through an empty map, and binder requests go through checks that yield no
 * binding object. The two dependency mappers returned by collectDependencies answer for other
 * modules.
 */
package com.samsung.android.app.telephonyui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    public static class LayoutIds {
        public static final HashMap<String, Integer> ids = new HashMap<>(0);
    }

    @Override
    public String convertBrIdToString(int localID) {
        // SparseArray.get returns null for an id outside 0 to 5.
        return BrIdNames.names.get(localID);
    }

    public static final SparseIntArray emptyTagIds = new SparseIntArray(0);
    public static class BrIdNames {
        public static final SparseArray<String> names = new SparseArray<>(6);
        static {
            names.put(0, "_all");
            names.put(1, "bitmapLeftBottom");
            names.put(2, "bitmapLeftTop");
            names.put(3, "bitmapRightBottom");
            names.put(4, "bitmapRightTop");
            names.put(5, "data");
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layout) {
        // SparseIntArray.get yields 0 for absent keys, and emptyTagIds has no entries, so this
        // check does not throw and the method returns null.
        if (emptyTagIds.get(layout) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag and a null tag both map to 0.
        Integer localID = LayoutIds.ids.get(tag);
        if(localID == null){
            return 0;
        }
        return localID;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layout) {
        // Only the first view's tag is checked; a null or empty array returns null before any
        // check.
        if (view == null || view.length == 0) return null;
        if (emptyTagIds.get(layout) > 0 && view[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.samsung.android.app.telephonyui.callsettings.DataBinderMapperImpl());
        return result;
    }

}
