/*
 * Wraps the banner container layout, whose root is itself the frame that banner content goes into.
 * Both inflating and binding lead to the constructor, which casts the root instead of searching
 * for a child view.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout banner_container: the frame that receives a banner AdView (bannerFrame, also
 * named adContainer).
 */
public class BannerContainerBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout bannerFrame;

    @NonNull
    public final FrameLayout adContainer;

    public BannerContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The cast requires the root view to be a FrameLayout. Any other root throws
        // ClassCastException.
        bannerFrame = (FrameLayout) root;
        // Both fields point to the same object, so changes made through either name affect a
        // single frame.
        adContainer = bannerFrame;
        setRootTag(root);
    }

    @NonNull
    public static BannerContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BannerContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.banner_container, parent, false);
        if (attachToParent) {
            // Adding the view after an unattached inflate makes the returned binding wrap the new
            // frame. parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BannerContainerBinding bind(@NonNull View view) {
        return new BannerContainerBinding(null, view);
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
        // Always false, because no variable id is accepted.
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
