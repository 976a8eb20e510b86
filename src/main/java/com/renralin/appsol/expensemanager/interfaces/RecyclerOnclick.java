/*
 * Click callback that hands the chosen InternationalCurrencyModel to the implementer.
 */
package com.renralin.appsol.expensemanager.interfaces;

import com.renralin.appsol.expensemanager.models.InternationalCurrencyModel;

public interface RecyclerOnclick {
    void onclick(InternationalCurrencyModel internationalCurrencyModel);
}
