/*
 * Maps this module's six data-binding layouts to their binding classes and resolves names for
 * layout tags and binding variable ids. getDataBinder converts a layout resource id to a local
 * index, checks the root view's tag and builds the matching binding. getLayoutId runs the reverse
 * lookup from a tag, and convertBrIdToString names a variable id. collectDependencies lists the
 * mappers of other modules so their layouts can be resolved as well.
 */
package com.renrito.wpartner;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrito.wpartner.binding.DialogCheckPasswordBindingImpl;
import com.renrito.wpartner.binding.DialogPushInfoBindingImpl;
import com.renrito.wpartner.binding.FragmentSplashBindingImpl;
import com.renrito.wpartner.binding.DebugMenuItemBindingImpl;
import com.renrito.wpartner.binding.SettingsInformationBindingImpl;
import com.renrito.wpartner.binding.SettingsActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids and values are local indexes 1 to 6; a missing key reads as 0.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(6);

    /**
     * Kept in a nested class so the table is filled only when convertBrIdToString first uses it.
     */
    private static class BrIdNames {
        static final SparseArray<String> brIdNames = new SparseArray<>(11);

        static {
            // Index 0 stands for all variables at once; the others are sorted by name.
            brIdNames.put(0, "_all");
            brIdNames.put(1, "alertDialogFragment");
            brIdNames.put(2, "alertParams");
            brIdNames.put(3, "clickHandler");
            brIdNames.put(4, "navigationModel");
            brIdNames.put(5, "navigationViewModel");
            brIdNames.put(6, "titleViewModel");
            brIdNames.put(7, "viewModel");
            brIdNames.put(8, "webViewModel");
            brIdNames.put(9, "wmpErrorDialogFragment");
            brIdNames.put(10, "wmpWebViewFragment");
        }
    }

    /**
     * Kept in a nested class so the tag map is built only on the first getLayoutId call.
     */
    private static class LayoutIdHolder {
        static final HashMap<String, Integer> idsByTag = new HashMap<>(6);

        static {
            idsByTag.put("layout/activity_settings_0", Integer.valueOf((int) R.layout.activity_settings));
            idsByTag.put("layout/debug_menu_item_layout_0", Integer.valueOf((int) R.layout.debug_menu_item_layout));
            idsByTag.put("layout/dialog_check_password_0", Integer.valueOf((int) R.layout.dialog_check_password));
            idsByTag.put("layout/dialog_push_info_0", Integer.valueOf((int) R.layout.dialog_push_info));
            idsByTag.put("layout/fragment_splash_0", Integer.valueOf((int) R.layout.fragment_splash));
            idsByTag.put("layout/layout_settings_information_0", Integer.valueOf((int) R.layout.layout_settings_information));
        }
    }

    static {
        layoutIds.put(R.layout.activity_settings, 1);
        layoutIds.put(R.layout.debug_menu_item_layout, 2);
        layoutIds.put(R.layout.dialog_check_password, 3);
        layoutIds.put(R.layout.dialog_push_info, 4);
        layoutIds.put(R.layout.fragment_splash, 5);
        layoutIds.put(R.layout.layout_settings_information, 6);
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id from another module reads as 0, falls past the switch and returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A layout this mapper knows must have a tagged root view, or the binding cannot be
            // checked.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // For example, R.layout.dialog_push_info gives 4, so the tag must equal
            // "layout/dialog_push_info_0" to build a DialogPushInfoBindingImpl.
            switch (localizedLayoutId) {
                case 1:
                    if ("layout/activity_settings_0".equals(tag)) {
                        return new SettingsActivityBindingImpl(component, view);
                    }
                    // Each case accepts exactly one tag, and any other tag on a known layout is
                    // rejected rather than returning null.
                    throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
                case 2:
                    if ("layout/debug_menu_item_layout_0".equals(tag)) {
                        return new DebugMenuItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for debug_menu_item_layout is invalid. Received: " + tag);
                case 3:
                    if ("layout/dialog_check_password_0".equals(tag)) {
                        return new DialogCheckPasswordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_check_password is invalid. Received: " + tag);
                case 4:
                    if ("layout/dialog_push_info_0".equals(tag)) {
                        return new DialogPushInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_push_info is invalid. Received: " + tag);
                case 5:
                    if ("layout/fragment_splash_0".equals(tag)) {
                        return new FragmentSplashBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
                case 6:
                    if ("layout/layout_settings_information_0".equals(tag)) {
                        return new SettingsInformationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_settings_information is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for a null or empty array, an unknown layout or a tagged first view; it
        // only throws, for a known layout whose first view has no tag.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        // A null tag or a tag not in the map gives 0, the value used for "no layout".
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
        // An id outside 0 to 10 gives null.
        return BrIdNames.brIdNames.get(localId);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // Mappers from the base adapters library and three other modules, so that layouts outside
        // this mapper can also be resolved.
        ArrayList<DataBinderMapper> result = new ArrayList<>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.renrito.android.DataBinderMapperImpl());
        result.add(new com.renrito.web_module.DataBinderMapperImpl());
        result.add(new com.renrito.webview.DataBinderMapperImpl());
        return result;
    }
}
