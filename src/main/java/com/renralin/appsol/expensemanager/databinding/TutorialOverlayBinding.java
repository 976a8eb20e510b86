/*
 * Finds the overlay frame and its target image once, from the layout root, and exposes them as
 * fields to the screen that shows the coach mark. The static inflate methods build the layout and
 * hand its root to bind, the only path that creates the binding. Every data-binding hook is a
 * no-op that reports no pending work.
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
 * Binding of layout tutorial_overlay: the coach mark of the arrange-categories screen.
 */
public class TutorialOverlayBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout tutorialLayout;

    @NonNull
    public final ImageView tutorialTarget;

    public TutorialOverlayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Both lookups search under the given root, so bind expects the root view of
        // tutorial_overlay.
        tutorialLayout = root.findViewById(R.id.tutorialLayout);
        tutorialTarget = root.findViewById(R.id.tutorialTarget);
        setRootTag(root);
    }

    @NonNull
    public static TutorialOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TutorialOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root, which bind needs;
        // attachToParent then adds it by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.tutorial_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TutorialOverlayBinding bind(@NonNull View view) {
        // No DataBindingComponent is passed, since the layout binds nothing.
        return new TutorialOverlayBinding(null, view);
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
