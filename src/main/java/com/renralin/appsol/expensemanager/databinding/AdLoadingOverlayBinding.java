/*
 * Binds the two views of the ad loading overlay once in the constructor and then exposes each
 * under extra field names for the screens that include it. Other bindings in this package, such as
 * AddNewAccountBinding, reach it through bind on the included root, while inflate serves a
 * standalone overlay; all paths end in the constructor.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout ad_loading_overlay: the overlay shown while an interstitial ad plays. The
 * screens name its two views in several ways: layoutAdsIntrs (container, adLoadingContainer,
 * adLayout) and viewBlackScreen (loadingView, adLoadingView, adView).
 */
public class AdLoadingOverlayBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout layoutAdsIntrs;

    /**
     * Typed as ProgressBar here while the aliases below are plain View, so progress calls need
     * this field or a cast.
     */
    @NonNull
    public final ProgressBar viewBlackScreen;

    /**
     * Declared as View, so only View methods such as setVisibility are available through the
     * aliases without a cast.
     */
    @NonNull
    public final View container;

    @NonNull
    public final View loadingView;

    @NonNull
    public final View adLoadingContainer;

    @NonNull
    public final View adLoadingView;

    @NonNull
    public final View adLayout;

    @NonNull
    public final View adView;

    public AdLoadingOverlayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        layoutAdsIntrs = root.findViewById(R.id.layoutAdsIntrs);
        viewBlackScreen = root.findViewById(R.id.viewBlackScreen);
        // The aliases are assigned only after both lookups, since each copies a reference that
        // must already be set.
        container = layoutAdsIntrs;
        loadingView = viewBlackScreen;
        adLoadingContainer = layoutAdsIntrs;
        adLoadingView = viewBlackScreen;
        adLayout = layoutAdsIntrs;
        adView = viewBlackScreen;
        setRootTag(root);
    }

    @NonNull
    public static AdLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdLoadingOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ad_loading_overlay, parent, false);
        // Inflated detached, then added by hand; attachToParent true with a null parent throws at
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdLoadingOverlayBinding bind(@NonNull View view) {
        return new AdLoadingOverlayBinding(null, view);
    }

    // The layout has no variables or expressions, so there is nothing to bind.

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // false means the id is not a variable of this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
