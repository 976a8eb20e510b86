package com.renralin.appsol.expensemanager.interfaces;

import com.renralin.appsol.expensemanager.utils.CalendarHelper;

public interface SwitchFragment {
    /**
     * Hands the implementer a category (its id, name and icon drawable), the period's bounds and the
     * expense flag together.
     */
    void _switch(int categoryId, String categoryName, int iconId, CalendarHelper calendarHelper, boolean isExpense);
}
