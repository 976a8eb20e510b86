/*
 * Renders one budget row per TransactionModel. Each row shows the category icon, the category name
 * with the amount spent, the category budget, a "left" or "Over" label, and a progress bar of
 * spending as a percentage of the budget. Currency text reads two preferences on every bind:
 * whether the symbol goes on the left and whether decimals are kept. Taps go to ItemClickListener.
 * The first time row 0 is bound while the Showcase_Budget preference is true, a GuideView tip is
 * shown over that row, and dismissing the tip reports a click on it through BudgetGuideListener.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.models.TransactionModel;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import java.util.ArrayList;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;

public class BudgetAdapter extends RecyclerView.Adapter<BudgetAdapter.ViewHolder> {

    private final ArrayList<TransactionModel> list;
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * This field is package-private so that BudgetGuideListener and BudgetGuideDismissListener can
     * call it directly.
     */
    final ItemClickListener itemClickListener;

    public BudgetAdapter(Context context, ArrayList<TransactionModel> list,ItemClickListener itemClickListener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(Constants.isDarkTheme(mContext) ? R.layout.item_budget_dark : R.layout.item_budget, parent, false);


        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.image.setImageResource(Constants.getIdentifier(mContext,Constants.isDarkTheme(mContext) ? list.get(position).getCategory().getIconSmallDark() :list.get(position).getCategory().getIconSmall()));



        // Builds "name amount", with the symbol placed before or after the amount. Here
        // currency_decimal defaults to false, while the budget and remaining text below default it
        // to true. For example, with name Food, amount 12.5, symbol "$" on the left and decimals
        // off, Math.round gives 13 and the text is built as Food $13.
        StringBuilder amount=new StringBuilder();
        amount.append(list.get(position).getCategory().getName());
        amount.append(" ");
        if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_symbol_at_left",true)) {

            amount.append(Constants.getSelectedCurrencySymbol());
            if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal",false))
                amount.append(Constants.removeTrailingZero( list.get(position).getAmount()));
            else
                amount.append(Constants.removeTrailingZero( Math.round(list.get(position).getAmount())));

        }
        else{
            if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal",false))
                amount.append(Constants.removeTrailingZero( list.get(position).getAmount()));
            else
                amount.append(Constants.removeTrailingZero( Math.round(list.get(position).getAmount())));

            amount.append(Constants.getSelectedCurrencySymbol());
        }
        holder.name.setText(amount);

        // The budget text follows the same symbol-side and decimal rules as the amount, applied to
        // the category's budget value.
        StringBuilder budget;
        if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_symbol_at_left",true)){
         budget=new StringBuilder();
         budget.append(Constants.getSelectedCurrencySymbol());
            if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal",true))
                budget.append(Constants.removeTrailingZero( list.get(position).getCategory().getBudget()));
            else
                budget.append(Constants.removeTrailingZero( Math.round(list.get(position).getCategory().getBudget())));
            holder.budgetOverall.setText(budget);

        }else {
            budget=new StringBuilder();

            if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal",true))
                budget.append(Constants.removeTrailingZero( list.get(position).getCategory().getBudget()));
            else
                budget.append(Constants.removeTrailingZero( Math.round(list.get(position).getCategory().getBudget())));

            budget.append(Constants.getSelectedCurrencySymbol());
            holder.budgetOverall.setText(budget);
        }

        holder.budgetOverall.setText(budget);





        // Rows are recycled, so each branch sets the visibility of every view it depends on.
        // Otherwise a row bound earlier for a disabled budget would stay hidden.
        if (list.get(position).getCategory().isBudgetEnable()) {
            holder.name.setVisibility(View.VISIBLE);
            holder.budgetOverall.setVisibility(View.VISIBLE);
            holder.budgetRem.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);

            // The remaining amount is budget minus amount, and only a positive result takes the
            // "left" branch. For example, a budget of 100 with 40 spent gives 60, shown as "+ $60"
            // followed by the left_txt string. A difference of exactly zero falls to the Over
            // branch.
            if ((list.get(position).getCategory().getBudget() - list.get(position).getAmount()) > 0) {
                StringBuilder text;

                if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_symbol_at_left",true)){
                    text=new StringBuilder();
                    text.append("+");
                    text.append(" ");
                    text.append(Constants.getSelectedCurrencySymbol());
                    if (  PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal",true))
                        text.append(Constants.removeTrailingZero(list.get(position).getCategory().getBudget() - list.get(position).getAmount()));
                    else
                        text.append(Constants.removeTrailingZero( Math.round(list.get(position).getCategory().getBudget() - list.get(position).getAmount())));

                    // TextUtils.concat joins the amount, a space and the localized left_txt
                    // string.
                    holder.budgetRem.setText(TextUtils.concat(text, " ", mContext.getString(R.string.left_txt)));
                }
                else {
                    text=new StringBuilder();
                    text.append("+ ");
                    if ( PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal",true))
                        text.append(Constants.removeTrailingZero(list.get(position).getCategory().getBudget() - list.get(position).getAmount()));
                    else
                        text.append(Constants.removeTrailingZero( Math.round(list.get(position).getCategory().getBudget() - list.get(position).getAmount())));


                    text.append(Constants.getSelectedCurrencySymbol());
                    holder.budgetRem.setText(TextUtils.concat(text, " ", mContext.getString(R.string.left_txt)));
                }

                // Rows within budget take the normal colours back from a recycled over-budget row.
                holder.progress.setProgressColors(ContextCompat.getColor(mContext, R.color.progress_unfilled), ContextCompat.getColor(mContext, R.color.incomeColor));
                holder.progress.setVisibility(View.VISIBLE);

            } else {
                // The over-budget figure is the absolute difference. For example, a budget of 100
                // with 130 spent gives -30, so the text reads "$30 Over". The symbol is only
                // prepended here, so with the symbol-on-right setting this text carries no symbol
                // at all.
                StringBuilder over=new StringBuilder();
                if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_symbol_at_left",true))
                    over.append(Constants.getSelectedCurrencySymbol());

                if (PreferenceUtils.getInstance(mContext).getBoolanValue("currency_decimal",false))
                    over.append(Constants.removeTrailingZero(Math.abs(list.get(position).getCategory().getBudget() - list.get(position).getAmount())));
                else
                    over.append(Constants.removeTrailingZero( Math.abs(Math.round(list.get(position).getCategory().getBudget() - list.get(position).getAmount()))));

                over.append(" ");
                over.append("Over");

                holder.budgetRem.setText(over);

                // Both theme branches set the same colours: an expenseColor fill on a
                // progress_unfilled track.
                if (Constants.isDarkTheme(mContext))
                    holder.progress.setProgressColors(ContextCompat.getColor(mContext, R.color.progress_unfilled), ContextCompat.getColor(mContext, R.color.expenseColor));
                else
                    holder.progress.setProgressColors(ContextCompat.getColor(mContext, R.color.progress_unfilled), ContextCompat.getColor(mContext, R.color.expenseColor));

                holder.progress.invalidate();
            }
        }else {
            // With the budget disabled, the name line is hidden and its text (category name plus
            // amount) is copied into budgetOverall, so the row still shows what was spent. The
            // remaining label and the progress bar are hidden.
            holder.name.setVisibility(View.GONE);
            holder.budgetOverall.setText(holder.name.getText());
            holder.budgetRem.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
        }


        // The percentage uses float division. For example, 40 spent of 100 gives 40, and 130 of
        // 100 gives 130. With a budget of 0, the division yields Infinity, or NaN when the amount
        // is also 0. The int cast turns these into Integer.MAX_VALUE and 0 respectively.
        float per = (list.get(position).getAmount() * 100) / list.get(position).getCategory().getBudget();
       holder.progress.setProgress((int) per);

        holder.progress.invalidate();

        // The position is captured at bind time and passed to the listener on tap.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClicked(position));

        // post defers the tip until after the current binding work, so the target row has been
        // laid out when GuideView measures it.
        holder.itemView.post(() -> {
            try {
                // The tip needs both row 0 and the flag set. The flag is cleared right after
                // show() so the tip appears only once. If building or showing throws, the
                // exception is ignored and the flag stays true, so the tip is tried again on a
                // later bind. BudgetGuideListener turns the tip's dismissal into a click on this
                // row.
                if (position==0 && PreferenceUtils.getInstance(mContext).getBoolanValue(Constants.Showcase_Budget,true)) {
                    new GuideView.Builder(mContext)
                            .setTitle("Set Budget")
                            .setContentText("Tap here set you custom budget")
                            .setGravity(Gravity.auto)
                            .setDismissType(DismissType.anywhere)
                            .setTargetView( holder.itemView)
                            .setContentTextSize(12)
                            .setTitleTextSize(14)
                            .setGuideListener(new BudgetGuideListener(this, position))

                            .build()
                            .show();

                    PreferenceUtils.getInstance(mContext).setValue(Constants.Showcase_Budget, false);

                }
            } catch (Exception e) {
            }
        });
    }



    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the five child views, looked up once per inflated row, so binding does no
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final ImageView image;
        private final TextView budgetOverall;
        private final TextView budgetRem;
        private final RoundedHorizontalProgressBar progress;


        ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.budget_cat_name);
            image = itemView.findViewById(R.id.budget_img_cat);
            budgetOverall = itemView.findViewById(R.id.budget_cat_overall);
            budgetRem = itemView.findViewById(R.id.budget_cat_rem);
            progress = itemView.findViewById(R.id.cat_progress);

        }
    }


    public interface ItemClickListener {
        void onItemClicked(int position);
    }
}
