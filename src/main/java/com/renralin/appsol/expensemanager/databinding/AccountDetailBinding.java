/*
 * Holds typed references to the views of the account detail layout, so screen code reaches them
 * without its own lookups. The constructor finds every view once by id, binds the included period
 * bar, banner and ad overlay through their own binding classes, and tags the root. inflate and
 * bind are the only ways in, and both end in that constructor. The period tabs come as day, week,
 * month and year groups of button, label and indicator.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout activity_account_detail: the account detail screen. periodNav is also named
 * periodNavigation, viewAdLayout also adLoadingLayout, periodText also periodLabel.
 */
public class AccountDetailBinding extends ViewDataBinding {
    @NonNull
    public final PeriodNavBarBinding periodNav;

    /**
     * The same object as periodNav, not a second bar; both names reach one set of views.
     */
    @NonNull
    public final PeriodNavBarBinding periodNavigation;

    @NonNull
    public final FrameLayout iconBackground;

    @NonNull
    public final ImageView accountIcon;

    @NonNull
    public final TextView accountName;

    @NonNull
    public final TextView balanceText;

    /**
     * Day tab: the clickable area, its label and the indicator under it. Week, month and year
     * follow the same pattern.
     */
    @NonNull
    public final LinearLayout dayButton;

    @NonNull
    public final TextView dayTab;

    @NonNull
    public final View dayIndicator;

    @NonNull
    public final LinearLayout weekButton;

    @NonNull
    public final TextView weekTab;

    @NonNull
    public final View weekIndicator;

    @NonNull
    public final LinearLayout monthButton;

    @NonNull
    public final TextView monthTab;

    @NonNull
    public final View monthIndicator;

    @NonNull
    public final LinearLayout yearButton;

    @NonNull
    public final TextView yearTab;

    @NonNull
    public final View yearIndicator;

    @NonNull
    public final TextView periodText;

    @NonNull
    public final TextView periodLabel;

    @NonNull
    public final TextView totalText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyView;

    /**
     * Included layouts are wrapped in their own bindings instead of being exposed as plain views.
     */
    @NonNull
    public final BannerContainerBinding bannerAd;

    @NonNull
    public final AdLoadingOverlayBinding viewAdLayout;

    @NonNull
    public final AdLoadingOverlayBinding adLoadingLayout;

    public AccountDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means there are no tracked observable fields, which is why onFieldChange has
        // nothing to handle.
        super(bindingComponent, root, 0);
        periodNav = PeriodNavBarBinding.bind(root.findViewById(R.id.periodNav));
        periodNavigation = periodNav;
        iconBackground = root.findViewById(R.id.iconBackground);
        accountIcon = root.findViewById(R.id.accountIcon);
        accountName = root.findViewById(R.id.accountName);
        balanceText = root.findViewById(R.id.balanceText);
        dayButton = root.findViewById(R.id.dayButton);
        dayTab = root.findViewById(R.id.dayTab);
        dayIndicator = root.findViewById(R.id.dayIndicator);
        weekButton = root.findViewById(R.id.weekButton);
        weekTab = root.findViewById(R.id.weekTab);
        weekIndicator = root.findViewById(R.id.weekIndicator);
        monthButton = root.findViewById(R.id.monthButton);
        monthTab = root.findViewById(R.id.monthTab);
        monthIndicator = root.findViewById(R.id.monthIndicator);
        yearButton = root.findViewById(R.id.yearButton);
        yearTab = root.findViewById(R.id.yearTab);
        yearIndicator = root.findViewById(R.id.yearIndicator);
        periodText = root.findViewById(R.id.periodText);
        periodLabel = periodText;
        totalText = root.findViewById(R.id.totalText);
        recyclerView = root.findViewById(R.id.recyclerView);
        emptyView = root.findViewById(R.id.emptyView);
        bannerAd = BannerContainerBinding.bind(root.findViewById(R.id.bannerAd));
        viewAdLayout = AdLoadingOverlayBinding.bind(root.findViewById(R.id.viewAdLayout));
        adLoadingLayout = viewAdLayout;
        // Stores this binding on the root so that DataBindingUtil.getBinding can return it for
        // that view.
        setRootTag(root);
    }

    /**
     * With no parent, layout attributes on the root aren't resolved against one.
     */
    @NonNull
    public static AccountDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so root is always the layout's own view, which
        // bind needs. Passing true would make inflate return the parent.
        View root = inflater.inflate(R.layout.activity_account_detail, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountDetailBinding bind(@NonNull View view) {
        return new AccountDetailBinding(null, view);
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
        // false tells callers that no variable with that id exists here.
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
