/*
 * Binds the web fragment's views to its view model and fragment config. It loads or posts the page
 * URL into the web view, drives the swipe-refresh state, enabled flag and colours, applies a
 * reload flag, configures the title and navigation bars, and feeds the view model to the progress
 * stub's own binding. Setters and observed-field callbacks set bits in dirtyFlags and request a
 * rebind. executeBindings then takes and clears the bits and updates only the views whose bits are
 * set: bits 1, 2, 4 and 8 mark changes of the four observed fields, 16 a new view model, 128 a new
 * fragment config and 256 a full rebind.
 */
package com.renrito.webview.databinding;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renrito.android.view.WmpTitleLayout;
import com.renrito.android.view.WmpWebNavigationLayout;
import com.renrito.android.view.navigation.WebNavigationViewModel;
import com.renrito.android.view.title.TitleViewModel;
import com.renrito.webview.R;
import com.renrito.webview.base.CommonWebView;
import com.renrito.webview.refresh.RefreshListener;
import com.renrito.webview.fragment.WebFragmentViewModel;
import com.renrito.webview.fragment.WebViewFragment;

public class WebViewFragmentBindingImpl extends WebViewFragmentBinding implements RefreshListener.RefreshHost {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    /**
     * This is created once in the constructor and installed on the refresh layout only on a full
     * rebind.
     */
    @Nullable
    private final SwipeRefreshLayout.OnRefreshListener refreshListener;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.wmp_progress, 5);
    }

    public WebViewFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // Scans 6 binding slots: 0 to 4 are the tagged views cast in the private constructor, and
        // 5 is the stub found through sViewsWithIds.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, sViewsWithIds));
    }

    /**
     * A change of local field 0, the reload LiveData, sets bit 1; only fieldId 0 counts, and
     * returning true tells the framework to schedule a rebind.
     */
    private boolean onChangeViewModelReload(MutableLiveData<Boolean> mutableLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    /**
     * A change of local field 3, the page URL LiveData, sets bit 8, so the next rebind loads the
     * new URL.
     */
    private boolean onChangeViewModelWebUrl(MutableLiveData<String> mutableLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    /**
     * A change of local field 1, the refreshing flag, sets bit 2, which re-runs only
     * setRefreshing.
     */
    private boolean onChangeViewModelIsRefreshing(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * A change of local field 2, the swipe-enabled flag, sets bit 4, which re-runs only
     * setEnabled.
     */
    private boolean onChangeViewModelIsSwipeEnabled(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long flags;
        boolean refreshing;
        int[] colorSchemeResources;
        String webUrl;
        boolean reload;
        boolean swipeEnabled;
        byte[] postData;
        // The bits are copied and cleared under the lock, so a change arriving during the update
        // sets fresh bits for another pass instead of being lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        WebFragmentViewModel webFragmentViewModel = this.viewModel;
        WebViewFragment webViewFragment = this.fragmentConfig;
        // 287 is the union of every bit read below except 128: bits 256 and 16 make all values be
        // re-read, and each of bits 1, 2, 4 and 8 re-reads only its own field.
        if ((287 & flags) != 0) {
            // 273 = 256 + 16 + 1, so the reload value is re-read on a full rebind, on a new view
            // model, or on a change of that LiveData.
            if ((flags & 273) != 0) {
                LiveData<Boolean> reloadData;
                if (webFragmentViewModel != null) {
                    reloadData = webFragmentViewModel.getVisibilityLiveData();
                } else {
                    reloadData = null;
                }
                // Registering as local field 0 swaps out any LiveData registered before, so data
                // from an earlier view model no longer reaches onFieldChange.
                updateLiveDataRegistration(0, reloadData);
                // safeUnbox turns a null or unset value into false.
                reload = ViewDataBinding.safeUnbox(reloadData != null ? reloadData.getValue() : null);
            } else {
                reload = false;
            }
            if ((flags & 274) != 0) {
                ObservableBoolean refreshingObserver;
                if (webFragmentViewModel != null) {
                    refreshingObserver = webFragmentViewModel.getRefreshState();
                } else {
                    refreshingObserver = null;
                }
                updateRegistration(1, refreshingObserver);
                if (refreshingObserver != null) {
                    refreshing = refreshingObserver.get();
                } else {
                    refreshing = false;
                }
            } else {
                refreshing = false;
            }
            // The colours are not observed: 272 = 256 + 16, so they change only with a new view
            // model or a full rebind.
            if ((flags & 272) != 0 && webFragmentViewModel != null) {
                colorSchemeResources = webFragmentViewModel.getThemeColors();
            } else {
                colorSchemeResources = null;
            }
            if ((flags & 276) != 0) {
                ObservableBoolean swipeEnabledObserver;
                if (webFragmentViewModel != null) {
                    swipeEnabledObserver = webFragmentViewModel.getSwipeRefreshEnabled();
                } else {
                    swipeEnabledObserver = null;
                }
                updateRegistration(2, swipeEnabledObserver);
                if (swipeEnabledObserver != null) {
                    swipeEnabled = swipeEnabledObserver.get();
                } else {
                    swipeEnabled = false;
                }
            } else {
                swipeEnabled = false;
            }
            // Example: after the URL LiveData changes, the flags are 8. 280 & 8 is non-zero, so
            // the URL is re-read along with the current post data, while 273, 274 and 276 miss and
            // those views keep their state.
            if ((flags & 280) != 0) {
                LiveData<String> webUrlData;
                if (webFragmentViewModel != null) {
                    webUrlData = webFragmentViewModel.getPageUrl();
                    // The post data is fetched only together with the URL, so a change of the post
                    // data alone does not reload the page.
                    postData = webFragmentViewModel.getPostData();
                } else {
                    postData = null;
                    webUrlData = null;
                }
                updateLiveDataRegistration(3, webUrlData);
                if (webUrlData != null) {
                    webUrl = webUrlData.getValue();
                } else {
                    webUrl = null;
                }
            } else {
                postData = null;
                webUrl = null;
            }
        } else {
            // This branch runs only when no bit of 287 is set, and its defaults are never applied,
            // because each block that reads them needs one of those bits.
            postData = null;
            swipeEnabled = false;
            refreshing = false;
            colorSchemeResources = null;
            reload = false;
            webUrl = null;
        }
        if ((flags & 272) != 0) {
            this.refreshLayout.setColorSchemeResources(colorSchemeResources);
        }
        if ((flags & 276) != 0) {
            this.refreshLayout.setEnabled(swipeEnabled);
        }
        if ((flags & 256) != 0) {
            // The listener is installed only on a full rebind; bit 256 comes from the constructor
            // and invalidateAll.
            this.refreshLayout.setOnRefreshListener(this.refreshListener);
        }
        if ((flags & 274) != 0) {
            this.refreshLayout.setRefreshing(refreshing);
        }
        // 384 = 256 + 128, so a new fragment config, even a null one, is pushed to the navigation
        // bar, the title bar and the web view.
        if ((flags & 384) != 0) {
            this.navigationLayout.setFragment(webViewFragment);
            this.titleLayout.setFragment(webViewFragment);
            this.wmpWebView.setSetting(webViewFragment);
            this.wmpWebView.setUserAgent(webViewFragment);
            this.wmpWebView.setWebClient(webViewFragment);
        }
        if ((flags & 273) != 0) {
            this.wmpWebView.setReload(reload);
        }
        if ((flags & 280) != 0) {
            // Posts the data when there is any, otherwise loads the URL
            if (webUrl != null) {
                Log.d("@", "@@@@@@webUrl : " + webUrl);
                if (postData != null) {
                    this.wmpWebView.postUrl(webUrl, postData);
                } else {
                    this.wmpWebView.loadUrl(webUrl);
                }
            }
        }
        // getBinding is non-null only after the stub has been inflated; until then the progress
        // layout is not bound at all.
        if (this.wmpProgress.getBinding() != null) {
            // 7 is the stub layout's viewModel variable: it shows this view model's progress.
            if ((flags & 272) != 0) this.wmpProgress.getBinding().setVariable(7, webFragmentViewModel);
            // This runs the child's pending bindings now, in the same pass as this binding.
            ViewDataBinding.executeBindingsOn(this.wmpProgress.getBinding());
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Setting only bit 256 is enough, because every update block in executeBindings also
            // tests 256.
            this.dirtyFlags = 256L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids match the registrations in executeBindings: 0 is reload, 1 is refreshing, 2 is
        // swipe enabled and 3 is the URL.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelReload((MutableLiveData) object, fieldId);
            case 1:
                return onChangeViewModelIsRefreshing((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelIsSwipeEnabled((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModelWebUrl((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    @Override // com.renrito.webview.databinding.WebViewFragmentBinding
    public void setFragmentConfig(@Nullable WebViewFragment webViewFragment) {
        this.fragmentConfig = webViewFragment;
        synchronized (this) {
            this.dirtyFlags |= 128;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override // com.renrito.webview.databinding.WebViewFragmentBinding
    public void setNavigationListener(@Nullable WebNavigationViewModel webNavigationViewModel) {
        // The value is only stored: no dirty bit is set, no rebind is requested, and
        // executeBindings never reads it.
        this.navigationListener = webNavigationViewModel;
    }

    @Override // com.renrito.webview.databinding.WebViewFragmentBinding
    public void setTitleListener(@Nullable TitleViewModel titleViewModel) {
        this.titleListener = titleViewModel;
    }

    @Override // com.renrito.webview.databinding.WebViewFragmentBinding
    public void setViewModel(@Nullable WebFragmentViewModel webFragmentViewModel) {
        this.viewModel = webFragmentViewModel;
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The variable ids are 8 for the view model, 6 for the title listener, 4 for the
        // navigation listener and 10 for the fragment config; any other id returns false.
        if (8 == variableId) {
            setViewModel((WebFragmentViewModel) variable);
        } else if (6 == variableId) {
            setTitleListener((TitleViewModel) variable);
        } else if (4 == variableId) {
            setNavigationListener((WebNavigationViewModel) variable);
        } else if (10 != variableId) {
            return false;
        } else {
            setFragmentConfig((WebViewFragment) variable);
        }
        return true;
    }

    private WebViewFragmentBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // localFieldCount 4 covers the observed fields 0 to 3; binding index 5 is wrapped in a
        // ViewStubProxy, and indices 0 to 4 are cast to the layout's views.
        super(bindingComponent, view, 4, new ViewStubProxy((ViewStub) bindings[5]), (SwipeRefreshLayout) bindings[2], (ConstraintLayout) bindings[0], (WmpWebNavigationLayout) bindings[4], (WmpTitleLayout) bindings[1], (CommonWebView) bindings[3]);
        this.dirtyFlags = -1L;
        // This links the proxy to this binding, so the child binding created when the stub
        // inflates is tied to it.
        this.wmpProgress.setContainingBinding(this);
        // These calls clear the binding tags that mapBindings used to find each view.
        this.refreshLayout.setTag(null);
        this.container.setTag(null);
        this.navigationLayout.setTag(null);
        this.titleLayout.setTag(null);
        this.wmpWebView.setTag(null);
        setRootTag(view);
        // The listener receives this binding as its host with id 1, and the first executeBindings
        // installs it on the refresh layout.
        this.refreshListener = new RefreshListener(this, 1);
        synchronized (this) {
            // The -1 set above is replaced by only the full-rebind bit before any rebind is
            // requested, so the first pass sets up every view.
            this.dirtyFlags = 256L;
        }
        requestRebind();
    }
}
