/*
 * Holds the views of the activity_new_main_parent layout and exposes many of them under several
 * field names, each alias being the very same object as its source field. The constructor looks up
 * each distinct id once, then copies the reference into every alias; the period arrows and label
 * come from the included header's binding instead of a lookup on the root. inflate and bind both
 * end in the constructor, and the layout has no binding variables, so the ViewDataBinding
 * overrides do nothing.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;

/**
 * Binding of activity_new_main_parent (NewMainParentActivity). The activity's code names some views
 * in several ways (the period label is txtFiscalPeriod, txtPeriod, periodSpinner, tvPeriod,
 * selectedPeriod, dateTv, filterSpinner and filterButton); each name is a field holding the one view.
 */
public class ActivityMainBinding extends ViewDataBinding {
    public final LinearLayout mainContainer;
    public final Toolbar toolbar;
    public final ImageView backButton;
    public final TextView txtTitle;
    public final TextView headerTitle;
    public final TextView tvTitle;
    public final TextView toolbarTitle;
    public final TextView titleText;
    public final TextView titleTv;
    public final TextView btnUpgrade;
    public final LinearLayout accountHeader;
    public final MainPeriodHeaderBinding headerLayout;
    public final ImageView btnPreviousPeriod;
    public final ImageView btnPrevious;
    public final ImageView prevBtn;
    public final TextView txtFiscalPeriod;
    public final TextView txtPeriod;
    public final TextView periodSpinner;
    public final TextView tvPeriod;
    public final TextView selectedPeriod;
    public final TextView dateTv;
    public final TextView filterSpinner;
    public final TextView filterButton;
    public final ImageView btnNextPeriod;
    public final ImageView nextPeriodButton;
    public final LinearLayout summaryLayout;
    public final View periodIndicator;
    public final View viewToday;
    public final LinearLayout periodHeader;
    public final ImageView btnPreviousBudgetPeriod;
    public final TextView txtBudgetPeriod;
    public final TextView tvBudgetPeriod;
    public final TextView txtDate;
    public final ImageView btnNextBudgetPeriod;
    public final LinearLayout filterHeader;
    public final TextView btnHelp;
    public final FrameLayout homeContent;
    public final MeowBottomNavigation bottomNavigation;
    public final MainAdViewBinding adLayout;
    public final MainAdViewBinding layoutAd;
    public final MainAdLoadingBinding adLoading;
    public final MainAdLoadingBinding viewAdLayout;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        mainContainer = root.findViewById(R.id.mainContainer);
        toolbar = root.findViewById(R.id.toolbar);
        backButton = root.findViewById(R.id.backButton);
        txtTitle = root.findViewById(R.id.txtTitle);
        // These five names all point at the txtTitle view, so text set through any of them shows
        // in the one title.
        headerTitle = txtTitle;
        tvTitle = txtTitle;
        toolbarTitle = txtTitle;
        titleText = txtTitle;
        titleTv = txtTitle;
        btnUpgrade = root.findViewById(R.id.btnUpgrade);
        accountHeader = root.findViewById(R.id.accountHeader);
        // The header is an included layout with its own binding; it has to be assigned before its
        // fields are read below, which Java's definite assignment rule for final fields also
        // enforces.
        headerLayout = MainPeriodHeaderBinding.bind(root.findViewById(R.id.headerLayout));
        // Taken from the header binding, not from root, so btnPreviousPeriod, btnPrevious and
        // prevBtn are the same object as headerLayout.btnPreviousPeriod.
        btnPreviousPeriod = headerLayout.btnPreviousPeriod;
        btnPrevious = btnPreviousPeriod;
        prevBtn = btnPreviousPeriod;
        txtFiscalPeriod = headerLayout.txtFiscalPeriod;
        txtPeriod = txtFiscalPeriod;
        periodSpinner = txtFiscalPeriod;
        tvPeriod = txtFiscalPeriod;
        selectedPeriod = txtFiscalPeriod;
        dateTv = txtFiscalPeriod;
        filterSpinner = txtFiscalPeriod;
        filterButton = txtFiscalPeriod;
        // btnNextPeriod and nextPeriodButton likewise share the header's next arrow.
        btnNextPeriod = headerLayout.btnNextPeriod;
        nextPeriodButton = btnNextPeriod;
        summaryLayout = root.findViewById(R.id.summaryLayout);
        periodIndicator = root.findViewById(R.id.periodIndicator);
        // viewToday is the periodIndicator view under a second name.
        viewToday = periodIndicator;
        periodHeader = root.findViewById(R.id.periodHeader);
        btnPreviousBudgetPeriod = root.findViewById(R.id.btnPreviousBudgetPeriod);
        txtBudgetPeriod = root.findViewById(R.id.txtBudgetPeriod);
        // tvBudgetPeriod and txtDate both refer to txtBudgetPeriod, so a date written through
        // txtDate replaces the budget period text.
        tvBudgetPeriod = txtBudgetPeriod;
        txtDate = txtBudgetPeriod;
        btnNextBudgetPeriod = root.findViewById(R.id.btnNextBudgetPeriod);
        filterHeader = root.findViewById(R.id.filterHeader);
        btnHelp = root.findViewById(R.id.btnHelp);
        homeContent = root.findViewById(R.id.homeContent);
        bottomNavigation = root.findViewById(R.id.bottomNavigation);
        adLayout = MainAdViewBinding.bind(root.findViewById(R.id.adLayout));
        // layoutAd and adLayout, like viewAdLayout and adLoading below, are one binding object
        // each, so their inner views are shared too.
        layoutAd = adLayout;
        adLoading = MainAdLoadingBinding.bind(root.findViewById(R.id.adLoading));
        viewAdLayout = adLoading;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Here the inflater itself attaches the view when attachToRoot is true, rather than
        // addView after inflation as in the other bindings.
        return bind(inflater.inflate(R.layout.activity_new_main_parent, root, attachToRoot));
    }

    public static ActivityMainBinding bind(View view) {
        return new ActivityMainBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns false for every id, as the layout declares no variables.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
