/*
 * A bottom sheet for naming a category and choosing its icon from a fixed grid, which then writes
 * the category to Realm. If a Bundle was passed through setBundle, the sheet edits an existing
 * row: the name field and the matching icon are filled in, and on save the id, icons and expense
 * flag come from the bundle and the budget from the stored row. With no Bundle, the first icon is
 * preselected and the expense flag comes from setExpense. Grid picks and the save click both write
 * into one shared Category instance. The save click stores that instance with insertOrUpdate
 * inside a transaction, dismisses the sheet and notifies the host, which onAttach requires to
 * implement ItemClickListener.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.adapters.AddCategoryAdapter;
import com.renralin.appsol.expensemanager.models.Category;
import com.renralin.appsol.expensemanager.models.CategoryModel;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.realm.Realm;

import java.util.ArrayList;

public class BottomCategorySheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach. The save click calls it with an empty string once
     * the category is written.
     */
    private ItemClickListener mListener;
    /**
     * Null means a new category is being created. Otherwise it holds the row's values under the
     * Constants.CATEGORY_COL_* keys.
     */
    private Bundle bundle = null;

    public static BottomCategorySheet newInstance() {
        return new BottomCategorySheet();
    }

    public interface ItemClickListener {
        public void onItemClick(String item);
    }

    /**
     * The host activity, or null while this fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Chooses between the dark and light layout. Both must define the ids that onViewCreated
        // looks up.
        if (Constants.isDarkTheme(getLifecycleActivity())) {
            return inflater.inflate(R.layout.activity_add_category_dark, container, false);
        } else
            return inflater.inflate(R.layout.activity_add_category, container, false);
    }

    /**
     * Takes effect only if called before onViewCreated, because both the prefill and the save
     * click read the field.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as listener so we can send events to it
            mListener = (ItemClickListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new RuntimeException(context.toString()
                    + " must implement ItemClickListener");
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        EditText txtNewCatName = view.findViewById(R.id.txt_new_cat_name);
        ImageView imgDone = view.findViewById(R.id.img_done);
        txtNewCatName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is only whitespace, such as "   ", trims to empty and shows the plain
                // save icon.
                if (!s.toString().trim().equalsIgnoreCase("")) {
                    imgDone.setImageResource(Constants.isDarkTheme(getContext()) ? R.drawable.ic_save_select : R.drawable.ic_save_select);
                } else {
                    imgDone.setImageResource(R.drawable.ic_save);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        RecyclerView rvCategories = view.findViewById(R.id.rv_cat);
        // Four columns, so the 13 built-in entries fill three full rows plus one cell.
        rvCategories.setLayoutManager(new GridLayoutManager(getLifecycleActivity(), 4));
        final Realm realm = RealmSingleton.getRealm();
        // Shared by the grid callback and the save click, so its fields hold whatever the most
        // recent step set.
        final Category category = new Category();
        // A fresh list is built on every view creation with nothing selected yet, so selection is
        // applied just below.
        final ArrayList<CategoryModel> categoryModels = makeDummyCategories();
        if (bundle != null) {
            int id = bundle.getInt(Constants.CATEGORY_COL_ID);
            String icon = bundle.getString(Constants.CATEGORY_COL_ICON);
            String icon_dark = bundle.getString(Constants.CATEGORY_COL_ICON_DARK);
            String icon_small = bundle.getString(Constants.CATEGORY_COL_ICON_SMALL);
            String icon_small_dark = bundle.getString(Constants.CATEGORY_COL_ICON_SMALL_DARK);
            boolean isExp = bundle.getBoolean(Constants.CATEGORY_COL_IS_EXPENSE);
            txtNewCatName.setText(bundle.getString(Constants.CATEGORY_COL_NAME));
            // Marks the first entry whose icon name equals the stored one, ignoring case. If none
            // matches, nothing is highlighted.
            for (CategoryModel categoryModel : categoryModels) {
                if (categoryModel.getIcon().equalsIgnoreCase(icon)) {
                    categoryModel.setSelected(true);
                    break;
                }
            }
            category.setExpense(isExp);
            category.setIcon(icon);
            category.setIcon_dark(icon_dark);
            category.setIconSmall(icon_small);
            category.setIconSmallDark(icon_small_dark);
        } else {
            // makeDummyCategories always returns 13 entries, so the first one ("Food & Drinks") is
            // preselected.
            if (categoryModels.size() > 0) {
                categoryModels.get(0).setSelected(true);
                category.setIcon(categoryModels.get(0).getIcon());
                category.setIcon_dark(categoryModels.get(0).getIcon_dark());
                category.setIconSmall(categoryModels.get(0).getIconSmall());
                category.setIconSmallDark(categoryModels.get(0).getIconSmallDark());
                // The new row takes its expense flag from setExpense, which defaults to false,
                // rather than from the model.
                category.setExpense(fromExpense);
            }
        }
        // Copies every field of the tapped model into the shared category. On save the name is
        // replaced by the text field and the expense flag is set again, so for a new row only the
        // icon fields of a pick are kept.
        AddCategoryAdapter adapter = new AddCategoryAdapter(getLifecycleActivity(), categoryModels, position -> {
            category.setName(categoryModels.get(position).getName());
            category.setIcon(categoryModels.get(position).getIcon());
            category.setIcon_dark(categoryModels.get(position).getIcon_dark());
            category.setIconSmall(categoryModels.get(position).getIconSmall());
            category.setIconSmallDark(categoryModels.get(position).getIconSmallDark());
            category.setExpense(categoryModels.get(position).isExpense());
        });

        rvCategories.setAdapter(adapter);

        // The interstitial is requested on every tap, before the name is checked.
        imgDone.setOnClickListener(v -> {
            if (getLifecycleActivity() != null) {
                ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).showIntersitial((AppCompatActivity) getLifecycleActivity());
            }
            // A blank name writes nothing and only shows a toast.
            if (!txtNewCatName.getText().toString().trim().equalsIgnoreCase("")) {
                category.setName(txtNewCatName.getText().toString().trim());
                // executeTransaction runs the block synchronously on this thread and commits when
                // it returns.
                realm.executeTransaction(realm1 -> {
                    if (bundle != null) {
                        // Reusing the bundle's id makes insertOrUpdate overwrite that row instead
                        // of adding one. In edit mode the icon fields are always reset from the
                        // bundle, so a grid pick does not change them.
                        category.setId(bundle.getInt(Constants.CATEGORY_COL_ID));
                        category.setExpense(bundle.getBoolean(Constants.CATEGORY_COL_IS_EXPENSE));
                        String icon = bundle.getString(Constants.CATEGORY_COL_ICON);
                        String icon_dark = bundle.getString(Constants.CATEGORY_COL_ICON_DARK);
                        String icon_small = bundle.getString(Constants.CATEGORY_COL_ICON_SMALL);
                        String icon_small_dark = bundle.getString(Constants.CATEGORY_COL_ICON_SMALL_DARK);
                        category.setIcon(icon);
                        category.setIcon_dark(icon_dark);
                        category.setIconSmall(icon_small);
                        category.setIconSmallDark(icon_small_dark);
                        // The stored budget is kept: the row is replaced as a whole.
                        Category stored = realm1.where(Category.class).equalTo(Constants.CATEGORY_COL_ID, category.getId()).findFirst();
                        category.setBudget(stored.getBudget());
                        category.setBudgetEnable(stored.isBudgetEnable());
                    } else {
                        category.setExpense(fromExpense);
                    }
                    realm1.insertOrUpdate(category);
                    // The dismissal and the host callback run inside the write block, after
                    // insertOrUpdate.
                    dismiss();
                    mListener.onItemClick("");
                });
            } else {
                Toast.makeText(getLifecycleActivity(), "Please write category name.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment leaves its activity.
        mListener = null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the 13 selectable entries from parallel arrays read at the same index i. Every array
     * must be as long as cat_names, or the loop throws ArrayIndexOutOfBoundsException. For
     * example, i = 11 yields "Savings" with ic_savings, saving_dark, primitive true and expense
     * false.
     */
    private ArrayList<CategoryModel> makeDummyCategories() {
        ArrayList<CategoryModel> categoryModels = new ArrayList<>();
        String cat_names[] = {"Food & Drinks", "Health", "Leisure", "Shopping", "Transportation", "Utilities", "No Name", "No Name", "No Name", "No Name", "Salary", "Savings", "No Name"};
        String cat_icons[] = {"ic_food_drinks", "ic_health", "ic_leisure", "ic_shopping", "ic_transportation", "ic_utilities", "ic_feul", "ic_mobile", "ic_train", "ic_trolly", "ic_salary", "ic_savings", "ic_default"};
        String cat_icons_dark[] = {"food_drinks_dark", "health_dark", "leisure_dark", "shopping_dark", "transportation_dark", "utilities_dark", "feul_dark", "mobile_dark", "train_dark", "trolly_dark", "salary_dark", "saving_dark", "default_dark"};
        String cat_icons_small[] = {"ic_food_drinks_cat", "ic_health_cat", "ic_leisure_cat", "ic_shopping_cat", "ic_transportation_cat", "ic_utilities_cat", "ic_feul_cat", "ic_mobile_cat", "ic_train_cat", "ic_trolly_cat", "ic_salary_cat", "ic_savings_cat", "ic_default_cat"};
        String cat_icons_small_dark[] = {"food_drinks_dark_seleted", "health_dark_seleted", "leisure_dark_seleted", "shopping_dark_seleted", "transportation_dark_seleted", "utilities_dark_seleted", "feul_dark_seleted", "mobile_dark_seleted", "train_dark_seleted", "trolly_dark_seleted", "salary_dark_seleted", "saving_dark_seleted", "default_dark_selected"};
        // Per-entry primitive flag. BottomIncomeSheet lists only categories stored with primitive
        // set.
        boolean cat_primitve[] = {true, true, true, true, true, true, false, false, false, false, false, true, true};
        boolean cat_expense[] = {true, true, true, true, true, true, true, true, true, true, true, false, false};

        for (int i = 0; i < cat_names.length; i++) {
            CategoryModel category = new CategoryModel();
            category.setName(cat_names[i]);
            category.setIcon(cat_icons[i]);
            category.setIcon_dark(cat_icons_dark[i]);
            category.setIconSmall(cat_icons_small[i]);
            category.setIconSmallDark(cat_icons_small_dark[i]);
            category.setExpense(cat_expense[i]);
            category.setPrimitive(cat_primitve[i]);
            categoryModels.add(category);
        }
        return categoryModels;
    }

    /**
     * Defaults to false, so a new category is saved as income unless setExpense(true) was called.
     */
    private boolean fromExpense;

    public void setExpense(boolean fromExpense) {
        this.fromExpense = fromExpense;
    }
}
