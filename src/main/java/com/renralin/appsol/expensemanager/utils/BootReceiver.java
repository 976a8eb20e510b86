package com.renralin.appsol.expensemanager.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.models.CustomReminder;

import java.util.Calendar;

import io.realm.RealmResults;

//Class listening for events like device reboot and start alarm accordingly.
public class BootReceiver extends BroadcastReceiver {

    /**
     * Sets alarms again for every stored reminder, because registered alarms are lost on reboot.
     * The date string is day-month-year and the month is converted to 0-based here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        RealmResults<CustomReminder> results = RealmSingleton.getRealm().where(CustomReminder.class).findAll();
        for (CustomReminder customReminder : results) {
            String dateTime[] = customReminder.getDateTime().split(" ");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateTime[0].split("-")[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(dateTime[0].split("-")[1]) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(dateTime[0].split("-")[2]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateTime[1].split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(dateTime[1].split(":")[1]));
            calendar.set(Calendar.SECOND, 0);
            if (calendar.after(Calendar.getInstance()))
                AlarmHelper.setNotificationsAlarm(context, customReminder.getId());
            else {
                // A past time: a one-time reminder has fired already, a repeating one fires now.
                // In this branch the alarm is set only when the repeat mode differs, ignoring
                // case, from the first entry of R.array.repeat.
                if (!customReminder.getR_mode().equalsIgnoreCase(context.getResources().getStringArray(R.array.repeat)[0]))
                    AlarmHelper.setNotificationsAlarm(context, customReminder.getId());
            }
        }
    }
}
