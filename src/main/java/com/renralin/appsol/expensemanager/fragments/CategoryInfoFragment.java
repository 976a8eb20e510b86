/*
 * Lists the transactions of one category within a given fiscal period, limited to expenses or to
 * non-expenses by a flag. The category id, name, period and flag come from the fragment arguments
 * read in onCreate. onCreateView sets up the header and an empty list, and each onResume fills
 * that list from Realm in date order. Tapping the header goes back through the IndexActivity
 * passed to setContext, which must be set before that tap.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.adapters.CategoryDetailsAdapter;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.CalendarHelper;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CategoryInfoFragment extends Fragment {

    /**
     * These defaults stay when no arguments are supplied. With a null fiscalPeriod, onResume adds
     * nothing, so the list stays empty.
     */
    private int categoryId = 0;
    private String categoryName = null;
    private CalendarHelper fiscalPeriod = null;
    private boolean fromExpense = false;
    private IndexActivity context;


    private CategoryDetailsAdapter adapter = null;
    private ArrayList<Transaction> list = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getInt(Constants.CATEGORY_COL_ID);
            categoryName = getArguments().getString(Constants.CATEGORY_COL_NAME);
            // The period is read back under the same key as a Serializable and cast to
            // CalendarHelper.
            fiscalPeriod = (CalendarHelper) getArguments().getSerializable(Constants.FISCAL_PERIOD);
            fromExpense = getArguments().getBoolean(Constants.CATEGORY_COL_IS_EXPENSE);
        }
    }

    /**
     * The host activity, or null while this fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root;

        root = Constants.isDarkTheme(getLifecycleActivity())
                ? inflater.inflate(R.layout.fragment_cat_info_dark, container, false)
                : inflater.inflate(R.layout.fragment_cat_info, container, false);

        ImageView imageView = root.findViewById(R.id.img_cat);
        TextView txtInfo = root.findViewById(R.id.placeholder);

        if (getLifecycleActivity() != null) {
            txtInfo.setTextColor(Constants.isDarkTheme(getLifecycleActivity()) ? ContextCompat.getColor(getLifecycleActivity(), R.color.colorWhite) : ContextCompat.getColor(getLifecycleActivity(), R.color.colorPrimary));
        }

        // The header names the category, and tapping it runs the host activity's back handling.
        txtInfo.setText(TextUtils.concat("All Expenses of ", categoryName));
        // Relies on setContext having been called; context is only assigned there.
        txtInfo.setOnClickListener(view -> context.onBackPressed());

        RecyclerView recyclerView;
        recyclerView = root.findViewById(R.id.rv_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));

        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getLifecycleActivity(), R.anim.anim);
        recyclerView.setLayoutAnimation(controller);

        list = new ArrayList<>();
        // The click listener is empty, so tapping a row does nothing.
        adapter = new CategoryDetailsAdapter(getLifecycleActivity(), list, position -> {
        });
        recyclerView.setAdapter(adapter);


        return root;
    }

    public void setContext(IndexActivity activity) {
        context = activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is cleared before querying so that repeated resumes do not add the same rows
        // twice.
        list.clear();
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        Realm realm = RealmSingleton.getRealm();

        RealmResults<Transaction> transactionList;

        if (fiscalPeriod != null) {
            // Equal bounds mean a single day, matched on the day, month and year columns formatted
            // from the lower bound. Otherwise the date column is matched between the bounds.
            if (fiscalPeriod.getLowerCalendar().getTime().equals(fiscalPeriod.getUpperCalendar().getTime())) {
                transactionList = realm.where(Transaction.class)
                        .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, fromExpense)
                        .and().equalTo(Constants.TRANSACTION_COL_DAY, Integer.parseInt(dayFormat.format(fiscalPeriod.getLowerCalendar().getTime())))
                        .equalTo(Constants.TRANSACTION_COL_MONTH, Integer.parseInt(monthFormat.format(fiscalPeriod.getLowerCalendar().getTime())))
                        .equalTo(Constants.TRANSACTION_COL_YEAR, Integer.parseInt(yearFormat.format(fiscalPeriod.getLowerCalendar().getTime())))
                        .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, categoryId)
                        .findAll()
                        .sort(Constants.TRANSACTION_COL_DATE);
            } else {
                // Realm's between includes both bounds, so transactions on the first and last
                // instants of the period are listed.
                transactionList = realm.where(Transaction.class)
                        .equalTo(Constants.TRANSACTION_COL_IS_EXPENSE, fromExpense)
                        .and().between(Constants.TRANSACTION_COL_DATE, fiscalPeriod.getLowerCalendar().getTime(), fiscalPeriod.getUpperCalendar().getTime())
                        .equalTo(Constants.TRANSACTION_COL_CATEGORY_ID, categoryId)
                        .findAll()
                        .sort(Constants.TRANSACTION_COL_DATE);
            }
            // Results are copied into the plain list, ordered by date ascending (Realm's default
            // sort direction), and the adapter is then told to redraw.
            list.addAll(new ArrayList<>(transactionList));
            adapter.notifyDataSetChanged();
        }
    }

}
