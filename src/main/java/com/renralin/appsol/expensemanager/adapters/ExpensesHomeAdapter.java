/*
 * Shows one row per TransactionModel in a RecyclerView: the category's icon, its name and an
 * amount. onCreateViewHolder inflates a row, and its ViewHolder looks up the three views once.
 * onBindViewHolder fills them from the list entry, picking the icon and name colour by theme and
 * formatting the amount from two stored preferences. The amount colour comes from amountColor, the
 * one hook a subclass overrides, and a tap reports the row's position to the ItemClickListener.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.models.TransactionModel;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * Home list of expense categories: icon, name and the category's total for the period. The total
 * follows the currency symbol side and decimal settings.
 */
public class ExpensesHomeAdapter extends RecyclerView.Adapter<ExpensesHomeAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference. The caller changes it and then calls a notify method
     * so the rows follow.
     */
    private final ArrayList<TransactionModel> list;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final ItemClickListener itemClickListener;

    public ExpensesHomeAdapter(Context context, ArrayList<TransactionModel> list, ItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        itemClickListener = listener;
    }

    /**
     * Colour of the amounts; the income list overrides it.
     */
    protected int amountColor() {
        // Read on every bind, so an override takes effect for all rows with no other change.
        return R.color.expenseColor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_home_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TransactionModel model = list.get(position);
        // Under the dark theme the category's dark small icon is used; Constants.getIdentifier
        // turns its name into a resource id.
        holder.image.setImageResource(Constants.getIdentifier(mContext, Constants.isDarkTheme(mContext) ? model.getCategory().getIconSmallDark() : model.getCategory().getIconSmall()));
        holder.name.setText(model.getCategory().getName());
        holder.name.setTextColor(ContextCompat.getColor(mContext, Constants.isDarkTheme(mContext) ? R.color.colorWhite : R.color.colorPrimary));

        // With currency_decimal off, the default, the amount is rounded first, so 12.5 shows as 13
        // and 12.4 as 12. With it on, the full value goes to removeTrailingZero.
        String amount = PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal", false) ?
                Constants.removeTrailingZero(model.getAmount()) : Constants.removeTrailingZero(Math.round(model.getAmount()));
        // The symbol goes before the number unless currency_symbol_at_left is set to false. With
        // the symbol €, the row reads €13 or 13€.
        if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_symbol_at_left", true))
            holder.amount.setText(Constants.getSelectedCurrencySymbol() + amount);
        else
            holder.amount.setText(amount + Constants.getSelectedCurrencySymbol());
        holder.amount.setTextColor(ContextCompat.getColor(mContext, amountColor()));

        // The lambda keeps the position given to this bind, so it reports where the row was when
        // it was last bound.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClicked(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's three views so that binding doesn't search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView name;
        private final TextView amount;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_cat);
            name = itemView.findViewById(R.id.cat_name);
            amount = itemView.findViewById(R.id.cat_amount);
        }
    }

    public interface ItemClickListener {
        void onItemClicked(int position);
    }
}
