/*
 * Lists every stored world currency, lets the user search them, and records the one tapped for one
 * side of the converter. onCreate copies each Realm row into a plain InternationalCurrencyModel
 * and hands the copies to LangaugesAdapter with a pick callback. Every edit of the search box goes
 * to that adapter's filter. The side is fixed once from the launching intent, and the class keeps
 * no other state.
 */
package com.renralin.appsol.expensemanager.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.adapters.LangaugesAdapter;
import com.renralin.appsol.expensemanager.models.InternationalCurrency;
import com.renralin.appsol.expensemanager.models.InternationalCurrencyModel;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import java.util.ArrayList;

/**
 * Picks a world currency for one side of the converter. The extra "check" names the side: 0 the
 * input, 1 the output. The picked currency's id is stored under "input" or "output", the
 * converter is told through ExpenseManagerApp.executePicker, and the screen closes.
 */
public class InternationalCurrencies extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because the views inflated there take the theme the
        // activity has at that moment.
        Constants.applyTheme(this, this);
        setContentView(R.layout.activity_international_currencies);

        ArrayList<InternationalCurrencyModel> currencies = new ArrayList<>();
        // Every currency is copied in the order the query returns it, so the adapter and its
        // filter work on these copies and never on live Realm objects.
        for (InternationalCurrency currency : RealmSingleton.getRealm().where(InternationalCurrency.class).findAll()) {
            InternationalCurrencyModel model = new InternationalCurrencyModel();
            model.setId(currency.getId());
            model.setSymbol(currency.getSymbol());
            model.setCountry(currency.getCountry());
            model.setFlag(currency.getFlag());
            currencies.add(model);
        }

        // A missing extra counts as 0 and gives input; any other number, not only 1, gives output.
        String side = getIntent().getIntExtra("check", 0) == 0 ? "input" : "output";
        LangaugesAdapter adapter = new LangaugesAdapter(this, currencies, currency -> {
            // The id is written before executePicker runs, so anything that call reads from the
            // preferences already holds the new choice.
            PreferenceUtils.getInstance(this).setValue(side, currency.getId());
            ((ExpenseManagerApp) getApplicationContext()).executePicker();
            finish();
        });
        RecyclerView rvCurrencies = findViewById(R.id.rv_international_currencies);
        rvCurrencies.setLayoutManager(new LinearLayoutManager(this));
        rvCurrencies.setAdapter(adapter);

        EditText search = findViewById(R.id.edt_search_currency);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every keystroke with the whole current text, not only the typed
                // change.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
