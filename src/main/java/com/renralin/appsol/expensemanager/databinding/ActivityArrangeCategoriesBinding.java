/*
 * Exposes the arrange categories screen's views to its activity: a toolbar with back and help
 * buttons, two tabs that each have a label and an indicator, a ViewPager, and two included layouts
 * for the banner and the tutorial overlay. The constructor finds every view once by id, wraps the
 * includes in their own bindings and tags the root. inflate and bind both end in that constructor.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout activity_arrange_categories: the arrange categories screen.
 */
public class ActivityArrangeCategoriesBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backButton;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ImageView helpButton;

    /**
     * First tab: the clickable area, its label and the indicator under it. The second tab has the
     * same three views.
     */
    @NonNull
    public final LinearLayout firstTabButton;

    @NonNull
    public final TextView tab1Label;

    @NonNull
    public final View tab1Indicator;

    @NonNull
    public final LinearLayout secondTabButton;

    @NonNull
    public final TextView tab2Label;

    @NonNull
    public final View tab2Indicator;

    /**
     * Nothing in this class links the tab views to the pager; the screen code has to connect them.
     */
    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final BannerContainerBinding adBanner;

    /**
     * An included layout, bound through TutorialOverlayBinding so its own views are reached by
     * field.
     */
    @NonNull
    public final TutorialOverlayBinding tutorialOverlay;

    public ActivityArrangeCategoriesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means there are no tracked observable fields.
        super(bindingComponent, root, 0);
        backButton = root.findViewById(R.id.backButton);
        toolbar = root.findViewById(R.id.toolbar);
        helpButton = root.findViewById(R.id.helpButton);
        firstTabButton = root.findViewById(R.id.firstTabButton);
        tab1Label = root.findViewById(R.id.tab1Label);
        tab1Indicator = root.findViewById(R.id.tab1Indicator);
        secondTabButton = root.findViewById(R.id.secondTabButton);
        tab2Label = root.findViewById(R.id.tab2Label);
        tab2Indicator = root.findViewById(R.id.tab2Indicator);
        viewPager = root.findViewById(R.id.viewPager);
        adBanner = BannerContainerBinding.bind(root.findViewById(R.id.adBanner));
        tutorialOverlay = TutorialOverlayBinding.bind(root.findViewById(R.id.tutorialOverlay));
        // Lets the binding be looked up again from the root view.
        setRootTag(root);
    }

    @NonNull
    public static ActivityArrangeCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityArrangeCategoriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand below, so bind always gets the layout's own root
        // instead of the parent.
        View root = inflater.inflate(R.layout.activity_arrange_categories, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityArrangeCategoriesBinding bind(@NonNull View view) {
        return new ActivityArrangeCategoriesBinding(null, view);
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
        // No variables are declared, so every id is refused with false.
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
