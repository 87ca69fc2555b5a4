/*
 * Answers null or 0 to every layout lookup and names only variable id 0. collectDependencies
 * returns the base adapters mapper and the com.renrito.webview mapper, so lookups for the layouts
 * this module uses are handled by those mappers.
 */
package com.renrito.web_module;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * This module declares no binding layouts; its activities use the web view module's, whose
 * mapper it names as a dependency.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static class BrIdNames {
        /**
         * Only id 0 is named here.
         */
        static final SparseArray<String> brIdNames = new SparseArray<>(1);

        static {
            brIdNames.put(0, "_all");
        }
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Returning null means this mapper does not bind the layout.
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        // 0 marks the tag as unknown to this mapper.
        return 0;
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        // Any id other than 0 gives null.
        return BrIdNames.brIdNames.get(localId);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.renrito.webview.DataBinderMapperImpl());
        return result;
    }
}
