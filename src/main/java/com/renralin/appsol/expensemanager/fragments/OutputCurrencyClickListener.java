/*
 * Click handler that opens InternationalCurrencies with "check" set to 1, the value
 * CurrencyConverterFragment uses for its output side. It starts the activity through the fragment,
 * with the new-task flag.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.content.Intent;
import android.view.View;

import com.renralin.appsol.expensemanager.activities.InternationalCurrencies;

class OutputCurrencyClickListener implements View.OnClickListener {
    final CurrencyConverterFragment fragment;

    OutputCurrencyClickListener(CurrencyConverterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getLifecycleActivity(), InternationalCurrencies.class)
                .putExtra("check", 1)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }
}
