/*
 * Declares the typed view references and the four bindable variables for the web fragment layout:
 * the root container, title bar, swipe-refresh wrapper, web view, navigation bar, and a stub for
 * the progress bar. Getters return the stored variables, while the setters are abstract, so
 * WebViewFragmentBindingImpl decides which of them trigger rebinding. The constructor only stores
 * the views it is handed, so callers must pass views already found in the inflated layout.
 */
package com.renrito.webview.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renrito.android.view.WmpTitleLayout;
import com.renrito.android.view.WmpWebNavigationLayout;
import com.renrito.android.view.navigation.WebNavigationViewModel;
import com.renrito.android.view.title.TitleViewModel;
import com.renrito.webview.base.CommonWebView;
import com.renrito.webview.fragment.WebFragmentViewModel;
import com.renrito.webview.fragment.WebViewFragment;

public abstract class WebViewFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final WmpWebNavigationLayout navigationLayout;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    /**
     * This is a proxy rather than a view: the progress layout and its child binding exist only
     * after the stub inflates.
     */
    @NonNull
    public final ViewStubProxy wmpProgress;
    @NonNull
    public final WmpTitleLayout titleLayout;
    @NonNull
    public final CommonWebView wmpWebView;

    /**
     * The implementation hands this to the navigation bar, the title bar and the web view whenever
     * it changes.
     */
    @Bindable
    protected WebViewFragment fragmentConfig;

    @Bindable
    protected WebFragmentViewModel viewModel;

    /**
     * This listener and the navigation listener below are only stored; the implementation neither
     * reads them nor rebinds when they change.
     */
    @Bindable
    protected TitleViewModel titleListener;

    @Bindable
    protected WebNavigationViewModel navigationListener;

    protected WebViewFragmentBinding(Object bindingComponent, View view, int localFieldCount, ViewStubProxy viewStubProxy, SwipeRefreshLayout swipeRefreshLayout, ConstraintLayout constraintLayout, WmpWebNavigationLayout wmpWebNavigationLayout, WmpTitleLayout wmpTitleLayout, CommonWebView commonWebView) {
        super(bindingComponent, view, localFieldCount);
        this.wmpProgress = viewStubProxy;
        this.refreshLayout = swipeRefreshLayout;
        this.container = constraintLayout;
        this.navigationLayout = wmpWebNavigationLayout;
        this.titleLayout = wmpTitleLayout;
        this.wmpWebView = commonWebView;
    }

    @Nullable
    public WebViewFragment getFragmentConfig() {
        return fragmentConfig;
    }

    public abstract void setFragmentConfig(@Nullable WebViewFragment webViewFragment);

    @Nullable
    public WebNavigationViewModel getNavigationListener() {
        return navigationListener;
    }

    public abstract void setNavigationListener(@Nullable WebNavigationViewModel webNavigationViewModel);

    @Nullable
    public TitleViewModel getTitleListener() {
        return titleListener;
    }

    public abstract void setTitleListener(@Nullable TitleViewModel titleViewModel);

    @Nullable
    public WebFragmentViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable WebFragmentViewModel webFragmentViewModel);
}
