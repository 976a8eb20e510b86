/*
 * Collects every view the Home tab updates: ten category slots, the pie chart, an other-categories
 * row, the income, expense and balance amounts and three add buttons. All are found by id once in
 * the constructor. Callers then write into them directly, because this binding holds no variables
 * and runs no binding pass. The slot fields are numbered 1 to 10 with matching ids, so code that
 * fills slots by index must map each index to these fields by hand.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of fragment_new_home_fragment (the main screen's Home tab). The listeners that refresh
 * the tab read the side from selectedTab, which is the pie chart (its tag is the side shown).
 */
public class FragmentNewHomeFragmentBinding extends ViewDataBinding {
    /**
     * Slot 1 group. Each slot is four views sharing one number suffix, and the constructor's ids
     * use the same suffix, so an eleventh slot would need four fields, four lookups and four
     * layout ids.
     */
    public final FrameLayout categoryBackground1;
    public final ImageView categoryIcon1;
    public final TextView categoryName1;
    public final TextView categoryAmount1;
    public final FrameLayout categoryBackground2;
    public final ImageView categoryIcon2;
    public final TextView categoryName2;
    public final TextView categoryAmount2;
    public final FrameLayout categoryBackground3;
    public final ImageView categoryIcon3;
    public final TextView categoryName3;
    public final TextView categoryAmount3;
    public final FrameLayout categoryBackground4;
    public final ImageView categoryIcon4;
    public final TextView categoryName4;
    public final TextView categoryAmount4;
    public final FrameLayout categoryBackground5;
    public final ImageView categoryIcon5;
    public final TextView categoryName5;
    public final TextView categoryAmount5;
    public final FrameLayout categoryBackground6;
    public final ImageView categoryIcon6;
    public final TextView categoryName6;
    public final TextView categoryAmount6;
    public final FrameLayout categoryBackground7;
    public final ImageView categoryIcon7;
    public final TextView categoryName7;
    public final TextView categoryAmount7;
    public final FrameLayout categoryBackground8;
    public final ImageView categoryIcon8;
    public final TextView categoryName8;
    public final TextView categoryAmount8;
    public final FrameLayout categoryBackground9;
    public final ImageView categoryIcon9;
    public final TextView categoryName9;
    public final TextView categoryAmount9;
    /**
     * Slot 10 is the last numbered slot that this binding exposes.
     */
    public final FrameLayout categoryBackground10;
    public final ImageView categoryIcon10;
    public final TextView categoryName10;
    public final TextView categoryAmount10;
    public final PieChart pieChart;
    /**
     * The same object as pieChart, not a second chart. A tag set through either name is read back
     * through the other.
     */
    public final PieChart selectedTab;
    /**
     * Typed as a plain View, so any view type with this id fits here, unlike the typed fields
     * around it.
     */
    public final View otherCategoriesIcon;
    public final TextView otherCategoriesLabel;
    public final TextView otherCategoriesAmount;
    public final TextView incomeAmount;
    public final TextView expenseAmount;
    public final TextView balanceAmount;
    public final TextView addExpenseButton;
    public final TextView addIncomeButton;
    /**
     * These three add controls are TextViews, so each id must resolve to a TextView or a subclass,
     * and click handling goes on those text views.
     */
    public final TextView addCategoryButton;

