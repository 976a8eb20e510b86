/*
 * Shows stored transactions in two interchangeable lists: an expandable list grouped by the chosen
 * fiscal period, and a flat, searchable list. onCreateView wires five period tabs; each saves its
 * period under FISCAL_PERIOD in preferences and calls fillExpandableView, which asks the inner
 * ExpandableListDataPump for a map from group date to that period's transactions and builds a
 * fresh CustomExpandableListAdapter over its keys. The pump writes straight into the fragment's
 * expandableListDetail field, so that map and expandableListTitle are state shared by both
 * classes. Typing in the search view swaps to the flat list and filters it; closing the search
 * reloads every transaction and swaps back. A custom date range travels through the application
 * object's CalendarHelper rather than through preferences.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.adapters.CustomExpandableListAdapter;
import com.renralin.appsol.expensemanager.adapters.ExpensesAdapter;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.CalendarHelper;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.FiscalPeriodHelper;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;
import com.wisnu.datetimerangepickerandroid.CalendarPickerView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;

public class HistoryFragment extends Fragment {

    /**
     * Period tabs; after any tab click only that tab carries the primary background and white
     * text, because every handler resets all five first.
     */
    private TextView fDay;
    private TextView fWeek;
    private TextView fMonth;
    private TextView fYear;
    private TextView fCustom;
    private ExpandableListView expandableListView;
    /**
     * Group keys in display order, rebuilt as a new list from expandableListDetail's keys on every
     * fill, so group position i maps to the i-th key.
     */
    private List<Date> expandableListTitle;
    /**
     * Transactions per group, keyed by the period's date; a LinkedHashMap so groups keep the order
     * the pump inserts them in. Only periods with at least one transaction get an entry.
     */
    private LinkedHashMap<Date, List<Transaction>> expandableListDetail;
    /**
     * Adapter for the flat search list; null until onCreateView builds it, which the query
     * callbacks check for.
     */
    private ExpensesAdapter adapter = null;

    /**
     * Every transaction, oldest first, backing the search list; refilled in place when the search
     * closes.
     */
    private ArrayList<Transaction> transactions = null;
    private RecyclerView rvExpenses = null;

    /**
     * The host activity, or null while this fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Builds the view and wires it in a fixed order: tabs, search, lists, a first fill, child
     * clicks, then a click on the saved period's tab, whose handler fills the groups again for
     * that period.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = null;
        // The layout variant depends on the theme; both must supply every id looked up below.
        if (Constants.isDarkTheme(getLifecycleActivity())) {
            view = inflater.inflate(R.layout.fragment_history_dark, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_history, container, false);
        }

        fDay = view.findViewById(R.id.f_day);
        fWeek = view.findViewById(R.id.f_week);
        fMonth = view.findViewById(R.id.f_month);
        fYear = view.findViewById(R.id.f_year);
        fCustom = view.findViewById(R.id.f_custom);

        // Each period tab resets all tabs, highlights itself and stores its period before
        // rebuilding, because the pump reads the period back from preferences rather than taking
        // it as an argument. While detached only the reset is attempted, and it does nothing
        // either.
        fDay.setOnClickListener(v -> {
            clearAllFiscalPeriods();
            if (getLifecycleActivity() != null) {
                fDay.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(),
                        R.color.colorPrimary));
                fDay.setTextColor(ContextCompat.getColor(getLifecycleActivity(),
                        R.color.colorWhite));
                PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.FISCAL_PERIOD,
                        getString(R.string.f_p_day));
                expandableListDetail.clear();
                expandableListTitle.clear();
                fillExpandableView();
            }
        });

        fWeek.setOnClickListener(v -> {
            clearAllFiscalPeriods();
            if (getLifecycleActivity() != null) {
                fWeek.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(),
                        R.color.colorPrimary));
                fWeek.setTextColor(ContextCompat.getColor(getLifecycleActivity(),
                        R.color.colorWhite));
                PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.FISCAL_PERIOD,
                        getString(R.string.f_p_week));
                fillExpandableView();
            }
        });

        fMonth.setOnClickListener(v -> {
            clearAllFiscalPeriods();
            if (getLifecycleActivity() != null) {
                fMonth.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(),
                        R.color.colorPrimary));
                fMonth.setTextColor(ContextCompat.getColor(getLifecycleActivity(),
                        R.color.colorWhite));
                PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.FISCAL_PERIOD,
                        getString(R.string.f_p_month));
                fillExpandableView();
            }
        });

        fYear.setOnClickListener(v -> {
            clearAllFiscalPeriods();
            if (getLifecycleActivity() != null) {
                fYear.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(),
                        R.color.colorPrimary));
                fYear.setTextColor(ContextCompat.getColor(getLifecycleActivity(),
                        R.color.colorWhite));
                PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.FISCAL_PERIOD,
                        getString(R.string.f_p_year));
                fillExpandableView();
            }
        });

        // The custom tab only highlights itself and opens the range dialog; the period is stored
        // and the list rebuilt only once a range is confirmed there.
        fCustom.setOnClickListener(v -> {
            clearAllFiscalPeriods();
            if (getLifecycleActivity() != null) {
                fCustom.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(),
                        R.color.colorPrimary));
                fCustom.setTextColor(ContextCompat.getColor(getLifecycleActivity(),
                        R.color.colorWhite));
                showDialog(getLifecycleActivity());
            }
        });

        // Created before any fill: fillExpandableView clears these, and the tab clicks triggered
        // at the end of this method depend on them.
        expandableListDetail = new LinkedHashMap<>();
        expandableListTitle = new ArrayList<>();

        final SearchView searchView = view.findViewById(R.id.sv);
        final TextView placeHolder = view.findViewById(R.id.txt_placeholder);

        // Reaches the SearchView's inner text field through the appcompat id to theme its text and
        // hint: white in dark theme, primary color in light theme.
        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                getResources().getColor(R.color.colorWhite) : getResources().getColor(R.color.colorPrimary));
        searchEditText.setHintTextColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                getResources().getColor(R.color.colorWhite) : getResources().getColor(R.color.colorPrimary));
        searchEditText.setTextSize(16);
        searchEditText.setGravity(Gravity.CENTER_VERTICAL);

        // Both submit and every keystroke hide the grouped list, show the flat list and filter it
        // by the query; returning false leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                expandableListView.setVisibility(View.GONE);
                rvExpenses.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                expandableListView.setVisibility(View.GONE);
                rvExpenses.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.filter(query);
                }
                return false;
            }
        });

        // The placeholder label stands in for the collapsed search view: tapping it expands the
        // search, and opening the search hides the label until the close listener shows it again.
        placeHolder.setOnClickListener(v -> searchView.setIconified(false));
        searchView.setOnSearchClickListener(v -> placeHolder.setVisibility(View.GONE));
        // On close, reloads all transactions sorted by date ascending and replaces the list's
        // contents in place, keeping the same list object that was handed to the adapter, so the
        // filtered view is dropped; then shows the grouped list again. Returning false lets the
        // SearchView run its own close handling.
        searchView.setOnCloseListener(() -> {
            final RealmResults<Transaction> resultTransactions =
                    RealmSingleton.getRealm().where(Transaction.class)
                            .findAll().sort(Constants.TRANSACTION_COL_DATE);
            transactions.clear();
            transactions.addAll(resultTransactions);
            adapter.notifyDataSetChanged();

            rvExpenses.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.VISIBLE);
            return false;
        });

        expandableListView = view.findViewById(R.id.expandableListView);
        expandableListView.setDivider(null);
        expandableListView.setChildIndicator(null);
        expandableListView.setChildIndicator(null);

        rvExpenses = view.findViewById(R.id.rvExpenses);
        rvExpenses.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        // Realm's sort defaults to ascending, so the flat list starts with the oldest transaction.
        final RealmResults<Transaction> resultTransactions = RealmSingleton.getRealm().where(Transaction.class)
                .findAll().sort(Constants.TRANSACTION_COL_DATE);
        transactions = new ArrayList<>(resultTransactions);
        // The clicked position is looked up in this fragment's transaction list, and the item
        // opens through executeAddExpense, or executeAddIncome for an income.
        adapter = new ExpensesAdapter(getLifecycleActivity(), transactions, position -> {
            if (getLifecycleActivity() != null) {
                ExpenseManagerApp expenseManagerApp = (ExpenseManagerApp) getLifecycleActivity().getApplication();
                if (!transactions.get(position).isExpense()) {
                    expenseManagerApp.executeAddIncome(transactions.get(position).getId());
                    return;
                }
                expenseManagerApp.executeAddExpense(transactions.get(position).getId());
            }
        });
        rvExpenses.setAdapter(adapter);

        // This first fill uses whatever period is stored now; it runs before the saved tab is
        // clicked below.
        fillExpandableView();

        expandableListView.setOnGroupExpandListener(groupPosition -> {
        });

        expandableListView.setOnGroupCollapseListener(groupPosition -> {
        });

        // A child click resolves the group's date key, then the child within that group's list,
        // and opens it as an expense or an income; a group missing from the map is ignored.
        // Returning false keeps the list's default click handling.
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            if (getLifecycleActivity() != null) {
                ExpenseManagerApp expenseManagerApp = (ExpenseManagerApp) getLifecycleActivity().getApplication();
                if (expandableListDetail.get(expandableListTitle.get(groupPosition)) != null) {
                    if (Objects.requireNonNull(expandableListDetail.get(expandableListTitle.get(groupPosition))).get(childPosition).isExpense()) {
                        expenseManagerApp.executeAddExpense(Objects.requireNonNull(expandableListDetail.get(expandableListTitle.get(groupPosition))).get(childPosition).getId());
                    } else {
                        expenseManagerApp.executeAddIncome(Objects.requireNonNull(expandableListDetail.get(expandableListTitle.get(groupPosition))).get(childPosition).getId());
                    }
                }
            }
            return false;
        });

        // Restores the saved tab, defaulting to month. A stored custom period reopens as the month
        // tab, whose click handler then overwrites the stored value with the month string, so the
        // custom range is not reapplied.
        String fiscalPeriod = PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD,
                getString(R.string.f_p_month));
        if (fiscalPeriod.equalsIgnoreCase(getString(R.string.f_p_day))) {
            clearFiscalPeriod(fDay);
            fDay.performClick();
        } else if (fiscalPeriod.equalsIgnoreCase(getString(R.string.f_p_week))) {
            clearFiscalPeriod(fWeek);
            fWeek.performClick();
        } else if (fiscalPeriod.equalsIgnoreCase(getString(R.string.f_p_year))) {
            clearFiscalPeriod(fYear);
            fYear.performClick();
        } else if (fiscalPeriod.equalsIgnoreCase(getString(R.string.f_p_custom))) {
            clearFiscalPeriod(fMonth);
            fMonth.performClick();
        } else {
            clearFiscalPeriod(fMonth);
            fMonth.performClick();
        }

        return view;
    }

    /**
     * Rebuilds the groups from the stored period and sets a new adapter. It must run while
     * attached, because the pump calls getString on the activity it receives.
     */
    private void fillExpandableView() {
        expandableListDetail.clear();
        expandableListTitle.clear();
        // getData fills and returns the fragment's own expandableListDetail, so this assignment
        // keeps the same map object; the title list, by contrast, is replaced with a new one.
        expandableListDetail = new ExpandableListDataPump().getData(getLifecycleActivity());
        expandableListTitle = new ArrayList<>(expandableListDetail.keySet());
        CustomExpandableListAdapter expandableListAdapter = new CustomExpandableListAdapter(getLifecycleActivity(),
                expandableListTitle, expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);
    }

    /**
     * Shows one tab as unselected: white text on transparent in dark theme, grey text on white in
     * light theme. Does nothing while detached.
     */
    private void clearFiscalPeriod(TextView fiscalTextView) {
        if (getLifecycleActivity() != null) {
            fiscalTextView.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            fiscalTextView.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
        }
    }

    /**
     * Opens a range picker from the first transaction's date, or today when none is found, up to
     * today. Confirming with at least two selected dates stores the custom period, puts the first
     * and last selected dates into a new CalendarHelper on the application, rebuilds the groups
     * and closes the dialog; with fewer, the button does nothing and the dialog stays open.
     */
    private void showDialog(final FragmentActivity activity) {
        // custom dialog
        final Dialog dialog = new Dialog(activity);
        Constants.isDarkTheme(getLifecycleActivity());
        dialog.setContentView(R.layout.calendar_dialog);

        final CalendarPickerView calendarView = dialog.findViewById(R.id.calendar_view);
        Button dialogButton = dialog.findViewById(R.id.btnSelectDate);

        Calendar fromCalendar = FiscalPeriodHelper.getFirstTransactionCalendar();
        if (fromCalendar == null) {
            fromCalendar = Calendar.getInstance();
        }
        Calendar toCalendar = Calendar.getInstance();

        calendarView.init(fromCalendar.getTime(), toCalendar.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        dialogButton.setOnClickListener(v -> {
            if (calendarView.getSelectedDates().size() >= 2) {
                PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.FISCAL_PERIOD,
                        getString(R.string.f_p_custom));
                CalendarHelper calendarHelper = new CalendarHelper();

                Date fd = calendarView.getSelectedDates().get(0);
                // The last entry, not the second, is taken as the end, so a selection reported as
                // more than two dates still spans its whole length.
                Date td = calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1);

                Calendar lc = Calendar.getInstance();
                lc.setTime(fd);

                Calendar uc = Calendar.getInstance();
                uc.setTime(td);

                calendarHelper.setLowerCalendar(lc);
                calendarHelper.setUpperCalendar(uc);
                if (getLifecycleActivity() != null) {
                    ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).setCalendarHelper(calendarHelper);
                }
                expandableListDetail.clear();
                expandableListTitle.clear();
                fillExpandableView();
                dialog.dismiss();
            }
        });

        dialog.show();
        // Window size and background are set once the dialog is shown: full width, height fitting
        // the content, transparent behind the layout.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Resets all five tabs to the unselected look that clearFiscalPeriod uses; each tab handler
     * calls this before highlighting itself, which is what keeps a single tab highlighted.
     */
    private void clearAllFiscalPeriods() {
        if (getLifecycleActivity() != null) {
            fDay.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            fDay.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            fWeek.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            fMonth.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            fYear.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            fCustom.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));

            fDay.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
            fWeek.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
            fMonth.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
            fYear.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
            fCustom.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ?
                    ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) :
                    ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
        }
    }

    /**
     * An inner, non-static class so it can call getLifecycleActivity and write into the fragment's
     * expandableListDetail. It works out a date range for the stored period, asks
     * FiscalPeriodHelper for one date per period in that range, and queries Realm for each.
     */
    class ExpandableListDataPump {
        public LinkedHashMap<Date, List<Transaction>> getData(Context context) {
            SimpleDateFormat dateformatD = new SimpleDateFormat("dd", Locale.getDefault());
            SimpleDateFormat dateformatM = new SimpleDateFormat("MM", Locale.getDefault());
            SimpleDateFormat dateformatY = new SimpleDateFormat("yyyy", Locale.getDefault());

            final Realm realm = RealmSingleton.getRealm();
            // The period is saved from resource strings, but the branches below compare the stored
            // value against plain literals ignoring case, so they match only when those resources
            // read the same.
            String fiscalPeriod = PreferenceUtils.getInstance(context).getStringValue(Constants.FISCAL_PERIOD,
                    context.getString(R.string.f_p_month));
            // Read only by the week branch, as a holder for that week's bounds; when it is null no
            // week groups are added.
            CalendarHelper calendarHelper = FiscalPeriodHelper.getCalendar(fiscalPeriod);

            // Default range for day and week: first to last transaction. Either may be null.
            Calendar fromCalendar = FiscalPeriodHelper.getFirstTransactionCalendar();
            Calendar toCalendar = FiscalPeriodHelper.getLastTransactionCalendar();

            if (PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD,
                    "Month")
                    .equalsIgnoreCase("Custom")) {
                // Custom bounds come from the application's CalendarHelper, set by the range
                // dialog.
                if (getLifecycleActivity() != null) {
                    ExpenseManagerApp expenseManagerApp = (ExpenseManagerApp) getLifecycleActivity().getApplicationContext();
                    fromCalendar = expenseManagerApp.getCalendarHelper().getLowerCalendar();
                    toCalendar = expenseManagerApp.getCalendarHelper().getUpperCalendar();
                }
            } else if (PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD,
                            "Month")
                    .equalsIgnoreCase("Year")) {
                if (getLifecycleActivity() != null) {
                    // The year range starts at the first transaction, or now when there is none.
                    fromCalendar = FiscalPeriodHelper.getFirstTransactionCalendar();
                    if (fromCalendar == null) {
                        fromCalendar = Calendar.getInstance();
                    }
                    // The year range ends on 31 December of the current year, so each year from
                    // the first transaction's up to this one gets a group.
                    toCalendar = Calendar.getInstance();
                    toCalendar.set(Calendar.DATE, 31);
                    toCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
                }
            } else if (PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD,
                    "Month")
                    .equalsIgnoreCase("Month")) {
                if (getLifecycleActivity() != null) {
                    fromCalendar = FiscalPeriodHelper.getFirstTransactionCalendar();
                    if (fromCalendar == null) {
                        fromCalendar = Calendar.getInstance();
                    }
                    // The end is the current month of the current year.
                    // getMaximum returns the largest day any month can have, not the length of
                    // this month.
                    toCalendar = Calendar.getInstance();
                    toCalendar.set(Calendar.DATE, Calendar.getInstance().getMaximum(Calendar.DAY_OF_MONTH));
                    toCalendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
                }
            }

            // With no known start, as for day or week with no first transaction, nothing is added
            // and the map stays as fillExpandableView cleared it.
            if (fromCalendar != null) {
                LinkedHashMap<String, Date> dateList = FiscalPeriodHelper.getDifference(fromCalendar,
                        toCalendar, fiscalPeriod);
                // getDifference's values are walked from last to first, so groups are inserted,
                // and shown, in the reverse of the order it returns them.
                List<Date> revExpandableListTitle = new ArrayList<>(dateList.values());
                ListIterator<Date> listIterator = revExpandableListTitle.listIterator(dateList.size());

                while (listIterator.hasPrevious()) {
                    Date dateObj = listIterator.previous();
                    if (fiscalPeriod.equalsIgnoreCase("Day")) {
                        // Day groups match separate day, month and year columns. The date is
                        // formatted into a two-digit day, a two-digit month and a four-digit year,
                        // then parsed back, so a day formatted as "05" in month "03" is queried as
                        // day 5, month 3.
                        RealmResults<Transaction> resultTransactions = realm.where(Transaction.class)
                                .equalTo(Constants.TRANSACTION_COL_DAY, Integer.parseInt(dateformatD.format(dateObj)))
                                .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(dateformatM.format(dateObj)))
                                .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(dateformatY.format(dateObj))).findAll().sort(Constants.TRANSACTION_COL_DATE, Sort.DESCENDING);
                        ArrayList<Transaction> periodTransactions = new ArrayList<>(resultTransactions);
                        // Empty periods get no group, so the list shows only periods that have
                        // transactions.
                        if (periodTransactions.size() != 0) {
                            expandableListDetail.put(dateObj, periodTransactions);
                        }
                    } else if (fiscalPeriod.equalsIgnoreCase("Week")) {
                        // A week runs from the calendar's first day of week for the default locale
                        // to six days later; in a Sunday-first locale a Wednesday maps to the
                        // Sunday before and the Saturday after. Both bounds keep dateObj's time of
                        // day, and between includes both ends.
                        Calendar fd = Calendar.getInstance();
                        Calendar td = Calendar.getInstance();
                        fd.setTime(dateObj);
                        td.setTime(dateObj);

                        //Set First day of week
                        fd.set(Calendar.DAY_OF_WEEK, fd.getFirstDayOfWeek());
                        //Set First day of week
                        td.set(Calendar.DAY_OF_WEEK, fd.getFirstDayOfWeek());
                        //Set Last Day of Week
                        td.add(Calendar.DAY_OF_WEEK, 6);

                        if (calendarHelper != null) {
                            calendarHelper.setLowerCalendar(fd);
                            calendarHelper.setUpperCalendar(td);

                            RealmResults<Transaction> resultTransactions = realm.where(Transaction.class)
                                    .between(Constants.TRANSACTION_COL_DATE,
                                            calendarHelper.getLowerCalendar().getTime(),
                                            calendarHelper.getUpperCalendar().getTime()).findAll()
                                    .sort(Constants.TRANSACTION_COL_DATE, Sort.DESCENDING);

                            ArrayList<Transaction> periodTransactions = new ArrayList<>(resultTransactions);
                            if (periodTransactions.size() != 0) {
                                expandableListDetail.put(dateObj, periodTransactions);
                            }
                        }
                    } else if (fiscalPeriod.equalsIgnoreCase("Month")) {
                        // Month groups match the month and year columns; the year groups below
                        // match the year alone.
                        RealmResults<Transaction> resultTransactions = realm.where(Transaction.class)
                                .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(dateformatM.format(dateObj)))
                                .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(dateformatY.format(dateObj))).findAll().sort(Constants.TRANSACTION_COL_DATE, Sort.DESCENDING);
                        ArrayList<Transaction> periodTransactions = new ArrayList<>(resultTransactions);
                        if (periodTransactions.size() != 0) {
                            expandableListDetail.put(dateObj, periodTransactions);
                        }
                    } else if (fiscalPeriod.equalsIgnoreCase("Year")) {
                        RealmResults<Transaction> resultTransactions = realm.where(Transaction.class)
                                .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(dateformatY.format(dateObj))).findAll().sort(Constants.TRANSACTION_COL_DATE, Sort.DESCENDING);
                        ArrayList<Transaction> periodTransactions = new ArrayList<>(resultTransactions);
                        if (periodTransactions.size() != 0) {
                            expandableListDetail.put(dateObj, periodTransactions);
                        }
                    } else if (getLifecycleActivity() != null) {
                        ExpenseManagerApp expenseManagerApp = (ExpenseManagerApp) getLifecycleActivity().getApplicationContext();
                        if (expenseManagerApp.getCalendarHelper() != null) {
                            RealmResults<Transaction> resultTransactions = realm.where(Transaction.class)
                                    .equalTo(Constants.TRANSACTION_COL_DAY, Integer.parseInt(dateformatD.format(dateObj)))
                                    .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(dateformatM.format(dateObj)))
                                    .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(dateformatY.format(dateObj))).findAll().sort(Constants.TRANSACTION_COL_DATE, Sort.DESCENDING);
                            ArrayList<Transaction> periodTransactions = new ArrayList<>(resultTransactions);
                            if (periodTransactions.size() != 0) {
                                expandableListDetail.put(dateObj, periodTransactions);
                            }
                        }
                    }
                }
            }

            // Returns the fragment's field itself, not a copy.
            return expandableListDetail;
        }
    }
}
