/*
 * Keeps no selection state of its own: the selected flag lives in each CurrencyModel, and a tap
 * rewrites every model before a full rebind. Whatever flags the list arrives with are shown until
 * the first tap.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.models.CurrencyModel;
import com.renralin.appsol.expensemanager.utils.Constants;

import java.util.ArrayList;

/**
 * Single-selection grid of currency symbols. A tap marks that currency selected in the models and
 * passes its id to the listener.
 */
public class CurrenciesAdapter extends RecyclerView.Adapter<CurrenciesAdapter.ViewHolder> {

    private final ArrayList<CurrencyModel> list;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final ItemClickListener itemClickListener;

    public CurrenciesAdapter(Context context, ArrayList<CurrencyModel> list, ItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_currency, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CurrencyModel model = list.get(position);
        holder.symbol.setText(model.getSymbol());
        // A selected cell is filled and has white text; the others get the grey outline with white
        // or primary text, depending on the theme.
        if (model.isSelected()) {
            holder.symbol.setBackground(ContextCompat.getDrawable(mContext, R.drawable.currency_rect_primary_filled));
            holder.symbol.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
        } else {
            holder.symbol.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rect_round_grey));
            holder.symbol.setTextColor(ContextCompat.getColor(mContext, Constants.isDarkTheme(mContext) ? R.color.colorWhite : R.color.colorPrimary));
        }

        holder.itemView.setOnClickListener(v -> {
            // Clearing every model first leaves at most one selected after a tap, whatever the
            // list held before.
            for (CurrencyModel currencyModel : list) {
                currencyModel.setSelected(false);
            }
            model.setSelected(true);
            // A full rebind is used because the previously selected cell's position isn't tracked.
            notifyDataSetChanged();
            // The listener gets the model's id, not its position, after the redraw has been
            // requested.
            itemClickListener.onItemClicked(model.getId());
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This one view carries both the text and the selection background.
         */
        private final TextView symbol;

        ViewHolder(View itemView) {
            super(itemView);
            symbol = itemView.findViewById(R.id.currency_symbol);
        }
    }

    public interface ItemClickListener {
        void onItemClicked(int id);
    }
}