    public FragmentNewHomeFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields are watched.
        super(bindingComponent, root, 0);
        // findViewById returns null for an id absent from the layout, and none of these fields has
        // a null annotation, so any such gap shows up only when the field is used.
        categoryBackground1 = root.findViewById(R.id.categoryBackground1);
        categoryIcon1 = root.findViewById(R.id.categoryIcon1);
        categoryName1 = root.findViewById(R.id.categoryName1);
        categoryAmount1 = root.findViewById(R.id.categoryAmount1);
        categoryBackground2 = root.findViewById(R.id.categoryBackground2);
        categoryIcon2 = root.findViewById(R.id.categoryIcon2);
        categoryName2 = root.findViewById(R.id.categoryName2);
        categoryAmount2 = root.findViewById(R.id.categoryAmount2);
        categoryBackground3 = root.findViewById(R.id.categoryBackground3);
        categoryIcon3 = root.findViewById(R.id.categoryIcon3);
        categoryName3 = root.findViewById(R.id.categoryName3);
        categoryAmount3 = root.findViewById(R.id.categoryAmount3);
        categoryBackground4 = root.findViewById(R.id.categoryBackground4);
        categoryIcon4 = root.findViewById(R.id.categoryIcon4);
        categoryName4 = root.findViewById(R.id.categoryName4);
        categoryAmount4 = root.findViewById(R.id.categoryAmount4);
        categoryBackground5 = root.findViewById(R.id.categoryBackground5);
        categoryIcon5 = root.findViewById(R.id.categoryIcon5);
        categoryName5 = root.findViewById(R.id.categoryName5);
        categoryAmount5 = root.findViewById(R.id.categoryAmount5);
        categoryBackground6 = root.findViewById(R.id.categoryBackground6);
        categoryIcon6 = root.findViewById(R.id.categoryIcon6);
        categoryName6 = root.findViewById(R.id.categoryName6);
        categoryAmount6 = root.findViewById(R.id.categoryAmount6);
        categoryBackground7 = root.findViewById(R.id.categoryBackground7);
        categoryIcon7 = root.findViewById(R.id.categoryIcon7);
        categoryName7 = root.findViewById(R.id.categoryName7);
        categoryAmount7 = root.findViewById(R.id.categoryAmount7);
        categoryBackground8 = root.findViewById(R.id.categoryBackground8);
        categoryIcon8 = root.findViewById(R.id.categoryIcon8);
        categoryName8 = root.findViewById(R.id.categoryName8);
        categoryAmount8 = root.findViewById(R.id.categoryAmount8);
        categoryBackground9 = root.findViewById(R.id.categoryBackground9);
        categoryIcon9 = root.findViewById(R.id.categoryIcon9);
        categoryName9 = root.findViewById(R.id.categoryName9);
        categoryAmount9 = root.findViewById(R.id.categoryAmount9);
        categoryBackground10 = root.findViewById(R.id.categoryBackground10);
        categoryIcon10 = root.findViewById(R.id.categoryIcon10);
        categoryName10 = root.findViewById(R.id.categoryName10);
        categoryAmount10 = root.findViewById(R.id.categoryAmount10);
        pieChart = root.findViewById(R.id.pieChart);
        // Assigned after pieChart is found, so both names hold the same reference, or both are
        // null if the layout has no pieChart id.
        selectedTab = pieChart;
        otherCategoriesIcon = root.findViewById(R.id.otherCategoriesIcon);
        otherCategoriesLabel = root.findViewById(R.id.otherCategoriesLabel);
        otherCategoriesAmount = root.findViewById(R.id.otherCategoriesAmount);
        incomeAmount = root.findViewById(R.id.incomeAmount);
        expenseAmount = root.findViewById(R.id.expenseAmount);
        balanceAmount = root.findViewById(R.id.balanceAmount);
        addExpenseButton = root.findViewById(R.id.addExpenseButton);
        addIncomeButton = root.findViewById(R.id.addIncomeButton);
        addCategoryButton = root.findViewById(R.id.addCategoryButton);
    }

    public static FragmentNewHomeFragmentBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the layout root gets no parent-based layout parameters until
        // it is added somewhere.
        return inflate(inflater, null, false);
    }

    public static FragmentNewHomeFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, the inflater returns the parent, and this binding is then
        // built on the parent, whose subtree still contains every id above.
        return bind(inflater.inflate(R.layout.fragment_new_home_fragment, root, attachToRoot));
    }

    public static FragmentNewHomeFragmentBinding bind(View view) {
        return new FragmentNewHomeFragmentBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variable exists, so every id gets false.
        return false;
    }

    /**
     * Empty because no expressions exist; values reach the views only through the fields.
     */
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
