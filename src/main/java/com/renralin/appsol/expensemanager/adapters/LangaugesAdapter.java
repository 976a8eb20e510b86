/*
 * Shows a searchable list of currency entries, each row with a circular flag image, the country
 * name and the currency symbol in parentheses. Rows are bound from the shown list, and getFilter
 * returns a filter that builds a narrowed list from the full list on a worker thread, then swaps
 * it in as the shown list on the UI thread. A tap on a row hands that row's model to the
 * RecyclerOnclick callback.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.interfaces.RecyclerOnclick;
import com.renralin.appsol.expensemanager.models.InternationalCurrencyModel;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LangaugesAdapter extends RecyclerView.Adapter<LangaugesAdapter.ViewHolder> implements Filterable {
    /**
     * The list rows are bound from; publishResults replaces it after each filter pass.
     */
    private ArrayList<InternationalCurrencyModel> langauagesModelArrayList;
    /**
     * Source that every filter pass searches; the constructor sets it to the same list object as
     * the shown list, and filtering never reassigns it.
     */
    private ArrayList<InternationalCurrencyModel> langauagesModelArrayListFul;
    RecyclerOnclick recyclerOnclick;
    private Context mContext;

    public LangaugesAdapter(Context mContext, ArrayList<InternationalCurrencyModel> langauagesModelArrayList,
                            RecyclerOnclick recyclerOnclick) {
        this.langauagesModelArrayList = langauagesModelArrayList;
        langauagesModelArrayListFul = langauagesModelArrayList;
        this.recyclerOnclick = recyclerOnclick;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is picked by the theme check when each holder is created, so existing
        // holders keep the layout they were inflated with.
        View view = LayoutInflater.from(parent.getContext()).inflate(Constants.isDarkTheme(mContext) ?
                R.layout.item_list_dark : R.layout.item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The model's flag value goes through Constants.getResource, and Glide loads the result,
        // cropped to a circle, into the row image.
        Glide.with(mContext).load(Constants.getResource(mContext,
                langauagesModelArrayList.get(position).getFlag())).circleCrop().into(holder.imageView);
        holder.txtLanguages.setText(langauagesModelArrayList.get(position).getCountry());
        holder.txtLanguagesNati.setText("(" + langauagesModelArrayList.get(position).getSymbol() + ")");
        // The click passes the model at this position in the shown list, so while a filter is
        // active it is the matching entry, not the one at that index in the full list.
        holder.langBg.setOnClickListener(view -> recyclerOnclick.onclick(langauagesModelArrayList.get(position)));
    }

    @Override
    public int getItemCount() {
        return langauagesModelArrayList.size();
    }

    @Override
    public Filter getFilter() {
        return lanFilter;
    }

    private Filter lanFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on a worker thread, so the result goes into this local, which shadows the
            // field; the shown list is swapped only in publishResults.
            ArrayList<InternationalCurrencyModel> langauagesModelArrayList = langauagesModelArrayListFul;
            // An empty query publishes the full list, which restores every entry.
            if (constraint.toString().isEmpty()) {
                langauagesModelArrayList = langauagesModelArrayListFul;
            } else {
                ArrayList<InternationalCurrencyModel> langaugesFilteredList = new ArrayList<>();
                // The query is lowercased and trimmed, while country names are only lowercased, so
                // "  IND " becomes "ind" and matches "India" or "Indonesia" anywhere in the name.
                String langaugePattern = constraint.toString().toLowerCase().trim();
                for (InternationalCurrencyModel langaugesModel : langauagesModelArrayListFul) {
                    if (langaugesModel.getCountry().toLowerCase().contains(langaugePattern)) {
                        langaugesFilteredList.add(langaugesModel);
                    } else if (langaugesModel.getCountry().toLowerCase().contains(langaugePattern)) {
                        langaugesFilteredList.add(langaugesModel);
                    }
                    langauagesModelArrayList = langaugesFilteredList;
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = langauagesModelArrayList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; replacing the field changes what getItemCount and
            // onBindViewHolder read, and notifyDataSetChanged redraws every row.
            langauagesModelArrayList = (ArrayList<InternationalCurrencyModel>) results.values;
            notifyDataSetChanged();
        }
    };

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtLanguages, txtLanguagesNati;
        ImageView imageView;
        LinearLayout langBg;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgCountry);
            txtLanguages = itemView.findViewById(R.id.txtLanguages);
            txtLanguagesNati = itemView.findViewById(R.id.txtLanguagesNati);
            langBg = itemView.findViewById(R.id.langBg);
        }
    }
}
