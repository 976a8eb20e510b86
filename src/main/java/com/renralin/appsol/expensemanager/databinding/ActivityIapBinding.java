/*
 * Holds the views of the activity_iapactivity layout, a purchase screen with four selectable
 * options, a close button, a TextView for managing the subscription and a progress bar. Each
 * option is a LinearLayout paired with its price texts: the first has one price view, the other
 * three an original and a discounted price each. The constructor, reached through inflate or bind,
 * looks each id up once; no binding variables exist, so the ViewDataBinding hooks stay empty.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout activity_iapactivity (IAPActivity).
 */
public class ActivityIapBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;

    /**
     * The option rows are LinearLayouts, so a click listener set on one covers its price texts too
     * unless those children handle clicks themselves.
     */
    @NonNull
    public final LinearLayout oneMonthButton;

    @NonNull
    public final TextView tvFirstProductPrice;

    @NonNull
    public final LinearLayout sixMonthsButton;

    @NonNull
    public final TextView tvSecondProductOriginalPrice;

    @NonNull
    public final TextView tvSecondProductDiscountedPrice;

    @NonNull
    public final LinearLayout yearlyButton;

    @NonNull
    public final TextView tvThirdProductOriginalPrice;

    @NonNull
    public final TextView tvThirdProductDiscountedPrice;

    @NonNull
    public final LinearLayout lifetimeButton;

    @NonNull
    public final TextView tvLifetimeOriginalPrice;

    @NonNull
    public final TextView tvLifetimePrice;

    @NonNull
    public final TextView manageSubscriptionButton;

    @NonNull
    public final ProgressBar loadingView;

    public ActivityIapBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument, 0, is the count of observable fields tracked; none are, matching the
        // always-false onFieldChange.
        super(bindingComponent, root, 0);
        closeButton = root.findViewById(R.id.closeButton);
        oneMonthButton = root.findViewById(R.id.oneMonthButton);
        tvFirstProductPrice = root.findViewById(R.id.tvFirstProductPrice);
        sixMonthsButton = root.findViewById(R.id.sixMonthsButton);
        tvSecondProductOriginalPrice = root.findViewById(R.id.tvSecondProductOriginalPrice);
        tvSecondProductDiscountedPrice = root.findViewById(R.id.tvSecondProductDiscountedPrice);
        yearlyButton = root.findViewById(R.id.yearlyButton);
        tvThirdProductOriginalPrice = root.findViewById(R.id.tvThirdProductOriginalPrice);
        tvThirdProductDiscountedPrice = root.findViewById(R.id.tvThirdProductDiscountedPrice);
        lifetimeButton = root.findViewById(R.id.lifetimeButton);
        tvLifetimeOriginalPrice = root.findViewById(R.id.tvLifetimeOriginalPrice);
        tvLifetimePrice = root.findViewById(R.id.tvLifetimePrice);
        manageSubscriptionButton = root.findViewById(R.id.manageSubscriptionButton);
        loadingView = root.findViewById(R.id.loadingView);
        // Tags the root view with this binding so it can be recovered later from that view.
        setRootTag(root);
    }

    @NonNull
    public static ActivityIapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; when attachToParent is true it must be
        // non-null, because addView is then called on it.
        View root = inflater.inflate(R.layout.activity_iapactivity, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityIapBinding bind(@NonNull View view) {
        return new ActivityIapBinding(null, view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * No binding expressions exist, so nothing can ever be pending.
     */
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
}
