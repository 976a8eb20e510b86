/*
 * Shows a bottom sheet for adding, editing or deleting an expense or income record stored in
 * Realm. The fragment tag picks the mode: a null tag means a new entry from inside the app,
 * Constants.FROM_NOTIFICATION means a new entry opened from a notification, and any other tag is
 * parsed as the integer id of the transaction to edit. fromExpense starts from setFromExpense and
 * is then changed by the two tabs. onResume uses it to load that type's categories into one of two
 * CategoryModel lists, and sets the shared category field, which the save handler reads along with
 * the DateFormatter held as the date view's tag. After a save or delete, the host is told through
 * ItemClickListener. After an in-app save, the transaction count decides whether a rating dialog
 * or an interstitial is shown.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.activities.CategoriesActivity;
import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.adapters.CategoriesAdapter;
import com.renralin.appsol.expensemanager.models.Category;
import com.renralin.appsol.expensemanager.models.CategoryModel;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RatingDialog;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The host context must implement ItemClickListener or onAttach throws. setFromExpense should be
 * called before the view is created, and the mode is read from getTag() each time, not stored.
 */
public class BottomExpenseSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = "ActionBottomDialog";
    /**
     * Set from the host context in onAttach and cleared in onDetach. The save paths call it
     * without a null check, while the delete path checks it first.
     */
    ItemClickListener mListener;
    /**
     * Only one grid is visible at a time: each tab click shows its own grid and hides the other.
     */
    private RecyclerView rvCatsExp, rvCatsInc;
    private CategoriesAdapter adapterExp, adapterInc;
    /**
     * Both lists back the adapters. onResume clears both and refills only the one for the current
     * type, so the other stays empty. Position i in the filled list matches position i in list,
     * because both come from the same loop in the same order.
     */
    private ArrayList<CategoryModel> categoryModelsExp, categoryModelsInc;
    private EditText expense;

    /**
     * Holds the DateFormatter last set as the date view's tag. The save handler reads the tag, not
     * this field.
     */
    private DateFormatter dateFormatter;

    /**
     * True for expense, false for income. It picks the category query in onResume, the title text,
     * which grid is shown, and the expense flag written on new transactions.
     */
    private boolean fromExpense;
    private TextView expenseTab;
    private TextView incomeTab;
    /**
     * Live Realm results of the current type's categories. The adapter callbacks and onResume
     * index into it with positions taken from the model lists.
     */
    private RealmResults<Category> list;

    /**
     * Created in onViewCreated and used by showRateApp to start the in-app review flow.
     */
    private ReviewManager reviewManager;

    private TextView title;
    /**
     * The category a save will use. The adapter callbacks set it on a tap, and onResume sets it to
     * the first category or to the edited transaction's category. It stays null until onResume
     * finds at least one category. The edit paths keep the stored category when it is null.
     */
    private Category category = null;
    /**
     * The keypad padding listener added to the activity's decor view; removed in onDestroyView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keypadListener;

    /**
     * Takes no arguments. The type comes from setFromExpense, and the mode from the tag the sheet
     * is shown with.
     */
    public static BottomExpenseSheet newInstance() {
        return new BottomExpenseSheet();
    }

    /**
     * The host activity, or null while this fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout variant follows the theme. attachToRoot is false because the dialog puts the
        // view into its own sheet container.
        final View view = inflater.inflate(Constants.isDarkTheme(inflater.getContext()) ? R.layout.dialog_add_expense_dark : R.layout.dialog_add_expense, container, false);
        if (getLifecycleActivity() != null) {
            // This is the activity window's decor view, not the sheet's, so the listener sees the
            // keyboard resize the whole window.
            View decorView = getLifecycleActivity().getWindow().getDecorView();
            // Pad the sheet by the keyboard height so the inputs stay visible
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(keypadListener = () -> {

                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                // The keyboard height is the display height minus the bottom of the visible frame.
                // For example, a 2000 px display with the visible frame ending at 1200 gives 800
                // px of bottom padding. When the frame reaches the display height the result is 0
                // and the padding is reset.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight != 0) {
                    // Padding is only changed when it differs, because setPadding triggers another
                    // layout pass, which calls this listener again.
                    if (view.getPaddingBottom() != keypadHeight) {
                        view.setPadding(0, 0, 0, keypadHeight);
                    }
                } else {
                    if (view.getPaddingBottom() != 0) {
                        view.setPadding(0, 0, 0, 0);
                    }
                }

            });
        }
        // The show listener runs once the dialog is on screen, when the Material sheet container
        // exists, and opens the sheet fully expanded instead of at its peek height.
        if (getDialog() != null) {
            getDialog().setOnShowListener(dialog -> {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                // design_bottom_sheet is the Material container id. If it is not found, the sheet
                // keeps its default state.
                if (bottomSheet == null) {
                    return;
                }
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The decor view outlives this sheet, so its listener is removed with the sheet's view.
        if (keypadListener != null && getLifecycleActivity() != null) {
            getLifecycleActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keypadListener);
            keypadListener = null;
        }
    }

    /**
     * Returns both tabs to the unselected grey style: white text in the dark theme, grey
     * otherwise, with the condition written the other way round for the income tab. Each tab's
     * click handler calls this first and then styles only itself as selected.
     */
    private void clearTabs() {
        if (getLifecycleActivity() != null) {
            expenseTab.setBackground(ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.rect_round_grey));
            expenseTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_new_expense_unselected, 0, 0, 0);
            expenseTab.setTextColor(ContextCompat.getColor(getLifecycleActivity(),
                    Constants.isDarkTheme(getLifecycleActivity()) ? R.color.colorWhite : R.color.colorGrey));

            incomeTab.setBackground(ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.rect_round_grey));
            incomeTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_addincome_lightmode, 0, 0, 0);
            incomeTab.setTextColor(ContextCompat.getColor(getLifecycleActivity(),
                    !Constants.isDarkTheme(getLifecycleActivity()) ? R.color.colorGrey : R.color.colorWhite));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        reviewManager = ReviewManagerFactory.create(getLifecycleActivity());
        expense = view.findViewById(R.id.txt_total_expense);
        title = view.findViewById(R.id.txt_title);
        TextView txtOut = view.findViewById(R.id.txt_out);
        TextView txtIn = view.findViewById(R.id.txt_in);

        // The title follows fromExpense as set before creation. The tab click performed at the end
        // of this method sets it again.
        if (fromExpense) {
            title.setText("Add New Expense");

        } else {
            title.setText("Add New Income");

        }


        // When the "currency_decimal" preference is off, the keyboard allows whole numbers only.
        // When it is on, a decimal point is allowed too. The same flag decides below whether an
        // edited amount is shown rounded.
        if (!PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("currency_decimal", false)) {
            expense.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            expense.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }

        FrameLayout delete = view.findViewById(R.id.frame_cancel);
        ClickShrinkUtils.applyClickShrink(delete);
        expenseTab = view.findViewById(R.id.txt_add_exp);
        incomeTab = view.findViewById(R.id.txt_add_in);
        ClickShrinkUtils.applyClickShrink(expenseTab);
        ClickShrinkUtils.applyClickShrink(incomeTab);


        // Switches the sheet to expense mode. It sets fromExpense before calling onResume, because
        // onResume reads the flag to pick which categories to load and which default to select.
        expenseTab.setOnClickListener(v1 -> {
            clearTabs();
            if (getLifecycleActivity() != null) {
                fromExpense = true;
                rvCatsInc.setVisibility(View.GONE);
                rvCatsExp.setVisibility(View.VISIBLE);
                expenseTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_addexpense_selected, 0, 0, 0);
                expenseTab.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
                expenseTab.setBackground(ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.currency_rect_primary_filled));
                expenseTab.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));


                title.setText("Add New Expense");


                // onResume is called directly to rebuild the category lists for the new type. It
                // also replaces category with the first expense category, or with the edited
                // transaction's one when it matches.
                onResume();
            }
        });

        // The income counterpart of the expense tab: it sets fromExpense to false, shows the
        // income grid, styles the tab green, and reloads the categories through onResume.
        incomeTab.setOnClickListener(v1 -> {
            clearTabs();
            if (getLifecycleActivity() != null) {
                fromExpense = false;
                rvCatsExp.setVisibility(View.GONE);
                rvCatsInc.setVisibility(View.VISIBLE);
                incomeTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_income_icon, 0, 0, 0);
                incomeTab.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
                incomeTab.setBackground(ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.rect_round_green));
                incomeTab.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite));
                title.setText("Add New Income");

                onResume();
            }
        });
        ImageView done = view.findViewById(R.id.img_done_delete);
        rvCatsExp = view.findViewById(R.id.rv_categories_exp);
        rvCatsInc = view.findViewById(R.id.rv_categories_inc);
        // Both grids use four columns and share one layout animation.
        rvCatsExp.setLayoutManager(new GridLayoutManager(getLifecycleActivity(), 4));
        rvCatsInc.setLayoutManager(new GridLayoutManager(getLifecycleActivity(), 4));
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getLifecycleActivity(), R.anim.anim);
        rvCatsExp.setLayoutAnimation(animation);
        rvCatsInc.setLayoutAnimation(animation);
        categoryModelsExp = new ArrayList<>();
        categoryModelsInc = new ArrayList<>();

        // These formatters turn a Date into the int day, 1-based month and year stored on a
        // transaction. For example, a month formatted as "03" parses to 3, whereas Calendar.MONTH
        // would give 2.
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        // The callback receives the tapped position and resolves it in list. This works because
        // the visible model list was built from list in the same order.
        adapterExp = new CategoriesAdapter(getLifecycleActivity(), categoryModelsExp, i -> category = list.get(i));
        adapterInc = new CategoriesAdapter(getLifecycleActivity(), categoryModelsInc, i -> category = list.get(i));
        rvCatsExp.setAdapter(adapterExp);
        rvCatsInc.setAdapter(adapterInc);
        TextView date = view.findViewById(R.id.txt_date);
        EditText note = view.findViewById(R.id.txt_note);
        // The default date is today, with the calendar moved to midnight so that every entry on a
        // day stores the same Date.
        date.setText(getString(R.string.today_txt));
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        // The tag, not the label, carries the date the save handler writes. The label is only
        // "Today", "Yesterday" or day-month-year text.
        date.setTag(dateFormatter = new DateFormatter(cal.getTime(), Integer.parseInt(dayFormat.format(cal.getTime())), Integer.parseInt(monthFormat.format(cal.getTime())), Integer.parseInt(yearFormat.format(cal.getTime()))));
        // c is the same Calendar as cal. The picker moves it to the chosen date, so the next
        // picker opens there, and the edit-mode label code below compares against it.
        final Calendar c = cal;
        date.setOnClickListener(v -> {
            // These values capture the calendar's date when the picker opens, which starts as
            // today. The chosen date is labelled relative to them.
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getLifecycleActivity(), R.style.AlertDialogStyleDark, (view12, year, monthOfYear, dayOfMonth) -> {
                if (mYear == year && mMonth == monthOfYear && mDay == dayOfMonth) {
                    date.setText(R.string.today_txt);
                } else if (mYear == year && mMonth == monthOfYear && (mDay - 1) == dayOfMonth) {
                    date.setText(R.string.yesterday_txt);
                } else {
                    // DatePicker months are 0-based, so one is added for display. For example,
                    // monthOfYear 2 and day 7 show as "7-3-" followed by the year.
                    date.setText(TextUtils.concat(String.valueOf(dayOfMonth), "-", String.valueOf(monthOfYear + 1), "-", String.valueOf(year)));
                }
                // The calendar is set to the chosen date at midnight, and a new DateFormatter tag
                // is built from it, so the formatters yield the picked day, 1-based month and
                // year.
                c.set(year, monthOfYear, dayOfMonth);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.clear(Calendar.MINUTE);
                c.clear(Calendar.SECOND);
                c.clear(Calendar.MILLISECOND);
                date.setTag(dateFormatter = new DateFormatter(c.getTime(), Integer.parseInt(dayFormat.format(c.getTime())), Integer.parseInt(monthFormat.format(c.getTime())), Integer.parseInt(yearFormat.format(c.getTime()))));
            }, mYear, mMonth, mDay);
            datePickerDialog.show();

        });

        expense.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The save icon shows its selected look while the trimmed amount is non-empty.
                // Both theme branches use the same drawable.
                if (!s.toString().trim().equalsIgnoreCase("")) {
                    done.setImageResource(Constants.isDarkTheme(getContext()) ? R.drawable.ic_save_select : R.drawable.ic_save_select);
                } else {
                    done.setImageResource(Constants.isDarkTheme(getContext()) ? R.drawable.ic_save : R.drawable.ic_save);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        FrameLayout addCat = view.findViewById(R.id.frame_add_cat);
        // Opens category management in a new task and closes the sheet, dropping anything typed.
        addCat.setOnClickListener(v -> {
            startActivity(new Intent(getLifecycleActivity(), CategoriesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            dismiss();
        });
        // Branches first on the type (expense or income), then on the mode from the tag:
        // notification entry, edit of an existing id, or new in-app entry.
        done.setOnClickListener(v -> {
            if (fromExpense) {
                if (getTag() != null) {
                    if (getTag().equalsIgnoreCase(Constants.FROM_NOTIFICATION)) {
                        // An empty amount or a lone "." is rejected before Float.parseFloat, which
                        // would throw on either. The return also skips the rating block at the end
                        // of this handler.
                        if (expense.getText().toString().trim().equalsIgnoreCase("") || expense.getText().toString().trim().equals(".")) {
                            Toast.makeText(getLifecycleActivity(), "Please write the amount.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The new record takes the selected category and the date tag's Date, day,
                        // month and year. category is assumed to have been set by onResume or by a
                        // tap.
                        final Transaction transaction = new Transaction();
                        transaction.setAmount(Float.parseFloat(expense.getText().toString().trim()));
                        transaction.setCategoryId(category.getId());
                        transaction.setCategory(category);
                        transaction.setExpense(true);
                        transaction.setDate(((DateFormatter) date.getTag()).get_date());
                        transaction.setDay(((DateFormatter) date.getTag()).get_day());
                        transaction.setMonth(((DateFormatter) date.getTag()).get_month());
                        transaction.setYear(((DateFormatter) date.getTag()).get_year());
                        transaction.setNote(note.getText().toString().trim());
                        // executeTransaction runs the block inside a Realm write. The insert comes
                        // first, and then the main screen is opened in a new task and the sheet
                        // dismissed. An exception is printed and leaves the sheet open.
                        RealmSingleton.getRealm().executeTransaction(realm -> {
                            try {
                                realm.insertOrUpdate(transaction);
                                startActivity(new Intent(getLifecycleActivity(), IndexActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        });
                    } else {
                        // In edit mode the tag is the transaction id. findFirst returns null for
                        // an unknown id, and then the write block does nothing.
                        final int id = Integer.parseInt(getTag());
                        final Transaction transaction = RealmSingleton.getRealm().where(Transaction.class).equalTo(Constants.TRANSACTION_COL_ID, id).findFirst();
                        RealmSingleton.getRealm().executeTransaction(realm -> {
                            if (transaction != null) {
                                try {

                                    // The amount is parsed without the empty check used for new
                                    // entries. A NumberFormatException here is caught below,
                                    // before any field has changed. Unlike the income edit path,
                                    // this branch never writes the expense flag, so it stays as
                                    // stored.
                                    transaction.setAmount(Float.parseFloat(expense.getText().toString().trim()));
                                    // With no selection, the record keeps its stored category id
                                    // and category.
                                    if (category == null) {
                                        transaction.setCategoryId(transaction.getCategoryId());
                                        transaction.setCategory(transaction.getCategory());
                                    } else {
                                        transaction.setCategoryId(category.getId());
                                        transaction.setCategory(category);
                                    }
                                    transaction.setDate(((DateFormatter) date.getTag()).get_date());
                                    transaction.setDay(((DateFormatter) date.getTag()).get_day());
                                    transaction.setMonth(((DateFormatter) date.getTag()).get_month());
                                    transaction.setYear(((DateFormatter) date.getTag()).get_year());
                                    transaction.setNote(note.getText().toString().trim());
                                    realm.insertOrUpdate(transaction);
                                    mListener.onItemClick("");
                                    dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } else {
                    // A new in-app expense is validated and saved here, and the host is notified.
                    // Dismissal happens in the shared block after the branches.
                    if (expense.getText().toString().trim().equalsIgnoreCase("") || expense.getText().toString().trim().equals(".")) {
                        Toast.makeText(getLifecycleActivity(), "Please write the amount.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        final Transaction transaction = new Transaction();
                        transaction.setAmount(Float.parseFloat(expense.getText().toString().trim()));
                        transaction.setCategoryId(category.getId());
                        transaction.setCategory(category);
                        transaction.setExpense(true);
                        transaction.setDate(((DateFormatter) date.getTag()).get_date());
                        transaction.setDay(((DateFormatter) date.getTag()).get_day());
                        transaction.setMonth(((DateFormatter) date.getTag()).get_month());
                        transaction.setYear(((DateFormatter) date.getTag()).get_year());
                        transaction.setNote(note.getText().toString().trim());
                        // The insert and the host notification happen inside the write. An
                        // exception is printed and skips the notification.
                        RealmSingleton.getRealm().executeTransaction(realm -> {
                            try {
                                realm.insertOrUpdate(transaction);
                                mListener.onItemClick("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        });
                    }

                }
            } else {
                // The income branch mirrors the expense one, with the expense flag written as
                // false.
                if (getTag() != null) {
                    if (getTag().equalsIgnoreCase(Constants.FROM_NOTIFICATION)) {
                        if (expense.getText().toString().trim().equalsIgnoreCase("") || expense.getText().toString().trim().equals(".")) {
                            Toast.makeText(getLifecycleActivity(), "Please write the amount.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final Transaction transaction = new Transaction();
                        transaction.setAmount(Float.parseFloat(expense.getText().toString().trim()));
                        transaction.setCategoryId(category.getId());
                        transaction.setCategory(category);
                        transaction.setExpense(false);
                        transaction.setDate(((DateFormatter) date.getTag()).get_date());
                        transaction.setDay(((DateFormatter) date.getTag()).get_day());
                        transaction.setMonth(((DateFormatter) date.getTag()).get_month());
                        transaction.setYear(((DateFormatter) date.getTag()).get_year());
                        transaction.setNote(note.getText().toString().trim());
                        RealmSingleton.getRealm().executeTransaction(realm -> {
                            try {
                                realm.insertOrUpdate(transaction);
                                startActivity(new Intent(getLifecycleActivity(), IndexActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        });
                    } else {

                        final int id = Integer.parseInt(getTag());
                        final Transaction transaction = RealmSingleton.getRealm().where(Transaction.class).equalTo(Constants.TRANSACTION_COL_ID, id).findFirst();
                        RealmSingleton.getRealm().executeTransaction(realm -> {
                            if (transaction != null) {
                                try {
                                    transaction.setAmount(Float.parseFloat(expense.getText().toString().trim()));
                                    if (category == null) {
                                        transaction.setCategoryId(transaction.getCategoryId());
                                        transaction.setCategory(transaction.getCategory());
                                    } else {
                                        transaction.setCategoryId(category.getId());
                                        transaction.setCategory(category);
                                    }
                                    transaction.setDate(((DateFormatter) date.getTag()).get_date());
                                    transaction.setDay(((DateFormatter) date.getTag()).get_day());
                                    transaction.setMonth(((DateFormatter) date.getTag()).get_month());
                                    transaction.setYear(((DateFormatter) date.getTag()).get_year());
                                    // This edit path writes the expense flag explicitly, so it is
                                    // always false after the save.
                                    transaction.setExpense(false);
                                    transaction.setNote(note.getText().toString().trim());
                                    realm.insertOrUpdate(transaction);
                                    mListener.onItemClick("");
                                    dismiss();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } else {
                    if (expense.getText().toString().trim().equalsIgnoreCase("") || expense.getText().toString().trim().equals(".")) {
                        Toast.makeText(getLifecycleActivity(), "Please write the amount.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        final Transaction transaction = new Transaction();
                        transaction.setAmount(Float.parseFloat(expense.getText().toString().trim()));
                        transaction.setCategoryId(category.getId());
                        transaction.setCategory(category);
                        transaction.setExpense(false);
                        transaction.setDate(((DateFormatter) date.getTag()).get_date());
                        transaction.setDay(((DateFormatter) date.getTag()).get_day());
                        transaction.setMonth(((DateFormatter) date.getTag()).get_month());
                        transaction.setYear(((DateFormatter) date.getTag()).get_year());
                        transaction.setNote(note.getText().toString().trim());
                        RealmSingleton.getRealm().executeTransaction(realm -> {
                            try {
                                realm.insertOrUpdate(transaction);
                                mListener.onItemClick("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        });
                    }

                }
            }

            // This runs only for new in-app entries. The sheet closes, then all transactions are
            // counted. If the user has not rated, a count of 2 or a non-zero multiple of 5 shows
            // the rating dialog. Otherwise, a non-zero multiple of 3 shows an interstitial. For
            // example, 15 shows the rating dialog before the user has rated and the interstitial
            // after. Any exception here is swallowed, so it cannot affect the save.
            if (getTag() == null) {
                dismiss();
                try {
                    RealmResults<Transaction> list = RealmSingleton.getRealm().where(Transaction.class).findAll();
                    int size = list.size();

                    if ((!PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue(Constants.HasRated, false)) && (size == 2 || (size % 5 == 0) && size != 0)) {

                        showRateUsDialog(getLifecycleActivity());

                    } else if (size != 0 && size % 3 == 0) {
                        ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).showIntersitial((AppCompatActivity) getLifecycleActivity());
                    }
                } catch (Exception ignored) {

                }
            }

        });
        // This sets up the controls for the mode. The tabs are hidden for a notification entry and
        // for an edit. The delete button is shown only for an edit, and the add-category button
        // only for a new entry.
        if (getTag() != null) {
            expenseTab.setVisibility(View.VISIBLE);
            incomeTab.setVisibility(View.VISIBLE);
            if (getTag().equalsIgnoreCase(Constants.FROM_NOTIFICATION)) {
                delete.setVisibility(View.INVISIBLE);
                addCat.setVisibility(View.VISIBLE);
                expenseTab.setVisibility(View.GONE);
                incomeTab.setVisibility(View.GONE);

            } else {
                expenseTab.setVisibility(View.GONE);
                incomeTab.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
                addCat.setVisibility(View.GONE);

                // The form is pre-filled from the stored transaction. With decimals off, the
                // amount is rounded: 12.6 is shown as 13.
                final int id = Integer.parseInt(getTag());
                final Transaction transaction = RealmSingleton.getRealm().where(Transaction.class).equalTo(Constants.TRANSACTION_COL_ID, id).findFirst();
                if (transaction != null) {
                    if (PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("currency_decimal", false)) {
                        expense.setText(Constants.removeTrailingZero(transaction.getAmount()));
                    } else {
                        expense.setText(Constants.removeTrailingZero(Math.round(transaction.getAmount())));
                    }

                    // The date tag is built from the stored values, so saving without using the
                    // picker keeps the original date. The stored month is 1-based, so the Calendar
                    // month gets one added before the comparison with today.
                    date.setTag(dateFormatter = new DateFormatter(transaction.getDate(), transaction.getDay(), transaction.getMonth(), transaction.getYear()));
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    if (mYear == transaction.getYear() && mMonth + 1 == transaction.getMonth() && mDay == transaction.getDay()) {
                        date.setText(R.string.today_txt);
                    } else if (mYear == transaction.getYear() && mMonth + 1 == transaction.getMonth() && (mDay - 1) == transaction.getDay()) {
                        date.setText(R.string.yesterday_txt);
                    } else {
                        date.setText(TextUtils.concat(String.valueOf(transaction.getDay()), "-", String.valueOf(transaction.getMonth()), "-", String.valueOf(transaction.getYear())));
                    }
                    note.setText(transaction.getNote());
                    for (int i = 0; i < categoryModelsExp.size(); i++) {
                        if (categoryModelsExp.get(i).getId() == transaction.getCategory().getId()) {
                            categoryModelsExp.get(i).setSelected(true);
                            adapterExp.notifyItemChanged(i);
                            break;
                        }
                    }


                    for (int i = 0; i < categoryModelsInc.size(); i++) {
                        if (categoryModelsInc.get(i).getId() == transaction.getCategory().getId()) {
                            categoryModelsInc.get(i).setSelected(true);
                            adapterInc.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        } else {

            delete.setVisibility(View.INVISIBLE);
            addCat.setVisibility(View.VISIBLE);
            expenseTab.setVisibility(View.VISIBLE);
            incomeTab.setVisibility(View.VISIBLE);

        }
        // Delete only works in edit mode. The transaction is looked up again by the tag id, and a
        // confirmation dialog styled for the theme is shown.
        delete.setOnClickListener(v -> {

            if (getLifecycleActivity() != null && getTag() != null) {
                final Transaction transaction = RealmSingleton.getRealm().where(Transaction.class).equalTo(Constants.TRANSACTION_COL_ID, Integer.parseInt(getTag())).findFirst();
                if (transaction != null) {
                    new AlertDialog.Builder(getLifecycleActivity(), Constants.isDarkTheme(getLifecycleActivity()) ? R.style.AlertDialogStyleDark : R.style.AlertDialogStyle)
                            .setTitle(Html.fromHtml("Delete entry"))
                            .setMessage("Are you sure you want to delete this entry?")
                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Continue with delete operation
                                    if (getLifecycleActivity() != null) {
                                        ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).showIntersitial((AppCompatActivity) getLifecycleActivity());
                                    }
                                    // deleteFromRealm has to run inside a write transaction. It
                                    // invalidates the object, and then the sheet closes and the
                                    // host, if still attached, is notified.
                                    RealmSingleton.getRealm().executeTransaction(realm -> {
                                        transaction.deleteFromRealm();
                                        dismiss();
                                        if (mListener != null) {
                                            mListener.onItemClick("");
                                        }
                                    });

                                }
                            })

                            .setNegativeButton(android.R.string.no, (dialog, which) -> {
                                // Declining closes the whole sheet, not just the confirmation
                                // dialog.
                                dismiss();
                            })
                            .setIcon(Constants.isDarkTheme(getLifecycleActivity()) ? R.drawable.ic_delete_black : R.drawable.ic_delete)
                            .show();
                }
            }
        });

        // The tab of the type passed to setFromExpense is clicked: it restyles the tab and loads
        // that type's categories through onResume.
        expense.requestFocus();
        if (expenseTab != null)
            (fromExpense ? expenseTab : incomeTab).performClick();

    }

    /**
     * Sets the type the sheet opens on. It only has an effect if called before onViewCreated,
     * whose final tab click applies it; after that the tabs overwrite it.
     */
    public void setFromExpense(boolean fromExpense) {
        this.fromExpense = fromExpense;
    }

    /**
     * Fails fast when the host context does not implement ItemClickListener, so the later
     * unchecked calls to mListener can rely on it while the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItemClickListener) {
            mListener = (ItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ItemClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Expects the clicked view to be a TextView, passes its text to the host, and closes the
     * sheet.
     */
    @Override
    public void onClick(View view) {
        mListener.onItemClick(((TextView) view).getText().toString());
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (fromExpense) {
            list = RealmSingleton.getRealm().where(Category.class).equalTo(Constants.CATEGORY_COL_PRIMITIVE, true).and().equalTo(Constants.CATEGORY_COL_IS_EXPENSE, true).findAll();
        } else {
            list = RealmSingleton.getRealm().where(Category.class).equalTo(Constants.CATEGORY_COL_PRIMITIVE, true).and().equalTo(Constants.CATEGORY_COL_IS_EXPENSE, false).findAll();
        }
        // Both lists are cleared, but only the current type's list is refilled, so the hidden grid
        // always has no items.
        categoryModelsExp.clear();
        categoryModelsInc.clear();
        for (Category category : list) {
            CategoryModel categoryModel = new CategoryModel();
            categoryModel.setId(category.getId());
            categoryModel.setName(category.getName());
            categoryModel.setIcon(category.getIcon());
            categoryModel.setIcon_dark(category.getIcon_dark());
            categoryModel.setIconSmall(category.getIconSmall());
            categoryModel.setIconSmallDark(category.getIconSmallDark());
            categoryModel.setSelected(false);
            if (fromExpense) {
                categoryModelsExp.add(categoryModel);
            } else {
                categoryModelsInc.add(categoryModel);
            }

        }

        // When no category matches, selection is skipped and category keeps its previous value,
        // which may be null.
        if (categoryModelsExp.size() > 0 || categoryModelsInc.size() > 0) {
            if (getTag() != null && !getTag().equalsIgnoreCase(Constants.FROM_NOTIFICATION)) {
                if (!getTag().equalsIgnoreCase(Constants.FROM_NOTIFICATION)) {
                    // In edit mode, the selection follows the stored transaction's category id. If
                    // that id is not in the current type's list, nothing is selected and category
                    // keeps its previous value.
                    final Transaction transaction = RealmSingleton.getRealm().where(Transaction.class).equalTo(Constants.TRANSACTION_COL_ID, Integer.parseInt(getTag())).findFirst();


                    for (int i = 0; i < categoryModelsExp.size(); i++) {
                        if (transaction.getCategoryId() == categoryModelsExp.get(i).getId()) {
                            categoryModelsExp.get(i).setSelected(true);
                            // Position i is valid in list because the model list was filled from
                            // list in the same order.
                            category = list.get(i);

                            break;
                        }
                    }
                    for (int i = 0; i < categoryModelsInc.size(); i++) {
                        if (transaction.getCategoryId() == categoryModelsInc.get(i).getId()) {
                            categoryModelsInc.get(i).setSelected(true);
                            category = list.get(i);
                            break;
                        }
                    }
                }
            } else {
                // New entries, from the app or a notification, default to the first category of the
                // current type.
                if (fromExpense) {
                    categoryModelsExp.get(0).setSelected(true);

                } else {
                    categoryModelsInc.get(0).setSelected(true);


                }
                // category tracks the model marked as selected, so a save without a tap uses the
                // first category of the current type.
                category = list.get(0);
            }
        }
        // Both adapters are refreshed, because both lists were cleared even though only one was
        // refilled.
        adapterExp.notifyDataSetChanged();
        adapterInc.notifyDataSetChanged();


    }

    /**
     * Shows the app's RatingDialog. Submitting non-empty feedback emails it and marks the app as
     * rated. Clearing the threshold opens the review flow and also marks it as rated. Every path,
     * including cancel and dismiss, also closes this sheet.
     */
    private void showRateUsDialog(FragmentActivity activity) {

        RatingDialog ratingDialog = new RatingDialog.Builder(getLifecycleActivity())
                .threshold(4)
                .session(1)

                .onRatingBarFormSumbit(feedback -> {
                    ExpenseManagerApp expenseManagerApp = (ExpenseManagerApp) activity.getApplicationContext();
                    // Empty feedback sends nothing and leaves HasRated unset, so the rating prompt
                    // can return at a later count.
                    if (!feedback.equals("") && expenseManagerApp.getContext() != null) {
                        sendEmail(feedback, expenseManagerApp.getContext());
                        PreferenceUtils.getInstance(expenseManagerApp.getContext()).setValue(Constants.HasRated, true);
                    }
                    dismiss();
                })
                .onThresholdCleared((ratingDialog1, rating, thresholdCleared) -> {
                    ExpenseManagerApp expenseManagerApp = (ExpenseManagerApp) activity.getApplicationContext();
                    showRateApp(expenseManagerApp.getContext());
                    PreferenceUtils.getInstance(expenseManagerApp.getContext()).setValue(Constants.HasRated, true);
                    ratingDialog1.dismiss();
                    dismiss();

                })
                .build();

        ratingDialog.show();
        ratingDialog.setOnCancelListener(dialogInterface -> dismiss());
        ratingDialog.setOnDismissListener(dialogInterface -> dismiss());
    }

    /**
     * ACTION_SENDTO with a bare "mailto:" URI limits the handlers to email apps. The recipient,
     * subject and body go in extras, and the chooser lets the user pick the app.
     * FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an activity.
     */
    private void sendEmail(String feedback, Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, feedback);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(emailIntent, "Send Email"));


    }

    /**
     * Asks Play for a ReviewInfo asynchronously. On success, it launches the in-app review with
     * the context cast to AppCompatActivity, so the context passed here has to be an activity. On
     * failure, it opens the store page instead.
     */
    public void showRateApp(Context context) {
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow((AppCompatActivity) context, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // Nothing to do once the review flow has finished.

                });
            } else {
                // Fall back to the Play Store page.
                openPlaystore(context);
            }
        });


    }

    private void openPlaystore(Context context) {

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * The host callback. It receives an empty string after a save or delete, and the clicked text
     * from onClick.
     */
    public interface ItemClickListener {
        void onItemClick(String item);
    }

    /**
     * An immutable holder for a midnight Date together with its day, 1-based month and year. It is
     * kept as the date view's tag and copied field by field into a Transaction on save.
     */
    private static class DateFormatter {
        private final Date _date;
        private final int _day;
        private final int _month;
        private final int _year;

        public DateFormatter(Date _date, int _day, int _month, int _year) {
            this._date = _date;
            this._day = _day;
            this._month = _month;
            this._year = _year;
        }

        public Date get_date() {
            return _date;
        }

        public int get_day() {
            return _day;
        }


        public int get_month() {
            return _month;
        }

        public int get_year() {
            return _year;
        }

    }
}
