/*
 * Builds the home screen of an expense tracker: period tabs (day, week, month, year, custom
 * range), previous and next arrows, and an expense tab and an income tab that each show
 * per-category totals either as a list or as a pie chart. The current date range is a
 * CalendarHelper kept as the tag of textDate. Tabs, arrows and the custom-range dialog write it,
 * updateRV reads it to query Realm, and setCalendarHelper copies it to the application object.
 * updateRV fills the two shared lists, writes the totals text and stores each total as a Float tag
 * that updateBalance reads, and fillChart then rebuilds both charts from the same lists. The
 * chosen period name is kept in preferences under Constants.FISCAL_PERIOD and is restored by
 * clicking the matching tab at the end of onCreateView.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.adapters.ExpensesHomeAdapter;
import com.renralin.appsol.expensemanager.adapters.IncomeHomeAdapter;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.models.TransactionModel;
import com.renralin.appsol.expensemanager.utils.CalendarHelper;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.FiscalPeriodHelper;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;
import com.wisnu.datetimerangepickerandroid.CalendarPickerView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;

/**
 * Most fields stay null until onCreateView assigns them; onResume checks switchChart, textDate and
 * expensesChart for null before using them.
 */
public class HomeFragment extends Fragment {

    /**
     * The five period tabs. After a click exactly one is drawn selected (primary background, white
     * text), because each handler first resets all five through clearAllFiscalPeriods.
     */
    private TextView fDay , fWeek, fMonth, fYear, fCustom;

    /**
     * Per-category rows for the expense list and pie chart. The adapters hold these same list
     * objects, so updateRV clears and refills them in place; assigning new lists would leave the
     * adapters showing the old ones.
     */
    private ArrayList<TransactionModel> expensesList = null;
    private ArrayList<TransactionModel> incomeList = null;

    /**
     * Besides showing text, expense and income carry their numeric total as a Float tag, which
     * updateBalance parses to compute the balance.
     */
    private TextView expense = null;
    private TextView income = null;
    private TextView balance = null;
    private ExpensesHomeAdapter expensesAdapter = null;
    private IncomeHomeAdapter incomeAdapter = null;
    private PieChart expensesChart, incomeChart;


    private ImageView next = null;
    private ImageView previous = null;
    private TextView textDate = null;
    private RecyclerView rvExpenses = null, rvIncomes = null;


    /**
     * Two-digit day, two-digit month and four-digit year formatters. updateRV parses their output
     * as integers to match the day, month and year columns of a single-day query; for example, a
     * date on the 5th of March gives 5, 3 and the year.
     */
    private SimpleDateFormat dayFormat = null;
    private SimpleDateFormat monthFormat = null;
    private SimpleDateFormat yearFormat = null;
    /**
     * imgAddNew's tag, exp or inc, records which tab is active; switchChart flips between chart
     * and list modes.
     */
    private ImageView imgAddNew, switchChart;

    /**
     * Sums of the per-category amounts from the last updateRV. fillChart divides each category by
     * these to get its percentage, and the center texts show them.
     */
    private float totalExpense = 0f,totalIncome = 0f;


    /**
     * Counts clicks on the chart/list toggle; every second click shows an interstitial.
     */
    private int adCounter = 0;

