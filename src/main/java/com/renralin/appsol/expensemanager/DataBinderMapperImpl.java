/*
 * Maps the app's layout resources to their view binding classes for the androidx data binding
 * framework. A static table turns each Android layout resource id into a small local index from 1
 * to 37. The two getDataBinder overloads use that index to pick a case, check the root view's tag,
 * and build the matching binding object. getLayoutId works the other way, turning a root tag
 * string back into a layout resource id through a second table. collectDependencies adds the base
 * adapters mapper from the library, and convertBrIdToString resolves bindable-property ids through
 * a one-entry table.
 */
package com.renralin.appsol.expensemanager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.renralin.appsol.expensemanager.databinding.ActivityLocalBackupBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentNewAccountBinding;
import com.renralin.appsol.expensemanager.databinding.AccountListBinding;
import com.renralin.appsol.expensemanager.databinding.ActivityNewMainBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentNewAnalyticsBinding;
import com.renralin.appsol.expensemanager.databinding.ActionBarBinding;
import com.renralin.appsol.expensemanager.databinding.ActivityMainBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentNewBudgetBinding;
import com.renralin.appsol.expensemanager.databinding.AccountDetailBinding;
import com.renralin.appsol.expensemanager.databinding.ReminderBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentNewCurrencyBinding;
import com.renralin.appsol.expensemanager.databinding.AddNewAccountBinding;
import com.renralin.appsol.expensemanager.databinding.AdViewBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentNewHomeFragmentBinding;
import com.renralin.appsol.expensemanager.databinding.AddNewCategoryBinding;
import com.renralin.appsol.expensemanager.databinding.BottomNavigationItemBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentSetBudgetSheetBinding;
import com.renralin.appsol.expensemanager.databinding.ActivityAppLanguageSelectorBinding;
import com.renralin.appsol.expensemanager.databinding.CategoriesListBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentSetFiscalPeriodSheetBinding;
import com.renralin.appsol.expensemanager.databinding.AppLockBinding;
import com.renralin.appsol.expensemanager.databinding.ExpenseFragmentBinding;
import com.renralin.appsol.expensemanager.databinding.IconListBinding;
import com.renralin.appsol.expensemanager.databinding.ActivityArrangeCategoriesBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentAccountAnalysisBinding;
import com.renralin.appsol.expensemanager.databinding.IncomeFragmentBinding;
import com.renralin.appsol.expensemanager.databinding.ActivityDriveBackupBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentAddExpenseSheetBinding;
import com.renralin.appsol.expensemanager.databinding.LayoutBlankScreenBinding;
import com.renralin.appsol.expensemanager.databinding.ActivityExportBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentExpenseIncomeFlowBinding;
import com.renralin.appsol.expensemanager.databinding.SingleActionBarBinding;
import com.renralin.appsol.expensemanager.databinding.ActivityHistoryBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentExpenseOverviewBinding;
import com.renralin.appsol.expensemanager.databinding.IapPreviewBinding;
import com.renralin.appsol.expensemanager.databinding.FragmentHistoryBinding;
import com.renralin.appsol.expensemanager.databinding.ActivityIapBinding;

