/*
 * Adapts a list of dates and a map from date to transactions for an ExpandableListView. Each group
 * is found through the date at its index, so groupTitles sets the order and the map only supplies
 * the children. Group labels depend on the current fiscal period, which is read again on every
 * group bind. Child rows show the note or category, the date, the amount with the currency symbol
 * and the category's small icon.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.activity.HistoryActivity;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * History groups: one group per period date (labelled by the saved fiscal period, or HistoryActivity's own), its
 * transactions as children in the CategoryDetailsAdapter row layout.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<Date> groupTitles;
    /**
     * Looked up with the dates from groupTitles; Date keys match by their millisecond value.
     */
    private final LinkedHashMap<Date, List<Transaction>> children;
    private final LayoutInflater mInflater;

    public CustomExpandableListAdapter(Context context, List<Date> groupTitles, LinkedHashMap<Date, List<Transaction>> children) {
        this.mContext = context;
        this.groupTitles = groupTitles;
        this.children = children;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A date with no entry in the map counts as an empty group.
        List<Transaction> transactions = children.get(groupTitles.get(groupPosition));
        return transactions == null ? 0 : transactions.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; a new one is inflated only when none is given.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_history_group, parent, false);
        TextView title = view.findViewById(R.id.group_title);
        title.setText(groupLabel(groupTitles.get(groupPosition)));
        title.setTextColor(ContextCompat.getColor(mContext, Constants.isDarkTheme(mContext) ? R.color.colorWhite : R.color.colorPrimary));
        return view;
    }

    /**
     * "Mon, 05 Mar 2024" for Day and Custom, "04 Mar - 10 Mar 2024" for Week, "March 2024" for
     * Month, "2024" for Year.
     */
    private String groupLabel(Date date) {
        // Inside HistoryActivity its current period wins; anywhere else the saved period is used,
        // with the month string as the default.
        String period = mContext instanceof HistoryActivity ? ((HistoryActivity) mContext).getFiscalPeriod()
                : PreferenceUtils.getInstance(mContext).getStringValue(Constants.FISCAL_PERIOD, mContext.getString(R.string.f_p_month));
        // Compared case-insensitively with the English words; any other value, Day and Custom
        // included, falls through to the day format at the end.
        if (period.equalsIgnoreCase("Week")) {
            Calendar first = Calendar.getInstance();
            first.setTime(date);
            // Moves back to the locale's first weekday: with Monday first, Wed 06 Mar 2024 gives
            // 04 Mar - 10 Mar 2024.
            first.set(Calendar.DAY_OF_WEEK, first.getFirstDayOfWeek());
            Calendar last = (Calendar) first.clone();
            // Adding 6 days can cross into the next year, and only the end date shows the year: 30
            // Dec - 05 Jan 2025.
            last.add(Calendar.DAY_OF_WEEK, 6);
            return new SimpleDateFormat("dd MMM", Locale.getDefault()).format(first.getTime()) + " - "
                    + new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(last.getTime());
        } else if (period.equalsIgnoreCase("Month")) {
            return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date);
        } else if (period.equalsIgnoreCase("Year")) {
            return new SimpleDateFormat("yyyy", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(date);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The light or dark layout is chosen only when a view is inflated; a recycled view keeps
        // the layout it was made with.
        View view = convertView != null ? convertView : mInflater.inflate(Constants.isDarkTheme(mContext) ? R.layout.item_category_detail_dark : R.layout.item_category_detail, parent, false);
        Transaction transaction = (Transaction) getChild(groupPosition, childPosition);
        TextView name = view.findViewById(R.id.cat_name);
        TextView date = view.findViewById(R.id.cat_date);
        TextView expense = view.findViewById(R.id.cat_expense);
        ImageView catImage = view.findViewById(R.id.img_cat);

        // A blank note falls back to the category name.
        if (transaction.getNote() == null || transaction.getNote().trim().isEmpty())
            name.setText(transaction.getCategory() != null ? transaction.getCategory().getName() : "");
        else
            name.setText(transaction.getNote());
        // Child rows use a numeric date such as 05/03/2024, whatever the period.
        date.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(transaction.getDate()));

        // Without decimals the amount is rounded half up, so 12.5 shows as 13 and 12.4 as 12.
        String amount = PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal", false) ?
                Constants.removeTrailingZero(transaction.getAmount()) : Constants.removeTrailingZero(Math.round(transaction.getAmount()));
        // The symbol goes on the left when the preference was never set.
        if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_symbol_at_left", true))
            expense.setText(Constants.getSelectedCurrencySymbol() + amount);
        else
            expense.setText(amount + Constants.getSelectedCurrencySymbol());
        expense.setTextColor(ContextCompat.getColor(mContext, transaction.isExpense() ? R.color.expenseColor : R.color.incomeColor));

        // The icon variant follows the theme; with no category the image is left untouched.
        if (transaction.getCategory() != null)
            catImage.setImageResource(Constants.getIdentifier(mContext, Constants.isDarkTheme(mContext) ? transaction.getCategory().getIconSmallDark() : transaction.getCategory().getIconSmall()));
        return view;
    }

    /**
     * Children must be selectable for the list's child-click listener to fire.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