    /**
     * The host activity, or null while this fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Picks the dark or light layout. Both must contain every view id looked up below, because
        // the lookups are used without null checks.
        if(Constants.isDarkTheme(getLifecycleActivity())){
            view = inflater.inflate(R.layout.fragment_home_dark, container, false);
        }else{
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }

        fDay = view.findViewById(R.id.f_day);
        fWeek = view.findViewById(R.id.f_week);
        fMonth = view.findViewById(R.id.f_month);
        fYear = view.findViewById(R.id.f_year);
        fCustom = view.findViewById(R.id.f_custom);

        textDate = view.findViewById(R.id.txt_date);

        // Initial label with today's date; updateRV replaces it with
        // FiscalPeriodHelper.getDifference text once a range is loaded.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault());

        dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

        Calendar calendar = Calendar.getInstance();

        textDate.setText(sdf.format(calendar.getTime()));



        // Each period tab handler uses the same order: reset all tabs, highlight itself, save its
        // period name, then load the range that FiscalPeriodHelper.getCalendar builds for that
        // period. The save must come first because updateRV's second argument is read back from
        // the same preference.
        fDay.setOnClickListener(v -> {

            clearAllFiscalPeriods();
            if(getLifecycleActivity() != null){
                fDay.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorPrimary));
                fDay.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));

                PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_day));


                updateRV(FiscalPeriodHelper.getCalendar(getString(R.string.f_p_day)), PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_month)));

            }
            // The arrows are shown again for fixed periods; only the custom tab hides them.
            setIndicatorsVisibility(View.VISIBLE);
        });


        fWeek.setOnClickListener(v -> {
            clearAllFiscalPeriods();
            if(getLifecycleActivity() != null){
                fWeek.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorPrimary));
                fWeek.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
                PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_week));


                updateRV(FiscalPeriodHelper.getCalendar(getString(R.string.f_p_week)), PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_week)));

            }
            setIndicatorsVisibility(View.VISIBLE);
        });

        // Month is also the tab clicked at the end of onCreateView when the saved name is custom
        // or not recognized.
        fMonth.setOnClickListener(v -> {
            clearAllFiscalPeriods();
            if(getLifecycleActivity()!= null) {
                fMonth.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorPrimary));
                fMonth.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));

                PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_month));

                updateRV(FiscalPeriodHelper.getCalendar(getString(R.string.f_p_month)), PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_month)));

            }

            setIndicatorsVisibility(View.VISIBLE);
        });
        fYear.setOnClickListener(v -> {
            clearAllFiscalPeriods();
            if(getLifecycleActivity() != null){
                fYear.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorPrimary));
                fYear.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
                PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_year));


                updateRV(FiscalPeriodHelper.getCalendar(getString(R.string.f_p_year)), PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_year)));
            }

            setIndicatorsVisibility(View.VISIBLE);

        });


        // Custom saves no period here. The dialog saves f_p_custom only when a range of at least
        // two dates is confirmed.
        fCustom.setOnClickListener(v -> {

            clearAllFiscalPeriods();
            if(getLifecycleActivity() != null) {
                fCustom.setBackgroundColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorPrimary));
                fCustom.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));


                showDialog(getLifecycleActivity());


            }

            // The arrow handlers only know Day, Week and Month and step any other saved name as a
            // year, so the arrows are hidden for a custom range.
            setIndicatorsVisibility(View.INVISIBLE);

        });

        expense = view.findViewById(R.id.txt_total_expense);
        income = view.findViewById(R.id.txt_income);
        balance = view.findViewById(R.id.txt_balance);
        next = view.findViewById(R.id.img_next);
        previous = view.findViewById(R.id.img_previous);
        rvExpenses = view.findViewById(R.id.rv_expenses);
        expensesChart = view.findViewById(R.id.rv_expenses_chart);
        incomeChart = view.findViewById(R.id.rv_income_chart);
        rvIncomes = view.findViewById(R.id.rv_income);


        // Looks up the same id as incomeChart, so chart and incomeChart are the same view; the tab
        // handlers toggle it under this name.
        PieChart chart = view.findViewById(R.id.rv_income_chart);

        // Both lists use a vertical LinearLayoutManager; a RecyclerView without one shows no rows.
        rvExpenses.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        rvIncomes.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));


        // One animation controller is loaded once and shared by both lists.
        LayoutAnimationController rvExpensesAnimation = AnimationUtils.loadLayoutAnimation(getLifecycleActivity(), R.anim.anim);

        rvExpenses.setLayoutAnimation(rvExpensesAnimation);
        rvIncomes.setLayoutAnimation(rvExpensesAnimation);



        // Only adds a press animation to the arrows; their click handlers are set further down.
        ClickShrinkUtils.applyClickShrink(next);
        ClickShrinkUtils.applyClickShrink(previous);

        // The lists must exist before the adapters below are built, since each adapter is given
        // these exact instances.
        expensesList = new ArrayList<>();
        incomeList = new ArrayList<>();


        // A row click opens the category view through the application object. It passes the row's
        // category id, name and icon resource id, the range currently in textDate's tag, and the
        // row's expense flag, which updateRV sets true for every expense row.
        expensesAdapter = new ExpensesHomeAdapter(getLifecycleActivity(), expensesList, position -> {
            if(getLifecycleActivity()!=null){
                ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).executeSwitch(expensesList.get(position).getCategoryId(), expensesList.get(position).getCategory().getName(), Constants.getIdentifier(getLifecycleActivity(), expensesList.get(position).getCategory().getIcon()), (CalendarHelper) textDate.getTag(), expensesList.get(position).isExpense());
            }
        });

        // Works like the expense handler but always passes false, marking the income side.
        incomeAdapter = new IncomeHomeAdapter(getLifecycleActivity(), incomeList, position -> {
            if(getLifecycleActivity() != null){
                ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).executeSwitch(incomeList.get(position).getCategoryId(), incomeList.get(position).getCategory().getName(), Constants.getIdentifier(getLifecycleActivity(), incomeList.get(position).getCategory().getIcon()), (CalendarHelper) textDate.getTag(), false);

            }
        });
        rvExpenses.setAdapter(expensesAdapter);
        rvIncomes.setAdapter(incomeAdapter);



        // These frames act as the expense and income tabs. Each handler retags imgAddNew, and both
        // the add button and onResume branch on that tag.
        FrameLayout frameLayoutExpenses = view.findViewById(R.id.frame_expense);
        FrameLayout frameLayoutIncome = view.findViewById(R.id.frame_income);

        TextView txtIn = view.findViewById(R.id.txt_in);
        TextView txtOut = view.findViewById(R.id.txt_out);

        ImageView imgIn = view.findViewById(R.id.img_in);
        ImageView imgOut = view.findViewById(R.id.img_out);

        imgAddNew = view.findViewById(R.id.img_add_new);

        // The add button's tag, set by the two tab frames to exp or inc, decides whether a new
        // expense or a new income is started. Any exception, such as a null tag before either tab
        // was chosen, is swallowed, and the click then does nothing.
        imgAddNew.setOnClickListener(v -> {
            try {
                if (v.getTag().toString().equalsIgnoreCase(getString(R.string.exp))) {
                    if(getLifecycleActivity() != null){
                        ((ExpenseManagerApp) getLifecycleActivity().getApplication()).executeAddExpense(0);
                    }
                } else {
                    if(getLifecycleActivity() != null){
                        ((ExpenseManagerApp) getLifecycleActivity().getApplication()).executeAddIncome(0);
                    }
                }
            }catch (Exception e){

            }
        });

        // Selecting the expense tab marks the out arrow and swaps the two labels' colors. It then
        // shows either the expense chart or the expense list according to the chart preference,
        // hides both income views and retags the add button as exp.
        frameLayoutExpenses.setOnClickListener(v -> {
            imgOut.setVisibility(View.VISIBLE);
            imgIn.setVisibility(View.INVISIBLE);
            if(getLifecycleActivity() != null){
                // In the dark theme the selected label takes otherColor and the other takes
                // otherWhite; the light theme reverses the two.
                txtOut.setTextColor(ContextCompat.getColor(getLifecycleActivity(), Constants.isDarkTheme(getLifecycleActivity()) ?R.color.otherColor:R.color.otherWhite));
                txtIn.setTextColor(ContextCompat.getColor(getLifecycleActivity(), Constants.isDarkTheme(getLifecycleActivity()) ? R.color.otherWhite: R.color.otherColor));
            }

            if(Constants.isPieChart(getLifecycleActivity())){
                expensesChart.setVisibility(View.VISIBLE);
                rvExpenses.setVisibility(View.GONE);
            }else{
                expensesChart.setVisibility(View.GONE);
                rvExpenses.setVisibility(View.VISIBLE);
            }
            rvIncomes.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);

            // The tag must match R.string.exp, ignoring case, for the add button and onResume to
            // treat expense as the active tab.
            imgAddNew.setTag(getString(R.string.exp));
        });

        // Mirrors the expense tab for income, and also shows a one-time guide pointing at the add
        // button.
        frameLayoutIncome.setOnClickListener(v -> {
            imgOut.setVisibility(View.INVISIBLE);
            imgIn.setVisibility(View.VISIBLE);
            if(getLifecycleActivity() != null) {
                txtOut.setTextColor(ContextCompat.getColor(getLifecycleActivity(), Constants.isDarkTheme(getLifecycleActivity()) ? R.color.otherWhite : R.color.otherColor));
                txtIn.setTextColor(ContextCompat.getColor(getLifecycleActivity(), Constants.isDarkTheme(getLifecycleActivity()) ? R.color.otherColor : R.color.otherWhite));
            }


            if(Constants.isPieChart(getLifecycleActivity())){
                chart.setVisibility(View.VISIBLE);
                rvIncomes.setVisibility(View.GONE);
            }else{
                chart.setVisibility(View.GONE);
                rvIncomes.setVisibility(View.VISIBLE);
            }

            rvExpenses.setVisibility(View.GONE);
            expensesChart.setVisibility(View.GONE);

            imgAddNew.setTag(getString(R.string.inc));
            try {
                // The flag defaults to true and is set false right after the guide is built, so
                // the guide shows at most once while the preference stays false. Dismissing it
                // anywhere clicks the add button, which by then is tagged inc and so starts a new
                // income.
                if(PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue(Constants.Showcase_Income, true)){
                    new GuideView.Builder(getLifecycleActivity())
                            .setTitle("Record Expense")
                            .setContentText("Tap here to add an income")
                            .setGravity(Gravity.auto)
                            .setDismissType(DismissType.anywhere)
                            .setTargetView(imgAddNew)
                            .setContentTextSize(12)
                            .setTitleTextSize(14)
                            .setGuideListener(v1 -> {
                                imgAddNew.performClick();
                            })
                            .build()
                            .show();
                    PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.Showcase_Income, false);
                }
            }catch (Exception e){

            }

        });

        // Posting to the view's queue delays the guide until after onCreateView returns and the
        // view is attached, so the guide's target is on screen.
        view.post(() -> {
            try{
                // Uses the same one-time rule as the income guide, under the expense flag. The try
                // also catches the failure when the fragment is detached and getLifecycleActivity
                // returns null.
                if(PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue(Constants.Showcase_Expense, true)){
                    // The guide lies over the window while the first run's fiscal period dialog may
                    // rebuild Home, so it clicks the add button that the window holds when dismissed.
                    final View window = getLifecycleActivity().getWindow().getDecorView();
                    new GuideView.Builder(getLifecycleActivity())
                            .setTitle("Record Expense")
                            .setContentText("Tap here to add an expense")
                            .setGravity(Gravity.auto)
                            .setDismissType(DismissType.anywhere)
                            .setTargetView(imgAddNew)
                            .setContentTextSize(12)
                            .setTitleTextSize(14)
                            .setGuideListener(v12 -> {
                                window.findViewById(R.id.img_add_new).performClick();
                            })
                            .build()
                            .show();
                    PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.Showcase_Expense, false);
                }
            }catch (Exception e){

            }
        });

        // Steps the shown range one period forward. The saved period name is compared, ignoring
        // case, with the literals Day, Week and Month, and any other name is stepped as a year. A
        // step is taken only if the start of the new range lies before the current instant;
        // otherwise a toast is shown.
        next.setOnClickListener(view1 -> {
            String selectedFP = PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, "Month");


            if (selectedFP.equalsIgnoreCase("Day")) {


                // The helper is edited in place and set back as the tag. The lower calendar is
                // cloned so the guard can test the candidate without moving the current range.
                CalendarHelper calendarHelper = (CalendarHelper) textDate.getTag();
                Calendar c = (Calendar) calendarHelper.getLowerCalendar().clone();
                c.add(Calendar.DAY_OF_MONTH, 1);


                if (c.getTime().before(Calendar.getInstance().getTime())) {


                    // For a day, lower and upper become the same Calendar object, so updateRV's
                    // equal-time test holds and it queries by the day, month and year columns
                    // instead of a date range.
                    calendarHelper.setLowerCalendar(c);
                    calendarHelper.setUpperCalendar(c);


                    textDate.setTag(calendarHelper);

                    textDate.setText(FiscalPeriodHelper.getDifference(selectedFP, calendarHelper));
                    setCalendarHelper();
                } else {
                    Toast.makeText(getLifecycleActivity(), "Can't go beyond current Date!", Toast.LENGTH_SHORT).show();
                }


            } else if (selectedFP.equalsIgnoreCase("Week")) {
                CalendarHelper calendarHelper = (CalendarHelper) textDate.getTag();
                Calendar c = (Calendar) calendarHelper.getLowerCalendar().clone();
                // The candidate is the current lower bound plus one week. The new range starts on
                // the first day of that week, per the calendar's locale, and ends six days later.
                // For example, with Monday as the first day and a lower bound on a Wednesday, the
                // range moves to next week's Monday through Sunday.
                c.add(Calendar.WEEK_OF_YEAR, 1);
                Log.d("onCreateView:", c.getTime().toString());

                // The guard compares the candidate with the current instant, so the time of day
                // stored in the lower bound decides whether a step into the current week is
                // allowed.
                if (c.getTime().before(Calendar.getInstance().getTime())) {
                    Calendar weekStart = (Calendar) calendarHelper.getLowerCalendar().clone();
                    Calendar weekEnd = (Calendar) calendarHelper.getLowerCalendar().clone();
                    weekStart.add(Calendar.WEEK_OF_YEAR, 1);
                    weekEnd.add(Calendar.WEEK_OF_YEAR, 1);

                    weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
                    weekEnd.set(Calendar.DAY_OF_WEEK, weekEnd.getFirstDayOfWeek());

                    weekEnd.add(Calendar.DATE, 6);


                    calendarHelper.setLowerCalendar(weekStart);
                    calendarHelper.setUpperCalendar(weekEnd);
                    textDate.setTag(calendarHelper);

                    textDate.setText(FiscalPeriodHelper.getDifference(selectedFP, calendarHelper));
                    setCalendarHelper();
                } else {
                    Toast.makeText(getLifecycleActivity(), "Can't go beyond current Date!", Toast.LENGTH_SHORT).show();
                }
            } else if (selectedFP.equalsIgnoreCase("Month")) {

                CalendarHelper calendarHelper = (CalendarHelper) textDate.getTag();
                Calendar c = (Calendar) calendarHelper.getLowerCalendar().clone();
                // The candidate is one month after the lower bound, and the range becomes the 1st
                // through the last day of that month, taken from getActualMaximum; a 28-day
                // February gives the 1st to the 28th. Calendar.add clamps days past the month end,
                // so a lower bound on the 31st first moves to the last day of the next month, and
                // the day is then reset to 1.
                c.add(Calendar.MONTH, 1);


                if (c.getTime().before(Calendar.getInstance().getTime())) {
                    Calendar startDate = (Calendar) c.clone();
                    Calendar endDate = (Calendar) c.clone();
                    startDate.set(Calendar.DAY_OF_MONTH, 1);
                    endDate.set(Calendar.DAY_OF_MONTH, startDate.getActualMaximum(Calendar.DAY_OF_MONTH));


                    calendarHelper.setLowerCalendar(startDate);
                    calendarHelper.setUpperCalendar(endDate);

                    textDate.setTag(calendarHelper);

                    textDate.setText(FiscalPeriodHelper.getDifference(selectedFP, calendarHelper));
                    setCalendarHelper();
                } else {
                    Toast.makeText(getLifecycleActivity(), "Can't go beyond current Date!", Toast.LENGTH_SHORT).show();
                }


            } else {

                CalendarHelper calendarHelper = (CalendarHelper) textDate.getTag();
                Calendar c = (Calendar) calendarHelper.getLowerCalendar().clone();
                // The range becomes the 1st of January through the 31st of December of the
                // candidate's year.
                c.add(Calendar.YEAR, 1);

                if (c.getTime().before(Calendar.getInstance().getTime())) {
                    Calendar startDate = (Calendar) c.clone();
                    startDate.set(Calendar.DAY_OF_MONTH, 1);
                    startDate.set(Calendar.MONTH, Calendar.JANUARY);
                    Calendar endDate = (Calendar) c.clone();
                    endDate.set(Calendar.DAY_OF_MONTH, 31);
                    endDate.set(Calendar.MONTH, Calendar.DECEMBER);

                    calendarHelper.setLowerCalendar(startDate);
                    calendarHelper.setUpperCalendar(endDate);

                    textDate.setTag(calendarHelper);


                    textDate.setText(FiscalPeriodHelper.getDifference(selectedFP, calendarHelper));
                    setCalendarHelper();
                } else {
                    Toast.makeText(getLifecycleActivity(), "Can't go beyond current Date!", Toast.LENGTH_SHORT).show();
                }

            }


            // Runs after every branch, including a refused step, in which case the unchanged range
            // is simply reloaded.
            updateRV((CalendarHelper) textDate.getTag(), selectedFP);
        });


        // Steps the shown range one period back. The branches mirror next, with the same literal
        // names, the same year fallback and the same before-now guard, which a step back passes
        // whenever the current range does not start more than one period in the future.
        previous.setOnClickListener(view1 -> {
            String selectedFP = PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, "Month");

            if (selectedFP.equalsIgnoreCase("Day")) {


                CalendarHelper calendarHelper = (CalendarHelper) textDate.getTag();
                Calendar c = (Calendar) calendarHelper.getLowerCalendar().clone();
                c.add(Calendar.DAY_OF_MONTH, -1);


                if (c.getTime().before(Calendar.getInstance().getTime())) {


                    calendarHelper.setLowerCalendar(c);
                    calendarHelper.setUpperCalendar(c);


                    textDate.setTag(calendarHelper);

                    textDate.setText(FiscalPeriodHelper.getDifference(selectedFP, calendarHelper));
                    setCalendarHelper();
                } else {
                    Toast.makeText(getLifecycleActivity(), "Can't go beyond current Date!", Toast.LENGTH_SHORT).show();
                }


            } else if (selectedFP.equalsIgnoreCase("Week")) {
                CalendarHelper calendarHelper = (CalendarHelper) textDate.getTag();
                Calendar c = (Calendar) calendarHelper.getLowerCalendar().clone();
                // This guard tests the first day of the week already shown, not the week before,
                // so it passes whenever that week has begun. The new range is then the previous
                // week, from its first day through six days later.
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());

                if (c.getTime().before(Calendar.getInstance().getTime())) {
                    Calendar weekStart = (Calendar) calendarHelper.getLowerCalendar().clone();
                    Calendar weekEnd = (Calendar) calendarHelper.getLowerCalendar().clone();
                    weekStart.add(Calendar.WEEK_OF_YEAR, -1);
                    weekEnd.add(Calendar.WEEK_OF_YEAR, -1);

                    weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
                    weekEnd.set(Calendar.DAY_OF_WEEK, weekEnd.getFirstDayOfWeek());

                    weekEnd.add(Calendar.DATE, 6);


                    calendarHelper.setLowerCalendar(weekStart);
                    calendarHelper.setUpperCalendar(weekEnd);
                    textDate.setTag(calendarHelper);

                    textDate.setText(FiscalPeriodHelper.getDifference(selectedFP, calendarHelper));
                    setCalendarHelper();
                } else {
                    Toast.makeText(getLifecycleActivity(), "Can't go beyond current Date!", Toast.LENGTH_SHORT).show();
                }
            } else if (selectedFP.equalsIgnoreCase("Month")) {

                CalendarHelper calendarHelper = (CalendarHelper) textDate.getTag();
                Calendar c = (Calendar) calendarHelper.getLowerCalendar().clone();
                c.add(Calendar.MONTH, -1);


                if (c.getTime().before(Calendar.getInstance().getTime())) {
                    Calendar startDate = (Calendar) c.clone();
                    Calendar endDate = (Calendar) c.clone();
                    startDate.set(Calendar.DAY_OF_MONTH, 1);
                    endDate.set(Calendar.DAY_OF_MONTH, startDate.getActualMaximum(Calendar.DAY_OF_MONTH));


                    calendarHelper.setLowerCalendar(startDate);
                    calendarHelper.setUpperCalendar(endDate);

                    textDate.setTag(calendarHelper);

                    textDate.setText(FiscalPeriodHelper.getDifference(selectedFP, calendarHelper));

                    // This branch copies the tag to the application object inline, the same work
                    // setCalendarHelper does in the other branches.
                    if (getLifecycleActivity() != null) {
                        ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).setCalendarHelper((CalendarHelper) textDate.getTag());
                    }
                } else {
                    Toast.makeText(getLifecycleActivity(), "Can't go beyond current Date!", Toast.LENGTH_SHORT).show();
                }


            } else {
                CalendarHelper calendarHelper = (CalendarHelper) textDate.getTag();
                Calendar c = (Calendar) calendarHelper.getLowerCalendar().clone();
                c.add(Calendar.YEAR, -1);

                if (c.getTime().before(Calendar.getInstance().getTime())) {
                    Calendar startDate = (Calendar) c.clone();
                    startDate.set(Calendar.DAY_OF_MONTH, 1);
                    startDate.set(Calendar.MONTH, Calendar.JANUARY);
                    Calendar endDate = (Calendar) c.clone();
                    endDate.set(Calendar.DAY_OF_MONTH, 31);
                    endDate.set(Calendar.MONTH, Calendar.DECEMBER);

                    calendarHelper.setLowerCalendar(startDate);
                    calendarHelper.setUpperCalendar(endDate);

                    textDate.setTag(calendarHelper);


                    textDate.setText(FiscalPeriodHelper.getDifference(selectedFP, calendarHelper));
                    setCalendarHelper();
                } else {
                    Toast.makeText(getLifecycleActivity(), "Can't go beyond current Date!", Toast.LENGTH_SHORT).show();
                }
            }

            updateRV((CalendarHelper) textDate.getTag(), selectedFP);
        });


        // Loads data for the saved period before the tabs are restored below; the tab click at the
        // end of this method loads it again and sets the selected tab's colors.
        String selectedFP = PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_month));

        updateRV(FiscalPeriodHelper.getCalendar(selectedFP), selectedFP);

        switchChart = view.findViewById(R.id.switch_chart);

        // On every second click (the 2nd, 4th and so on) the application object is asked to show
        // an interstitial before the toggle. The icon is set from the mode before toggling,
        // Constants.switchChart flips the mode, and onResume then sets the icon again from the new
        // mode. Both steps yield the same image: leaving pie mode shows ic_pie either way.
        switchChart.setOnClickListener(v -> {
            adCounter = adCounter + 1;


            if (adCounter != 0 && adCounter%2 == 0) {
                ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).showIntersitial((AppCompatActivity) getLifecycleActivity());
            }
            switchChart.setImageResource(Constants.isPieChart(getLifecycleActivity()) ? R.drawable.ic_pie : R.drawable.ic_list);
            Constants.switchChart(getLifecycleActivity());

            // Calling onResume directly reruns the refresh, the icon update and the chart/list
            // visibility for the new mode without waiting for a lifecycle event.
            onResume();
        });

        // Restores the selected tab by clicking it, which saves the period again and reloads data.
        // A saved custom period is shown as Month: the month tab's click overwrites the saved name
        // with f_p_month, and the custom range is not restored.
        String savedFP = PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_month));
        if (savedFP.equalsIgnoreCase(getString(R.string.f_p_day))) {
            clearFiscalPeriod(fDay);
            fDay.performClick();
        } else if (savedFP.equalsIgnoreCase(getString(R.string.f_p_week))) {
            clearFiscalPeriod(fWeek);
            fWeek.performClick();
        } else if (savedFP.equalsIgnoreCase(getString(R.string.f_p_year))) {
            clearFiscalPeriod(fYear);
            fYear.performClick();
        } else if (savedFP.equalsIgnoreCase(getString(R.string.f_p_custom))) {
            clearFiscalPeriod(fMonth);
            fMonth.performClick();
        } else {
            clearFiscalPeriod(fMonth);
            fMonth.performClick();
        }


        return view;
    }

    /**
     * The income tab's click (HomeFragmentClickListener): does what the frame_income handler set
     * in onCreateView does, by clicking that frame.
     */
    public void clickIncomeTab(ImageView imgOut, ImageView imgIn, TextView txtOut, TextView txtIn, PieChart chart, View v) {
        // getView is null before onCreateView returns and after the view is destroyed; in those
        // cases nothing happens.
        if (getView() != null)
            getView().findViewById(R.id.frame_income).performClick();
    }

