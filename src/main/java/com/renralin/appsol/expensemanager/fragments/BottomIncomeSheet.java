/*
 * A bottom sheet for entering an income transaction or editing one, with the mode chosen by the
 * fragment tag. A null tag adds a new income and notifies the host. Constants.FROM_NOTIFICATION
 * also adds one but then opens IndexActivity. Any other tag is parsed as the id of the transaction
 * to edit. onViewCreated wires the amount field, the date picker and the category grid. onResume,
 * which runs afterwards, fills the grid from Realm with primitive non-expense categories and sets
 * the selected category. The chosen date travels as a DateFormatter stored in the date view's tag,
 * and the save click reads it back to build a Transaction whose expense flag is false.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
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
import com.renralin.appsol.expensemanager.utils.RealmSingleton;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BottomIncomeSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private ItemClickListener mListener;
    public static final String TAG = "ActionBottomDialog";
    /**
     * The Realm category that will be saved. It is set by grid taps and by onResume, and read by
     * the save click.
     */
    private Category category = null;
    /**
     * The most recent date choice, always mirrored into txtDate's tag, which is what the save
     * click reads.
     */
    private DateFormatter dateFormatter = null;
    private CategoriesAdapter adapter = null;
    /**
     * Display models for the grid. They are rebuilt in onResume in the same order as list, so
     * index i in one matches index i in the other, and the grid callback relies on that.
     */
    private ArrayList<CategoryModel> categoryModels = null;
    /**
     * Live query result from onResume. The grid callback resolves taps against it by position.
     */
    private RealmResults<Category> list = null;

    public static BottomIncomeSheet newInstance() {
        return new BottomIncomeSheet();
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
        return Constants.isDarkTheme(inflater.getContext()) ? inflater.inflate(R.layout.dialog_add_income, container, false) : inflater.inflate(R.layout.dialog_add_income, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText txtTotal = view.findViewById(R.id.txt_total_expense);
        TextView txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setText("Add New Income");
        // If the "currency_decimal" preference is off (the default), the field accepts whole
        // numbers only. If it is on, a decimal point is allowed too.
        if (!PreferenceUtils.getInstance(getLifecycleActivity()).getBoolanValue("currency_decimal", false)) {
            txtTotal.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            txtTotal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        final ImageView imgCancel = view.findViewById(R.id.img_cancel);
        final ImageView imgDone = view.findViewById(R.id.img_done_delete);
        final RecyclerView rvCategories = view.findViewById(R.id.rv_categories_exp);
        rvCategories.setLayoutManager(new GridLayoutManager(getLifecycleActivity(), 4));
        final LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getLifecycleActivity(), R.anim.anim);
        rvCategories.setLayoutAnimation(animation);
        categoryModels = new ArrayList<>();
        // These three formatters turn a Date into int day, month (1 to 12) and year, so a day
        // formatted as "07" parses to 7.
        final SimpleDateFormat df = new SimpleDateFormat("dd", Locale.getDefault());
        final SimpleDateFormat mf = new SimpleDateFormat("MM", Locale.getDefault());
        final SimpleDateFormat yf = new SimpleDateFormat("yyyy", Locale.getDefault());
        // A tap stores the Realm object at the same index as the tapped model.
        adapter = new CategoriesAdapter(getLifecycleActivity(), categoryModels, position -> category = list.get(position));
        rvCategories.setAdapter(adapter);
        final TextView txtDate = view.findViewById(R.id.txt_date);
        EditText txtNote = view.findViewById(R.id.txt_note);
        txtDate.setText(getString(R.string.today_txt));
        // Shared by the picker and its callback. Each pick calls c.set, so the next time the
        // picker opens it starts on the last chosen date.
        final Calendar c = Calendar.getInstance(Locale.getDefault());
        // Defaults the date to the moment the view is created, labelled as today.
        dateFormatter = new DateFormatter(c.getTime(), Integer.parseInt(df.format(c.getTime())), Integer.parseInt(mf.format(c.getTime())), Integer.parseInt(yf.format(c.getTime())));
        txtDate.setTag(dateFormatter);
        txtDate.setOnClickListener(view1 -> {
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            //launch datepicker modal
            DatePickerDialog datePickerDialog = new DatePickerDialog(getLifecycleActivity(), (view12, year1, monthOfYear, dayOfMonth) -> {
                // Compares against c before the picked values overwrite it. monthOfYear is 0-based
                // like Calendar.MONTH. "Yesterday" is only detected within the same month and
                // year, as day minus one.
                if (mYear == year1 && mMonth == monthOfYear && mDay == dayOfMonth) {
                    txtDate.setText(R.string.today_txt);
                } else if (mYear == year1 && mMonth == monthOfYear && mDay - 1 == dayOfMonth) {
                    txtDate.setText(R.string.yesterday_txt);
                } else {
                    // The month shown is shifted to 1-based, so monthOfYear 2 is displayed as 3.
                    txtDate.setText(TextUtils.concat(String.valueOf(dayOfMonth), "-", String.valueOf(monthOfYear + 1), "-", String.valueOf(year1)));
                }
                c.set(year1, monthOfYear, dayOfMonth);
                // The month stored here comes from the "MM" format and is 1-based, unlike the
                // picker's month.
                dateFormatter = new DateFormatter(c.getTime(), Integer.parseInt(df.format(c.getTime())), Integer.parseInt(mf.format(c.getTime())), Integer.parseInt(yf.format(c.getTime())));
                txtDate.setTag(dateFormatter);
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        });
        txtTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().equalsIgnoreCase("")) {
                    imgDone.setImageResource(Constants.isDarkTheme(getContext()) ? R.drawable.ic_save_select : R.drawable.ic_save_select);
                } else {
                    imgDone.setImageResource(Constants.isDarkTheme(getContext()) ? R.drawable.ic_save_select : R.drawable.ic_save);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView imgAddCategory = view.findViewById(R.id.img_add_cat);
        imgAddCategory.setOnClickListener(v -> {
            // Leaves for the categories screen and closes the sheet. Categories added there appear
            // on the next onResume query.
            Intent intent = new Intent(getLifecycleActivity(), CategoriesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            dismiss();
        });

        // Saves according to the mode in the fragment tag. Every branch writes the income with
        // setExpense(false).
        imgDone.setOnClickListener(v -> {
            if (getLifecycleActivity() != null) {
                ((ExpenseManagerApp) getLifecycleActivity().getApplicationContext()).showIntersitial((AppCompatActivity) getLifecycleActivity());
            }
            if (getTag() != null) {
                if (getTag().equalsIgnoreCase(Constants.FROM_NOTIFICATION)) {
                    // Nothing to save without an amount
                    if (txtTotal.getText().toString().trim().equalsIgnoreCase("") || txtTotal.getText().toString().trim().equals(".")) {
                        return;
                    }
                    final Transaction transaction = new Transaction();
                    // The blank and "." checks above keep Float.parseFloat from throwing on those
                    // inputs.
                    transaction.setAmount(Float.parseFloat(txtTotal.getText().toString().trim()));
                    transaction.setCategoryId(category.getId());
                    transaction.setCategory(category);
                    DateFormatter formatter = (DateFormatter) txtDate.getTag();
                    transaction.setDate(formatter.get_date());
                    transaction.setDay(formatter.get_day());
                    transaction.setExpense(false);
                    transaction.setMonth(formatter.get_month());
                    transaction.setYear(formatter.get_year());
                    transaction.setNote(txtNote.getText().toString().trim());
                    // In notification mode the sheet opens IndexActivity after writing, instead of
                    // calling the host listener.
                    RealmSingleton.getRealm().executeTransaction(realm -> {
                        try {
                            realm.insertOrUpdate(transaction);
                            Intent intent = new Intent(getLifecycleActivity(), IndexActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    // In edit mode the tag must be a numeric transaction id, or parseInt throws
                    // NumberFormatException.
                    int id = Integer.parseInt(getTag());
                    // This is a managed Realm object, so its setters may only be called inside the
                    // write transaction below.
                    final Transaction transaction = RealmSingleton.getRealm().where(Transaction.class).equalTo(Constants.TRANSACTION_COL_ID, id).findFirst();
                    RealmSingleton.getRealm().executeTransaction(realm -> {
                        if (transaction != null) {
                            try {
                                // A blank or "." amount makes parseFloat throw before any field
                                // changes. The error is caught and printed, nothing is modified,
                                // and the sheet stays open.
                                transaction.setAmount(Float.parseFloat(txtTotal.getText().toString().trim()));
                                // If no category was chosen, the transaction keeps the one it
                                // already has.
                                if (category == null) {
                                    transaction.setCategoryId(transaction.getCategoryId());
                                    transaction.setCategory(transaction.getCategory());
                                } else {
                                    transaction.setCategoryId(category.getId());
                                    transaction.setCategory(category);
                                }
                                DateFormatter formatter = (DateFormatter) txtDate.getTag();
                                transaction.setDate(formatter.get_date());
                                transaction.setDay(formatter.get_day());
                                transaction.setMonth(formatter.get_month());
                                transaction.setYear(formatter.get_year());
                                transaction.setExpense(false);
                                transaction.setNote(txtNote.getText().toString().trim());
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
                // In new mode, a blank or "." amount ends the click with no message.
                if (!txtTotal.getText().toString().trim().equalsIgnoreCase("") && !txtTotal.getText().toString().trim().equals(".")) {
                    final Transaction transaction = new Transaction();
                    transaction.setAmount(Float.parseFloat(txtTotal.getText().toString().trim()));
                    transaction.setCategoryId(category.getId());
                    transaction.setCategory(category);
                    DateFormatter formatter = (DateFormatter) txtDate.getTag();
                    transaction.setDate(formatter.get_date());
                    transaction.setDay(formatter.get_day());
                    transaction.setMonth(formatter.get_month());
                    transaction.setYear(formatter.get_year());
                    transaction.setNote(txtNote.getText().toString().trim());
                    transaction.setExpense(false);
                    RealmSingleton.getRealm().executeTransaction(realm -> {
                        try {
                            realm.insertOrUpdate(transaction);
                            mListener.onItemClick("");
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
        // Edit mode: the back icon and the save button are shown, and the fields are prefilled
        // from the stored transaction.
        if (getTag() != null && !getTag().equalsIgnoreCase(Constants.FROM_NOTIFICATION)) {
            imgCancel.setImageResource(R.drawable.ic_back);
            imgDone.setVisibility(View.VISIBLE);
            int id = Integer.parseInt(getTag());
            final Transaction transaction = RealmSingleton.getRealm().where(Transaction.class).equalTo(Constants.TRANSACTION_COL_ID, id).findFirst();
            if (transaction != null) {
                // String.valueOf(float) shows a stored amount of 12 as "12.0".
                txtTotal.setText(String.valueOf(transaction.getAmount()));
                // The stored month is 1-based, which is why the comparisons below add 1 to
                // Calendar.MONTH.
                dateFormatter = new DateFormatter(transaction.getDate(), transaction.getDay(), transaction.getMonth(), transaction.getYear());
                txtDate.setTag(dateFormatter);
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                if (mYear == transaction.getYear() && mMonth + 1 == transaction.getMonth() && mDay == transaction.getDay()) {
                    txtDate.setText(R.string.today_txt);
                } else if (mYear == transaction.getYear() && mMonth + 1 == transaction.getMonth() && mDay - 1 == transaction.getDay()) {
                    txtDate.setText(R.string.yesterday_txt);
                } else {
                    // Stored months are already 1-based, so no adjustment is needed for display.
                    txtDate.setText(TextUtils.concat(String.valueOf(transaction.getDay()), "-", String.valueOf(transaction.getMonth()), "-", String.valueOf(transaction.getYear())));
                }
                txtNote.setText(transaction.getNote());
                // On first display categoryModels is still empty, because onResume fills it after
                // this method. The edit-mode selection is applied in onResume.
                for (int i = 0; i < categoryModels.size(); i++) {
                    if (categoryModels.get(i).getId() == transaction.getCategory().getId()) {
                        categoryModels.get(i).setSelected(true);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
        imgCancel.setOnClickListener(v -> dismiss());
        // Puts the cursor in the amount field so entry can begin at once.
        txtTotal.requestFocus();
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
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a TextView. Its text is sent to the host and the sheet closes.
        TextView clickedView = (TextView) v;
        mListener.onItemClick(clickedView.getText().toString());
        dismiss();
    }

    /**
     * Immutable holder for one date choice: the Date plus its day, 1-based month and year. It does
     * no formatting itself.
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

    @Override
    public void onResume() {
        super.onResume();
        // Queried again on every resume, so the grid reflects categories added or changed while
        // the sheet was in the background.
        list = RealmSingleton.getRealm().where(Category.class).equalTo(Constants.CATEGORY_COL_PRIMITIVE, true).and().equalTo(Constants.CATEGORY_COL_IS_EXPENSE, false).findAll();
        // Cleared and rebuilt in list order to keep the shared-index rule that the grid callback
        // depends on.
        categoryModels.clear();
        for (Category category1 : list) {
            final CategoryModel model = new CategoryModel();
            model.setId(category1.getId());
            model.setName(category1.getName());
            model.setIcon(category1.getIcon());
            model.setIcon_dark(category1.getIcon_dark());
            model.setIconSmallDark(category1.getIconSmallDark());
            model.setSelected(false);
            categoryModels.add(model);
        }
        if (categoryModels.size() > 0) {
            // New and notification modes preselect the first category. Edit mode selects the
            // transaction's category.
            if (getTag() != null && !getTag().equalsIgnoreCase(Constants.FROM_NOTIFICATION)) {
                if (!getTag().equalsIgnoreCase(Constants.FROM_NOTIFICATION)) {
                    int id = Integer.parseInt(getTag());
                    final Transaction transaction = RealmSingleton.getRealm().where(Transaction.class).equalTo(Constants.TRANSACTION_COL_ID, id).findFirst();
                    // Selects the grid entry whose id equals the transaction's category id. If
                    // none matches, category keeps its earlier value.
                    for (int i = 0; i < categoryModels.size(); i++) {
                        if (transaction.getCategoryId() == categoryModels.get(i).getId()) {
                            categoryModels.get(i).setSelected(true);
                            category = list.get(i);
                            break;
                        }
                    }
                }
            } else {
                // New and notification modes start with the first income category selected, so the
                // save click has a category to store.
                categoryModels.get(0).setSelected(true);
                category = list.get(0);
            }
        }
        // A full refresh, because the models were replaced and their selection flags reset.
        adapter.notifyDataSetChanged();
    }
}
