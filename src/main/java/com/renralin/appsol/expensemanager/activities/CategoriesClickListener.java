/*
 * Click listener that holds two image, label and list triples and forwards every click to
 * CategoriesActivity.handleCategoryClick along with the clicked view, leaving the activity to
 * decide what the tap changes.
 */
package com.renralin.appsol.expensemanager.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoriesClickListener implements View.OnClickListener {

    public final CategoriesActivity activity;
    public final ImageView firstImage, secondImage;
    public final TextView firstLabel, secondLabel;
    public final RecyclerView firstList, secondList;

    public CategoriesClickListener(CategoriesActivity activity, ImageView firstImage, ImageView secondImage, TextView firstLabel, TextView secondLabel, RecyclerView firstList, RecyclerView secondList) {

        this.activity = activity;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed last, so one listener instance can be attached to several
        // views and the activity still learns which one was tapped.
        activity.handleCategoryClick(firstImage, secondImage, firstLabel, secondLabel, firstList, secondList, view);
    }
}
