/*
 * Binds a list of CategoryModel to a RecyclerView, one row per category showing its small icon and
 * its name, and reports taps by row position to the ItemClickListener given to the constructor.
 * The adapter keeps the caller's list reference rather than a copy of it, so the caller's later
 * changes appear only after the adapter is notified.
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
import com.renralin.appsol.expensemanager.models.CategoryModel;
import com.renralin.appsol.expensemanager.utils.Constants;

import java.util.ArrayList;

public class AddCategoriesAdapter extends RecyclerView.Adapter<AddCategoriesAdapter.ViewHolder> {

    private final ArrayList<CategoryModel> list;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final ItemClickListener itemClickListener;

    public AddCategoriesAdapter(Context context, ArrayList<CategoryModel> list, ItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        itemClickListener = listener;



    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The theme is checked each time a holder is created, so rows inflated before a theme
        // change keep their old layout until RecyclerView creates new holders.
        View view = mInflater.inflate(Constants.isDarkTheme(mContext) ? R.layout.item_cat_dark : R.layout.item_cat, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The model stores an icon name, which Constants.getIdentifier turns into the drawable id.
        // Dark theme uses getIconSmallDark and light theme uses getIconSmall.
        holder.image.setImageResource(Constants.getIdentifier(mContext,Constants.isDarkTheme(mContext) ? list.get(position).getIconSmallDark(): list.get(position).getIconSmall()));

        holder.name.setText(list.get(position).getName());
        // The lambda captures the position this row was bound at, and that index is what the
        // listener receives.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClicked(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cat_name);
            image = itemView.findViewById(R.id.img_cat);

        }


    }

    /**
     * Resets the selection flag on every category in the shared list.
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
