/*
 * Keeps no state beyond the references passed at construction, all public and final, so all
 * behaviour comes from HomeFragment.clickIncomeTab. One instance can serve several views, because
 * the clicked view is passed along and lets clickIncomeTab tell them apart. The listener holds
 * strong references to the fragment, its views and the chart for as long as it stays attached to a
 * view.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

/**
 * Forwards each click to HomeFragment's clickIncomeTab. It passes the two
 * images, two texts and chart captured at construction, plus the clicked view.
 */
public final class HomeFragmentClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final TextView firstText;
    public final TextView secondText;
    public final PieChart chart;

    public HomeFragmentClickListener(HomeFragment fragment, ImageView firstImage, ImageView secondImage, TextView firstText, TextView secondText, PieChart chart) {
        this.fragment = fragment;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstText = firstText;
        this.secondText = secondText;
        this.chart = chart;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.clickIncomeTab(this.firstImage, this.secondImage, this.firstText, this.secondText, this.chart, v);
    }
}
