/*
 * Lists transactions, one row each. A row shows the note, or the category name when the note is
 * blank, plus the date as dd/MM/yyyy, the amount with the currency symbol on the side the
 * preferences choose, and the category's small icon. Taps are forwarded to ItemClickListener by
 * row position. getSum works separately from binding: it totals every amount in the list and
 * returns the raw float text with no currency formatting.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CategoryDetailsAdapter extends RecyclerView.Adapter<CategoryDetailsAdapter.ViewHolder> {

    private final ArrayList<Transaction> list;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final ItemClickListener itemClickListener;

    public CategoryDetailsAdapter(Context context, ArrayList<Transaction> list, ItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        itemClickListener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The theme is read from the inflater's context, while onBindViewHolder reads it from
        // mContext.
        View view = mInflater.inflate(Constants.isDarkTheme(mInflater.getContext()) ? R.layout.item_category_detail_dark : R.layout.item_category_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A note that is empty after trimming falls back to the category name. getNote must not
        // return null, because calling trim on null throws NullPointerException.
        if (list.get(position).getNote().trim().equalsIgnoreCase(""))
            holder.name.setText(list.get(position).getCategory().getName());

        else
            holder.name.setText(list.get(position).getNote());

        // A new SimpleDateFormat is built on each bind with the default locale, giving two-digit
        // day and month and a four-digit year.
        holder.date.setText(new SimpleDateFormat("dd/MM/yyyy").format(list.get(position).getDate()));

        // The symbol goes before the amount when currency_symbol_at_left is true (the default) and
        // after it otherwise. With currency_decimal false (its default here), Math.round first
        // turns an amount such as 12.4 into 12. removeTrailingZero then formats the value in both
        // cases.
        StringBuilder sum;
        if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_symbol_at_left", true)) {
            sum = new StringBuilder();
            sum.append(Constants.getSelectedCurrencySymbol());
            if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal", false))
                sum.append(Constants.removeTrailingZero(list.get(position).getAmount()));
            else
                sum.append(Constants.removeTrailingZero(Math.round(list.get(position).getAmount())));
        } else {
            sum = new StringBuilder();

            if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal", false))
                sum.append(Constants.removeTrailingZero(list.get(position).getAmount()));
            else
                sum.append(Constants.removeTrailingZero(Math.round(list.get(position).getAmount())));

            sum.append(Constants.getSelectedCurrencySymbol());
        }
        holder.expense.setText(sum);

        // The click lambda captures the position at bind time.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClicked(position));
        holder.catImage.setImageResource(Constants.getIdentifier(mContext, Constants.isDarkTheme(mContext) ? list.get(position).getCategory().getIconSmallDark() : list.get(position).getCategory().getIconSmall()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Amounts are added in float, so an empty list gives "0.0" and amounts 10.5 and 4.5 give
     * "15.0". Long lists can accumulate float rounding error. The text ignores the currency and
     * decimal preferences used for the rows.
     */
    public CharSequence getSum() {
        float sum = 0;
        for (Transaction transaction : list)
            sum += transaction.getAmount();

        return String.valueOf(sum);
    }



    /**
     * Holds the four child views found once when the row is inflated. The ids must exist in both
     * the dark and light detail layouts.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final TextView date;
        private final TextView expense;
        private final ImageView catImage;

        ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.cat_name);
            date = itemView.findViewById(R.id.cat_date);
            expense = itemView.findViewById(R.id.cat_expense);
            catImage = itemView.findViewById(R.id.img_cat);

        }


    }


    public interface ItemClickListener {
        void onItemClicked(int position);
    }
}
