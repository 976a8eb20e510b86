package com.renralin.appsol.expensemanager.interfaces;

import com.renralin.appsol.expensemanager.utils.CalendarHelper;

public interface SwitchFragment {
    /**
     * Hands the implementer the type, title, day, calendar state and expense flag together.
     */
    void _switch(int type, String title, int day, CalendarHelper calendarHelper, boolean isExpense);
}
