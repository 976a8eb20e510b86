/*
 * Holds one cell of the icon picker's grid: the FrameLayout root and its ImageView. Inflation goes
 * through bind into the constructor, which takes the root itself as layoutIcon, finds the image by
 * id, then tags the root. The remaining overrides report no variables, no pending work and no
 * field changes.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout icon_list: an icon of the icon picker's grid.
 */
public class IconListBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout layoutIcon;

    @NonNull
    public final ImageView imgIcon;

    public IconListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The layout's root must be a FrameLayout; any other root makes this cast throw
        // ClassCastException when bind runs.
        layoutIcon = (FrameLayout) root;
        imgIcon = root.findViewById(R.id.imgIcon);
        setRootTag(root);
    }

    @NonNull
    public static IconListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IconListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; it is joined below when attachToParent is
        // true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.icon_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconListBinding bind(@NonNull View view) {
        return new IconListBinding(null, view);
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
