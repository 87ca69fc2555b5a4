/*
 * Inflates the debug menu select dialog and checks that its required views exist, exposing the
 * root RelativeLayout and the RecyclerView. The constructor is private, so inflate is the only way
 * to build an instance. It looks up three view IDs in order and throws on the first one missing.
 */
package com.renrito.wpartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renrito.wpartner.R;

public final class DebugMenuSelectDialogBinding implements ViewBinding {
    /** 루트 */
    @NonNull
    private final RelativeLayout rootLayout;

    /** RecyclerView */
    @NonNull
    public final RecyclerView recyclerView;

    /** DebugMenuSelectDialogBinding */
    private DebugMenuSelectDialogBinding(@NonNull RelativeLayout rootLayout
                                    , @NonNull RelativeLayout chooseModeContent
                                    , @NonNull RecyclerView rvTestList, @NonNull TextView tvTitle) {
        this.rootLayout = rootLayout;
        this.recyclerView = rvTestList;
    }

    /** DebugMenuSelectDialogBinding */
    @NonNull
    public static DebugMenuSelectDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added to the parent by hand below, so the same
        // root View is returned in both cases.
        View root = inflater.inflate(R.layout.debug_menu_select_dialog, parent, false);
        if (attachToParent) {parent.addView(root); }

        // id always holds the view being looked up, so the exception names the missing one; for
        // example, if rv_test_list is absent, id is R.id.rv_test_list when the checks fall
        // through.
        int id = R.id.ll_choose_mode_content;
        RelativeLayout chooseModeContent = root.findViewById(R.id.ll_choose_mode_content);

        if (chooseModeContent != null) {
            id = R.id.rv_test_list;
            RecyclerView rvTestList = root.findViewById(R.id.rv_test_list);

            if (rvTestList != null) {
                id = R.id.tv_title;
                TextView tvTitle = root.findViewById(R.id.tv_title);

                // The root is cast to RelativeLayout, so the layout's top element must be one.
                if (tvTitle != null) { return new DebugMenuSelectDialogBinding((RelativeLayout) root, chooseModeContent, rvTestList, tvTitle); } }
        }

        String missingId = root.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /** 루트 */
    @NonNull
    public RelativeLayout getRootLayout() { return rootLayout; }

    @NonNull @Override public View getRoot() { return rootLayout; }

}