/**
 * The data binding framework calls this mapper through the DataBinderMapper methods it overrides,
 * and it keeps no per-instance state. Every lookup reads static tables that are filled once when
 * the class or its nested holders are first loaded.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are layout resource ids and values are local case indexes from 1 to 37. A layout id that
   * is not in the table reads back as 0, which both getDataBinder overloads treat as "not one of
   * these layouts".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;

  static {
    // The initial capacity equals the 37 entries put below, so the array should not need to grow
    // while this block runs.
    final SparseIntArray sparseArray = new SparseIntArray(37);
    // The order of entries and their numbers must match the case labels in both switch statements.
    // If a layout is added here with a new index and no case is added, its views fall out of the
    // switch and get null instead of a binding.
    sparseArray.put(R.layout.account_list,1);
    sparseArray.put(R.layout.action_bar,2);
    sparseArray.put(R.layout.activity_account_detail,3);
    sparseArray.put(R.layout.activity_add_new_account,4);
    sparseArray.put(R.layout.activity_add_new_category,5);
    sparseArray.put(R.layout.activity_app_language_selector,6);
    sparseArray.put(R.layout.activity_app_lock,7);
    sparseArray.put(R.layout.activity_arrange_categories,8);
    sparseArray.put(R.layout.activity_drive_backup,9);
    sparseArray.put(R.layout.activity_export,10);
    sparseArray.put(R.layout.activity_history,11);
    sparseArray.put(R.layout.activity_iap_preview,12);
    sparseArray.put(R.layout.activity_iapactivity,13);
    sparseArray.put(R.layout.activity_local_backup,14);
    sparseArray.put(R.layout.activity_new_main,15);
    sparseArray.put(R.layout.activity_new_main_parent,16);
    sparseArray.put(R.layout.activity_new_reminder_schedule,17);
    sparseArray.put(R.layout.ad_view,18);
    sparseArray.put(R.layout.bottom_navigation_item,19);
    sparseArray.put(R.layout.categories_list,20);
    sparseArray.put(R.layout.expense_fragment,21);
    sparseArray.put(R.layout.fragment_account_analysis_fragment,22);
    sparseArray.put(R.layout.fragment_add_expense_sheet,23);
    sparseArray.put(R.layout.fragment_expense_income_flow,24);
    sparseArray.put(R.layout.fragment_expense_overview,25);
    sparseArray.put(R.layout.fragment_history_tab,26);
    sparseArray.put(R.layout.fragment_new_account,27);
    sparseArray.put(R.layout.fragment_new_analytics,28);
    sparseArray.put(R.layout.fragment_new_budget,29);
    sparseArray.put(R.layout.fragment_new_currency,30);
    sparseArray.put(R.layout.fragment_new_home_fragment,31);
    sparseArray.put(R.layout.fragment_set_budget_sheet,32);
    sparseArray.put(R.layout.fragment_set_fiscal_period_sheet,33);
    sparseArray.put(R.layout.icon_list,34);
    sparseArray.put(R.layout.income_fragment,35);
    sparseArray.put(R.layout.layout_blank_screen,36);
    sparseArray.put(R.layout.single_action_bar,37);
    // The static field is assigned only after all 37 entries are in place, so callers never see a
    // half-filled table.
    INTERNAL_LAYOUT_ID_LOOKUP = sparseArray;
  }

  /**
   * Returns the other mappers the framework should also consult. The list here holds exactly one,
   * the library's base adapters mapper, which is built new on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies(
      ) {
    // Capacity 1 matches the single mapper added on the next line.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout inflated with one root view. The result is a new binding
   * object when the layout is known and the tag matches, or null when the layout id is not in the
   * lookup table. A known layout with a missing or wrong tag throws an exception instead of
   * returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for an absent key. For example, a layout id from another module
    // that has no entry yields 0, skips the whole block, and the method returns null so the
    // framework can try the dependency mappers.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive indexes are looked up. All stored values are 1 to 37, so 0 is the only value
    // that fails this test.
    if(localizedLayoutId > 0) {
      // The root view's tag is checked before any binding is built, because each case only accepts
      // one exact string.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be bound at all. This throws a
      // RuntimeException instead of returning null, so the caller sees the failure rather than a
      // missing binding.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case pairs one layout with one tag string and one binding class. A case either
      // returns a new binding or throws, so control never falls through from one case to the next.
      switch(localizedLayoutId) {
        case  1: {
          // The tag is compared with equals on the constant string, so a non-String tag or a
          // slightly different string fails the check. For example, a root tagged
          // "layout/account_list_1" would reach the throw below.
          if ("layout/account_list_0".equals(tag)) {
            return new AccountListBinding(bindingComponent, view);
          }
          // The message names the expected layout and shows the tag that was actually received,
          // which helps trace a view inflated from the wrong layout.
          throw new IllegalArgumentException("The tag for account_list is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/action_bar_0".equals(tag)) {
            return new ActionBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for action_bar is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_account_detail_0".equals(tag)) {
            return new AccountDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_detail is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_add_new_account_0".equals(tag)) {
            return new AddNewAccountBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_new_account is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_add_new_category_0".equals(tag)) {
            return new AddNewCategoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_new_category is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_app_language_selector_0".equals(tag)) {
            return new ActivityAppLanguageSelectorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_language_selector is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_app_lock_0".equals(tag)) {
            return new AppLockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_lock is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_arrange_categories_0".equals(tag)) {
            return new ActivityArrangeCategoriesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_arrange_categories is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_drive_backup_0".equals(tag)) {
            return new ActivityDriveBackupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_drive_backup is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_export_0".equals(tag)) {
            return new ActivityExportBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_export is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_history_0".equals(tag)) {
            return new ActivityHistoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_history is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/activity_iap_preview_0".equals(tag)) {
            return new IapPreviewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_iap_preview is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/activity_iapactivity_0".equals(tag)) {
            return new ActivityIapBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_iapactivity is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/activity_local_backup_0".equals(tag)) {
            return new ActivityLocalBackupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_local_backup is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/activity_new_main_0".equals(tag)) {
            return new ActivityNewMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_main is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/activity_new_main_parent_0".equals(tag)) {
            // Layout activity_new_main_parent (index 16) is bound with ActivityMainBinding, while
            // activity_new_main (index 15) uses ActivityNewMainBinding. Keep these two pairings as
            // they are when editing either case.
            return new ActivityMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_main_parent is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/activity_new_reminder_schedule_0".equals(tag)) {
            // Index 17, activity_new_reminder_schedule, is built as ReminderBinding. The binding
            // class name does not follow the layout name here, so searches by layout name will not
            // find it.
            return new ReminderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_reminder_schedule is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/ad_view_0".equals(tag)) {
            return new AdViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for ad_view is invalid. Received: " + tag);
        }
        // Index 19 is the only layout that both getDataBinder overloads handle.
        case  19: {
          if ("layout/bottom_navigation_item_0".equals(tag)) {
            // This binding's constructor takes an array of views, so the single root is wrapped in
            // a one-element array. The array overload below passes the caller's full array
            // instead.
            return new BottomNavigationItemBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for bottom_navigation_item is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/categories_list_0".equals(tag)) {
            return new CategoriesListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for categories_list is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/expense_fragment_0".equals(tag)) {
            return new ExpenseFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for expense_fragment is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/fragment_account_analysis_fragment_0".equals(tag)) {
            return new FragmentAccountAnalysisBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_analysis_fragment is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/fragment_add_expense_sheet_0".equals(tag)) {
            return new FragmentAddExpenseSheetBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_expense_sheet is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/fragment_expense_income_flow_0".equals(tag)) {
            return new FragmentExpenseIncomeFlowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_expense_income_flow is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/fragment_expense_overview_0".equals(tag)) {
            return new FragmentExpenseOverviewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_expense_overview is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/fragment_history_tab_0".equals(tag)) {
            return new FragmentHistoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history_tab is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/fragment_new_account_0".equals(tag)) {
            return new FragmentNewAccountBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_account is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/fragment_new_analytics_0".equals(tag)) {
            return new FragmentNewAnalyticsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_analytics is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/fragment_new_budget_0".equals(tag)) {
            return new FragmentNewBudgetBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_budget is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/fragment_new_currency_0".equals(tag)) {
            return new FragmentNewCurrencyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_currency is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/fragment_new_home_fragment_0".equals(tag)) {
            return new FragmentNewHomeFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_home_fragment is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/fragment_set_budget_sheet_0".equals(tag)) {
            return new FragmentSetBudgetSheetBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_set_budget_sheet is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/fragment_set_fiscal_period_sheet_0".equals(tag)) {
            return new FragmentSetFiscalPeriodSheetBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_set_fiscal_period_sheet is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/icon_list_0".equals(tag)) {
            return new IconListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for icon_list is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/income_fragment_0".equals(tag)) {
            return new IncomeFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for income_fragment is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/layout_blank_screen_0".equals(tag)) {
            return new LayoutBlankScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_blank_screen is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/single_action_bar_0".equals(tag)) {
            return new SingleActionBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for single_action_bar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id was not found in the table. Known layouts either return from
    // their case or throw.
    return null;
  }

  /**
   * Builds a binding from several root views. Only layout index 19 is handled here. Any other
   * known layout, even one with a correct tag, leaves the switch and returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] below from
    // being read out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same index table as the single-view overload is used, so an unknown layout id again
    // reads as 0 and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read and checked. Tags on the other views in the array are
      // not examined here.
      final Object tag = views[0].getTag();
      // As in the single-view overload, a known layout whose first root has no tag throws rather
      // than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has one case, so indexes 1 to 18 and 20 to 37 skip it and reach the null return
      // below.
      switch(localizedLayoutId) {
        case  19: {
          if ("layout/bottom_navigation_item_0".equals(tag)) {
            // The whole array is handed to the binding, so every root view the caller supplied
            // ends up in the binding.
            return new BottomNavigationItemBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for bottom_navigation_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown layouts and for every known layout except index 19.
    return null;
  }

  /**
   * Turns a bindable-property id into its name. The lookup table has one entry, so only id 0 gives
   * a name. SparseArray.get returns null for any other id, and that null is returned as is.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The value is returned straight from the lookup without a fallback, so callers must allow for
    // a null result.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Turns a root view tag into its layout resource id, the reverse of the tag checks in
   * getDataBinder. Both a null tag and an unknown tag give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 right away, before the map is read.
    if (tag == null) {
      return 0;
    }
    // Reading sKeys here is what first loads the nested holder class and fills its map, so the map
    // is only built when a tag lookup is first needed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer from the map is unboxed only when it is not null. For example,
    // "layout/icon_list_0" gives R.layout.icon_list, and "layout/icon_list" with no suffix gives
    // 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * A nested holder, so this table is filled only when convertBrIdToString first touches it, not
   * when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 maps to "_all", the only property name this mapper can return.
      sKeys.put(0, "_all");
    }
  }

  /**
   * A nested holder for the tag-to-layout table, loaded on the first getLayoutId call that has a
   * non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 37 equals the number of entries put below. HashMap resizes at its default
     * load factor, so 37 entries may still cause one resize while the block runs.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(37);

    static {
      // Each key must be the exact tag string that getDataBinder accepts for the same layout. If a
      // tag is changed in one place and not the other, getLayoutId and getDataBinder will stop
      // agreeing for that layout.
      sKeys.put("layout/account_list_0", R.layout.account_list);
      sKeys.put("layout/action_bar_0", R.layout.action_bar);
      sKeys.put("layout/activity_account_detail_0", R.layout.activity_account_detail);
      sKeys.put("layout/activity_add_new_account_0", R.layout.activity_add_new_account);
      sKeys.put("layout/activity_add_new_category_0", R.layout.activity_add_new_category);
      sKeys.put("layout/activity_app_language_selector_0", R.layout.activity_app_language_selector);
      sKeys.put("layout/activity_app_lock_0", R.layout.activity_app_lock);
      sKeys.put("layout/activity_arrange_categories_0", R.layout.activity_arrange_categories);
      sKeys.put("layout/activity_drive_backup_0", R.layout.activity_drive_backup);
      sKeys.put("layout/activity_export_0", R.layout.activity_export);
      sKeys.put("layout/activity_history_0", R.layout.activity_history);
      sKeys.put("layout/activity_iap_preview_0", R.layout.activity_iap_preview);
      sKeys.put("layout/activity_iapactivity_0", R.layout.activity_iapactivity);
      sKeys.put("layout/activity_local_backup_0", R.layout.activity_local_backup);
      sKeys.put("layout/activity_new_main_0", R.layout.activity_new_main);
      sKeys.put("layout/activity_new_main_parent_0", R.layout.activity_new_main_parent);
      sKeys.put("layout/activity_new_reminder_schedule_0", R.layout.activity_new_reminder_schedule);
      sKeys.put("layout/ad_view_0", R.layout.ad_view);
      sKeys.put("layout/bottom_navigation_item_0", R.layout.bottom_navigation_item);
      sKeys.put("layout/categories_list_0", R.layout.categories_list);
      sKeys.put("layout/expense_fragment_0", R.layout.expense_fragment);
      sKeys.put("layout/fragment_account_analysis_fragment_0", R.layout.fragment_account_analysis_fragment);
      sKeys.put("layout/fragment_add_expense_sheet_0", R.layout.fragment_add_expense_sheet);
      sKeys.put("layout/fragment_expense_income_flow_0", R.layout.fragment_expense_income_flow);
      sKeys.put("layout/fragment_expense_overview_0", R.layout.fragment_expense_overview);
      sKeys.put("layout/fragment_history_tab_0", R.layout.fragment_history_tab);
      sKeys.put("layout/fragment_new_account_0", R.layout.fragment_new_account);
      sKeys.put("layout/fragment_new_analytics_0", R.layout.fragment_new_analytics);
      sKeys.put("layout/fragment_new_budget_0", R.layout.fragment_new_budget);
      sKeys.put("layout/fragment_new_currency_0", R.layout.fragment_new_currency);
      sKeys.put("layout/fragment_new_home_fragment_0", R.layout.fragment_new_home_fragment);
      sKeys.put("layout/fragment_set_budget_sheet_0", R.layout.fragment_set_budget_sheet);
      sKeys.put("layout/fragment_set_fiscal_period_sheet_0", R.layout.fragment_set_fiscal_period_sheet);
      sKeys.put("layout/icon_list_0", R.layout.icon_list);
      sKeys.put("layout/income_fragment_0", R.layout.income_fragment);
      sKeys.put("layout/layout_blank_screen_0", R.layout.layout_blank_screen);
      // The last of the 37 entries. It lines up with index 37 in INTERNAL_LAYOUT_ID_LOOKUP and
      // with the last case in the single-view getDataBinder switch.
      sKeys.put("layout/single_action_bar_0", R.layout.single_action_bar);
    }
  }
}
