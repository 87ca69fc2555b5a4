/*
 * Handles two layouts. It turns a resource layout id into a local index, checks the inflated
 * root's tag and builds the matching binding class. getLayoutId goes the other way, from a tag
 * string to a layout id, and convertBrIdToString names variable ids. collectDependencies adds the
 * base adapters mapper and the com.renrito.android mapper.
 */
package com.renrito.webview;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrito.webview.databinding.ProgressBarBindingImpl;
import com.renrito.webview.databinding.WebViewFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps R.layout ids to the local indices 1 and 2; an absent key reads back as 0.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(2);

    private static class BrIdNames {
        /**
         * The ids are sparse, so an id between them returns null from get.
         */
        static final SparseArray<String> brIdNames = new SparseArray<>(6);

        static {
            brIdNames.put(0, "_all");
            brIdNames.put(4, "navigationModel");
            brIdNames.put(6, "titleViewModel");
            brIdNames.put(7, "viewModel");
            brIdNames.put(8, "webViewModel");
            brIdNames.put(10, "wmpWebViewFragment");
        }
    }

    private static class LayoutIdHolder {
        /**
         * Maps tag strings to R.layout ids, the inverse direction, used by getLayoutId.
         */
        static final HashMap<String, Integer> idsByTag = new HashMap<>(2);

        static {
            idsByTag.put("layout/web_progress_layout_0", Integer.valueOf((int) R.layout.web_progress_layout));
            idsByTag.put("layout/web_view_fragment_0", Integer.valueOf((int) R.layout.web_view_fragment));
        }
    }

    static {
        layoutIds.put(R.layout.web_progress_layout, 1);
        layoutIds.put(R.layout.web_view_fragment, 2);
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, an unrelated layout id gives 0, which skips the block and returns null
        // below.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A known layout whose root has no tag cannot be matched, so this throws instead of
            // returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    // The tag must equal the expected string exactly; any other tag throws
                    // IllegalArgumentException, which includes the tag received.
                    if ("layout/web_progress_layout_0".equals(tag)) {
                        return new ProgressBarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for web_progress_layout is invalid. Received: " + tag);
                case 2:
                    if ("layout/web_view_fragment_0".equals(tag)) {
                        return new WebViewFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for web_view_fragment is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Neither layout is bound from several roots, so this returns null in every case except a
        // known layout whose first view lacks a tag, which throws.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both give 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdHolder.idsByTag.get(tag);
        if (tmpVal != null) {
            return tmpVal.intValue();
        }
        return 0;
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        return BrIdNames.brIdNames.get(localId);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.renrito.android.DataBinderMapperImpl());
        return result;
    }
}
