/*
 * Click handler that appends the clicked view's text to the amount text of the given
 * CurrencyConverterFragment, e.g. "12" then a "3" button gives "123". It casts the view to
 * TextView.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

class DigitClickListener implements View.OnClickListener {
    final CurrencyConverterFragment fragment;

    DigitClickListener(CurrencyConverterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.inputCurrency.setText(TextUtils.concat(fragment.inputCurrency.getText().toString(), ((TextView) view).getText().toString()));
    }
}
