/*
 * Lists categories as a single-choice set of icons with names, keeping the selection on the
 * CategoryModel objects in the caller's list. The selected row uses the small icon pair and the
 * others use the full icon pair, each picked by the current theme. The name colour is also set
 * from the theme on every bind. A tap clears every flag, marks the tapped category, rebinds all
 * rows and then notifies the ItemClickListener with the position.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.models.CategoryModel;
import com.renralin.appsol.expensemanager.utils.Constants;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    private final ArrayList<CategoryModel> list;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final ItemClickListener itemClickListener;
    private final int preSelectedPosition = -1;

    public CategoriesAdapter(Context context, ArrayList<CategoryModel> list, ItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        itemClickListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_category, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Both icon branches resolve a stored icon name to a drawable id through
        // Constants.getIdentifier. Only the pair used differs with selection.
        if (list.get(position).isSelected())
            holder.image.setImageResource(Constants.getIdentifier(mContext, Constants.isDarkTheme(mContext) ? list.get(position).getIconSmallDark() : list.get(position).getIconSmall()));
        else
            holder.image.setImageResource(Constants.getIdentifier(mContext, Constants.isDarkTheme(mContext) ? list.get(position).getIcon_dark() : list.get(position).getIcon()));

        // One layout serves both themes, so the text colour is set at bind time: colorWhite in
        // dark theme and colorPrimary otherwise.
        holder.name.setTextColor(ContextCompat.getColor(mContext, Constants.isDarkTheme(mContext) ? R.color.colorWhite : R.color.colorPrimary));

        holder.name.setText(list.get(position).getName());

        // clearAll must come before setSelected so that only the tapped item stays selected.
        // notifyDataSetChanged redraws the previously selected row with its unselected icon, and
        // it rebinds every row, so its cost grows with the list size. The listener runs last and
        // sees the final flags.
        holder.itemView.setOnClickListener(v -> {
            clearAll();
            list.get(position).setSelected(true);
            notifyDataSetChanged();
            itemClickListener.onItemClicked(position);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;

        private final ImageView image;
        private final ConstraintLayout itemBG;

        ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.cat_name);
            image = itemView.findViewById(R.id.cat_image);
            itemBG = itemView.findViewById(R.id.item);

        }

    }


    /**
     * Sets isSelected to false on each category in the shared list. The click handler relies on
     * this before marking one item.
     */
    private void clearAll() {
        for (CategoryModel categoryModel : list) {
            categoryModel.setSelected(false);
        }
    }

    public interface ItemClickListener {
        void onItemClicked(int position);
    }
}
