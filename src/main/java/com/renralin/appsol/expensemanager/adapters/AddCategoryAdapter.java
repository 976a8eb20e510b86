/*
 * Shows categories as a single-choice grid of icons, with the selection stored on the
 * CategoryModel objects themselves. A selected row is drawn with the small icon pair and every
 * other row with the full icon pair, in each case the variant that matches the theme. A tap clears
 * every flag, marks the tapped model, redraws all rows and then tells the ItemClickListener.
 * Because the flags live in the caller's list, the choice outlasts this adapter.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.models.CategoryModel;
import com.renralin.appsol.expensemanager.utils.Constants;

import java.util.ArrayList;

public class AddCategoryAdapter extends RecyclerView.Adapter<AddCategoryAdapter.ViewHolder> {

    private final ArrayList<CategoryModel> list;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final ItemClickListener itemClickListener;

    public AddCategoryAdapter(Context context, ArrayList<CategoryModel> list, ItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        itemClickListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_add_category, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The small icons mark the selected row and the getIcon/getIcon_dark pair is used for the
        // rest. Both pairs are resolved to drawable ids through Constants.getIdentifier.
        if (list.get(position).isSelected())
            holder.image.setImageResource(Constants.getIdentifier(mContext,Constants.isDarkTheme(mContext) ? list.get(position).getIconSmallDark(): list.get(position).getIconSmall()));
        else
            holder.image.setImageResource(Constants.getIdentifier(mContext,Constants.isDarkTheme(mContext) ? list.get(position).getIcon_dark(): list.get(position).getIcon()));

        // The order keeps at most one item selected: clearAll must run before setSelected.
        // notifyDataSetChanged rebinds every row so the row that was selected before switches back
        // to its unselected icon. The listener is called last so it sees the updated flags.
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

        private final ImageView image;

        private final ConstraintLayout item;

        ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.cat_image);
            item = itemView.findViewById(R.id.item);

        }
    }

    /**
     * Sets isSelected to false on every model. The click handler calls it before marking the
     * tapped item.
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