    /**
     * Draws one tab as unselected: white text on transparent in the dark theme, grey text on white
     * in the light theme. It runs before a tab is restored by click, and that click's handler
     * resets all tabs anyway.
     */
    private void clearFiscalPeriod(TextView textView) {
        if(getLifecycleActivity() != null){
            textView.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            textView.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
        }

    }

    /**
     * Applies clearFiscalPeriod's unselected colors to all five tabs. It does nothing while
     * detached, since resolving the colors needs a context.
     */
    private void clearAllFiscalPeriods() {
        if(getLifecycleActivity()!= null) {
            fDay.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            fDay.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            fWeek.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            fMonth.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            fYear.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));
            fCustom.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey));



            fDay.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
            fWeek.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
            fMonth.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
            fYear.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
            fCustom.setBackgroundColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), android.R.color.transparent) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
        }

    }

    /**
     * Rebuilds both lists, the totals, the balance and the charts for a range. A range whose lower
     * and upper times are equal is treated as one day and matched on the stored day, month and
     * year integers; any other range uses an inclusive between on the date column. For each side
     * it finds one row per category, sums each category's amounts, totals them, formats the total
     * by the currency preferences and builds one TransactionModel per category. Any exception ends
     * the refresh silently at the outer catch.
     */
    private void updateRV(CalendarHelper calendarHelper, String fiscalPeriod) {
        try {
            // The lists are cleared first, so a null range leaves both empty. fillChart still runs
            // and draws empty charts, while the totals text keeps its previous values.
            expensesList.clear();
            incomeList.clear();

            // The shared Realm from RealmSingleton; this method only reads from it.
            Realm realm = RealmSingleton.getRealm();


            RealmResults<Transaction> expenses = null;
            RealmResults<Transaction> incomes = null;

            // Reused as the running sum for each category row and reset at the start of each row.
            float totalAmount = 0f;


            if (calendarHelper != null) {

                // Writing the label, the tag and the application copy first means they change even
                // if the queries below fail.
                textDate.setText(FiscalPeriodHelper.getDifference(fiscalPeriod, calendarHelper));

                textDate.setTag(calendarHelper);
                setCalendarHelper();

                try {
                    // Equal instants mark a single-day range, as the Day arrows set lower and
                    // upper to one object.
                    if (calendarHelper.getLowerCalendar().getTime().equals(calendarHelper.getUpperCalendar().getTime())) {

                        // Keeps one expense row per category id, so the loops below run once per
                        // category. The rows are sorted by descending amount before findAll, and
                        // the results are then sorted again by date.
                        expenses = realm.where(Transaction.class)
                                .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, true).and()
                                .equalTo(Constants.TRANSACTION_COL_DAY, Integer.parseInt(dayFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(monthFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(yearFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                .distinct(Constants.TRANSACTION_COL_CATEGORY_ID)
                                .sort(Constants.TRANSACTION_COL_AMOUNT, Sort.DESCENDING)
                                .findAll()
                                .sort(Constants.TRANSACTION_COL_DATE);
                    } else {
                        // Realm's between is inclusive at both ends, so transactions stamped
                        // exactly at the lower or upper instant count.
                        expenses = realm.where(Transaction.class)
                                .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, true).and()
                                .between(Constants.TRANSACTION_COL_DATE, calendarHelper.getLowerCalendar().getTime(), calendarHelper.getUpperCalendar().getTime())
                                .distinct(Constants.TRANSACTION_COL_CATEGORY_ID)
                                .sort(Constants.TRANSACTION_COL_AMOUNT, Sort.DESCENDING)
                                .findAll()
                                .sort(Constants.TRANSACTION_COL_DATE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The income side uses the same two query shapes with the expense flag false.
                try {
                    if (calendarHelper.getLowerCalendar().getTime().equals(calendarHelper.getUpperCalendar().getTime())) {
                        incomes = realm.where(Transaction.class)
                                .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, false).and()
                                .equalTo(Constants.TRANSACTION_COL_DAY, Integer.parseInt(dayFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(monthFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(yearFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                .distinct(Constants.TRANSACTION_COL_CATEGORY_ID)
                                .sort(Constants.TRANSACTION_COL_AMOUNT, Sort.DESCENDING)
                                .findAll()
                                .sort(Constants.TRANSACTION_COL_DATE);

                    } else {
                        incomes = realm.where(Transaction.class)
                                .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, false).and()
                                .between(Constants.TRANSACTION_COL_DATE, calendarHelper.getLowerCalendar().getTime(), calendarHelper.getUpperCalendar().getTime())
                                .distinct(Constants.TRANSACTION_COL_CATEGORY_ID)
                                .sort(Constants.TRANSACTION_COL_AMOUNT, Sort.DESCENDING)
                                .findAll()
                                .sort(Constants.TRANSACTION_COL_DATE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Per-category sums in the same order as the category rows; only their totals are
                // used below.
                ArrayList<Float> expenseAmounts = new ArrayList<>();
                ArrayList<Float> incomeAmounts = new ArrayList<>();


                // expenses stays null if its query threw. The list then stays empty from the clear
                // above, while totalExpense, the text and the tag keep their previous values.
                if (expenses != null) {

                    // Each category's sum is a separate Realm sum over that category within the
                    // same range. A failure skips that category's amount and prints the stack
                    // trace.
                    for (Transaction e : expenses) {
                        try {
                            if (calendarHelper.getLowerCalendar().getTime().equals(calendarHelper.getUpperCalendar().getTime())) {

                                expenseAmounts.add(realm.where(Transaction.class)
                                        .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, true).and()
                                        .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, e.getCategoryId()).and()
                                        .equalTo(Constants.TRANSACTION_COL_DAY, Integer.parseInt(dayFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                        .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(monthFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                        .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(yearFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                        .sum(Constants.TRANSACTION_COL_AMOUNT)
                                        .floatValue());
                            } else {

                                expenseAmounts.add(realm.where(Transaction.class)
                                        .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, true).and()
                                        .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, e.getCategoryId()).and()
                                        .between(Constants.TRANSACTION_COL_DATE, calendarHelper.getLowerCalendar().getTime(), calendarHelper.getUpperCalendar().getTime())
                                        .sum(Constants.TRANSACTION_COL_AMOUNT)
                                        .floatValue());

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                //income
                if (incomes != null) {

                    for (Transaction e : incomes) {
                        try {
                            if (calendarHelper.getLowerCalendar().getTime().equals(calendarHelper.getUpperCalendar().getTime())) {
                                incomeAmounts.add(realm.where(Transaction.class)
                                        .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, false).and()
                                        .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, e.getCategoryId()).and()
                                        .equalTo(Constants.TRANSACTION_COL_DAY, Integer.parseInt(dayFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                        .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(monthFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                        .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(yearFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                        .sum(Constants.TRANSACTION_COL_AMOUNT)
                                        .floatValue());
                            } else {
                                incomeAmounts.add(realm.where(Transaction.class)
                                        .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, false).and()
                                        .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, e.getCategoryId()).and()
                                        .between(Constants.TRANSACTION_COL_DATE, calendarHelper.getLowerCalendar().getTime(), calendarHelper.getUpperCalendar().getTime())
                                        .sum(Constants.TRANSACTION_COL_AMOUNT)
                                        .floatValue());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // totalExpense is reset and rebuilt here only when expenses is not null. For
                // example, category sums of 12.5, 30 and 7.5 give 50.
                if (expenses != null) {
                    totalExpense = 0f;


                    for (float expAmount : expenseAmounts) {
                        totalExpense = totalExpense + expAmount;
                    }

                    // Two preferences choose the text. currency_symbol_at_left puts the symbol
                    // before or after the number, with a space between them. currency_decimal
                    // keeps the fraction; otherwise Math.round rounds half up to a whole number,
                    // so 49.5 becomes 50.
                    if(PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("currency_symbol_at_left", true)){
                        if(PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("currency_decimal", false)){
                            expense.setText(TextUtils.concat(Constants.getSelectedCurrencySymbol(), " ", Constants.removeTrailingZero(totalExpense)));
                        }else{
                            expense.setText(TextUtils.concat(Constants.getSelectedCurrencySymbol(), " ", Constants.removeTrailingZero(Math.round(totalExpense))));
                        }

                    }else{
                        if(PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("currency_decimal", false)){
                            expense.setText(TextUtils.concat(Constants.removeTrailingZero(totalExpense), " ", Constants.getSelectedCurrencySymbol()));
                        }else{
                            expense.setText(TextUtils.concat(Constants.removeTrailingZero(Math.round(totalExpense)), " ", Constants.getSelectedCurrencySymbol()));
                        }
                    }



                    // Stored as a Float for updateBalance, which parses its string form.
                    expense.setTag(totalExpense);
                    // Builds one model per category row. Its amount is recomputed by iterating the
                    // category's transactions in range rather than taken from expenseAmounts.
                    for (Transaction e : expenses) {

                        totalAmount = 0f;

                        // Makes the same single-day versus between choice as above, narrowed to
                        // this row's category.
                        RealmResults<Transaction> transactions = (calendarHelper.getLowerCalendar().getTime().equals(calendarHelper.getUpperCalendar().getTime()) ? realm.where(Transaction.class)
                                .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, true).and()
                                .equalTo(Constants.TRANSACTION_COL_DAY, Integer.parseInt(dayFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(monthFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(yearFormat.format(calendarHelper.getLowerCalendar().getTime()))).and()
                                .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, e.getCategoryId())
                                .findAll() : realm.where(Transaction.class)
                                .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, true).and()
                                .between(Constants.TRANSACTION_COL_DATE, calendarHelper.getLowerCalendar().getTime(), calendarHelper.getUpperCalendar().getTime()).and()
                                .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, e.getCategoryId())
                                .findAll()).sort(Constants.TRANSACTION_COL_DATE);

                        for (Transaction t : transactions) {
                            totalAmount = totalAmount + t.getAmount();
                        }

                        // The id, date, day, month, year and note come from the category's
                        // representative row, while the amount is the category total.
                        TransactionModel transactionModel = new TransactionModel();
                        transactionModel.setId(e.getId());
                        transactionModel.setAmount(totalAmount);
                        transactionModel.setExpense(true);
                        transactionModel.setCategory(e.getCategory());
                        transactionModel.setCategoryId(e.getCategoryId());
                        transactionModel.setDate(e.getDate());
                        transactionModel.setDay(e.getDay());
                        transactionModel.setMonth(e.getMonth());
                        transactionModel.setYear(e.getYear());
                        transactionModel.setNote(e.getNote());

                        // Assigns a chart color by the category's icon name. An icon not listed
                        // leaves the model's color unset here, and fillChart later parses that
                        // color with Color.parseColor.
                        switch (transactionModel.getCategory().getIcon()) {
                            case "ic_food_drinks":
                                transactionModel.setColor("#4FBEA3");
                                break;

                            case "ic_health":
                                transactionModel.setColor("#F74E61");
                                break;

                            case "ic_leisure":
                                transactionModel.setColor("#AC3B8E");
                                break;

                            case "ic_shopping":
                                transactionModel.setColor("#F9876B");
                                break;

                            case "ic_transportation":
                                transactionModel.setColor("#C679F9");
                                break;
                            case "ic_utilities":
                                transactionModel.setColor("#F3C88A");
                                break;
                            case "ic_feul":
                                transactionModel.setColor("#B44BD3");
                                break;
                            case "ic_mobile":
                                transactionModel.setColor("#4FC975");
                                break;
                            case "ic_train":
                                transactionModel.setColor("#A1A4C3");
                                break;
                            case "ic_trolly":
                                transactionModel.setColor("#289F58");
                                break;
                            case "ic_salary":
                                transactionModel.setColor("#F3C88A");
                                break;
                            case "ic_savings":
                                transactionModel.setColor("#4FC975");
                                break;

                            case "ic_default":
                                transactionModel.setColor("#FE3E4B");
                                break;
                        }

                        expensesList.add(transactionModel);

                    }
                    // Sorted by TransactionModel's natural ordering before the adapter is told to
                    // redraw; fillChart reads the list in this order.
                    Collections.sort(expensesList);
                    expensesAdapter.notifyDataSetChanged();

                    // The balance is recomputed after each side, so this runs twice in a full
                    // refresh.
                    updateBalance(getLifecycleActivity());
                }


                // Mirrors the expense block for income, writing totalIncome and the income tag.
                if (incomes != null) {
                    totalIncome = 0f;

                    for (float incAmount : incomeAmounts) {
                        totalIncome = totalIncome + incAmount;
                    }


                    if(PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("currency_symbol_at_left", true)){
                        if(PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("currency_decimal", false)){

                            income.setText(TextUtils.concat(Constants.getSelectedCurrencySymbol(), " ", Constants.removeTrailingZero(totalIncome)));
                        }else{
                            income.setText(TextUtils.concat(Constants.getSelectedCurrencySymbol(), " ", Constants.removeTrailingZero(Math.round(totalIncome))));
                        }
                    }else{

                        if(PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("currency_decimal", false)){
                            income.setText(TextUtils.concat(Constants.removeTrailingZero(totalIncome), " ", Constants.getSelectedCurrencySymbol()));

                        }else{
                            income.setText(TextUtils.concat(Constants.removeTrailingZero(Math.round(totalIncome)), " ", Constants.getSelectedCurrencySymbol()));
                        }
                    }



                    income.setTag(totalIncome);
                    for (Transaction e : incomes) {

                        totalAmount = 0f;

                        RealmResults<Transaction> transactions = (calendarHelper.getLowerCalendar().getTime().equals(calendarHelper.getUpperCalendar().getTime()) ?
                                realm.where(Transaction.class)
                                        .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, false).and()
                                        .equalTo(Constants.TRANSACTION_COL_DAY, Integer.parseInt(dayFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                        .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(monthFormat.format(calendarHelper.getLowerCalendar().getTime())))
                                        .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(yearFormat.format(calendarHelper.getLowerCalendar().getTime()))).and()
                                        .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, e.getCategoryId())
                                        .findAll() : realm.where(Transaction.class)
                                        .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, false).and()
                                        .between(Constants.TRANSACTION_COL_DATE, calendarHelper.getLowerCalendar().getTime(), calendarHelper.getUpperCalendar().getTime()).and()
                                        .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, e.getCategoryId())
                                        .findAll()).sort(Constants.TRANSACTION_COL_DATE);

                        for (Transaction t : transactions) {
                            totalAmount = totalAmount + t.getAmount();
                        }

                        TransactionModel transactionModel = new TransactionModel();
                        transactionModel.setId(e.getId());
                        transactionModel.setAmount(totalAmount);
                        transactionModel.setExpense(false);
                        transactionModel.setCategory(e.getCategory());
                        transactionModel.setCategoryId(e.getCategoryId());
                        transactionModel.setDate(e.getDate());
                        transactionModel.setDay(e.getDay());
                        transactionModel.setMonth(e.getMonth());
                        transactionModel.setYear(e.getYear());
                        transactionModel.setNote(e.getNote());

                        switch (transactionModel.getCategory().getIcon()) {
                            case "ic_food_drinks":
                                transactionModel.setColor("#4FBEA3");
                                break;

                            case "ic_health":
                                transactionModel.setColor("#F74E61");
                                break;

                            case "ic_leisure":
                                transactionModel.setColor("#AC3B8E");
                                break;

                            case "ic_shopping":
                                transactionModel.setColor("#F9876B");
                                break;

                            case "ic_transportation":
                                transactionModel.setColor("#C679F9");
                                break;
                            case "ic_utilities":
                                transactionModel.setColor("#F3C88A");
                                break;
                            case "ic_feul":
                                transactionModel.setColor("#B44BD3");
                                break;
                            case "ic_mobile":
                                transactionModel.setColor("#4FC975");
                                break;
                            case "ic_train":
                                transactionModel.setColor("#A1A4C3");
                                break;
                            case "ic_trolly":
                                transactionModel.setColor("#289F58");
                                break;
                            case "ic_salary":
                                transactionModel.setColor("#F3C88A");
                                break;
                            case "ic_savings":
                                transactionModel.setColor("#4FC975");
                                break;

                            case "ic_default":
                                transactionModel.setColor("#FE3E4B");
                                break;
                        }


                        incomeList.add(transactionModel);
                    }


                    Collections.sort(incomeList);


                    incomeAdapter.notifyDataSetChanged();

                    updateBalance(getLifecycleActivity());
                }
            }

            // fillChart runs for every call that reaches here, including one with a null range.
            fillChart();
        } catch (Exception ex) {

        }
    }

    /**
     * The balance is income minus expense, read from the two text views' tags, so both tags must
     * already hold numbers. Unlike the totals text, symbol and number are joined without a space.
     * With the symbol on the left, income 120 and expense 45.6 give 74.4, which rounds to 74, and
     * the text is the symbol followed by 74 as formatted by removeTrailingZero.
     */
    private void updateBalance(Context context) {


        // Float.parseFloat on toString works because updateRV stores the totals as Float objects.
        float totalBalance = Float.parseFloat(income.getTag().toString()) - Float.parseFloat(expense.getTag().toString());
        StringBuilder builder = new StringBuilder();
        if (PreferenceUtils.getInstance(context).getBoolanValue("currency_symbol_at_left", true)) {
            builder.append(Constants.getSelectedCurrencySymbol());
            if (PreferenceUtils.getInstance(context).getBoolanValue("currency_decimal", false)) {
                builder.append(Constants.removeTrailingZero(totalBalance));
            } else {
                builder.append(Constants.removeTrailingZero(Math.round(totalBalance)));
            }


        } else {
            if (PreferenceUtils.getInstance(context).getBoolanValue("currency_decimal", false)) {
                builder.append(Constants.removeTrailingZero(totalBalance));
            } else {
                builder.append(Constants.removeTrailingZero(Math.round(totalBalance)));
            }

            builder.append(Constants.getSelectedCurrencySymbol());
        }

        balance.setText(String.valueOf(builder));

    }

    /**
     * Updates the switch icon, reloads the range in textDate's tag and reapplies chart or list
     * visibility for whichever tab the add button's tag names. It runs on every resume and is also
     * called directly from the switch click.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (switchChart != null) {
            // The icon shows the mode a click would switch to: a list icon while in pie mode and a
            // pie icon in list mode.
            switchChart.setImageResource(Constants.isPieChart(getLifecycleActivity()) ? R.drawable.ic_list : R.drawable.ic_pie);
        }


        if (textDate != null) {
            String selectedFP = PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_month));

            // Reuses the range in textDate's tag, so returning to the screen keeps the range last
            // navigated to rather than resetting to the current period.
            updateRV((CalendarHelper) textDate.getTag(), selectedFP);
        }

        // The active tab's chart is made visible first; the block below then hides either the
        // chart or the list, depending on the pie_chart preference.
        if(expensesChart != null){
            if (imgAddNew.getTag().toString().equalsIgnoreCase(getString(R.string.exp))) {
                expensesChart.setVisibility(View.VISIBLE);

            }else{
                incomeChart.setVisibility(View.VISIBLE);
            }
        }

        // Reads the pie_chart preference directly, with a default of false.
        if(PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("pie_chart", false)){
            if (imgAddNew.getTag().toString().equalsIgnoreCase(getString(R.string.exp))) {
                expensesChart.setVisibility(View.VISIBLE);
                rvExpenses.setVisibility(View.GONE);
            }else{
                incomeChart.setVisibility(View.VISIBLE);
                rvIncomes.setVisibility(View.GONE);
            }
        }else{
            if (imgAddNew.getTag().toString().equalsIgnoreCase(getString(R.string.exp))) {
                expensesChart.setVisibility(View.GONE);
                rvExpenses.setVisibility(View.VISIBLE);
            }else{
                incomeChart.setVisibility(View.GONE);
                rvIncomes.setVisibility(View.VISIBLE);
            }
        }



    }




    /**
     * Turns both lists into pie data. Each category becomes an entry sized by its percentage of
     * its side's total, labelled with that percentage and its name, colored by the model's color,
     * and carrying the model itself so a tap can open that category. Both charts are rebuilt and
     * redrawn, and any exception stops the rebuild silently.
     */
    private void fillChart() {

        try{

        ArrayList<String> expCategoryNames = new ArrayList<>();
        ArrayList<Float> expPercents = new ArrayList<>();
        ArrayList<String> incCategoryNames = new ArrayList<>();
        ArrayList<Float> incPercents = new ArrayList<>();
        ArrayList<Integer> expColor = new ArrayList<>();
        ArrayList<Integer> incColor = new ArrayList<>();

        for (TransactionModel t : expensesList) {

            // The label is rounded to one decimal through String.format with Locale.US, so the
            // separator is always a dot for parseFloat, and the float is then printed. A third of
            // the total gives "33.3% " plus the name, and a half gives "50.0% ". A zero total
            // makes the float division give NaN or infinity rather than throwing.
            expCategoryNames.add((Float.parseFloat(String.format(Locale.US, "%.1f",(t.getAmount()/totalExpense)*100))) + "% " + t.getCategory().getName());
            expPercents.add((t.getAmount()/totalExpense)*100);
            expColor.add(Color.parseColor(t.getColor()));
        }

        for (TransactionModel t : incomeList) {
            incCategoryNames.add((Float.parseFloat(String.format(Locale.US, "%.1f",((t.getAmount()/totalIncome)*100)))) + "% " + t.getCategory().getName());
            incPercents.add((t.getAmount()/totalIncome)*100);
            incColor.add(Color.parseColor(t.getColor()));
        }

        ArrayList<PieEntry> exp_pieEntries = new ArrayList<>();
        ArrayList<PieEntry> inc_pieEntries = new ArrayList<>();

        // The indexes line up because the three lists above were filled in one pass over the same
        // list.
        for (int i = 0; i < expensesList.size(); i++) {
            PieEntry data = new PieEntry(expPercents.get(i), expCategoryNames.get(i));
            // The model is attached as the entry's data; the selection listeners below cast it
            // back to TransactionModel.
            data.setData(expensesList.get(i));
            exp_pieEntries.add(data);
        }

        for (int i = 0; i < incomeList.size(); i++) {

            PieEntry data = new PieEntry(incPercents.get(i), incCategoryNames.get(i));
            data.setData(incomeList.get(i));
            inc_pieEntries.add(data);
        }

        PieDataSet exp_pieDataSet = new PieDataSet(exp_pieEntries, "");
        PieDataSet inc_pieDataSet = new PieDataSet(inc_pieEntries, "");

        PieData exp_pieData = new PieData(exp_pieDataSet);
        PieData inc_pieData = new PieData(inc_pieDataSet);

        exp_pieData.setDrawValues(true);
        inc_pieData.setDrawValues(true);

        exp_pieData.getDataSet().setValueTypeface(Typeface.DEFAULT_BOLD);
        inc_pieData.getDataSet().setValueTypeface(Typeface.DEFAULT_BOLD);
        exp_pieData.getDataSet().setValueTextSize(12f);
        inc_pieData.getDataSet().setValueTextSize(12f);

        expensesChart.setData(exp_pieData);
        incomeChart.setData(inc_pieData);

        if(getLifecycleActivity() != null) {
            exp_pieData.setValueTextColor(ContextCompat.getColor(getLifecycleActivity(), Constants.isDarkTheme(getLifecycleActivity()) ? R.color.colorWhite : R.color.colorBlack));

        }
        inc_pieData.setValueTextColor(ContextCompat.getColor(getLifecycleActivity(), Constants.isDarkTheme(getLifecycleActivity()) ? R.color.colorWhite : R.color.colorBlack));

        // Colors are applied by position, matching the order of the entries.
        exp_pieDataSet.setColors(expColor);
        inc_pieDataSet.setColors(incColor);




        // Both legends sit below their chart, left aligned and wrapping horizontally, with white
        // text in the dark theme and black text otherwise.
        Legend exp_pie_legend = expensesChart.getLegend();

        exp_pie_legend.setTextSize(9f);
        exp_pie_legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        exp_pie_legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        exp_pie_legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        exp_pie_legend.setWordWrapEnabled(true);
        exp_pie_legend.setDrawInside(false);
        exp_pie_legend.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ? Color.WHITE : Color.BLACK);
        exp_pie_legend.setEnabled(true);



        Legend inc_pie_legend = incomeChart.getLegend();

        inc_pie_legend.setTextSize(9f);
        inc_pie_legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        inc_pie_legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        inc_pie_legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        inc_pie_legend.setWordWrapEnabled(true);
        inc_pie_legend.setDrawInside(false);
        inc_pie_legend.setTextColor(!Constants.isDarkTheme(getLifecycleActivity()) ? Color.BLACK : Color.WHITE);
        inc_pie_legend.setEnabled(true);


        // The center text shows the side's total; slice labels are turned off.
        expensesChart.setCenterText(generateCenterSpannableText_exp());
        expensesChart.getDescription().setEnabled(false);
        // The two-second animation replays every time the chart is filled, which includes every
        // refresh.
        expensesChart.animateY(2000);

        expensesChart.setEntryLabelColor(Color.BLACK);
        expensesChart.setDrawEntryLabels(false);





        incomeChart.setCenterText(generateCenterSpannableText_inc());
        incomeChart.getDescription().setEnabled(false);
        incomeChart.animateY(2000);
        incomeChart.setEntryLabelColor(Color.BLACK);
        incomeChart.setDrawEntryLabels(false);




        expensesChart.notifyDataSetChanged();
        expensesChart.invalidate();
        incomeChart.notifyDataSetChanged();
        incomeChart.invalidate();

        // Touch must be enabled for the value-selected listeners below to fire.
        expensesChart.setTouchEnabled(true);
        incomeChart.setTouchEnabled(true);

        // Tapping a slice opens that category through the application object with the current
        // range, the same call an expense list row makes; the income listener passes false instead
        // of true.
        expensesChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if(getLifecycleActivity() != null) {
                    ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).executeSwitch(((TransactionModel) e.getData()).getCategoryId(), ((TransactionModel) e.getData()).getCategory().getName(), Constants.getIdentifier(getLifecycleActivity(), ((TransactionModel) e.getData()).getCategory().getIcon()), (CalendarHelper) textDate.getTag(), true);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });


        incomeChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if(getLifecycleActivity() != null){
                    ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).executeSwitch(((TransactionModel) e.getData()).getCategoryId(), ((TransactionModel) e.getData()).getCategory().getName(), Constants.getIdentifier(getLifecycleActivity(), ((TransactionModel) e.getData()).getCategory().getIcon()), (CalendarHelper) textDate.getTag(), false);

                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }
    catch (Exception e){


    }
    }




    /**
     * "Total Expense" plus the newline is 14 characters, so the spans starting at index 14 cover
     * only the amount, doubling its size, making it bold and coloring it expenseColor. The amount
     * here is never rounded, whatever currency_decimal says, and no space separates it from the
     * symbol.
     */
    private SpannableString generateCenterSpannableText_exp() {

        String amount = "";
        if(PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("currency_symbol_at_left", true)){
            amount = Constants.getSelectedCurrencySymbol() + Constants.removeTrailingZero(totalExpense);
        }else{
            amount = Constants.removeTrailingZero(totalExpense) + Constants.getSelectedCurrencySymbol();
        }
        SpannableString s = new SpannableString("Total Expense\n"+ amount);
        s.setSpan(new RelativeSizeSpan(2f), 14, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 14, s.length(), 0);
        if(getLifecycleActivity() != null) {
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getLifecycleActivity(), R.color.expenseColor)), 14, s.length(), 0);

        }
        return s;
    }

    /**
     * Uses the same layout for income. "Total Income" plus the newline is 13 characters, so the
     * spans start at 13; changing either heading means changing its span offset.
     */
    private SpannableString generateCenterSpannableText_inc() {
        String amount = "";
        if(PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("currency_symbol_at_left", true)){
            amount = Constants.getSelectedCurrencySymbol() + Constants.removeTrailingZero(totalIncome);
        }else{
            amount = Constants.removeTrailingZero(totalIncome) + Constants.getSelectedCurrencySymbol();
        }
        SpannableString s = new SpannableString("Total Income\n" + amount);
        s.setSpan(new RelativeSizeSpan(2f), 13, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 13, s.length(), 0);
        if(getLifecycleActivity() != null){
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getLifecycleActivity(), R.color.incomeColor)), 13, s.length(), 0);

        }
        return s;
    }

    /**
     * Shows a range picker that runs from the first transaction's date, or from today when there
     * is none, up to today. Confirming with at least two dates saves f_p_custom, builds a
     * CalendarHelper from the first and last selected dates, loads that range and closes the
     * dialog.
     */
    private void showDialog(Context context) {

        Dialog dialog = new Dialog(context);
        Constants.isDarkTheme(getLifecycleActivity());

        dialog.setContentView(R.layout.calendar_dialog);

        CalendarPickerView calendarPickerView = dialog.findViewById(R.id.calendar_view);
        Button btnSelectDate = dialog.findViewById(R.id.btnSelectDate);


        Calendar firstTransaction = FiscalPeriodHelper.getFirstTransactionCalendar();

        if (firstTransaction == null) {
            firstTransaction = Calendar.getInstance();
        }
        Calendar today = Calendar.getInstance();

        // RANGE mode lets the user pick a start and an end; the bounds passed to init limit which
        // days can be selected.
        calendarPickerView.init(firstTransaction.getTime(), today.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);


        btnSelectDate.setOnClickListener(v -> {

            // Fewer than two selected dates, such as a single tapped day, leave the dialog open
            // and change nothing.
            if (calendarPickerView.getSelectedDates().size() >= 2) {
                PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_custom));
                CalendarHelper calendarHelper = new CalendarHelper();

                Date dateFrom = calendarPickerView.getSelectedDates().get(0);
                // The last selected date is the end of the range, so a range of any length is
                // reduced to its two outer dates.
                Date dateTo = calendarPickerView.getSelectedDates().get(calendarPickerView.getSelectedDates().size() - 1);

                // Each calendar takes its picked date's own time. Dates on different days differ,
                // so updateRV takes the between query rather than the single-day one.
                Calendar lowerCalendar = Calendar.getInstance();
                lowerCalendar.setTime(dateFrom);

                Calendar upperCalendar = Calendar.getInstance();
                upperCalendar.setTime(dateTo);

                calendarHelper.setLowerCalendar(lowerCalendar);
                calendarHelper.setUpperCalendar(upperCalendar);


                if(getLifecycleActivity() != null){
                    ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).setCalendarHelper(calendarHelper);
                }


                textDate.setTag(calendarHelper);

                // Reads back the name just saved, so getDifference formats the label for a custom
                // range.
                String selectedFP = PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, "Month");

                textDate.setText(FiscalPeriodHelper.getDifference(selectedFP, calendarHelper));


                // updateRV sets the label, the tag and the application copy again from the same
                // helper.
                updateRV(calendarHelper, selectedFP);

                setCalendarHelper();
                dialog.dismiss();
            }

        });


        dialog.show();


        // The window size and transparent background are set on the dialog's window after show;
        // getWindow can return null, hence the check.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }


    }

    /**
     * Copies the current range from textDate's tag to the application object; nothing is copied
     * while detached.
     */
    private void setCalendarHelper() {
        if(getLifecycleActivity() != null) {
            ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).setCalendarHelper((CalendarHelper) textDate.getTag());
        }
    }


    /**
     * Shows or hides both arrows together. INVISIBLE, used for a custom range, keeps their space
     * in the layout.
     */
    private void setIndicatorsVisibility(int visibility) {

        if (previous != null && next != null) {
            previous.setVisibility(visibility);
            next.setVisibility(visibility);
        }
    }
}
