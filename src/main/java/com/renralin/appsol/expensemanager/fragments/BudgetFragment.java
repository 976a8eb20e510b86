/*
 * Shows spending per category for the current fiscal period, with a bar marking how much of the
 * period has passed, and lets the user set or clear a budget for each category. onCreateView
 * builds the fixed parts: the period's start and end labels, a slider thumb stamped with today's
 * date, and a RecyclerView whose adapter is built over the shared list field. updateBudget runs on
 * every onResume and refills that same list from Realm with one total per category, so rows appear
 * only after the view exists. Tapping a row opens showBudgetDialog, which writes that category's
 * budget and redraws only that row.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.adapters.BudgetAdapter;
import com.renralin.appsol.expensemanager.models.Category;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.models.TransactionModel;
import com.renralin.appsol.expensemanager.utils.CalendarHelper;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.FiscalPeriodHelper;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class BudgetFragment extends Fragment {

    /**
     * Holds today's full date from onCreateView until updateBudget replaces it with the text
     * FiscalPeriodHelper gives for the period.
     */
    private TextView textDate;
    private BudgetAdapter adapter = null;
    /**
     * The adapter is built with this same instance, and updateBudget clears and refills it in
     * place rather than assigning a new list.
     */
    private ArrayList<TransactionModel> list;

    /**
     * The host activity, or null while this fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root;

        root =Constants.isDarkTheme(getLifecycleActivity())
                ? inflater.inflate(R.layout.fragment_budget_dark, container, false) :inflater.inflate(R.layout.fragment_budget, container, false);


        // One pattern is shared by the period labels, the slider thumb text and the toast shown on
        // touch.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.getDefault());

        TextView lblStartDate = root.findViewById(R.id.sDate);
        TextView lblEndDate = root.findViewById(R.id.eDate);

        String fiscalPeriod = PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, "Month");

        // A stored Custom period is replaced with Month and saved, so this screen and later reads
        // of the preference both use the monthly range.
        if (fiscalPeriod.equalsIgnoreCase("Custom")) {
            PreferenceUtils.getInstance(getLifecycleActivity()).setValue(Constants.FISCAL_PERIOD, "Month");
            fiscalPeriod = PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, "Month");
        }

        //Get default Fiscal Period.
        CalendarHelper fiscalPeriodCal = FiscalPeriodHelper.getCalendar(fiscalPeriod);

        lblStartDate.setText(dateFormat.format(fiscalPeriodCal.getLowerCalendar().getTime()));
        lblEndDate.setText(dateFormat.format(fiscalPeriodCal.getUpperCalendar().getTime()));

        int progress;
        // For Year, progress counts whole months: the current 0-based month index times 100,
        // divided by the upper bound's month index. For example, July (6) with a December bound
        // (11) gives 600 / 11 = 54.
        if (fiscalPeriod.equalsIgnoreCase("Year")) {
            progress = Calendar.getInstance().get(Calendar.MONTH) * 100 / fiscalPeriodCal.getUpperCalendar().get(Calendar.MONTH);
        } else {
            // For other periods the time passed since the period's first day is used: noon on the
            // 15th of a 30-day month gives 14.5 * 100 / 30 = 48.
            progress = (int) ((Calendar.getInstance().getTimeInMillis() - fiscalPeriodCal.getLowerCalendar().getTimeInMillis()) * 100 / (fiscalPeriodCal.getUpperCalendar().getTimeInMillis() + DateUtils.DAY_IN_MILLIS - fiscalPeriodCal.getLowerCalendar().getTimeInMillis()));
        }

        SeekBar slider = root.findViewById(R.id.budget_progress);
        // The thumb is the bubble drawable with today's date painted on it by writeOnDrawable.
        slider.setThumb(writeOnDrawable(R.drawable.ic_date_bubble, dateFormat.format(new Date())));

        if (getLifecycleActivity() != null) {

            if (Constants.isDarkTheme(getLifecycleActivity())) {
                slider.getProgressDrawable().setColorFilter(ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }
        // Returning true consumes every touch, so the bar cannot be dragged and only shows elapsed
        // time. A press shows today's date in a toast instead.
        slider.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Toast.makeText(getLifecycleActivity(), dateFormat.format(new Date()), Toast.LENGTH_SHORT).show();
            }
            return true;
        });

        // The value is the percentage computed above for the selected period type.
        slider.setProgress(progress);

        Calendar newCal = Calendar.getInstance();
        SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault());
        textDate = root.findViewById(R.id.txt_date);
        textDate.setText(fullDateFormat.format(newCal.getTime()));

        RecyclerView recyclerView;
        recyclerView = root.findViewById(R.id.rv_budget);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));

        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getLifecycleActivity(), R.anim.anim);
        recyclerView.setLayoutAnimation(controller);

        list = new ArrayList<>();
        // A row tap opens the budget dialog for the aggregated model at that position in the
        // shared list.
        adapter = new BudgetAdapter(getLifecycleActivity(), list, position -> {


            showBudgetDialog(getLifecycleActivity(), list.get(position), position);

        });
        recyclerView.setAdapter(adapter);

        return root;
    }

    /**
     * Rebuilds the list with one entry per expense category in the current period. A distinct
     * query on category id, sorted by amount descending, yields one representative transaction per
     * category. A second query per category then sums all its expenses in the period. The
     * representative's fields are copied into a TransactionModel whose amount is that sum, so Food
     * expenses of 20 and 30 give one Food row of 50.
     */
    private void updateBudget() {

        // The list is cleared first so that the early return below leaves an empty list.
        list.clear();

        Realm realm = RealmSingleton.getRealm();

        String displayDate;

        RealmResults<Transaction> transactionList;

        RealmResults<Transaction> queryResult;

        float totalAmount;

        String periodName = PreferenceUtils.getInstance(getLifecycleActivity()).getStringValue(Constants.FISCAL_PERIOD, getString(R.string.f_p_month));

        //Get default Fiscal Period.
        CalendarHelper fiscalPeriod = FiscalPeriodHelper.getCalendar(periodName);

        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

        //Load Current Fiscal Period.
        if (fiscalPeriod == null) {
            // No period could be built for the stored name, so the emptied list is shown and the
            // queries are skipped.
            adapter.notifyDataSetChanged();
            return;
        }

        displayDate = FiscalPeriodHelper.getDifference(periodName, fiscalPeriod);
        textDate.setText(displayDate);

        // Equal bounds mean a one-day period. That day is matched on the stored day, month and
        // year columns, parsed from the "dd", "MM" and "yyyy" strings of the lower bound, rather
        // than on the date column.
        if (fiscalPeriod.getLowerCalendar().getTime().equals(fiscalPeriod.getUpperCalendar().getTime())) {
            transactionList = realm.where(Transaction.class)
                    .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, true)
                    .and().equalTo(Constants.TRANSACTION_COL_DAY, Integer.parseInt(dayFormat.format(fiscalPeriod.getLowerCalendar().getTime())))
                    .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(monthFormat.format(fiscalPeriod.getLowerCalendar().getTime())))
                    .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(yearFormat.format(fiscalPeriod.getLowerCalendar().getTime())))
                    .distinct(Constants.TRANSACTION_COL_CATEGORY_ID)
                    .sort(Constants.TRANSACTION_COL_AMOUNT, Sort.DESCENDING)
                    .findAll();
        } else {
            // Longer periods match the date column between both bounds; Realm's between includes
            // both ends.
            transactionList = realm.where(Transaction.class)
                    .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, true)
                    .and()
                    .between(Constants.TRANSACTION_COL_DATE, fiscalPeriod.getLowerCalendar().getTime(), fiscalPeriod.getUpperCalendar().getTime())
                    .distinct(Constants.TRANSACTION_COL_CATEGORY_ID)
                    .sort(Constants.TRANSACTION_COL_AMOUNT, Sort.DESCENDING)
                    .findAll();
        }


        // Each category is queried again with the same one-day or range split, so its total covers
        // exactly the rows the distinct query drew from.
        for (Transaction trans : transactionList) {

            if (fiscalPeriod.getLowerCalendar().getTime().equals(fiscalPeriod.getUpperCalendar().getTime())) {
                queryResult = realm.where(Transaction.class)
                        .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, true)
                        .and().equalTo(Constants.TRANSACTION_COL_DAY, Integer.parseInt(dayFormat.format(fiscalPeriod.getLowerCalendar().getTime())))
                        .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(monthFormat.format(fiscalPeriod.getLowerCalendar().getTime())))
                        .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(yearFormat.format(fiscalPeriod.getLowerCalendar().getTime())))
                        .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, trans.getCategoryId())
                        .findAll();
            } else {
                queryResult = realm.where(Transaction.class)
                        .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, true)
                        .and()
                        .between(Constants.TRANSACTION_COL_DATE, fiscalPeriod.getLowerCalendar().getTime(), fiscalPeriod.getUpperCalendar().getTime())
                        .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, trans.getCategoryId())
                        .findAll();
            }


            // The total is reset for each category; its float sum adds every matching expense
            // amount.
            totalAmount = 0;

            for (Transaction t : queryResult) {
                totalAmount = totalAmount + t.getAmount();
            }

            // Id, date, note and the day, month and year fields all come from the single
            // representative transaction; only the amount is the category total.
            TransactionModel transactionModel = new TransactionModel();
            transactionModel.setId(trans.getId());
            transactionModel.setAmount(totalAmount);
            transactionModel.setCategory(trans.getCategory());
            transactionModel.setExpense(trans.isExpense());
            transactionModel.setCategoryId(trans.getCategoryId());
            transactionModel.setDate(trans.getDate());
            transactionModel.setDay(trans.getDay());
            transactionModel.setMonth(trans.getMonth());
            transactionModel.setYear(trans.getYear());
            transactionModel.setNote(trans.getNote());

            list.add(transactionModel);

        }


        // This replaces Realm's amount order with whatever ordering TransactionModel's compareTo
        // defines, which Collections.sort requires.
        Collections.sort(list);

        adapter.notifyDataSetChanged();

    }

    /**
     * Edits the budget of the category behind the tapped row. Non-empty input enables the budget
     * with that value. Empty input, or a lone decimal point, disables it and sets the budget to 0.
     */
    public void showBudgetDialog(Context mContext, TransactionModel transaction, int position) {

        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.budget_dialog);

        final EditText inputText = dialog.findViewById(R.id.edtBudget);
        // The field accepts whole numbers only, unless the currency_decimal preference is on.
        if (!PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal", false)) {
            inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            inputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnOK = dialog.findViewById(R.id.btnOK);

        // The field is pre-filled only for an enabled budget; otherwise it stays empty, so
        // pressing OK without typing disables the budget.
        if (transaction.getCategory().isBudgetEnable()) {
            inputText.setText(Constants.removeTrailingZero(transaction.getCategory().getBudget()));
        }

        btnOK.setOnClickListener(v -> {

            // Ad show Code
            try {
                // Any failure in the ad step, such as a failed cast of the context or activity, is
                // caught and ignored, so the budget below is still saved.
                if (getLifecycleActivity() != null) {

                    // Counts the categories that already have a budget enabled before this save.
                    // An interstitial is shown only when that count is non-zero and even (2, 4,
                    // ...).
                    int _pos = RealmSingleton.getRealm().where(Category.class)
                            .equalTo(Constants.CATEGORY_COL_IS_BUDGET_ENABLED,true)
                            .findAll().size();

                    if (_pos!=0) {

                        if (_pos % 2 == 0) {
                            ((ExpenseManagerApp)getLifecycleActivity().getApplicationContext()).showIntersitial((AppCompatActivity)getLifecycleActivity());
                        }
                    }

                }

            } catch (Exception ignored) {

            }

            String inputResult = inputText.getText().toString().trim();

            if (!inputResult.trim().equalsIgnoreCase("") && !inputResult.equals(".")) {
                // Both writes run inside executeTransaction on the shared Realm, which Realm needs
                // in order to change stored objects.
                RealmSingleton.getRealm().executeTransaction(realm -> {
                    transaction.getCategory().setBudgetEnable(true);
                    transaction.getCategory().setBudget(Float.parseFloat(inputResult));

                });
            } else {
                RealmSingleton.getRealm().executeTransaction(realm -> {
                    transaction.getCategory().setBudgetEnable(false);
                    transaction.getCategory().setBudget(0);

                });
            }

            dialog.dismiss();
            // Only the tapped row is redrawn, since saving a budget changes that row's category
            // and not the list's order or totals.
            adapter.notifyItemChanged(position);
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        // Tapping outside the dialog does not close it; only the two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The window is set up after show(). Its transparent background lets the layout's own
        // background show, and its size wraps the content.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The query runs again on every resume, so returning from other screens picks up
        // transactions or budgets changed there.
        updateBudget();
    }

    /**
     * Returns the whole days from startDate to endDate, truncated toward zero, and logs the raw
     * values to standard output. For example, dates 36 hours apart give 129,600,000 / 86,400,000 =
     * 1, and a reversed pair gives a negative count.
     */
    public int printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        int secondsInMilli = 1000;
        int minutesInMilli = secondsInMilli * 60;
        int hoursInMilli = minutesInMilli * 60;
        int daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        return (int) (elapsedDays);
    }

    @SuppressWarnings("SameParameterValue")
    public BitmapDrawable writeOnDrawable(int drawableId, String text) {

        // Bitmaps decoded from resources are immutable, so a mutable ARGB_8888 copy is made for
        // the Canvas to draw on.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // 5dp is converted to pixels for the current screen, for example 15px at density 3. This
        // needs an attached activity.
        float scaledSizeInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getLifecycleActivity().getResources().getDisplayMetrics());

        paint.setTextSize(scaledSizeInPixels);

        Canvas canvas = new Canvas(bm);
        // The text starts at the left edge with its baseline at half the height, rounded down by
        // integer division. A 48px-tall bitmap gives a baseline at y = 24.
        canvas.drawText(text, 0, bm.getHeight() / 2, paint);
        return new BitmapDrawable(getResources(), bm);
    }

}
